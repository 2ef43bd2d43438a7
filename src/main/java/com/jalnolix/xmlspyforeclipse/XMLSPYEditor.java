/*
 * Hosts an OLE automation document control as an Eclipse editor and adapts it to the workbench.
 * The view-mode set is built once into a static field shared by every instance, and the
 * constructor falls back to the text mode when no current mode is set. The CB_ callbacks answer
 * the base editor's queries by reading automation properties of m_controlAI. gotoMarker forwards a
 * marker's character range to the control, and updateHelperWindows switches the plugin's views
 * between their content and an error label.
 */
package com.jalnolix.xmlspyforeclipse;

import com.jalnolix.eclipseplugin.ICCommandManager;
import com.jalnolix.eclipseplugin.ICContextSet;
import com.jalnolix.eclipseplugin.ICEditor;
import com.jalnolix.eclipseplugin.ICMessages;
import com.jalnolix.eclipseplugin.ICPlaceholder;
import com.jalnolix.eclipseplugin.ICPlugin;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IGotoMarker;

public class XMLSPYEditor extends ICEditor implements IGotoMarker
{
	/**
	 * Holds the view modes for every editor instance, and the action bar contributor reads it
	 * directly; it stays null until CreateViewModes runs.
	 */
	public static ICContextSet m_ViewModes=null;
	
	public XMLSPYEditor() 
	{
		super("Jalnolix.XMLSpyControlDocument.1", XMLSpyEclipsePlugin.thePlugin); //$NON-NLS-1$
		// The shared set is built only on the first construction, and later editors reuse it.
		CreateViewModes();
		// A mode the base editor already holds is kept; otherwise the editor starts in TextView.
		if(m_eCurrentViewMode==null)
			m_eCurrentViewMode=m_ViewModes.GetContext("TextView"); //$NON-NLS-1$
	}
	
	public void init(IEditorSite site, IEditorInput input) throws PartInitException		
	{
		super.init(site, input);
		
		// Registers a handler on the file menu so that Save As is checked again each time that
		// menu opens.
		getActionBarContributor().addMenuListener(
				"file",								//$NON-NLS-1$
				new MenuItemStatusHandler());
	}

	public class MenuItemStatusHandler implements IMenuListener
	{
		public void menuAboutToShow(IMenuManager manager)		
		{
			// Only the active editor changes the shared menu, and Save As is disabled whenever
			// CB_IsDBSource reports true.
			if(m_isActive == true)
				getActionBarContributor().setEnabled(manager.getId(), "saveAs", !CB_IsDBSource()); //$NON-NLS-1$
		}
	}
	
	/**
	 * The null check means the set is created once; each name is paired with the number given
	 * beside it, and the names are the keys the contributor later passes to GetContext and remove.
	 */
	public static void CreateViewModes()
	{
		if(m_ViewModes==null)
		{
			m_ViewModes=new ICContextSet("View Modes"); //$NON-NLS-1$
			m_ViewModes.AddContext("GridView", 0); //$NON-NLS-1$
			m_ViewModes.AddContext("TextView", 1); //$NON-NLS-1$
			m_ViewModes.AddContext("BrowserView", 2); //$NON-NLS-1$
			m_ViewModes.AddContext("SchemaView", 3); //$NON-NLS-1$
			m_ViewModes.AddContext("WSDLView", 4); //$NON-NLS-1$
			m_ViewModes.AddContext("WSDLView2", 20); //$NON-NLS-1$
			m_ViewModes.AddContext("XBRLView", 5); //$NON-NLS-1$
			m_ViewModes.AddContext("AuthenticView", 6); //$NON-NLS-1$
			m_ViewModes.AddContext("ArchiveView", 8);		 //$NON-NLS-1$
			m_ViewModes.AddContext("ProjectView", 10);		 //$NON-NLS-1$
		}
	}
	
