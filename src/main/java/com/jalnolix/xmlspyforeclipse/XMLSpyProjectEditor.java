/*
 * Hosts a project in an OLE placeholder control inside an editor built on the ICEditor base. On
 * open, it sets the placeholder type, adds a listener for the control's modified-flag event and
 * asks the control to open the file. The listener copies that flag into the dirty state. Save,
 * Save As and Close are automation calls on the control or on its Project object. In init the
 * editor registers itself as a part listener so it can hide Save As while active and show it again
 * on deactivation, and it removes itself when closed.
 */
package com.jalnolix.xmlspyforeclipse;

import com.jalnolix.eclipseplugin.ICContextSet;
import com.jalnolix.eclipseplugin.ICEditor;
import com.jalnolix.eclipseplugin.ICPlaceholder;
import com.jalnolix.eclipseplugin.ICPlugin;
import com.jalnolix.eclipseplugin.NLS;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;

// =============================================================================

public class XMLSpyProjectEditor extends ICEditor implements IPartListener
{  
	/**
	 * Dispatch id of the control event whose first argument is the new modified flag; it is used
	 * both to register the listener and to choose the branch in handleEvent.
	 */
	private static final int EVENT_ID_OnModifiedFlagChanged = 1;

	// -----------------------------------------------------------------------------

	public XMLSpyProjectEditor()
	{
		super("Jalnolix.XMLSpyControlPlaceHolder.1", XMLSpyEclipsePlugin.thePlugin);

		XMLSPYEditor.CreateViewModes();

		// The field is set only if it is still null, so a value set during base construction is
		// kept; otherwise the ProjectView context is used, which needs the view modes created just
		// above.
		if (m_eCurrentViewMode == null)
			m_eCurrentViewMode = XMLSPYEditor.m_ViewModes.GetContext("ProjectView");

		m_editorType = ICEditor.ICEditorType.k_nProjectEditor;          
	}

	// -----------------------------------------------------------------------------

	public void init(IEditorSite site, IEditorInput input) throws PartInitException{

		super.init(site, input);

		// partClosed removes this registration again.
		getSite().getWorkbenchWindow().getPartService().addPartListener(this);

	}

	public boolean CB_IsJalnolixDocumentEditor() { 
		return false; 
	}   

	// -----------------------------------------------------------------------------

	public void reload()
	{
		// Recreates the control only when none exists, then sizes its first child, if any, to the frame.
		if ( m_controlSite == null )
		{      
			// Cleared so a stale error text from an earlier attempt is not passed to
			// showErrorLable.
			m_currentErrorText = null;
			createPartControl_Inner();
			showErrorLable(false, m_currentErrorText);

			// Only the first child of the frame is resized to the frame's bounds; a frame with no
			// children is left unchanged.
			Control[] ctrl = m_frame.getChildren();
			if ( ctrl != null && ctrl.length > 0 && ctrl[0] != null )
			{
				ctrl[0].setBounds(m_frame.getBounds());
			}
		}
	}

	/**
	 * File names of the previous and the current active input; both start empty.
	 */
	String m_prevFileName = "";
	String m_actualFileName = "";

