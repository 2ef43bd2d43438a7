package com.jalnolix.xmlspyforeclipse;

import com.jalnolix.eclipseplugin.ICCommandManager;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

// =============================================================================

public class XMLSpyPreferencePage extends PreferencePage
	implements IWorkbenchPreferencePage, SelectionListener
{
	/**
	 * Also read by the editors to decide whether to switch perspective.
	 */
	public static final String PREF_AUTO_SWITCH_PERSPECTIVE = "autoSwitchToXMLSpyPerspective";
	public static final String PREF_SKIP_AUTO_SWITCH_DIALOG = "skipAutoSwitchDialog";

	/**
	 * Toolbar flags are stored per view under "isToolbarEnabled_" + view name + "_" + checkbox
	 * label. For example, view "Grid" and label "Convert" give "isToolbarEnabled_Grid_Convert".
	 * The label comes from the toolbar's group name, so changing that name leaves the stored flags
	 * unread.
	 */
	private static final String PREF_TOOLBAR_PREFIX = "isToolbarEnabled_";

	/**
	 * The view whose flags the checkboxes currently show. It is null until the first load, and
	 * those flags are saved under it before another view's flags are loaded.
	 */
	private String m_strLastSelectedView = null;

	// -------------------------------------------------------------------------
	// Controls
	// -------------------------------------------------------------------------

	private Button	 		m_autoSwitchCheckBox;
	private Button          m_sharedOptionsButton;

	private Combo 			m_viewSelection;

	private Button          [] m_toolbarSelections;

	protected Control createContents(Composite i_parent)
	{
		Composite topLevelComposite = new Composite(i_parent, SWT.NONE);

		GridLayout layout = new GridLayout();

		layout.verticalSpacing = 10;

		topLevelComposite.setLayout(layout);

		// Collect all "Controls" (if we leave this to the 
		// createControl<X> functions everything gets a bit simpler.
		// 
		// (We also have simpler control over which parent gets what)

		// Create the option for the automatic perspective switch
		//
		createControlPerspectiveSwitch(topLevelComposite);
		createControlToolbarVisibility(topLevelComposite);
		// Create the button for shared settings
		//
		createControlXMLSpyOptions(topLevelComposite);

		// Must follow the create calls, because it reads the combo selection and fills the
		// checkboxes created above.
		initializeValues();

		return topLevelComposite;
	} 

	private Control createControlPerspectiveSwitch(Composite i_parent) {
		// The top parent
		//
		Group autoSwitch = new Group(i_parent, SWT.NONE);

		autoSwitch.setText(XMLSpyMessages.PrefsPerspectiveSwitchGroup);

		GridLayout groupLayout = new GridLayout(1, true);
		groupLayout.marginHeight = 5;
		groupLayout.marginWidth = 5;

		autoSwitch.setLayout(groupLayout);
		autoSwitch.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Create "automatic switch"-checkbox...
		//
		m_autoSwitchCheckBox = new Button(autoSwitch, SWT.CHECK);
		m_autoSwitchCheckBox.setText(XMLSpyMessages.PrefsPerspectiveSwitchButton);

		return autoSwitch;

	}



	// -------------------------------------------------------------------------
	// Let's the user select which toolbars are visible in what mode
	// -------------------------------------------------------------------------

	private Control createControlToolbarVisibility(Composite i_parent) {
		// The top level parent
		//
		Group toolbarVisibility = new Group(i_parent, SWT.NONE);

		toolbarVisibility.setText("Visibility of optional toolbars"); //$NON-NLS-1$

		GridLayout toolbarGroupLayout = new GridLayout(1, true);
		toolbarVisibility.setLayout(toolbarGroupLayout);
		toolbarVisibility.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));


		// Create the combo box for selecting the View mode
		//
		m_viewSelection = new Combo(toolbarVisibility, SWT.DROP_DOWN | SWT.READ_ONLY);

		XMLSPYEditor.CreateViewModes();

		m_viewSelection.setItems(XMLSPYEditor.m_ViewModes.GetContextNames());
		// Selecting index 0 gives initializeValues a valid view to load; getSelectionIndex would
		// otherwise be -1.
		m_viewSelection.select(0);

		// Initialize the display
		m_viewSelection.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Saves the checkboxes under the previously shown view, then loads the newly
				// selected one.
				initializeToolbarVisibilityFlags();
			}
			public void widgetDefaultSelected(SelectionEvent e) { }
		});


		// Only on 3.1 or newer are the flags also written each time the combo text is verified,
		// under the view selected at that moment.
		if (XMLSpyEclipsePlugin.thePlugin.IsEclipseVersionGE(3,1,0)) { // Eclipse Version 3.1 or newer
			// Store the flags of the current view whenever the combo text is verified
			m_viewSelection.addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					storeToolbarVisibilityFlags();
				}
			});
		}

		// The top group for toolbars
		//
		Group optionalToolbars = new Group(toolbarVisibility, SWT.NONE);

		optionalToolbars.setText("Toolbars");

		FillLayout toolbarsLayout = new FillLayout(SWT.VERTICAL);
		toolbarsLayout.marginWidth = 5;
		toolbarsLayout.marginHeight = 5;

		optionalToolbars.setLayout(toolbarsLayout);
		optionalToolbars.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		ICCommandManager cmdManager = XMLSpyEclipsePlugin.thePlugin.m_commandManager;
		// Six checkboxes. Each label is the toolbar's group name and also forms part of its
		// preference key, so their order here has no effect on storage.
		m_toolbarSelections = new Button[6];
		m_toolbarSelections[0] = new Button(optionalToolbars, SWT.CHECK);
		m_toolbarSelections[0].setText(cmdManager.getToolbar("IDT_GRID_EDIT_ATTR_ELEM").getGroupName());	// Attribute/Element editing
		m_toolbarSelections[1] = new Button(optionalToolbars, SWT.CHECK);
		m_toolbarSelections[1].setText(cmdManager.getToolbar("IDT_GRID_EDIT_CDATA").getGroupName());	// CDATA-Section editing
		m_toolbarSelections[2] = new Button(optionalToolbars, SWT.CHECK);
		m_toolbarSelections[2].setText(cmdManager.getToolbar("IDT_GRID_EDIT_DEF").getGroupName());	// DTD/Schema definition editing
		m_toolbarSelections[3] = new Button(optionalToolbars, SWT.CHECK);
		m_toolbarSelections[3].setText(cmdManager.getToolbar("IDT_DTD_SCHEMA").getGroupName());
		m_toolbarSelections[4] = new Button(optionalToolbars, SWT.CHECK);
		m_toolbarSelections[4].setText(cmdManager.getToolbar("IDT_CONVERT").getGroupName());
		m_toolbarSelections[5] = new Button(optionalToolbars, SWT.CHECK);
		m_toolbarSelections[5].setText(cmdManager.getToolbar("IDT_ORACLE_XML_DB_TOOLBAR").getGroupName());

		return toolbarVisibility;	
	}

	// -------------------------------------------------------------------------
	// 
	// -------------------------------------------------------------------------

	private void initializeToolbarVisibilityFlags() {

		// Store current settings
		if (m_strLastSelectedView != null) {
			storeToolbarVisibilityFlags(m_strLastSelectedView);
		}

		IPreferenceStore store = getPreferenceStore();
		// Update current view name
		m_strLastSelectedView = XMLSPYEditor.m_ViewModes.GetContextNames()[m_viewSelection.getSelectionIndex()];
		String strPrefNamePrefix = PREF_TOOLBAR_PREFIX + m_strLastSelectedView + "_";

		for (int i=0; i<m_toolbarSelections.length; ++i) { 
			// Keys never stored read as the store's default, which is false unless a default is
			// registered.
			m_toolbarSelections[i].setSelection(store.getBoolean(strPrefNamePrefix + m_toolbarSelections[i].getText()));
		}
	}

	// -------------------------------------------------------------------------
	// 
	// -------------------------------------------------------------------------

	private void storeToolbarVisibilityFlags() {
		// Get the current view name
		String strCurrentViewName = XMLSPYEditor.m_ViewModes.GetContextNames()[m_viewSelection.getSelectionIndex()];

		// Writes under the view currently selected in the combo.
		storeToolbarVisibilityFlags(strCurrentViewName);
	}

	// -------------------------------------------------------------------------
	// 
	// -------------------------------------------------------------------------

	private void storeToolbarVisibilityFlags(String strCurrentViewName) {
		IPreferenceStore store = getPreferenceStore();
		String strPrefNamePrefix = PREF_TOOLBAR_PREFIX + strCurrentViewName+"_";

		for (int i=0; i<m_toolbarSelections.length; ++i) {
			store.setValue(strPrefNamePrefix + m_toolbarSelections[i].getText(), m_toolbarSelections[i].getSelection());
		}
	}

	/**
	 * Static function to evaluate the visibility flag of a single toolbar in a specific view.
	 * @param strToolbarName Specifie the name of a toolbar
	 * @param strViewName Specifies the name of the view (one of the views from XMLSPYEditor.m_ViewModes
	 * @return True if the toolbar "strToolbarName" of view "strViewName" is visible, false otherwise.
	 */
	public static boolean getToolbarVisibility(IPreferenceStore store, String strToolbarName, String strViewName) {

		// Builds the same key as storeToolbarVisibilityFlags, so both must change together.
		String strPrefNamePrefix = PREF_TOOLBAR_PREFIX + strViewName+"_";

		return store.getBoolean(strPrefNamePrefix + strToolbarName);
	}

	private Control createControlXMLSpyOptions(Composite i_parent) {
		// A group at the top
		Group sharedOptions = new Group(i_parent, SWT.NONE);

		sharedOptions.setText(XMLSpyMessages.PrefsOptionsGroup);

		GridLayout sharedLayout = new GridLayout();
		sharedLayout.marginHeight = 10;
		sharedLayout.marginWidth = 5;

		sharedOptions.setLayout(sharedLayout);   
		sharedOptions.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// The button goes within this group
		m_sharedOptionsButton = new Button(sharedOptions, SWT.NONE);
		m_sharedOptionsButton.setText(XMLSpyMessages.PrefsOptionsButton);

		// Want only a small size button, not to fill up the whole group
		m_sharedOptionsButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));

		// Install the listener that calls the shared options by using "Tools|Options..."
		//
		m_sharedOptionsButton.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent i_e) {
				// Without an initialized plugin the options command is not run, and the license
				// problem box is shown instead.
				if (XMLSpyEclipsePlugin.thePlugin.isInitialized())
				{
					XMLSpyEclipsePlugin.thePlugin.doAction(34133);
				} else {
					XMLSpyEclipsePlugin.thePlugin.showLicenseProblemBox();
				}
			}

			public void widgetDefaultSelected(SelectionEvent i_e) {}
		});

		return sharedOptions;
	}

	public void init(IWorkbench i_workbench) {}

	protected Point doComputeSize() {
		// Re-evaluated whenever the page size is computed, so the button is enabled only while the
		// plugin is initialized.
		m_sharedOptionsButton.setEnabled(XMLSpyEclipsePlugin.thePlugin.isInitialized());
		return super.doComputeSize();
	}

	protected IPreferenceStore doGetPreferenceStore() {
		return XMLSpyEclipsePlugin.thePlugin.getPreferenceStore();
	}

	protected void performDefaults() {
		super.performDefaults();

		// Resets only the auto-switch checkbox; the toolbar checkboxes keep their current state.
		initializeDefaults();
	}

	public boolean performOk() {
		// Only the currently selected view's flags are written here. Other views were saved when
		// the combo switched away from them.
		storeValues();
		// Persists the store so the values survive a restart.
		XMLSpyEclipsePlugin.thePlugin.savePluginPreferences();

		// Force update of the toolbar visibility flags by the View* menu functionality because they might have been changed
		XMLSpyActionBarContributor contributor = (XMLSpyActionBarContributor)XMLSpyEclipsePlugin.thePlugin.m_actionBarContributor;
		if (contributor != null) {
			contributor.updateToolbarVisibility();
			contributor.update();
		}

		return true;
	}  

	public void widgetDefaultSelected(SelectionEvent e) {}

	public void widgetSelected(SelectionEvent e) {} 

	// -------------------------------------------------------------------------

	private void initializeDefaults()
	{
		IPreferenceStore store = getPreferenceStore();      

		// Takes the registered default, not the stored value.
		m_autoSwitchCheckBox.setSelection(store.getDefaultBoolean(PREF_AUTO_SWITCH_PERSPECTIVE));   
	}  
	// -------------------------------------------------------------------------

	private void initializeValues()
	{   
		IPreferenceStore store = getPreferenceStore();                

		m_autoSwitchCheckBox.setSelection(store.getBoolean(PREF_AUTO_SWITCH_PERSPECTIVE)); 

		// Loads the flags of the combo's current selection, which is index 0 on first display.
		initializeToolbarVisibilityFlags();     
	}
	// -------------------------------------------------------------------------

	private void storeValues()
	{      
		IPreferenceStore store = getPreferenceStore();            

		store.setValue(PREF_AUTO_SWITCH_PERSPECTIVE, m_autoSwitchCheckBox.getSelection());     
		storeToolbarVisibilityFlags();
	}
	// -------------------------------------------------------------------------  

}
// =============================================================================
