/*
 * Fills the workbench menus and toolbars with the command manager's groups and ties each group to
 * the view modes in which it appears. contributeToMenu and contributeToToolBar do nothing until
 * the plugin is initialized. Each one points the command manager's m_contr at this contributor
 * while it works and clears it afterwards. Visibility is given as subsets of the editor's shared
 * view-mode set, so XMLSPYEditor.m_ViewModes must already exist. Six toolbars take their allowed
 * modes from user preferences through updateToolbarVisibility.
 */
package com.jalnolix.xmlspyforeclipse;

import com.jalnolix.eclipseplugin.ICActionBarContributor;
import com.jalnolix.eclipseplugin.ICCommandManager.ICCommand;
import com.jalnolix.eclipseplugin.ICCommandManager.ICCommandGroup;
import com.jalnolix.eclipseplugin.ICContextSet;
import com.jalnolix.eclipseplugin.ICContextSet.ICContext;
import com.jalnolix.eclipseplugin.ICContextSet.ICContextSubSet;

import java.util.Enumeration;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.preference.IPreferenceStore;

public class XMLSpyActionBarContributor extends ICActionBarContributor {
	/**
	 * Only contributeToMenu sets this field, and addSubmenu reads it, so it is null before the
	 * first menu contribution.
	 */
	XMLSpyCommandManager m_cmdManager = null;

	public XMLSpyActionBarContributor()
	{
		super(XMLSpyEclipsePlugin.thePlugin);
	}

	private void addSubmenu(IMenuManager menu, ICCommandGroup cmdGroup, String insertionPoint) 
	{
		// The insertion point is a command id; if the command or the group is missing, nothing is
		// added.
		ICCommand command = this.m_cmdManager.getCommand(insertionPoint);
		
		if(cmdGroup != null && command != null) 
				cmdGroup.contributeToMenu(menu, command.getId());
	}
	public void contributeToMenu(IMenuManager menuManager)
	{
		if(m_myPlugin.isInitialized()==false)
		{
			return;
		}
	
		super.contributeToMenu(menuManager);
		
		// The plugin's command manager must be an XMLSpyCommandManager, or this cast throws
		// ClassCastException.
		m_cmdManager=(XMLSpyCommandManager) m_myPlugin.m_commandManager;
		m_cmdManager.m_contr=this;
		
		m_cmdManager.getRetargetEditCommandGroup().linkToRetargetActions( m_cmdManager.getActionBars() );
		
		IMenuManager editMenu = menuManager.findMenuUsingPath("edit");		 //$NON-NLS-1$
		ICCommandGroup editInsertSubmenu = m_cmdManager.getEditInsertSubmenu();

		// Places the insert submenu in the edit menu at the position of the copy-XPath command.
		addSubmenu(editMenu, editInsertSubmenu, "IDC_COPY_XPATH"); //$NON-NLS-1$

		ICCommand insertFilePath			= m_cmdManager.getCommand("IDC_EDIT_INSERT_PATH_STRING"); //$NON-NLS-1$
		ICCommand insertXInclude			= m_cmdManager.getCommand("IDC_EDIT_INSERT_XINCLUDE_STRING"); //$NON-NLS-1$
		ICCommand insertEncodedBinary		= m_cmdManager.getCommand("IDC_EDIT_INSERT_ENCODED_BINARY_STRING"); //$NON-NLS-1$
		
		// Commands go into the insert submenu in this order: encoded binary, then XInclude, then
		// file path.
		editInsertSubmenu.add(insertEncodedBinary);		
		editInsertSubmenu.add(insertXInclude);
		editInsertSubmenu.add(insertFilePath);
		
		m_cmdManager.getHelpMenu().setSupported(false);
		
		ICContextSet modeSet = XMLSPYEditor.m_ViewModes;
		// The true flag starts from every mode, and removing ProjectView leaves 9 of the 10
		// registered modes.
		ICContextSubSet withoutProject = modeSet.new ICContextSubSet(true);
		withoutProject.remove("ProjectView"); //$NON-NLS-1$
		
		// Show all menus in every view but Project View
		Enumeration e = getAllMenus().elements();
		// Each command group found among all menus gets the nine-mode set, and entries that are
		// not groups are skipped.
		while (e.hasMoreElements()) 
		{
			Object obj = e.nextElement();
			if (obj instanceof ICCommandGroup) 
			{
				ICCommandGroup cmdGroup = (ICCommandGroup)obj;
				cmdGroup.setContextVisibility(withoutProject);
			}
		}

		ICCommandGroup allowedSetGroup;
		
		// BrowserView
		allowedSetGroup = m_cmdManager.findSubMenuByCommand("IDC_BROWSER_REFRESH"); //$NON-NLS-1$
		m_cmdManager.setMenuVisibility(allowedSetGroup, modeSet.new ICContextSubSet(modeSet.GetContext("BrowserView"))); //$NON-NLS-1$

		// XBRL View
		allowedSetGroup = m_cmdManager.findSubMenuByCommand("IDC_XMLSPYXBRLEDITOR_VIEWSETTINGS"); //$NON-NLS-1$
		m_cmdManager.setMenuVisibility(allowedSetGroup, modeSet.new ICContextSubSet(modeSet.GetContext("XBRLView"))); //$NON-NLS-1$

		// WSDL View
		allowedSetGroup = m_cmdManager.findSubMenuByCommand("IDC_WSDL_REPARSE"); //$NON-NLS-1$
		m_cmdManager.setMenuVisibility(allowedSetGroup, modeSet.new ICContextSubSet(new ICContext[]{modeSet.GetContext("WSDLView"), modeSet.GetContext("WSDLView2")})); //$NON-NLS-1$ //$NON-NLS-2$
		
		// Clearing the field means the command manager no longer points at this contributor once
		// the menus are filled.
		m_cmdManager.m_contr=null;
	}
	
