/*
 * Adapts the XMLSpy command set to the Eclipse workbench by overriding the CB_ methods of
 * ICCommandManager. CB_UpdateCommands disables commands and submenus Eclipse already covers,
 * re-files File and Edit entries around Eclipse's standard action IDs, adds a Tools submenu and
 * prunes or re-homes toolbars. The two nested action delegates only forward a fixed command name
 * to doAction on XMLSpyEclipsePlugin.thePlugin. The constructor passes that same static plugin
 * instance to the base class.
 */
package com.jalnolix.xmlspyforeclipse;

import com.jalnolix.eclipseplugin.ICCommandManager;
import com.jalnolix.eclipseplugin.ICGlobalResourcesActiveConfiguration;
import com.jalnolix.eclipseplugin.ICMessages;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.actions.ActionFactory;

public class XMLSpyCommandManager extends ICCommandManager
{
	/**
	 * Only run does any work; the other delegate methods are empty because the action keeps no
	 * window or selection state.
	 */
	public static class OpenURL implements IWorkbenchWindowActionDelegate
	{
		public void dispose()
		{	}
	
		public void init(IWorkbenchWindow window)
		{	}
	
		public void run(IAction action)
		{
			XMLSpyEclipsePlugin.thePlugin.doAction("IDC_OPEN_URL");
		}
	
		public void selectionChanged(IAction action, ISelection selection)
		{	}
	
	}

	/**
	 * Same pattern as OpenURL, sending the global-resource command name instead.
	 */
	public static class OpenGlobalResource implements IWorkbenchWindowActionDelegate
	{
		public void dispose()
		{	}
	
		public void init(IWorkbenchWindow window)
		{	}
	
		public void run(IAction action)
		{
			XMLSpyEclipsePlugin.thePlugin.doAction("IDC_OPEN_GLOBALRESOURCE");
		}
	
		public void selectionChanged(IAction action, ISelection selection)
		{	}
	
	}

	/**
	 * Builds a new two-element array on each call, so callers can change it without affecting
	 * later results.
	 */
	protected String[] getContextIDs()
	{
		String[] strContextIDs = new String[2];
		strContextIDs[0] = "com.jalnolix.xmlspyforeclipse.XMLSPYEditorContext";
		strContextIDs[1] = "com.jalnolix.xmlspyforeclipse.PlaceholderContext";
		return strContextIDs;
	}

	/**
	 * Found through a command it contains rather than by menu name; CB_UpdateCommands calls
	 * setSupported on the result directly, so IDC_HELP_CONTENTS must belong to a submenu.
	 */
	public ICCommandGroup getHelpMenu()
	{
		// The help menu is on top level
		return findSubMenuByCommand("IDC_HELP_CONTENTS");
	}

	/**
	 * Uses the same lookup technique as getHelpMenu, keyed on a command inside the Insert submenu.
	 */
	public ICCommandGroup getEditInsertSubmenu()
	{
		return findSubMenuByCommand("IDC_EDIT_INSERT_PATH_STRING");
	}
	
	public XMLSpyCommandManager()
	{
		super(XMLSpyEclipsePlugin.thePlugin);
	}

   /**
    * Names of commands treated as toggles; an entry ending in '*' matches any command name
    * beginning with the text before the asterisk.
    */
   static final String m_lToggleCommands[] =
   {
	  "IDC_VIEW_*",
	  "IDC_BROWSER_FONT_*",
	  "IDC_WORD_WRAP",
	  "IDC_TOGGLE_NUMLINEMARGIN",
	  "IDC_TOGGLE_BOOKMARKMARGIN",
	  "IDC_TOGGLE_FOLDINGMARGIN",
	  "IDC_TOGGLE_INDENTGUIDES",
	  "ID_SOAP_SOAPDEBUGGER",
	  "ID_SETTINGS_WSDLEDITORENABLEMULTICOLOREDLINES",
	  "IDC_SCHEMA_MODE_GLOBALS",
	  "IDC_SCHEMA_MODE_DIAGRAM",
	  "IDC_SCHEMA_ORACLE_EXTENSIONS",
	  "IDC_SCHEMA_SQLSERVER_EXTENSIONS",
	  "IDC_SCHEMA_SHOW_DETAILS",
	  "IDC_SCHEMA_SHOW_ATTRS",
	  "IDC_SCHEMA_SHOW_IDCS",
	  "IDC_SCHEMA_SMART_RESTRICTION",
	  "IDC_QUERYDATABASE",
	  "IDC_SCHEMA_IDENTITIES_INFO",
      "IDC_SHOW_WARNINGS",
   };

