/*
 * Hosts a control of the given ProgID in an editor part for one file. init turns the workbench
 * input into the plug-in's own input, listens for part activation on the page and activates the
 * editor context; createPartControl then creates the control and opens the file, and shows an
 * error label in its place when that fails. Document editors follow the control's modified flag
 * and view mode through its events, passing view-mode changes to the action bar contributor. Save
 * and Save As go through the document interface, and dispose sets the close flag before closing
 * the document so late events and deferred work are ignored.
 */
package com.jalnolix.eclipseplugin;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleControlSite;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.dialogs.SaveAsDialog;
import org.eclipse.ui.part.EditorPart;

/**
 * An editor that hosts a control of the given ProgID for one file. Document editors open the file
 * in the document control and follow its modified flag and view mode.
 */
public abstract class ICEditor extends EditorPart
{
	/**
	 * Set from the plug-in's CB_IsMyEditor in the constructor; only k_nDocumentEditor gets the
	 * modified-flag and view-mode listeners.
	 */
	public enum ICEditorType
	{
		k_nNone, k_nDocumentEditor, k_nProjectEditor
	}

	// Dispatch ids of the document control
	private static final int DISPID_OpenDocument			= 5;
	/**
	 * These go to the document interface from AI_GetDocumentIF, while DISPID_OpenDocument is
	 * invoked on the control's own automation, m_controlAI.
	 */
	private static final int DISPID_DocumentSave			= 1;
	private static final int DISPID_DocumentSaveAs			= 2;
	private static final int DISPID_DocumentClose			= 3;
	/**
	 * For both events, arguments[0] carries the value: a boolean modified flag, or the int id of
	 * the new view mode.
	 */
	private static final int EVENT_ID_OnModifiedFlagChanged	= 1;
	private static final int EVENT_ID_OnViewModeChanged		= 2;

	protected ICPlugin myPlugin;
	protected OleControlSite m_controlSite = null;
	protected OleAutomation m_controlAI = null;
	protected OleFrame m_frame = null;
	/**
	 * The local file name of the input.
	 */
	protected String m_strFileName = null;
	/**
	 * Null until the control reports a known mode; ICActionBarContributor.setActiveEditor copies
	 * it to decide which menus and toolbars are shown.
	 */
	protected ICContextSet.ICContext m_eCurrentViewMode = null;
	protected boolean m_isActive = false;
	protected boolean m_bDirty = false;
	/**
	 * Once true, modified-flag events and the deferred perspective switch do nothing.
	 */
	protected boolean m_editorCloseInProgress = false;
	protected ICEditorType m_editorType;
	protected String m_currentErrorText = null;

	private final String m_strProgID;
	private ICControlPane m_pane = null;
	/**
	 * Makes CB_OnSwitchPerspective run only on the first activation of this editor.
	 */
	private boolean m_bOpened = false;

	/**
	 * Registered on the page, so every ICEditor there hears each editor activation, its own and
	 * others'; non-editor parts are skipped.
	 */
	private final IPartListener2 m_partListener = new IPartListener2() {
		@Override
		public void partActivated(IWorkbenchPartReference i_partRef)
		{
			if (i_partRef.getPart(false) instanceof IEditorPart)
				onEditorActivated((IEditorPart) i_partRef.getPart(false));
		}
	};

	public ICEditor(String i_strProgID, ICPlugin i_plugin)
	{
		m_strProgID = i_strProgID;
		myPlugin = i_plugin;
		// Runs during construction, before init, so the type is fixed before any control exists.
		m_editorType = i_plugin.CB_IsMyEditor(this);
	}

	/**
	 * Takes a file input as the plug-in's own input, so that it is saved for the plug-in's
	 * factory.
	 */
	@Override
	public void init(IEditorSite i_site, IEditorInput i_input) throws PartInitException
	{
		setSite(i_site);
		ICEditorInput input = null;
		// Accepted in this order: the plug-in's own input as is, a workspace file by its full
		// path, a file-scheme URI by its local path; anything else is refused.
		if (i_input instanceof ICEditorInput)
			input = (ICEditorInput) i_input;
		else if (i_input instanceof IFileEditorInput)
			input = myPlugin.CB_CreateEditorInput(((IFileEditorInput) i_input).getFile().getFullPath());
		else if (i_input instanceof IURIEditorInput && "file".equals(((IURIEditorInput) i_input).getURI().getScheme()))
			input = myPlugin.CB_CreateEditorInput(new File(((IURIEditorInput) i_input).getURI()).getPath());
		if (input == null)
			throw new PartInitException(NLS.bind(ICMessages.UnsupportedEditorInput, i_input.getName()));
		setInput(input);
		setPartName(input.getName());
		m_strFileName = input.getLocalFileName();
		// Called after m_strFileName is set, so an override can check the local file name.
		CB_VerifyEditorInput();
		i_site.getPage().addPartListener(m_partListener);
		// Index 0 of getContextIDs is the editor's context.
		i_site.getService(IContextService.class).activateContext(myPlugin.m_commandManager.getContextIDs()[0]);
	}

