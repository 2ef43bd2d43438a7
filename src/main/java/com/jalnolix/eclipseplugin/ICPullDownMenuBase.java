package com.jalnolix.eclipseplugin;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate2;

/**
 * A pull-down action of a workbench menu; the subclass builds its drop-down in getMenu(Menu).
 */
public abstract class ICPullDownMenuBase implements IWorkbenchWindowPulldownDelegate2
{
	@Override
	public abstract Menu getMenu(Menu i_parent);

	/**
	 * No drop-down in a toolbar.
	 */
	@Override
	public Menu getMenu(Control i_parent)
	{
		return null;
	}

	@Override
	public void init(IWorkbenchWindow i_window)
	{
	}

	@Override
	public void run(IAction i_action)
	{
	}

	@Override
	public void selectionChanged(IAction i_action, ISelection i_selection)
	{
	}

	@Override
	public void dispose()
	{
	}
}