	/**
	 * Linear scan that stops at the first match. For "IDC_BROWSER_FONT_*" the asterisk is stripped
	 * to give the prefix "IDC_BROWSER_FONT_", so "IDC_BROWSER_FONT_LARGE" matches but
	 * "IDC_BROWSER_FONTS" does not. A null name throws at the first pattern, which is a wildcard.
	 */
	protected boolean CB_IsToggleCommand(String i_strCommandName)
	{
		for (int i=0;i<m_lToggleCommands.length;i++)
		{
	    	String pattern = m_lToggleCommands[i];
	    	if (pattern.endsWith("*"))
	        {
	    		if (i_strCommandName.startsWith(pattern.substring(0,pattern.length()-1)))
	               return true;
	        }
	    	else if (m_lToggleCommands[i].equals(i_strCommandName))
	    		return true;
	     }
		return false;
	}

	/**
	 * Chains the three search commands: Find is anchored at Eclipse's FIND action, Repeat at the
	 * XMLSpy Find action and Replace at the XMLSpy Repeat action. Any other name yields null, and
	 * a null name throws on compareTo.
	 */
	protected String CB_GetInsertionPoint(String actionName)
	{
		if (actionName.compareTo("ID_EDIT_FIND") == 0)
			return ActionFactory.FIND.getId();
		else if (actionName.compareTo("ID_EDIT_REPEAT") == 0)
			return "com.jalnolix.XMLSpy.action.ID_EDIT_FIND";
		else if (actionName.compareTo("ID_EDIT_REPLACE") == 0)
			return "com.jalnolix.XMLSpy.action.ID_EDIT_REPEAT";
		else
			return null;
	}
	