	@Override
	public void createPartControl(Composite i_parent)
	{
		m_pane = new ICControlPane(i_parent);
		createPartControl_Inner();
		// The error label stays on top when the control site is null, meaning creation or opening
		// failed; otherwise the frame is shown.
		showErrorLable(m_controlSite == null, m_currentErrorText);
	}

	/**
	 * Creates the control in the frame and opens the document; on failure the control is
	 * released and m_currentErrorText tells why.
	 */
	protected void createPartControl_Inner()
	{
		try {
			// An existing frame is reused, so a second call creates only a new control site in it.
			if (m_frame == null)
				m_frame = m_pane.createFrame();
			m_controlSite = new OleControlSite(m_frame, SWT.NONE, m_strProgID);
			m_controlAI = new OleAutomation(m_controlSite);
			if (m_editorType == ICEditorType.k_nDocumentEditor) {
				m_controlSite.addEventListener(EVENT_ID_OnModifiedFlagChanged, event -> {
					// Skipped during dispose, so closing the document cannot mark the editor dirty
					// again.
					if (!m_editorCloseInProgress) {
						m_bDirty = event.arguments[0].getBoolean();
						firePropertyChange(PROP_DIRTY);
					}
				});
				m_controlSite.addEventListener(EVENT_ID_OnViewModeChanged, event -> {
					// Unknown ids leave the mode unchanged; for the active editor the contributor
					// recomputes which menus and toolbars show.
					ICContextSet.ICContext viewMode = CB_GetViewModes().GetContextByID(event.arguments[0].getInt());
					if (viewMode != null) {
						m_eCurrentViewMode = viewMode;
						if (m_isActive)
							getActionBarContributor().setActiveEditor(this);
					}
				});
			}
			// A failed open is thrown so the same catch releases the control and records the
			// message.
			if (!CB_OnOpenDocument())
				throw new SWTException(NLS.bind(ICMessages.OpenDocumentError, m_strFileName));
		} catch (SWTException e) {
			m_currentErrorText = e.getMessage();
			ERROR(m_currentErrorText);
			// Clearing both fields makes createPartControl show the error label and keeps save and
			// close from using a dead control.
			if (m_controlSite != null)
				m_controlSite.dispose();
			m_controlSite = null;
			m_controlAI = null;
		}
	}

	public void showErrorLable(boolean i_bShow, String i_strText)
	{
		m_pane.showErrorLable(i_bShow, i_strText);
	}

	/**
	 * Opens the file in the document control; a new file as such, with the plug-in's XBRL flag,
	 * which is then cleared.
	 */
	protected boolean CB_OnOpenDocument()
	{
		boolean isNewFile = ((ICEditorInput) getEditorInput()).isNewFile();
		// Example: a new file while the plug-in's XBRL flag is set is opened with isXBRL true, and
		// the flag is cleared so the next new file does not inherit it.
		boolean isXBRL = isNewFile && myPlugin.CB_isXBRLschema();
		if (isNewFile)
			myPlugin.setXBRLschema(false);
		Variant result = m_controlAI.invoke(DISPID_OpenDocument,
				new Variant[] { new Variant(m_strFileName), new Variant(isNewFile), new Variant(isXBRL) });
		// No return value counts as a failed open.
		return result != null && result.getBoolean();
	}

	private void onEditorActivated(IEditorPart i_activeEditor)
	{
		// True only when the activated editor is this one; every editor on the page recomputes it
		// on each activation.
		m_isActive = i_activeEditor == this;
		CB_UpdateSystemMenuItems(i_activeEditor.getEditorInput());
		CB_ActiveEditorUpdate(i_activeEditor.getEditorInput());
		updateHelperWindows();
		if (m_isActive && !m_bOpened) {
			m_bOpened = true;
			// Deferred past the activation; the editor may have been closed by the time it runs,
			// hence the check.
			getSite().getShell().getDisplay().asyncExec(() -> {
				if (!m_editorCloseInProgress)
					CB_OnSwitchPerspective();
			});
		}
	}

	@Override
	public boolean isDirty()
	{
		return m_bDirty;
	}

