/*
 * Builds a new pull-down menu on every request and fills it with the command manager's help menu
 * items after marking that help menu as supported.
 */
package com.jalnolix.xmlspyforeclipse;

import com.jalnolix.eclipseplugin.ICPullDownMenuBase;

import org.eclipse.swt.widgets.Menu;

public class XMLSpyHelpMenuPullDown extends ICPullDownMenuBase
{
	public Menu getMenu(Menu parent) 
	{
		Menu m = new Menu(parent);

		// The cast holds because the plugin constructor always assigns an XMLSpyCommandManager to
		// m_commandManager.
		XMLSpyCommandManager mgr = (XMLSpyCommandManager) XMLSpyEclipsePlugin.thePlugin.m_commandManager;
		mgr.getHelpMenu().setSupported(true);
		mgr.getHelpMenu().contributeToSubMenu(m, null);

		return m;
	}
}
