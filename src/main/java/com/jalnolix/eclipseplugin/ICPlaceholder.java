package com.jalnolix.eclipseplugin;

import com.jalnolix.eclipseplugin.ICCommandManager.ICCommandGroup;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleControlSite;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.part.ViewPart;

/**
 * A view that hosts one tool window of the control: a placeholder control of the view's window
 * type.
 */
public abstract class ICPlaceholder extends ViewPart
{
	// Dispatch id of the placeholder control
	public static final int DISPID_PlaceholderType = 1000;

	protected ICPlugin myPlugin;
	protected String m_strControlID;
	protected int m_ePlaceholderType;
	protected OleControlSite m_controlSite = null;
	protected OleAutomation m_controlAI = null;
	protected OleFrame m_frame = null;
	protected String m_currentErrorText = null;
	private ICControlPane m_pane = null;

	public ICPlaceholder(ICPlugin i_plugin)
	{
		myPlugin = i_plugin;
	}

	@Override
	public void createPartControl(Composite i_parent)
	{
		m_pane = new ICControlPane(i_parent);
		createPartControl_Inner();
		showErrorLable(m_controlSite == null, m_currentErrorText);
		getSite().getService(IContextService.class).activateContext(myPlugin.m_commandManager.getContextIDs()[1]);
		for (ICCommandGroup toolbar : myPlugin.m_commandManager.getToolbars())
			if (!toolbar.m_bDisabled && toolbar.m_viewBars.contains(getClass().getName()))
				toolbar.contributeToToolBar(getViewSite().getActionBars().getToolBarManager(), null);
	}

	/**
	 * Creates the placeholder control in the frame and hands it its window type; on failure the
	 * control is released and m_currentErrorText tells why.
	 */
	protected void createPartControl_Inner()
	{
		try {
			if (m_frame == null)
				m_frame = m_pane.createFrame();
			m_controlSite = new OleControlSite(m_frame, SWT.NONE, m_strControlID);
			m_controlAI = new OleAutomation(m_controlSite);
			m_controlAI.setProperty(DISPID_PlaceholderType, new Variant(m_ePlaceholderType));
		} catch (SWTException e) {
			m_currentErrorText = e.getMessage();
			ICPlugin.ERROR(m_currentErrorText);
			m_controlSite = null;
			m_controlAI = null;
		}
	}

	/**
	 * Shows the error label with the text in place of the control, or the control again.
	 */
	public void showErrorLable(boolean i_bShow, String i_strText)
	{
		if (m_pane != null)
			m_pane.showErrorLable(i_bShow, i_strText);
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
		if (m_controlAI != null)
			m_controlAI.dispose();
		super.dispose();
	}

	/**
	 * Shows the view of that id on top of its stack in the active page.
	 */
	public static void BringToTop(String i_strViewId)
	{
		IWorkbenchPage page = ICPlugin.getActivePage();
		if (i_strViewId == null || page == null)
			return;
		try {
			page.showView(i_strViewId, null, IWorkbenchPage.VIEW_VISIBLE);
		} catch (PartInitException e) {
			ICPlugin.ERROR(e.getMessage());
		}
	}

	public static void Hide(String i_strViewId)
	{
		IWorkbenchPage page = ICPlugin.getActivePage();
		IViewReference view = i_strViewId == null || page == null ? null : page.findViewReference(i_strViewId);
		if (view != null)
			page.hideView(view);
	}

	/**
	 * Hides the view when it is visible, else shows it.
	 */
	public static void Toggle(String i_strViewId)
	{
		IWorkbenchPage page = ICPlugin.getActivePage();
		IViewReference view = i_strViewId == null || page == null ? null : page.findViewReference(i_strViewId);
		if (view != null && page.isPartVisible(view.getPart(false)))
			Hide(i_strViewId);
		else
			BringToTop(i_strViewId);
	}
}