	@Override
	public boolean isSaveAsAllowed()
	{
		return true;
	}

	@Override
	public void doSave(IProgressMonitor i_monitor)
	{
		// The dirty flag is cleared only when the control reports success.
		if (m_controlAI != null && AI_Save())
			saved(((ICEditorInput) getEditorInput()).getFile());
	}

	@Override
	public void doSaveAs()
	{
		SaveAsDialog dialog = new SaveAsDialog(getSite().getShell());
		if (((ICEditorInput) getEditorInput()).getFile() != null)
			dialog.setOriginalFile(((ICEditorInput) getEditorInput()).getFile());
		// The dialog gives a workspace path, turned into a local file-system path for the control.
		if (dialog.open() == Window.OK && dialog.getResult() != null)
			saveAs(ResourcesPlugin.getWorkspace().getRoot().getFile(dialog.getResult()).getLocation().toOSString());
	}

	/**
	 * Saves the document under the local file name, which then becomes the editor's input.
	 */
	void saveAs(String i_strLocalFileName)
	{
		// On failure the input, name and dirty flag stay as they were.
		if (m_controlAI == null || !AI_SaveAs(i_strLocalFileName))
			return;
		ICEditorInput input = myPlugin.CB_CreateEditorInput(i_strLocalFileName);
		m_strFileName = input.getLocalFileName();
		// Notifies listeners that the input changed, so the workbench sees the new file.
		setInputWithNotify(input);
		setPartName(input.getName());
		saved(input.getFile());
	}

	private void saved(IFile i_file)
	{
		m_bDirty = false;
		firePropertyChange(PROP_DIRTY);
		try {
			// Refreshes the parent folder one level deep so the workspace picks up the file;
			// skipped when the input has no workspace file.
			if (i_file != null)
				i_file.getParent().refreshLocal(IResource.DEPTH_ONE, null);
		} catch (CoreException e) {
			ERROR(e.getMessage());
		}
	}

	@Override
	public void setFocus()
	{
		if (m_controlSite != null)
			m_controlSite.setFocus();
	}

	@Override
	public void dispose()
	{
		// Set before closing the document so events raised while closing are ignored.
		m_editorCloseInProgress = true;
		getSite().getPage().removePartListener(m_partListener);
		if (m_controlAI != null) {
			AI_Close();
			m_controlAI.dispose();
		}
		super.dispose();
	}

	public ICActionBarContributor getActionBarContributor()
	{
		return (ICActionBarContributor) getEditorSite().getActionBarContributor();
	}

	protected static void ERROR(String i_strMessage)
	{
		ICPlugin.ERROR(i_strMessage);
	}

	/**
	 * Keeps the plug-in's views in step with the active editor; nothing by default.
	 */
	public void updateHelperWindows()
	{
	}

	// AUTOMATION of the document interface

	/**
	 * The document interface of the control; editors whose control has one return it.
	 */
	protected OleAutomation AI_GetDocumentIF()
	{
		return null;
	}

	private boolean AI_InvokeDocument(int i_nDispId, Variant... i_args)
	{
		OleAutomation document = AI_GetDocumentIF();
		Variant result = document.invoke(i_nDispId, i_args);
		// The document interface is released after each call; a missing result counts as false.
		document.dispose();
		return result != null && result.getBoolean();
	}

	protected boolean AI_Save()
	{
		return AI_InvokeDocument(DISPID_DocumentSave);
	}

	protected boolean AI_SaveAs(String i_strFileName)
	{
		return AI_InvokeDocument(DISPID_DocumentSaveAs, new Variant(i_strFileName));
	}

	protected void AI_Close()
	{
		AI_InvokeDocument(DISPID_DocumentClose);
	}

	// CALLBACKS

	public abstract ICContextSet CB_GetViewModes();

	/**
	 * Called once, after the editor is first activated.
	 */
	protected abstract void CB_OnSwitchPerspective();

	/**
	 * Called with the input of the editor that became active.
	 */
	protected abstract void CB_UpdateSystemMenuItems(IEditorInput i_input);

	/**
	 * Called on every editor activation after CB_UpdateSystemMenuItems; nothing by default.
	 */
	protected void CB_ActiveEditorUpdate(IEditorInput i_input)
	{
	}

	/**
	 * Throws a PartInitException to refuse the input.
	 */
	protected void CB_VerifyEditorInput() throws PartInitException
	{
	}

	/**
	 * True unless a subclass overrides it.
	 */
	public boolean CB_IsJalnolixDocumentEditor()
	{
		return true;
	}
}
