package com.jalnolix.eclipseplugin;

import com.jalnolix.eclipseplugin.ICCommandManager.ICCommandGroup;
import com.jalnolix.eclipseplugin.ICContextSet.ICContext;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.EditorActionBarContributor;

/**
 * Puts the control's menus and toolbars into the editor's action bars and shows each one only in
 * the view modes of its subset.
 */
public abstract class ICActionBarContributor extends EditorActionBarContributor
{
	protected ICPlugin m_myPlugin;
	protected ICCommandManager m_commandManager;
	private ICContext m_currentViewMode = null;

	public ICActionBarContributor(ICPlugin i_plugin)
	{
		m_myPlugin = i_plugin;
		m_commandManager = i_plugin.m_commandManager;
		i_plugin.m_actionBarContributor = this;
	}

	/**
	 * Additions go into their Eclipse menus; menus of their own follow each other after the menu
	 * bar's additions, in the order of getAllMenus().
	 */
	@Override
	public void contributeToMenu(IMenuManager i_menuManager)
	{
		m_commandManager.m_contr = this;
		String anchor = IWorkbenchActionConstants.MB_ADDITIONS;
		for (ICCommandGroup group : getAllMenus()) {
			if (!group.m_bSupported || group.m_bDisabled)
				continue;
			if (!group.m_bAddition) {
				group.contributeToMenu(i_menuManager, anchor, () -> group.isVisibleIn(m_currentViewMode));
				anchor = group.getMenuId();
			} else if (i_menuManager.findMenuUsingPath(group.m_strId) != null)
				group.contributeToMenu(i_menuManager.findMenuUsingPath(group.m_strId), null, () -> group.isVisibleIn(m_currentViewMode));
		}
	}

	/**
	 * The standard toolbar first, then the others by priority; toolbars of view bars are left to
	 * their views.
	 */
	@Override
	public void contributeToToolBar(IToolBarManager i_toolBarManager)
	{
		List<ICCommandGroup> toolbars = new ArrayList<>(m_commandManager.getToolbars());
		toolbars.sort(Comparator.comparingInt((ICCommandGroup toolbar) -> -toolbar.m_nPriority));
		ICCommandGroup standardToolbar = CB_GetStandardToolbar();
		if (toolbars.remove(standardToolbar))
			toolbars.add(0, standardToolbar);
		for (ICCommandGroup toolbar : toolbars)
			if (!toolbar.m_bDisabled && toolbar.m_viewBars.isEmpty())
				toolbar.contributeToToolBar(i_toolBarManager, () -> toolbar.isVisibleIn(m_currentViewMode));
	}

	@Override
	public void setActiveEditor(IEditorPart i_editor)
	{
		super.setActiveEditor(i_editor);
		if (i_editor instanceof ICEditor)
			m_currentViewMode = ((ICEditor) i_editor).m_eCurrentViewMode;
		update();
	}

	/**
	 * Shows each contributed menu and toolbar only in the view modes of its subset: they ask the
	 * current view mode each time they are shown.
	 */
	public void update()
	{
		if (getActionBars() != null) {
			getActionBars().getMenuManager().updateAll(true);
			getActionBars().getToolBarManager().update(true);
			getActionBars().updateActionBars();
		}
	}

	public Vector<ICCommandGroup> getAllMenus()
	{
		return m_commandManager.getAllMenus();
	}

	public void addMenuListener(String i_strMenuId, IMenuListener i_listener)
	{
		IMenuManager menu = getActionBars().getMenuManager().findMenuUsingPath(i_strMenuId);
		if (menu != null)
			menu.addMenuListener(i_listener);
	}

	/**
	 * Enables or disables an action item of an Eclipse menu, e.g. "file", "saveAs".
	 */
	public void setEnabled(String i_strMenuId, String i_strItemId, boolean i_bEnabled)
	{
		IContributionItem item = findItem(i_strMenuId, i_strItemId);
		if (item instanceof ActionContributionItem)
			((ActionContributionItem) item).getAction().setEnabled(i_bEnabled);
	}

	/**
	 * Shows or hides an item of an Eclipse menu, e.g. "edit", "find".
	 */
	public void setVisible(String i_strMenuId, String i_strItemId, boolean i_bVisible)
	{
		IContributionItem item = findItem(i_strMenuId, i_strItemId);
		if (item != null && item.isVisible() != i_bVisible) {
			item.setVisible(i_bVisible);
			getActionBars().getMenuManager().findMenuUsingPath(i_strMenuId).update(true);
		}
	}

	private IContributionItem findItem(String i_strMenuId, String i_strItemId)
	{
		IMenuManager menu = getActionBars() == null ? null : getActionBars().getMenuManager().findMenuUsingPath(i_strMenuId);
		return menu == null ? null : menu.find(i_strItemId);
	}

	/**
	 * The toolbar that stands first in the editor's toolbars.
	 */
	protected abstract ICCommandGroup CB_GetStandardToolbar();
}