	public void contributeToToolBar(IToolBarManager toolBarManager)
	{
		if(m_myPlugin.isInitialized()==false)
		{
			return;
		}
		// Set on the plugin's command manager directly, because m_cmdManager may not be assigned
		// yet; it is cleared again before the base class contributes.
		m_myPlugin.m_commandManager.m_contr=this;
		
		ICContextSet modeSet = XMLSPYEditor.m_ViewModes;
		ICContext TextView  		= modeSet.GetContext("TextView"); //$NON-NLS-1$
		ICContext GridView  		= modeSet.GetContext("GridView"); //$NON-NLS-1$
		ICContext BrowserView 		= modeSet.GetContext("BrowserView"); //$NON-NLS-1$
		ICContext AuthenticView 	= modeSet.GetContext("AuthenticView"); //$NON-NLS-1$
		ICContext SchemaView		= modeSet.GetContext("SchemaView"); //$NON-NLS-1$
		ICContext WSDLView 			= modeSet.GetContext("WSDLView"); //$NON-NLS-1$
		ICContext WSDLView2 		= modeSet.GetContext("WSDLView2"); //$NON-NLS-1$
		ICContext XBRLView 			= modeSet.GetContext("XBRLView"); //$NON-NLS-1$
		ICContext ArchiveView       = modeSet.GetContext("ArchiveView"); //$NON-NLS-1$
		ICContext ProjectView       = modeSet.GetContext("ProjectView"); //$NON-NLS-1$
		
		ICContextSubSet withoutProject = modeSet.new ICContextSubSet(true);
		withoutProject.remove("ProjectView"); //$NON-NLS-1$
	
		// The main and global-resource toolbars appear in the nine modes other than ProjectView.
		m_commandManager.setToolbarVisibility("IDR_MAINFRAME", withoutProject); //$NON-NLS-1$
		m_commandManager.setToolbarVisibility("IDT_GLOBALRESOURCES", withoutProject); //$NON-NLS-1$
		
		// make the toolbars visible according to the current view mode
		m_commandManager.setToolbarVisibility("IDT_TEXT_VIEW", modeSet.new ICContextSubSet(TextView)); //$NON-NLS-1$
		m_commandManager.setToolbarVisibility("IDT_GRID_TABLE", modeSet.new ICContextSubSet(GridView)); //$NON-NLS-1$
		m_commandManager.setToolbarVisibility("IDT_GRID_COMMON", modeSet.new ICContextSubSet(GridView)); //$NON-NLS-1$
		m_commandManager.setToolbarVisibility("IDT_SCHEMA_VIEW", modeSet.new ICContextSubSet(SchemaView)); //$NON-NLS-1$
		m_commandManager.setToolbarVisibility("IDT_WSDL", modeSet.new ICContextSubSet(WSDLView)); //$NON-NLS-1$
		m_commandManager.setToolbarVisibility("IDT_WSDL20", modeSet.new ICContextSubSet(WSDLView2)); //$NON-NLS-1$
		m_commandManager.setToolbarVisibility("IDT_BROWSER", modeSet.new ICContextSubSet(BrowserView)); //$NON-NLS-1$
		m_commandManager.setToolbarVisibility("IDT_CONTENT", modeSet.new ICContextSubSet(AuthenticView)); //$NON-NLS-1$
		// Both toolbars share a subset holding only AuthenticView, in the same way that the two
		// grid toolbars share GridView.
		m_commandManager.setToolbarVisibility("IDT_XML_TABLE", modeSet.new ICContextSubSet(AuthenticView)); //$NON-NLS-1$
		
		// Unlike withoutProject, which starts from true and drops one mode, the two debugger
		// toolbars get a subset built from false.
		m_commandManager.setToolbarVisibility("IDT_SOAP_DEBUGGER_TOOLBAR", modeSet.new ICContextSubSet(false)); //$NON-NLS-1$
		m_commandManager.setToolbarVisibility("IDT_XSLT_DEBUGGER_TOOLBAR", modeSet.new ICContextSubSet(false)); //$NON-NLS-1$
		
		m_commandManager.setToolbarVisibility("IDT_PROJECT", modeSet.new ICContextSubSet(ProjectView)); //$NON-NLS-1$
		
		// The preference-driven toolbars are applied after the fixed ones and before the base
		// class adds toolbars to the manager.
		updateToolbarVisibility();
		m_myPlugin.m_commandManager.m_contr=null;
		super.contributeToToolBar(toolBarManager);
	}
	
