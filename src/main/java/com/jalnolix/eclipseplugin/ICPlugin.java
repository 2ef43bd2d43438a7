package com.jalnolix.eclipseplugin;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleControlSite;
import org.eclipse.swt.ole.win32.OleEvent;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Version;

/**
 * Base of a plug-in that embeds the editing control: it creates the manager control, loads its
 * command table into the command manager, runs the control's commands and answers its events.
 * The plug-in is initialised only when the control exists and its command table was loaded.
 */
public abstract class ICPlugin extends AbstractUIPlugin
{
	// Dispatch ids of the manager control
	static final int DISPID_CommandTable			= 1010;
	static final int DISPID_RunCommand				= 1011;
	static final int DISPID_CommandState			= 1012;
	static final int DISPID_GRConfigurations		= 1013;
	static final int DISPID_GRActiveConfiguration	= 1014;
	private static final int EVENT_ID_OnContextChanged	= 1015;
	private static final int EVENT_ID_OnOpenFile		= 1016;

	public ICCommandManager m_commandManager;
	/**
	 * The action bar contributor that registered itself last.
	 */
	public ICActionBarContributor m_actionBarContributor;
	protected ICContextSet m_dynamicContexts;
	protected OleControlSite m_controlSite;
	protected OleAutomation m_controlAI;

	private boolean m_bInitialized = false;
	private boolean m_bOpenFileBlocking = false;
	private IPerspectiveDescriptor m_lastPerspective = null;

	/**
	 * Creates the manager control in a hidden shell, so that subclasses can listen to its events
	 * in their constructors. When the control cannot be created, both fields stay null.
	 */
	public ICPlugin()
	{
		Display display = Display.getDefault();
		display.syncExec(() -> {
			try {
				OleFrame frame = new OleFrame(new Shell(display), SWT.NONE);
				m_controlSite = new OleControlSite(frame, SWT.NONE, CB_GetControlName());
				m_controlAI = new OleAutomation(m_controlSite);
				m_controlSite.addEventListener(EVENT_ID_OnContextChanged, this::onContextChanged);
				m_controlSite.addEventListener(EVENT_ID_OnOpenFile, this::onOpenFile);
			} catch (SWTException e) {
				ERROR(NLS.bind(ICMessages.ControlNotCreated, CB_GetControlName(), e.getMessage()));
			}
		});
	}