	/**
	 * A later check overrides an earlier one: a local-file input beats a workbench file input,
	 * which beats an ICEditorInput, and any other input gives an empty name.
	 */
	protected void CB_ActiveEditorUpdate(IEditorInput input)
	{     
		String tmpFileName = "";

		// A null input returns early and changes neither name nor the plugin's record.
		if ( input == null )
			return;

		if ( input instanceof com.jalnolix.eclipseplugin.ICEditorInput)               
			tmpFileName =  ((com.jalnolix.eclipseplugin.ICEditorInput)input).getLocalFileName();    

		if ( input instanceof org.eclipse.ui.part.FileEditorInput )
			tmpFileName = ( (org.eclipse.ui.part.FileEditorInput)input ).getFile().getFullPath().toString(); 

		try{
			Class.forName ("org.eclipse.ui.internal.editors.text.JavaFileEditorInput");  
		} catch (ClassNotFoundException e){
			ICPlugin.ERROR("ClassNotFoundException");
		}     

		if (input instanceof com.jalnolix.eclipseplugin.LocalFileEditorInput)              
		{       	     
			tmpFileName = ( (com.jalnolix.eclipseplugin.LocalFileEditorInput)input).getPath().toString();
		}                   

		// ---------------------------------------------------------------------
		if ( tmpFileName.compareTo(m_actualFileName) != 0 )
		{    	  
			// The previous name changes only when the name changes. Example: inputs a, b, b give
			// previous names "", a, a, because the second b matches the current name.
			m_prevFileName = m_actualFileName;
		}					

		// The plugin receives the previous file name, not the current one, and only when it is an
		// XMLSpyEclipsePlugin.
		if (myPlugin instanceof XMLSpyEclipsePlugin) 
			((XMLSpyEclipsePlugin)myPlugin).setLastActiveEditorFileName(m_prevFileName);

		m_actualFileName = tmpFileName;

	}  

	/**
	 * Reads the Project property of the control's automation object; callers dispose the returned
	 * automation, as AI_Save and AI_SaveAs do.
	 */
	protected org.eclipse.swt.ole.win32.OleAutomation AI_GetProjectIF()
	{
		return m_controlAI.getProperty(2/*Project*/).getAutomation();
	}

	protected void AI_Close()
	{
		// With no automation object this does nothing; otherwise Close must return true or an
		// error is logged.
		if(m_controlAI != null)
		{
			if(!m_controlAI.invoke(4/*Close*/).getBoolean())
				ERROR("Project was not be closed properly.");
		} 
	}


	protected boolean AI_Save()
	{
		org.eclipse.swt.ole.win32.OleAutomation projectAI = AI_GetProjectIF();
		projectAI.invoke(2/*Save*/);
		// Releases the Project automation obtained above.
		projectAI.dispose();

		return true;
	}

	protected boolean AI_SaveAs(String i_strFileName)
	{
		org.eclipse.swt.ole.win32.OleAutomation projectAI = AI_GetProjectIF();
		// SaveAs on the Project object takes the new file name and false as its two arguments.
		org.eclipse.swt.ole.win32.Variant[] arg = new org.eclipse.swt.ole.win32.Variant[2];
		arg[0] = new org.eclipse.swt.ole.win32.Variant(i_strFileName);
		arg[1] = new org.eclipse.swt.ole.win32.Variant(false);
		projectAI.invoke(4/*SaveAs*/, arg);
		projectAI.dispose();

		return true;
	}

	public ICContextSet CB_GetViewModes()
	{
		return XMLSPYEditor.m_ViewModes;
	}

	protected void CB_OnSwitchPerspective() { 
		ICPlugin plugin = XMLSpyEclipsePlugin.thePlugin;
		IPreferenceStore store = plugin.getPreferenceStore();

		// The main perspective is set only when the auto-switch preference is on; otherwise the
		// current perspective stays.
		if (store.getBoolean(XMLSpyPreferencePage.PREF_AUTO_SWITCH_PERSPECTIVE)) {
			plugin.setPerspective(XMLSpyPerspective.PERSPECTIVE_ID);
		}
	}

	protected void CB_VerifyEditorInput() throws PartInitException
	{
		org.eclipse.ui.IWorkbenchPage wbPage = this.getSite().getWorkbenchWindow().getActivePage();

		if(wbPage != null)
		{
			// With no active page there is nothing to check and no exception is thrown.
			org.eclipse.ui.IEditorReference[] editors = wbPage.getEditorReferences();

			// Only one project editor may be open at a time
			for(int i = 0; i < editors.length; i++)
			{
				// getEditor(false) does not restore editors, so only editors already instantiated
				// are compared.
				IEditorPart editor_part = editors[i].getEditor(false);

				// Any already open editor of this class on the page makes the check throw.
				if(editor_part != null && editor_part instanceof XMLSpyProjectEditor ) {
					throw new PartInitException(XMLSpyMessages.MultipleProjectError);
				}
			}
		}
	}