	public void updateToolbarVisibility() 
	{
		// These six toolbars have no fixed modes; the preference store decides where each one
		// appears.
		updateToolbarVisibility("IDT_GRID_EDIT_ATTR_ELEM"); //$NON-NLS-1$
		updateToolbarVisibility("IDT_GRID_EDIT_CDATA"); //$NON-NLS-1$
		updateToolbarVisibility("IDT_GRID_EDIT_DEF"); //$NON-NLS-1$
		updateToolbarVisibility("IDT_DTD_SCHEMA"); //$NON-NLS-1$
		updateToolbarVisibility("IDT_CONVERT"); //$NON-NLS-1$
		updateToolbarVisibility("IDT_ORACLE_XML_DB_TOOLBAR"); //$NON-NLS-1$
	}
	
	public void updateToolbarVisibility(String strToolbarName)
	{
		IPreferenceStore store=XMLSpyEclipsePlugin.thePlugin.getPreferenceStore();
		String strToolbarGroupName=m_myPlugin.m_commandManager.getToolbar(strToolbarName).getGroupName();
		String[] viewNames=XMLSPYEditor.m_ViewModes.GetContextNames();
		
		ICContextSet modeSet = XMLSPYEditor.m_ViewModes;
		// Starts empty and adds each mode whose preference is true for this toolbar's group. For
		// example, if only GridView and TextView are true, the toolbar shows in those two modes;
		// if none is true, it shows in no mode.
		ICContextSubSet allowedSet = modeSet.new ICContextSubSet(new ICContext[]{});
		for (int i=0; i<viewNames.length; i++)
		{
			if(XMLSpyPreferencePage.getToolbarVisibility(store, strToolbarGroupName, viewNames[i]))
			    allowedSet.add(viewNames[i]);
		}
		m_commandManager.setToolbarVisibility(strToolbarName, allowedSet);
	}
	
	protected ICCommandGroup CB_GetStandardToolbar()
	{
		// Returns the main toolbar, the one shown in every mode except ProjectView.
		return(m_commandManager.getToolbar("IDR_MAINFRAME")); //$NON-NLS-1$
	}
}
