/*
 * Builds the plugin's "new file" toolbar pulldown: a lazily built SWT menu of JFace actions that
 * open the new-file or new-project-file wizard or forward a numeric command ID to
 * XMLSpyEclipsePlugin.doAction. getMenu constructs the menu once and caches it in fMenu until
 * dispose. On every call it enables or disables each menu item according to whether the plugin is
 * initialized. Clicking the button itself goes through run(IAction), which opens the new-file
 * wizard with no preselected type when enabled and otherwise shows the license problem box. The
 * most recently constructed instance is kept in the static m_me so disablePluginAccess can switch
 * its action off.
 */
package com.jalnolix.xmlspyforeclipse;

import com.jalnolix.eclipseplugin.ICFileType;
import com.jalnolix.eclipseplugin.ICFileTypeSet;
import com.jalnolix.eclipseplugin.ICGlobalResourcesActiveConfiguration;
import com.jalnolix.eclipseplugin.ICMessages;
import com.jalnolix.eclipseplugin.NLS;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate;

public class XMLSpyNewFileActionSet extends Action
                                    implements IMenuCreator, IWorkbenchWindowPulldownDelegate
{
	// An Action that will actually open the New File wizard dialog
	private static class NewFileAction extends Action
	{
		/**
		 * File type whose label is passed to the wizard as the preselection; it also supplies the
		 * icon, the id suffix and the tooltip.
		 */
		private ICFileType m_fileType;
	
		/**
		 * i_label is bound into the ActionNewFile message to form the menu text, while the tooltip
		 * uses the type's own label; i_fileType must not be null, because getIcon is called on it
		 * at once.
		 */
		public NewFileAction(ICFileType i_fileType, String i_label) 
		{
			super(NLS.bind(XMLSpyMessages.ActionNewFile, i_label));
			this.m_fileType = i_fileType;
	
			setImageDescriptor(m_fileType.getIcon());
			setId("com.jalnolix.xmlspyforeclipse.action.newfile." + m_fileType.getLable());
			setToolTipText(m_fileType.getLable());
		}

		public void run()
		{
			// Preselects this type's label in the wizard; the boolean result of doNewFile is not
			// used here.
			doNewFile(m_fileType.getLable());
		}
	}
	
	// Create new authentic file
	private class NewAuthenticFileAction extends Action
	{
		public NewAuthenticFileAction()
		{
			super(XMLSpyMessages.ActionNewAuthenticFileTitle);
			setId("com.jalnolix.xmlspyforeclipse.action.newauthenticfile");
			setToolTipText(XMLSpyMessages.ActionNewAuthenticFileTooltip);
		}

		public void run()
		{
			doNewAuthenticFile();
		}
	}
	
	// Create new file
	private class AnyNewFileAction extends Action
	{
		public AnyNewFileAction()
		{
			super(XMLSpyMessages.ActionAnyNewFileTitle);
			setId("com.jalnolix.xmlspyforeclipse.action.newfile");
			setToolTipText(XMLSpyMessages.ActionAnyNewFileTooltip);
		}

		public void run()
		{
			// null means no file type is preselected in the wizard.
			doNewFile(null);
		}
	}
	
	// Opens the "new project file" wizard
	private static class NewProjectFileAction extends Action
	{
	    private ICFileType m_fileType = null;

	    public NewProjectFileAction()
	    {
	        super(XMLSpyMessages.ActionNewProjectFile);
    		// Read from the plugin's static field when the action is built, so that field must
    		// already be set before getMenu runs, or the getIcon call below throws.
    		m_fileType = XMLSpyEclipsePlugin.m_projectFileType;
    
    		setImageDescriptor(m_fileType.getIcon());
    		setId("com.jalnolix.xmlspyforeclipse.action.newprojectfile." + m_fileType.getLable());
    		setToolTipText(m_fileType.getLable());
	    }
	    
		public void run()
		{
			// Falls back to the empty selection whenever the current one is not structured,
			// including null, since instanceof is false for null.
			IStructuredSelection selectionToPass = StructuredSelection.EMPTY;
			XMLSpyEclipsePlugin plugin = XMLSpyEclipsePlugin.thePlugin;
			IWorkbench wb = plugin.getWorkbench();
			ISelection sel = wb.getActiveWorkbenchWindow().getSelectionService().getSelection();
			if(sel instanceof IStructuredSelection)
			{
				selectionToPass = (IStructuredSelection)sel;
			}
			
			XMLSpyNewProjectFileWizard newFileWizard = new XMLSpyNewProjectFileWizard();
			newFileWizard.init(plugin.getWorkbench(), selectionToPass);
			WizardDialog newFileWizardDlg = new WizardDialog( 
			    plugin.getWorkbench().getActiveWorkbenchWindow().getShell(), newFileWizard);
			
			// create() builds the dialog's shell and controls before open() shows it; as a JFace
			// Dialog the wizard dialog blocks in open() until it closes.
			newFileWizardDlg.create();
			newFileWizardDlg.open();
		}
	}
	
	// An Action that only holds a reference to a command ID.
	// The only thing this will do is call the plugin.doAction(<ID>)
	private static class NewWizardCommandAction extends Action
	{
		/**
		 * Index resolved once in the constructor; a negative value means the command manager did
		 * not know the string ID, which is logged while the action is still created.
		 */
		private int m_actionId;

		public NewWizardCommandAction(String i_strActionId, String title)
		{
		    // The icon name defaults to the command ID plus ".gif"; for example, IDC_QUERYDATABASE
		    // loads icons_256/icons_16x16/IDC_QUERYDATABASE.gif through the next constructor.
		    this(i_strActionId, title, i_strActionId + ".gif");
		}
		
		public NewWizardCommandAction(String i_strActionId, String title, String strImageName)
		{
			this(i_strActionId, title, XMLSpyEclipsePlugin.thePlugin.getImageDescriptor("icons_256/icons_16x16/" + strImageName));
		}
	
		public NewWizardCommandAction(String i_strActionId, String title, ImageDescriptor i_icon)
		{
			super(title);
			m_actionId = XMLSpyEclipsePlugin.thePlugin.m_commandManager.getActionId(i_strActionId);
			if (m_actionId < 0)
				XMLSpyEclipsePlugin.ERROR("Invalid command " + i_strActionId);
	
			setId("com.jalnolix.xmlspyforeclipse.action." + i_strActionId);
			setImageDescriptor(i_icon);
		}
	
		public void run()
		{
			XMLSpyEclipsePlugin.thePlugin.doAction(m_actionId);
		}
	}

	/**
	 * Opens the new-file wizard on the active window's shell, seeded with the current structured
	 * selection, and returns performOpenDocument's result; i_fileTypePreSelection is a file type
	 * label, or null for none.
	 */
	private static boolean doNewFile(String i_fileTypePreSelection)
	{
		IStructuredSelection selectionToPass = StructuredSelection.EMPTY;
		IWorkbench wb = XMLSpyEclipsePlugin.thePlugin.getWorkbench();
		ISelection sel = wb.getActiveWorkbenchWindow().getSelectionService().getSelection();
		if(sel instanceof IStructuredSelection)
		{
			selectionToPass = (IStructuredSelection)sel;
		}

		XMLSpyNewFileWizard newFileWizard = new XMLSpyNewFileWizard();
		newFileWizard.init(wb, selectionToPass, i_fileTypePreSelection);
		WizardDialog newFileWizardDlg = new WizardDialog( wb.getActiveWorkbenchWindow().getShell(), newFileWizard);

		newFileWizardDlg.create();
		// Cleared after create() and before the dialog is shown, and performOpenDocument is called
		// only after open() returns, which works because open() blocks until the wizard closes.
		newFileWizard.m_bAutoOpenFile = false;
		newFileWizardDlg.open();
		return newFileWizard.performOpenDocument();
	}
	
	/**
	 * Returns doAction's result for a fixed numeric ID directly, without the command-manager
	 * lookup that NewWizardCommandAction performs.
	 */
	public static boolean doNewAuthenticFile()
	{
		// command ID of the "new Authentic file" action
		return XMLSpyEclipsePlugin.thePlugin.doAction(34036);
	}

	/**
	 * Last constructed instance; each construction overwrites it, so disablePluginAccess reaches
	 * only the newest one.
	 */
	private static XMLSpyNewFileActionSet m_me = null;

	/**
	 * Cached pulldown menu, built on the first getMenu call and released by dispose.
	 */
	private Menu		fMenu = null;
	private IWorkbenchWindow	m_workbenchWindow = null;

	public XMLSpyNewFileActionSet()
	{
		super();

		fMenu		= null;
		// Registers this object as its own menu creator, so JFace asks getMenu(Control) for the
		// dropdown.
		this.setMenuCreator(this);
		
		XMLSpyNewFileActionSet.m_me = this;
	}
	
	public void dispose()
	{
		// Resetting fMenu to null after disposing makes the next getMenu rebuild the whole menu
		// from scratch.
		if (fMenu != null) {
			fMenu.dispose();
			fMenu = null;
		}
	}


	// IMenuCreator implementation
	public Menu getMenu(Control i_parent)
	{
		if (fMenu == null)
		{
			// Every item is appended at index -1, that is, at the end, so the order of the
			// statements below is the menu order.
			fMenu = new Menu(i_parent);

			// Insert "Create new authentic file" here
			new ActionContributionItem(new NewAuthenticFileAction()).fill(fMenu, -1);
			
			new Separator().fill(fMenu, -1);

			ICFileTypeSet fileTypes = XMLSpyEclipsePlugin.m_FileTypes;
			// Only labels equal, ignoring case, to the three names below get a direct entry, each
			// with a translated label; their order follows the file type set, and all other types
			// are reachable only through the generic new-file item.
			for (int i = 0 ; i < fileTypes.GetFileTypeCount() ; i++)
			{
				ICFileType fileType = fileTypes.GetFileType(i);
				String FileTypeName = fileType.getLable();
				
				if (FileTypeName.equalsIgnoreCase("XML Document")) {
					new ActionContributionItem(new NewFileAction(fileType, XMLSpyMessages.NewXMLDocument)).fill(fMenu, -1);
				}

				if (FileTypeName.equalsIgnoreCase("XSLT Stylesheet v2.0")) {
					new ActionContributionItem(new NewFileAction(fileType, XMLSpyMessages.NewXSLTStylesheet_v20)).fill(fMenu, -1);
				}
				
				if (FileTypeName.equalsIgnoreCase("XML Schema File")) {
					new ActionContributionItem(new NewFileAction(fileType, XMLSpyMessages.NewXMLSchemaFile)).fill(fMenu, -1);
				}
				
			}
			
			new Separator().fill(fMenu, -1);
			
			// "New file <filetype> ..."
			new ActionContributionItem(new AnyNewFileAction()).fill(fMenu, -1);
			
			new Separator().fill(fMenu, -1);
			// add the item for "New File from Project template"
			new ActionContributionItem(new NewProjectFileAction()).fill(fMenu, -1);

			new Separator().fill(fMenu, -1);
			
			// "Import Xml from Text..."
			new ActionContributionItem(new NewWizardCommandAction("IDC_IMPORT_TEXT", XMLSpyMessages.ImportSelectionFromText, "file_xml.gif")).fill(fMenu, -1);
	
			// "Import Xml from DB..."
			new ActionContributionItem(new NewWizardCommandAction("IDC_IMPORT_DATABASE", XMLSpyMessages.ImportSelectionFromDB, "file_xml.gif")).fill(fMenu, -1);
	
			// "Import Xml from MS Word..."
			new ActionContributionItem(new NewWizardCommandAction("IDC_IMPORT_WORD", XMLSpyMessages.ImportSelectionFromMSWord, "file_xml.gif")).fill(fMenu, -1);
			
			new Separator().fill(fMenu, -1);
			
			// "Create Schema from DB..."
			new ActionContributionItem(new NewWizardCommandAction("IDC_CREATE_DB_SCHEMA", XMLSpyMessages.ImportSelectionCreateSchemaFromDB, "file_xsd.gif")).fill(fMenu, -1);
			
			
			// Each optional group is added only when the command manager knows its command, and it
			// adds its own leading separator, so a missing command leaves no extra separator.
			if (XMLSpyEclipsePlugin.thePlugin.m_commandManager.getCommand("IDC_QUERYDATABASE") != null) {
			  // Separator
	          new Separator().fill(fMenu, -1);
	          // "Query Database"
	          new ActionContributionItem(new NewWizardCommandAction("IDC_QUERYDATABASE", XMLSpyMessages.QueryDatabaseMenuText)).fill(fMenu, -1);
			}
			
			if (XMLSpyEclipsePlugin.thePlugin.m_commandManager.getCommand("IDC_AUTHENTIC_EDIT_DB") != null) {
			  // Separator
	          new Separator().fill(fMenu, -1);
	          // "Edit Database Data"
	          new ActionContributionItem(new NewWizardCommandAction("IDC_AUTHENTIC_EDIT_DB", XMLSpyMessages.EditDatabaseDataMenuText)).fill(fMenu, -1);

			}
			
			if (XMLSpyEclipsePlugin.thePlugin.m_commandManager.getCommand("IDC_DB_MANAGESCHEMAS") != null) {
				// Entries go into the MenuManager first; its fill then places a single cascade
				// item for the submenu in fMenu after the separator.
				MenuManager db2Menu = new MenuManager("IBM DB2");
				{
					db2Menu.add(new NewWizardCommandAction("IDC_DB_MANAGESCHEMAS", XMLSpyMessages.IBMDB2MenuTextManageSchemas));
					new Separator().fill(fMenu, -1);
					db2Menu.fill(fMenu, -1);
				}
			}
			
			// This block and the next test the same IDC_DB_MANAGESCHEMAS command as the IBM DB2
			// block, so the three database submenus appear together or not at all.
			if (XMLSpyEclipsePlugin.thePlugin.m_commandManager.getCommand("IDC_DB_MANAGESCHEMAS") != null) {
				MenuManager SqlMenu = new MenuManager("SQL Server");
				{
					SqlMenu.add(new NewWizardCommandAction("IDC_DB_MANAGESCHEMAS", XMLSpyMessages.IBMDB2MenuTextManageSchemas));
					new Separator().fill(fMenu, -1);
					SqlMenu.fill(fMenu, -1);
				}
			}
				
			if (XMLSpyEclipsePlugin.thePlugin.m_commandManager.getCommand("IDC_DB_MANAGESCHEMAS") != null) {
				MenuManager oracleMenu = new MenuManager("Oracle XML DB");
				{
					oracleMenu.add(new NewWizardCommandAction("IDC_DB_MANAGESCHEMAS", XMLSpyMessages.IBMDB2MenuTextManageSchemas));
					oracleMenu.add(new Separator());
					oracleMenu.add(new NewWizardCommandAction("ID_CONVERT_ORACLEXMLDB_BROWSE", XMLSpyMessages.OracleMenuTextBrowse));
					new Separator().fill(fMenu, -1);
					oracleMenu.fill(fMenu, -1);
				}
			}
			
			if (XMLSpyEclipsePlugin.thePlugin.m_commandManager.getCommand("ID_SOAPDEBUGGEROPTIONS") != null) {
				MenuManager soapMenu = new MenuManager("SOAP");
				{
					soapMenu.add(new NewWizardCommandAction("ID_SOAP_GENERATESOAPMESSAGE", XMLSpyMessages.SOAPMenuTextNewRequest));
					soapMenu.add(new NewWizardCommandAction("ID_SOAP_SOAPDEBUGGER", XMLSpyMessages.SOAPMenuTextDebugSession));
					soapMenu.add(new Separator());
					soapMenu.add(new NewWizardCommandAction("ID_SOAPDEBUGGEROPTIONS", XMLSpyMessages.SOAPMenuTextDebugOptions));
					new Separator().fill(fMenu, -1);
					soapMenu.fill(fMenu, -1);
				}
			}
			
			if (XMLSpyEclipsePlugin.thePlugin.m_commandManager.getCommand("IDC_GLOBALRESOURCES") != null) {
				MenuManager grMenu = new MenuManager(ICMessages.GRSubmenuGlobalResources);
				{
					grMenu.add(new NewWizardCommandAction("IDC_OPEN_GLOBALRESOURCE", ICMessages.GRMenuTextOpenGlobalResource));
					grMenu.add(new NewWizardCommandAction("IDC_GLOBALRESOURCES", ICMessages.GRMenuTextManageGlobalResources));
					// Third entry: a submenu built by ICGlobalResourcesActiveConfiguration from
					// the plugin instance.
					grMenu.add( ICGlobalResourcesActiveConfiguration.createSubMenu(XMLSpyEclipsePlugin.thePlugin) );
					new Separator().fill(fMenu, -1);
					grMenu.fill(fMenu, -1);
				}
			}
		}
		
		// Runs on every call, including calls that reuse the cached menu, so items disabled before
		// the plugin was initialized are enabled again. Separators and submenu cascade items too.
		for (int i = 0 ; i < fMenu.getItemCount() ; i++)
			fMenu.getItem(i).setEnabled(XMLSpyEclipsePlugin.thePlugin.isInitialized());
		
		return fMenu;
	}
	/**
	 * Variant of IMenuCreator for a parent menu; returning null means this creator supplies no
	 * cascading menu when hosted inside another menu.
	 */
	public Menu getMenu(Menu i_parent) {
		return null;
	}

	
	
	// IWorkbenchWindowPulldownDelegate implementation
	public void init(IWorkbenchWindow i_window)
	{
		m_workbenchWindow = i_window;
	}
	


	// IActionDelegate implementation
	public void run(IAction i_action)
	{
		// Only if we're enabled (i.e. XMLSpy is available and the license is valid)
		if (this.isEnabled())
			doNewFile(null);
		else {
		    // Reached whenever isEnabled is false: either the plugin is not yet initialized, or
		    // the action was switched off, for example through disablePluginAccess.
		    XMLSpyEclipsePlugin.thePlugin.showLicenseProblemBox();
		}
	}
	/**
	 * Required by IActionDelegate; enablement comes from isEnabled and getMenu rather than from
	 * the selection.
	 */
	public void selectionChanged(IAction i_action, ISelection i_selection)
	{
		// Nothing
	}



	// Only the Action (not the pulldown menu)
	@Override
	public boolean isEnabled()
	{
		// Gates the JFace enabled flag on plugin initialization: before it, the result is false
		// whatever setEnabled set; after it, the result is what setEnabled last set.
		if (XMLSpyEclipsePlugin.thePlugin.isInitialized())
		{
			return super.isEnabled();
		}

		return false;
	}
	
	/**
	 * Switches off only the button's action on the newest instance; the menu items are still set
	 * from isInitialized on the next getMenu, since that loop does not read this flag.
	 */
	public static void disablePluginAccess()
	{
		if (XMLSpyNewFileActionSet.m_me != null) {
			XMLSpyNewFileActionSet.m_me.setEnabled(false);
		}
	}

}
