/*
 * Workbench window action delegate that does one thing: run forwards the help-contents command to
 * the shared plugin instance. Its other lifecycle methods do nothing.
 */
package com.jalnolix.xmlspyforeclipse;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class XMLSpyHelpActionSet implements IWorkbenchWindowActionDelegate
{

	public XMLSpyHelpActionSet() 
	{
		
	}

	public void dispose() 
	{

	}

	public void init(IWorkbenchWindow window) 
	{

	}

	public void run(IAction action) 
	{
		XMLSpyEclipsePlugin.thePlugin.doAction("IDC_HELP_CONTENTS");
	}

	public void selectionChanged(IAction action, ISelection i_selection) 
	{
	}

}
