/*
 * Offers a two-page wizard for a new XMLSpy document: the first page lists the plugin's file types
 * from XMLSpyEclipsePlugin.m_FileTypes, and picking a row sets the file name on the second page to
 * NewFileBaseName plus that type's extension. On Finish the second page creates the file with the
 * selected type's template contents and stores its path in newEditorInput. performFinish then
 * marks that input as new and opens it through the plugin when m_bAutoOpenFile is set. init must
 * run before addPages, because the page constructors use the stored workbench and selection. When
 * the plugin is not initialized, only an incomplete page with an error title is added and Finish
 * returns false.
 */
package com.jalnolix.xmlspyforeclipse;

import com.jalnolix.eclipseplugin.ICFileType;
import com.jalnolix.eclipseplugin.ICFileTypeSet;

import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;

/* ------------------------------------------------------------------------------

					 Jalnolix XMLSpy plugin for Eclipse

	XMLSpyNewFileWizard.java	:  Wizard to create a new file for XMLSpy

------------------------------------------------------------------------------ */



@SuppressWarnings("restriction")
public class XMLSpyNewFileWizard extends Wizard implements INewWizard {
		
	/**
	 * This page handles the template selection
	 */
	private class FileTypeSelectionPage extends WizardPage implements SelectionListener {

		private Table m_table;
		private TableColumn m_extensionCol;
		private TableColumn m_docTypeCol;
		private Button m_spsTemplateButton;
		/**
		 * Row index that createControl selects and scrolls to. 0 also serves as "no default chosen
		 * yet", so if setPreferences has already stored a nonzero index, the "XML Document"
		 * default below is not applied.
		 */
		private int m_initialSelection = 0;	// to show default selection
		
		protected FileTypeSelectionPage(String pageName, String title, ImageDescriptor titleImage) {
			super(pageName, title, titleImage);
		}