	protected boolean CB_OnOpenDocument()
	{
		// Order matters: the placeholder type is set first, the modified-flag listener is attached
		// next, and only then is dispatch id 3 called with the file name; its boolean result is
		// returned.
		m_controlAI.setProperty(ICPlaceholder.DISPID_PlaceholderType, new org.eclipse.swt.ole.win32.Variant(4));
		m_controlSite.addEventListener(EVENT_ID_OnModifiedFlagChanged, new ProjectEditorCtrlListener(EVENT_ID_OnModifiedFlagChanged));
		org.eclipse.swt.ole.win32.Variant[] arg = new org.eclipse.swt.ole.win32.Variant[1];

		arg[0] = new org.eclipse.swt.ole.win32.Variant(m_strFileName);

		org.eclipse.swt.ole.win32.Variant res = m_controlAI.invoke(3, arg);
		return res.getBoolean();   
	}

	protected void CB_UpdateSystemMenuItems( final IEditorInput input)
	{  	 	    
		// Find is shown for any non-null input that is not an XMLSPYEditorInput, and hidden for
		// null or for such inputs.
		if ( (input != null) && !(input instanceof XMLSPYEditorInput) ) 
		{    	  
			getActionBarContributor().setVisible("edit", "find", true);
		}
		else{

			getActionBarContributor().setVisible("edit", "find", false);
		}
	} 

	// =============================================================================

	public class ProjectEditorCtrlListener implements org.eclipse.swt.ole.win32.OleListener
	{
		/**
		 * Set once by the constructor; events with other ids pass through without effect.
		 */
		private int m_eventId = -1;

		public ProjectEditorCtrlListener(int eventId)
		{
			m_eventId = eventId;
		}

		public void handleEvent(org.eclipse.swt.ole.win32.OleEvent event)
		{
			// Events that arrive while the editor is closing are dropped, so no dirty change fires
			// then.
			if(m_editorCloseInProgress) return;

			try
			{
				if (m_eventId == EVENT_ID_OnModifiedFlagChanged) 
				{
					// The first event argument is the new flag; firing PROP_DIRTY makes the
					// workbench read the dirty state again, and any exception, such as a missing
					// argument, is logged with the event id.
					m_bDirty = event.arguments[0].getBoolean();     	     
					firePropertyChange(IEditorPart.PROP_DIRTY);      
				} 

			} catch (Exception e){
				ERROR(NLS.bind(com.jalnolix.eclipseplugin.ICMessages.EventHandlingError, String.valueOf(m_eventId)));
			}
		}
	}
	// -----------------------------------------------------------------------------

	public void partActivated(IWorkbenchPart part) {
		// We need here to disable menuItem "Save As..."--------------

		if(part == this)
		{
			// Events from other parts are ignored, so only this editor's activation hides Save As.
			getActionBarContributor().setVisible("file", "saveAs", false );
		}
	}

	public void partBroughtToTop(IWorkbenchPart part) {}

	public void partClosed(IWorkbenchPart part) 
	{		
		// Unregistering on its own close stops the window's part service from calling a closed
		// editor.
		if(part == this)
			getSite().getWorkbenchWindow().getPartService().removePartListener(this);
	}

	public void partDeactivated(IWorkbenchPart part)
	{
		// We need here to activate (enable) menuItem "Save As..." 

		if(part == this)
		{    		
			// Shows Save As again once this editor loses focus, undoing partActivated.
			getActionBarContributor().setVisible("file", "saveAs", true );

		}

	}

	public void partOpened(IWorkbenchPart part)	{}

	// -----------------------------------------------------------------------------

}
//=============================================================================