	@Override
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		try {
			m_commandManager.load(m_controlAI.getProperty(DISPID_CommandTable).getString());
			m_bInitialized = true;
		} catch (Exception e) {
			ERROR(NLS.bind(ICMessages.ControlNotInitialized, CB_GetControlName(), e));
			try {
				disablePlugin();
			} catch (RuntimeException e2) {
				ERROR(e2.toString());
			}
		}
	}

	public boolean isInitialized()
	{
		return m_bInitialized;
	}

	/**
	 * The plug-in is no longer initialised: its commands no longer reach the control.
	 */
	public void disablePlugin()
	{
		m_bInitialized = false;
	}

	public void showLicenseProblemBox()
	{
		MessageDialog.openError(getWorkbench().getDisplay().getActiveShell(), CB_GetProductName(),
				NLS.bind(ICMessages.LicenseProblemText, CB_GetProductName()));
	}

	/**
	 * Runs a command of the control by name; false for an unknown name.
	 */
	public boolean doAction(String i_strCommandName)
	{
		int actionId = m_commandManager.getActionId(i_strCommandName);
		return actionId >= 0 && doAction(actionId);
	}

	/**
	 * Runs a command of the control by id; false when it did not run.
	 */
	public boolean doAction(int i_nActionId)
	{
		if (!isInitialized())
			return false;
		Variant result = m_controlAI.invoke(DISPID_RunCommand, new Variant[] { new Variant(i_nActionId) });
		return result != null && result.getBoolean();
	}

	public OleAutomation getAutomIF()
	{
		return m_controlAI;
	}

	public static void ERROR(String i_strMessage)
	{
		ILog.of(ICPlugin.class).error(i_strMessage);
	}

	public ImageDescriptor getImageDescriptor(String i_strPath)
	{
		return ResourceLocator.imageDescriptorFromBundle(getClass(), i_strPath).orElse(null);
	}

	public java.net.URL convertToURL(IPath i_path)
	{
		return FileLocator.find(getBundle(), i_path, null);
	}

	/**
	 * Compares with the version of the workbench UI, which numbers the Eclipse releases.
	 */
	public boolean IsEclipseVersionGE(int i_nMajor, int i_nMinor, int i_nMicro)
	{
		return Platform.getBundle("org.eclipse.ui").getVersion().compareTo(new Version(i_nMajor, i_nMinor, i_nMicro)) >= 0;
	}

	public boolean isMyView(IViewPart i_view)
	{
		return CB_IsMyView(i_view);
	}

	/**
	 * Opens the input in the active page with this plug-in's editor for its file name.
	 */
	public IEditorPart openDocument(ICEditorInput i_input)
	{
		String editorId = CB_GetEditorID();
		for (IEditorDescriptor editor : getWorkbench().getEditorRegistry().getEditors(i_input.getName()))
			if (editor.getId().startsWith(getBundle().getSymbolicName()))
				editorId = editor.getId();
		try {
			return getActivePage().openEditor(i_input, editorId);
		} catch (PartInitException e) {
			ERROR(e.getMessage());
			return null;
		}
	}

	/**
	 * While set, the control's requests to open a file are not acted on.
	 */
	public void activateOpenFileBlocking(boolean i_bBlock)
	{
		m_bOpenFileBlocking = i_bBlock;
	}

	public void setPerspective(String i_strPerspectiveId)
	{
		IPerspectiveDescriptor perspective = getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(i_strPerspectiveId);
		if (perspective != null && getActivePage() != null)
			getActivePage().setPerspective(perspective);
	}

	public void saveCurrentPerspective()
	{
		if (getActivePage() != null)
			m_lastPerspective = getActivePage().getPerspective();
	}

	public void restoreLastPerspective()
	{
		if (m_lastPerspective != null && getActivePage() != null)
			getActivePage().setPerspective(m_lastPerspective);
		m_lastPerspective = null;
	}

	static IWorkbenchPage getActivePage()
	{
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return window == null ? null : window.getActivePage();
	}

	private void onContextChanged(OleEvent i_event)
	{
		ICContextSet.ICContext context = m_dynamicContexts.GetContextByID(i_event.arguments[0].getInt());
		if (context != null)
			CB_OnContextChanged(context, i_event.arguments[1].getBoolean());
	}

	private void onOpenFile(OleEvent i_event)
	{
		String fileName = i_event.arguments[0].getString();
		if (m_bOpenFileBlocking || CB_GetAllSupportedFileTypes().matches(fileName) == null)
			return;
		openDocument(CB_CreateEditorInput(fileName));
	}

	// CALLBACKS

	public abstract String CB_GetControlName();

	public abstract String CB_GetProductName();

	public abstract ICEditor.ICEditorType CB_IsMyEditor(IEditorPart i_editorPart);

	public abstract boolean CB_IsMyView(IViewPart i_viewPart);

	public abstract ICFileTypeSet CB_GetAllSupportedFileTypes();

	public abstract String CB_GetEditorID();

	public abstract String[] CB_GetFileFilterNames();

	public abstract String[] CB_GetFileFilters();

	protected abstract ICEditorInput CB_CreateEditorInput(IPath i_fileResourcePath);

	protected abstract ICEditorInput CB_CreateEditorInput(String i_strLocalFileName);

	protected abstract boolean CB_OnContextChanged(ICContextSet.ICContext i_context, boolean i_bActivated);

	public abstract boolean CB_isXBRLschema();

	public abstract void setXBRLschema(boolean i_bXBRLschema);
}