		/**
		 * Builds a grid holding a table that fills the page, with a centered button below it. The
		 * table has one row per entry of the plugin's file-type set, in the same order, so a row
		 * index equals a type index; getSelectedTemplate relies on this.
		 */
		public void createControl(Composite i_parent) {
			Composite control = new Composite(i_parent, SWT.NONE);
			GridLayout parentLayout = new GridLayout();
			parentLayout.verticalSpacing = 10;
			control.setLayout(parentLayout);
			
			Composite tableComp = new Composite(control, SWT.NONE);
		    FillLayout layout = new FillLayout();
		    tableComp.setLayout(layout);
		    GridData gridData = new GridData(
					GridData.FILL_HORIZONTAL
					| GridData.VERTICAL_ALIGN_FILL
					| GridData.GRAB_VERTICAL
					| GridData.GRAB_HORIZONTAL);
		    tableComp.setLayoutData(gridData);

			m_table = new Table(tableComp, SWT.SINGLE | SWT.FULL_SELECTION);			
			TableLayout tableLayout = new TableLayout();
			
			// Weights share out the spare width, about 40 of 290 parts to the fixed extension
			// column and 250 to the resizable label column. The second argument, equal to the
			// weight here, is each column's minimum width.
			ColumnWeightData col1 = new ColumnWeightData(40, 40, false);
			tableLayout.addColumnData(col1);
			ColumnWeightData col2 = new ColumnWeightData(250, 250, true);
			tableLayout.addColumnData(col2);
			
			m_table.setLinesVisible(true);
			m_table.setHeaderVisible(true);
			
			// extension column
			TableColumn extensionCol = new TableColumn(m_table, SWT.RIGHT);
			extensionCol.setText(XMLSpyMessages.NewFileTableColExtension);
			extensionCol.setResizable(false);
			
			// doctype column
			TableColumn docTypeCol = new TableColumn(m_table, SWT.LEFT);
			docTypeCol.setText(XMLSpyMessages.NewFileTableColDocumentType);
			docTypeCol.setResizable(true);
			
			ICFileTypeSet c_FileTypes = XMLSpyEclipsePlugin.m_FileTypes;
			
			for (int i = 0; i < c_FileTypes.GetFileTypeCount(); i++)
			{
				ICFileType file_type = c_FileTypes.GetFileType(i);
				
				TableItem temp_line = new TableItem(m_table, SWT.NONE);
				temp_line.setText(new String[]{file_type.getFileExtension(), file_type.getLable()});

				// Picks the first row labelled "XML Document" as the default and proposes
				// NewFileBaseName plus its extension as the file name. This writes to the second
				// page, so that page object must already exist, as addPages ensures.
				if (file_type.getLable().equals("XML Document"))
					if (m_initialSelection == 0) {
						m_initialSelection = i;
						m_fileDefinitionPage.setFileName(XMLSpyMessages.NewFileBaseName+file_type.getFileExtension());
					}
			}
			m_table.setSelection(m_initialSelection);
			m_table.showSelection();
			// The selection is both scrolled into view and moved to the top, so a default far down
			// the list is visible.
			m_table.setTopIndex(m_initialSelection); //shows the selection on top

			m_table.addSelectionListener(this);
			m_table.setLayout(tableLayout);
			
			m_spsTemplateButton = new Button(control, SWT.PUSH|SWT.CENTER);
			m_spsTemplateButton.setText(XMLSpyMessages.NewFileNewStyleSheetButtonText);
			GridData layoutData = new GridData(GridData.GRAB_HORIZONTAL);
			layoutData.horizontalAlignment = GridData.CENTER;
			m_spsTemplateButton.setLayoutData(layoutData);
			
			// Closes the wizard dialog first, when the container is one, and then starts the
			// separate new-file action, so this wizard creates no file on this path.
			m_spsTemplateButton.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event e) {
					if (getContainer() instanceof WizardDialog) {
						WizardDialog dialog = (WizardDialog)getContainer();
						dialog.close();
					}
					XMLSpyNewFileActionSet.doNewAuthenticFile();
				}
			});
			
			setControl(control);
			// Completion is set at once, since a row is preselected and a file name already
			// proposed.
			setPageComplete(true);
		}
		
		/**
		 * Selects every row whose label equals the given text; the loop does not stop, so with
		 * duplicate labels the last match wins. The table is changed only once its control exists,
		 * but the second page's file name is always updated. A null or unmatched label changes
		 * nothing.
		 */
		public void setPreferences(String i_fileTypePreSelection) {
			if (i_fileTypePreSelection!=null) {
				ICFileTypeSet c_FileTypes = XMLSpyEclipsePlugin.m_FileTypes;
				
				for (int i = 0; i < c_FileTypes.GetFileTypeCount(); i++)
				{
					ICFileType file_type = c_FileTypes.GetFileType(i);
					if (file_type.getLable().equals(i_fileTypePreSelection)) {
						m_initialSelection = i;
						if (m_table!=null) {
						m_table.setSelection(m_initialSelection);
						m_table.showSelection();
						m_table.setTopIndex(m_initialSelection); //shows the selection on top
						}
						m_fileDefinitionPage.setFileName(XMLSpyMessages.NewFileBaseName+file_type.getFileExtension());
					}
				}
			}
		}
	
		/**
		 * Return the selected template. Null if no selection available
		 */
		private ICFileType getSelectedTemplate() {
			// getSelectionIndex gives -1 when no row is selected. The range check turns that, or
			// an index past the type set, into null.
			int selected = m_table.getSelectionIndex();
			ICFileTypeSet c_FileTypes = XMLSpyEclipsePlugin.m_FileTypes;

			if (selected>=0 && selected<c_FileTypes.GetFileTypeCount()) {
				return c_FileTypes.GetFileType(selected);
			}
			return null;
		}

		public void widgetSelected(SelectionEvent e) {
			ICFileType selectedFileType = getSelectedTemplate();
			if (selectedFileType!=null) {
				m_fileDefinitionPage.setFileName(XMLSpyMessages.NewFileBaseName + selectedFileType.getFileExtension());
			} else {
				// With no valid selection the proposed name falls back to the "xml" extension.
				m_fileDefinitionPage.setFileName(XMLSpyMessages.NewFileBaseName + "xml");
			}
		}

		/**
		 * Default selection, such as a double-click, is ignored.
		 */
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	}
	
	/**
	 * This page specifies an error if XMLSpy is not installed or cannot be used for some reason
	 *
	 */
	private class PluginDisabledPage extends WizardPage {
		protected PluginDisabledPage(String i_pageName, String i_title, ImageDescriptor i_titleImage) {
			super(i_pageName, i_title, i_titleImage);
		}

		public void createControl(Composite i_parent) {
			// The label has no text; the error shows through the page title, and the page stays
			// incomplete so Finish is never enabled.
			Label label = new Label(i_parent, SWT.CENTER);
			setControl(label);
			setPageComplete(false);
		}
	}
	
	private class FileDefinitionPage extends WizardNewFileCreationPage  {
		private IWorkbench workbench;
		private List m_list;
	
		public FileDefinitionPage(IWorkbench workbench, IStructuredSelection selection) {
			super(XMLSpyMessages.NewFilePageText, selection);
			setTitle(XMLSpyMessages.NewFilePageTitle);
			setDescription(XMLSpyMessages.NewFilePageDescription);
			this.workbench = workbench;
		}

		public void createControl(Composite i_parent) {
			
			super.createControl(i_parent);
			
			ImageDescriptor image = XMLSpyEclipsePlugin.thePlugin.getImageDescriptor("icons_256/icons_16x16/Empty.gif");
			setImageDescriptor(image);
			
			// Completion follows validatePage on the initial container and name, so a preset name
			// can enable Finish right away.
			setPageComplete(validatePage());
		}
	
		/**
		 * Creates the file only when the type page has a valid selection, and stores its workspace
		 * path in the wizard's newEditorInput for performFinish to open. Returns false when
		 * createNewFile yields null.
		 */
		public boolean finish() {
			ICFileType selectedFile = m_fileTypeSelectionPage.getSelectedTemplate();
			if (selectedFile!=null) {
				IFile newFile = createNewFile();
				if (newFile==null)
					return false;
				
				newEditorInput = new XMLSPYEditorInput(newFile.getFullPath());
				return true;
			}
			return false;
		}
		
		protected InputStream getInitialContents() {
			
			// Called while createNewFile builds the file. The type selection is read again here,
			// so it is the same one finish checked.
			ICFileType selectedFile = m_fileTypeSelectionPage.getSelectedTemplate();
			
			if (selectedFile!=null) {
				// An .xsd whose label is exactly "XBRL Taxonomy Schema file (.xsd)" sets the
				// plugin's XBRL schema flag before the template stream is returned. Other .xsd
				// types leave the flag untouched.
				if("xsd".equals(selectedFile.getFileExtension()) && "XBRL Taxonomy Schema file (.xsd)".equals(selectedFile.getLable()))
					XMLSpyEclipsePlugin.thePlugin.setXBRLschema(true);

				return selectedFile.getTemplateFile();
			}
			
			return null;
    	}
		
		public void handleEvent(Event e) {
	 		super.handleEvent(e);
		}

		public void setPreferences() {
		}
	};
	
	/**
	 * Shell size applied by setPreferences whenever the starting page is requested.
	 */
	static final int SIZING_WIZARD_WIDTH = 500;
	static final int SIZING_WIZARD_HEIGHT = 700;

	private IStructuredSelection selection;
	private IWorkbench workbench;

	private FileTypeSelectionPage m_fileTypeSelectionPage = null;
	private FileDefinitionPage m_fileDefinitionPage = null;
	private PluginDisabledPage m_pluginDisabledPage = null;
	/**
	 * Label passed to the three-argument init. When non-null, the type page is preset to it and
	 * the wizard starts on the file name page.
	 */
	private String m_fileTypePreSelection = null;
	/**
	 * Set by FileDefinitionPage.finish and cleared by performOpenDocument after each attempt.
	 */
	private XMLSPYEditorInput newEditorInput = null;
	
	/**
	 * When false, performFinish still creates the file but does not open it.
	 */
	public boolean m_bAutoOpenFile = true;
	
	public XMLSpyNewFileWizard() {
		super();
	}
	
	/**
	 * Only one branch's pages are built, so either the two working page fields or
	 * m_pluginDisabledPage stays null. Later methods check isInitialized again before touching
	 * them.
	 */
	public void addPages() {
		// Create new file definition page
		setNeedsProgressMonitor(false);
		if (XMLSpyEclipsePlugin.thePlugin.isInitialized()) {
			String wizardTitle = XMLSpyMessages.NewFileTypeSelectionPageTitle;
			String wizardDescription = XMLSpyMessages.NewFileTypeSelectionPageDescription;
			m_fileTypeSelectionPage = new FileTypeSelectionPage(wizardTitle, wizardDescription, null);
			m_fileDefinitionPage = new FileDefinitionPage(workbench, selection);
			addPage(m_fileTypeSelectionPage);
			addPage(m_fileDefinitionPage);
		} else {
			// Disabled page with error message
			m_pluginDisabledPage = new PluginDisabledPage("", XMLSpyMessages.PluginAccessErrorPrompt, null);
			addPage(m_pluginDisabledPage);
		}
	}

	/**
	 * Chains to the three-argument init with an empty selection and no preselection.
	 */
	public void init(IWorkbench workbench) {
		init(workbench, StructuredSelection.EMPTY);
	}
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		init(workbench, selection, null);
	}
	public void init(IWorkbench workbench, IStructuredSelection selection, String i_fileTypePreSelection) {
		this.workbench = workbench;
		this.selection = selection;
		m_fileTypePreSelection = i_fileTypePreSelection;
		setWindowTitle(XMLSpyMessages.NewMappingPageText);
		ImageDescriptor.createFromURL(XMLSpyEclipsePlugin.thePlugin.convertToURL(new Path("icons/usrimgdu.bmp")));
	}

	/**
	 * Runs only when initialized, because the page fields are null otherwise. The shell may not
	 * exist yet, hence the null check.
	 */
	private void setPreferences() {
		if (XMLSpyEclipsePlugin.thePlugin.isInitialized()) {
			if (getShell()!=null) {
				getShell().setSize(SIZING_WIZARD_WIDTH, SIZING_WIZARD_HEIGHT);
			}
			m_fileTypeSelectionPage.setPreferences(m_fileTypePreSelection);
			m_fileDefinitionPage.setPreferences();
		}
	}
	
	
	/**
	 * performOpenDocument
	 * 
	 */
	public boolean performOpenDocument() {
		// Opens newEditorInput through the plugin with open-file blocking switched on around the
		// call. The finally block switches blocking off and clears the input even on failure, so a
		// second call returns false. Returns true only when openDocument yields non-null; any
		// exception is logged and gives false.
		boolean result = false;
		if (newEditorInput!=null) {
    		XMLSpyEclipsePlugin eclplugin = XMLSpyEclipsePlugin.thePlugin;	
    		try {
    			// wrap openDocument in a blocking situation
    			eclplugin.activateOpenFileBlocking(true);
    			eclplugin.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    			result = eclplugin.openDocument(newEditorInput) != null;
    		} catch (Exception e) {
    			XMLSpyEclipsePlugin.ERROR("can't open file");
    		} finally {
    			eclplugin.activateOpenFileBlocking(false);
    			newEditorInput = null;
    		}
		}
		return result;
	}


	/**
	 * Reapplies shell size and preselection on each call. With a preselection the type page is
	 * skipped and the name page comes first.
	 */
	public IWizardPage getStartingPage() {
		if (XMLSpyEclipsePlugin.thePlugin.isInitialized()) {
			setPreferences();
			// if there is a preselection, go to file name page
			if (m_fileTypePreSelection!=null) {
				return m_fileDefinitionPage;// only 2 pages
			} else {
				return m_fileTypeSelectionPage;
			}
		} else {
			return m_pluginDisabledPage;
		}
	}

	/**
	 * This method is called when 'Finish' button is pressed in
	 * the wizard. Creates the file and opens it if requested.
	 */
	public boolean performFinish() {
		// The input is marked as new whenever finish produced one, even if it is not opened. The
		// result stays finish's result unless opening is attempted, and then it becomes the open
		// result.
		boolean result = false;
		if (XMLSpyEclipsePlugin.thePlugin.isInitialized()) {
			result = m_fileDefinitionPage.finish();
			if (newEditorInput!=null)
				newEditorInput.setAsNewFile();
			if (result && m_bAutoOpenFile && newEditorInput!=null) {
				result = performOpenDocument();
			}
		}
		return result;
	}
}