	protected void CB_UpdateCommands() throws Exception
	{
		disableCommand("ID_XMLDIFF_SETTINGS");
		disableCommand("ID_XMLDIFF_CHOOSE_FILES");
		disableCommand("ID_XMLDIFF_CHOOSE_DIRECTORIES");
		disableCommand("IDC_BROWSER_USE_OWN_FRAME");

		disableCommand("IDC_PROJECT_ENTRYHELPERS");
		disableCommand("IDC_OUTPUT_DIALOGBARS");

		// disable the file/new menu
		disableCommand(findSubMenuByCommand("ID_FILE_NEW"));
		
		// Commands that the underlying framework knows about but whose ID is different under Eclipse. Create local aliases to them.
		String fileMenu = "file";
		// Defines the alias "FilePrint", linking Eclipse's PRINT id to XMLSpy's print action;
		// getCommand("FilePrint") further down depends on this alias existing first.
		defineStandardCommand("FilePrint", fileMenu, ActionFactory.PRINT.getId(), 
								getCommand("ID_FILE_PRINT").getActionId());

		// Same aliasing for reload, tied to Eclipse's REVERT id through the revert-specific
		// variant.
		defineRevertStandardCommand("FileReload", fileMenu, ActionFactory.REVERT.getId(), getCommand("IDC_FILE_RELOAD").getActionId());
		
		// Customized File menu
		
		ICCommandGroup XMLSpyFileMenu = new ICCommandGroup(this, fileMenu ,"FileMenu",true);
		
		// Save as external file
		XMLSpyFileMenu.add(new SaveAsExternalAction(this).setInsertionPoint(ActionFactory.SAVE_AS.getId(), false));
		
		// Save to URL...
		ICCommand cmdSaveToUrl = getCommand("ID_FILE_SAVE_TO_URL"); 
		// Replaces the command's own label with the plugin's message text before it is placed in
		// the menu.
		cmdSaveToUrl.setText(ICMessages.SaveToUrlMenuText);
		// Save to URL shares the SAVE_AS anchor with Save As External, added just before it.
		XMLSpyFileMenu.add(cmdSaveToUrl.setInsertionPoint(ActionFactory.SAVE_AS.getId(), false));
		
		// Print
		XMLSpyFileMenu.add(getCommand("FilePrint"));
				
		// Reload
		XMLSpyFileMenu.add(getCommand("FileReload"));

		// Encoding
		XMLSpyFileMenu.add(getCommand("IDC_ENCODING").setInsertionPoint(ActionFactory.PRINT.getId(), false));
		// Each separator is keyed by the id of the command it follows, so it moves with that
		// command.
		XMLSpyFileMenu.add(new ICSeparator(this, getCommand("IDC_ENCODING").getId()));
		
		// Send mail to
		XMLSpyFileMenu.add(getCommand("ID_FILE_SEND_MAIL").setInsertionPoint(ActionFactory.PRINT.getId(), false));
		// Separator
		XMLSpyFileMenu.add(new ICSeparator(this, getCommand("ID_FILE_SEND_MAIL").getId()));  
		
		// The group is only handed over after all its entries are added.
		addToMenus(XMLSpyFileMenu);
		
		// disable the Pretty Print command (reachable thru the Edit menu)
		disableCommand(findSubMenuByCommand("IDC_PRETTY_PRINT"));

		
		// Customize the Edit menu
		String editMenu = "edit";
		// Rebuilds the Edit menu additions as one group added to the menus as a whole.
		ICCommandGroup XMLSpyEditMenu = new ICCommandGroup(this, editMenu, "EditMenu", true);
		
		// Every Edit entry below is anchored at Eclipse's Find action, so the order of the add
		// calls decides their relative placement.
		String atFind = ActionFactory.FIND.getId();
		ICCommand copyAsXMLText = getCommand("IDC_COPY_AS_XML_TEXT").setInsertionPoint(atFind, false);
		ICCommand copyAsStructuredText = getCommand("IDC_COPY_AS_STRUCTURED_TEXT").setInsertionPoint(atFind, false);
		ICCommand copyXPath     = getCommand("IDC_COPY_XPATH").setInsertionPoint(atFind, false);
		ICCommand copyXPointer  = getCommand("IDC_COPY_XPOINTER").setInsertionPoint(atFind, false);
		ICCommand prettyPrint   = getCommand("IDC_PRETTY_PRINT").setInsertionPoint(atFind, false);

		ICCommand toggleBM      = getCommand("IDC_TOGGLE_BOOKMARK").setInsertionPoint(atFind, false);
		ICCommand removeAllBM   = getCommand("IDC_REMOVEALLBOOKMARKS").setInsertionPoint(atFind, false);
		ICCommand gotoNextBM    = getCommand("IDC_GOTONEXTBOOKMARK").setInsertionPoint(atFind, false);
		ICCommand gotoPreviousBM= getCommand("IDC_GOTOPREVBOOKMARK").setInsertionPoint(atFind, false);

		ICCommand commentInOut = getCommand("IDC_TOGGLE_XML_COMMENT").setInsertionPoint(atFind, false);
		// Commands are added in groups of comment, bookmarks, pretty print and copy, with a
		// separator after the last command of each group.
		XMLSpyEditMenu.add(commentInOut);
		XMLSpyEditMenu.add(new ICSeparator(this, commentInOut.getId()));
		XMLSpyEditMenu.add(gotoPreviousBM);
		XMLSpyEditMenu.add(gotoNextBM);
		XMLSpyEditMenu.add(removeAllBM);
		XMLSpyEditMenu.add(toggleBM);
		XMLSpyEditMenu.add(new ICSeparator(this, toggleBM.getId()));
		XMLSpyEditMenu.add(prettyPrint);
		XMLSpyEditMenu.add(new ICSeparator(this, prettyPrint.getId()));
		XMLSpyEditMenu.add(copyXPointer);
		XMLSpyEditMenu.add(copyXPath);
		XMLSpyEditMenu.add(copyAsStructuredText);
		XMLSpyEditMenu.add(copyAsXMLText);
		XMLSpyEditMenu.add(new ICSeparator(this, copyAsXMLText.getId()));
		
		addToMenus(XMLSpyEditMenu);
		
		disableCommand(findSubMenuByCommand("IDC_ICPROJECTGUI_NEW"));

		disableCommand("IDC_SCHEMA_SCHEMAAGENT_SERVER_CONNECT");
		disableCommand("IDC_SCHEMA_SCHEMAAGENT_SERVER_DISCONNECT");
		disableCommand(findSubMenuByCommand("IDC_SCHEMAAGENT_SHOW_FILE_ONLY"));
		disableCommand("IDC_SCHEMA_EXTVALID_MENU");

		disableCommand(findSubMenuByCommand("ID_XSL_DEBUGWINDOWS_CALLSTACK"));
		// Settings menu
		disableCommand(findSubMenuByCommand("IDC_SETTINGS"));
		
      // add SpellChecker commands into tools pulldown menu
      ICCommand spellCheckCommand = getCommand("IDC_SPELL_CHECK");
      ICCommand spellOptionsCommand = getCommand("IDC_SPELL_OPTIONS");
      // A new Tools submenu holding only the spell-checking commands; '&' marks the mnemonic
      // letter.
      ICCommandGroup groupTools = new ICCommandGroup(this, "MAIN_MENU_TOOLS", "&Tools", null);
      groupTools.add(spellOptionsCommand);
      groupTools.add(spellCheckCommand);
      // Placed among all menus after the menu identified as "SOAP".
      groupTools.insertAfter(getAllMenus(), "SOAP");
      
      disableCommand(findSubMenuByCommand("IDC_ENTRY_HELPERS"));
      
		// disable the (pulldown) help menu, since Eclipse has its own
		getHelpMenu().setSupported(false);

		// Toolbar pruning follows; each removal drops a button whose function Eclipse already
		// offers on its own toolbars.
		disableCommand("IDC_ALL_BARS");

		// remove toolbar commands that Eclipse already provides
		{
		// Holds the file, clipboard, undo and search buttons of the main frame toolbar.
		ICCommandGroup standardToolbar = getToolbar("IDR_MAINFRAME");
		
		standardToolbar.removeCommand("ID_FILE_NEW");
		standardToolbar.removeCommand("ID_FILE_OPEN");
		standardToolbar.removeCommand("IDC_OPEN_URL");
		standardToolbar.removeCommand("IDC_FILE_RELOAD");
		standardToolbar.removeCommand("ID_FILE_SAVE");
		standardToolbar.removeCommand("ID_FILE_SAVE_ALL");
		standardToolbar.removeCommand("ID_FILE_PRINT");
		standardToolbar.removeCommand("ID_EDIT_CUT");
		standardToolbar.removeCommand("ID_EDIT_COPY");
		standardToolbar.removeCommand("ID_EDIT_PASTE");
		standardToolbar.removeCommand("ID_EDIT_UNDO");
		standardToolbar.removeCommand("ID_EDIT_REDO");
		standardToolbar.removeCommand("ID_EDIT_FIND");
		standardToolbar.removeCommand("ID_EDIT_REPEAT");
		standardToolbar.removeCommand("ID_EDIT_REPLACE");
		}
		
		{
		// clean up the Project toolbar
		ICCommandGroup projectToolbar = getToolbar("IDT_PROJECT");
		// Project file operations are removed from the project toolbar.
		projectToolbar.removeCommand("IDC_ICPROJECTGUI_NEW");
		projectToolbar.removeCommand("IDC_ICPROJECTGUI_OPEN");
		projectToolbar.removeCommand("IDC_ICPROJECTGUI_RELOAD");
		projectToolbar.removeCommand("IDC_ICPROJECTGUI_SAVE");
		
		}
		
		// clean up the Import menu
		disableCommand("IDC_IMPORT_TEXT");
		disableCommand("IDC_IMPORT_DATABASE");
		disableCommand("IDC_IMPORT_WORD");

		disableCommand("IDC_CREATE_DB_SCHEMA");
		
		{
	    // Unlike the other toolbars, this one is null-checked, so a missing global-resources
	    // toolbar is simply skipped.
	    ICCommandGroup toolbarGR = getToolbar("IDT_GLOBALRESOURCES");
	    
	    if (toolbarGR != null)
	    {
	        // replace the active configuration command by a combo box
	        toolbarGR.removeCommand("IDC_GLOBALRESOURCES_ACTIVECONFIG");
	        // The active-configuration button is replaced with a combo box built from the plugin
	        // held by the base class.
	        toolbarGR.add(ICGlobalResourcesActiveConfiguration.createComboBox(m_myPlugin));
	        
	        // set the display priority of the global resources toolbar
	        setToolbarPriority(toolbarGR, 1);
	    }
		}
		
        // Disables the single, two and three document layouts of the XSLT debugger.
        disableCommand("ID_XSLT_DEBUGGER_VIEW_SINGLE_DOC");
	    disableCommand("ID_XSLT_DEBUGGER_TWO_DOCUMENTS");
	    disableCommand("ID_XSLT_DEBUGGER_THREE_DOCUMENTS");
	    
		
	    // Attaches the XSLT debugger toolbar to the view bar of each of the eight XSLT debugging
	    // views, identified by class name.
	    ICCommandGroup xsltDebuggerToolbar = getToolbar("IDT_XSLT_DEBUGGER_TOOLBAR");
	    xsltDebuggerToolbar.belongsToViewBar(XMLSpyViews.XSLTDebugging.Callstack.class.getName());
	    xsltDebuggerToolbar.belongsToViewBar(XMLSpyViews.XSLTDebugging.Context.class.getName());
	    xsltDebuggerToolbar.belongsToViewBar(XMLSpyViews.XSLTDebugging.Info.class.getName());
	    xsltDebuggerToolbar.belongsToViewBar(XMLSpyViews.XSLTDebugging.Message.class.getName());
	    xsltDebuggerToolbar.belongsToViewBar(XMLSpyViews.XSLTDebugging.Template.class.getName());
	    xsltDebuggerToolbar.belongsToViewBar(XMLSpyViews.XSLTDebugging.Trace.class.getName());
	    xsltDebuggerToolbar.belongsToViewBar(XMLSpyViews.XSLTDebugging.Variable.class.getName());
	    xsltDebuggerToolbar.belongsToViewBar(XMLSpyViews.XSLTDebugging.Watch.class.getName());
	    
	    // The SOAP debugger toolbar goes to the single SOAP debugging view in the same way.
	    ICCommandGroup soapDebuggerToolbar = getToolbar("IDT_SOAP_DEBUGGER_TOOLBAR");
	    soapDebuggerToolbar.belongsToViewBar(XMLSpyViews.SOAPDebugging.class.getName());
	    
	    
	}
}