	protected OleAutomation AI_GetDocumentIF()
	{
		// Reads property 1 of the control as an automation object, so m_controlAI must already be
		// set.
		return m_controlAI.getProperty(1).getAutomation();
	}
	public  ICContextSet CB_GetViewModes()
	{
		return(m_ViewModes);
	}
	protected void CB_OnSwitchPerspective()
	{
		// When the window has no active page, the debugger check is skipped and the method goes on
		// to the dialog.
		IWorkbenchPage myPage=getSite().getWorkbenchWindow().getActivePage();
		
		// don't do anything if we're in the debugger
		if(myPage!=null)
		{
			IPerspectiveDescriptor currentPerspective=myPage.getPerspective();

			if(currentPerspective!=null) {
				// Returning here leaves the workbench in either debugger perspective instead of
				// switching to the main one.
				if( currentPerspective.getId().equals(XMLSpyPerspectiveXSLTDebugger.PERSPECTIVE_ID)  ||
						currentPerspective.getId().equals(XMLSpyPerspectiveSOAPDebugger.PERSPECTIVE_ID))
					return;
			}
		}
		
		ICPlugin plugin=XMLSpyEclipsePlugin.thePlugin;
		Shell shell = this.getSite().getWorkbenchWindow().getShell();
		
		// The prompt appears only while the window is visible and the user has not chosen to skip
		// it; otherwise the stored choice is applied without asking.
		if(shell.isVisible() && !plugin.getPreferenceStore().getBoolean(XMLSpyPreferencePage.PREF_SKIP_AUTO_SWITCH_DIALOG))
		{
		
			MessageDialogWithToggle dialog = MessageDialogWithToggle.openYesNoQuestion(
					shell, 
					m_strFileName, 
					XMLSpyMessages.PerspectiveAutoSwitchMessagePrompt1 + 
					XMLSpyMessages.PerspectiveAutoSwitchMessagePrompt2,
					XMLSpyMessages.PerspectiveAutoSwitchTogglePrompt, 
					true, // toggle is initially checked 
					plugin.getPreferenceStore(), 
					XMLSpyPreferencePage.PREF_AUTO_SWITCH_PERSPECTIVE);
			
			plugin.getPreferenceStore().setValue(XMLSpyPreferencePage.PREF_SKIP_AUTO_SWITCH_DIALOG, dialog.getToggleState()); // remember if we should skip the dialog next time
			// remember setting
			plugin.getPreferenceStore().setValue(XMLSpyPreferencePage.PREF_AUTO_SWITCH_PERSPECTIVE, dialog.getReturnCode() == IDialogConstants.YES_ID);
		}
		
		// The value is read back from the store, so a choice saved by an earlier dialog still
		// decides the switch when no dialog is shown.
		if(plugin.getPreferenceStore().getBoolean(XMLSpyPreferencePage.PREF_AUTO_SWITCH_PERSPECTIVE))
			plugin.setPerspective(XMLSpyPerspective.PERSPECTIVE_ID);
	}

	protected void CB_UpdateSystemMenuItems(IEditorInput input)
	{
		// Find is shown for a non-null input of any type other than XMLSPYEditorInput; a null
		// input or an XMLSPYEditorInput hides it.
		if(input!=null && !(input instanceof XMLSPYEditorInput))
	      getActionBarContributor().setVisible("edit", "find", true); //$NON-NLS-1$ //$NON-NLS-2$
		else
		  getActionBarContributor().setVisible("edit", "find", false); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	protected boolean CB_IsDBSource()
	{
		boolean retVal = false;
		// With no control the result is false; otherwise automation property 4, read as a boolean,
		// decides it.
		if(m_controlAI!=null) {
			Variant prop = m_controlAI.getProperty(4);
			if(prop.getBoolean())
				retVal = true;
		}
		return retVal;
	}

	public void gotoMarker(IMarker marker)
	{
		// A missing attribute gives -1 for that end, and the pair is passed on unchanged.
		int charStart=marker.getAttribute(IMarker.CHAR_START, -1);
		int charEnd=marker.getAttribute(IMarker.CHAR_END, -1);
		try
		{
			Variant[] args= {new Variant(charStart), new Variant(charEnd)};
			
			// Method 12 of the control receives start and end; an SWTException from the call is
			// caught and ignored, so gotoMarker returns normally.
			m_controlAI.invokeNoReply(12, args);
		}
		catch(SWTException e)
		{
		}
	}

	public void updateHelperWindows()
	{
		IWorkbenchWindow wbWindow= myPlugin.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage wbPage = null;
		if(wbWindow!=null)
			wbPage= wbWindow.getActivePage();
		// Without an active window or page there is nothing to update.
		if(wbPage==null)
			return;
		IEditorPart activeEditor = wbPage.getActiveEditor(); 
		if(activeEditor!=null)
		{
			boolean bJalnolixEditorActive = false;
			// An editor outside the ICEditor hierarchy counts as not being a document editor.
			if(activeEditor instanceof ICEditor)
				bJalnolixEditorActive = ((ICEditor)activeEditor).CB_IsJalnolixDocumentEditor();

			IViewReference[] allViews = wbPage.getViewReferences();
			for(int k = 0; k < allViews.length; k++) {
				// Passing true restores each view, so views not yet created are created here.
				IViewPart view = allViews[k].getView(true);
				if(myPlugin.isMyView(view)) {
					// A plugin view only has content while an Jalnolix document editor is active.
					boolean bViewAvailable = bJalnolixEditorActive;
					String sMessage =  ""; //$NON-NLS-1$
					ICCommandManager cmdManager = XMLSpyEclipsePlugin.thePlugin.m_commandManager;
					// These two views also need a registered command; a null lookup marks the view
					// unavailable and sets the message shown in place of its content.
					if((view instanceof XMLSpyViews.SOAPDebugging && cmdManager.getCommand("ID_SOAP_GENERATESOAPMESSAGE")== null) || //$NON-NLS-1$
					    (view instanceof XMLSpyViews.Charts && cmdManager.getCommand("IDC_CREATE_CHART_FROM_CURRENT_LOCATION")== null) ){ //$NON-NLS-1$
						bViewAvailable = false;
						sMessage = ICMessages.FeatureNotSupportedText;						
					}
					((ICPlaceholder)view).showErrorLable(!bViewAvailable,sMessage);
				}
			}
		}
	}
}
