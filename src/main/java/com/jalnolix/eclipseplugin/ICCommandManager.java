package com.jalnolix.eclipseplugin;

import com.jalnolix.eclipseplugin.ICContextSet.ICContext;
import com.jalnolix.eclipseplugin.ICContextSet.ICContextSubSet;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Holds the control's command table (commands, menus, toolbars) as JFace actions and groups, which
 * the subclass adapts to Eclipse in CB_UpdateCommands.
 */
public abstract class ICCommandManager
{
	/**
	 * A command of the control. Running it runs the command in the control.
	 */
	public static class ICCommand extends Action
	{
		final ICCommandManager m_manager;
		final String m_strName;
		private final int m_nActionId;
		String m_strInsertionPoint;
		boolean m_bInsertBefore = false;
		boolean m_bDisabled = false;
		/**
		 * The Eclipse action that this command serves as global action handler, or null.
		 */
		String m_strStandardActionId = null;

		ICCommand(ICCommandManager i_manager, String i_strName, int i_nActionId, String i_strText)
		{
			super(i_strText, i_manager.CB_IsToggleCommand(i_strName) ? AS_CHECK_BOX : AS_PUSH_BUTTON);
			m_manager = i_manager;
			m_strName = i_strName;
			m_nActionId = i_nActionId;
			m_strInsertionPoint = i_manager.CB_GetInsertionPoint(i_strName);
			setId("com.jalnolix." + i_manager.m_myPlugin.CB_GetProductName() + ".action." + i_strName);
		}

		public int getActionId()
		{
			return m_nActionId;
		}

		/**
		 * Places the command before or after the item of that id in the Eclipse menu it is added
		 * to.
		 */
		public ICCommand setInsertionPoint(String i_strItemId, boolean i_bBefore)
		{
			m_strInsertionPoint = i_strItemId;
			m_bInsertBefore = i_bBefore;
			return this;
		}

		@Override
		public void run()
		{
			ICPlugin plugin = m_manager.m_myPlugin;
			plugin.doAction(m_nActionId);
			if (getStyle() == AS_CHECK_BOX && plugin.isInitialized()) {
				Variant state = plugin.getAutomIF().invoke(ICPlugin.DISPID_CommandState, new Variant[] { new Variant(m_nActionId) });
				setChecked(state != null && (state.getInt() & 2) != 0);
			}
		}
	}

	/**
	 * A separator that belongs to a command and is keyed by it.
	 */
	public static class ICSeparator extends Separator
	{
		public ICSeparator(ICCommandManager i_manager, String i_strCommandId)
		{
			super(i_strCommandId + ".separator");
		}
	}

	/**
	 * Saves the active document of the plug-in to a file chosen in a file dialog.
	 */
	public static class SaveAsExternalAction extends ICCommand
	{
		public SaveAsExternalAction(ICCommandManager i_manager)
		{
			super(i_manager, "SaveAsExternal", -1, ICMessages.SaveAsExternalMenuText);
		}

		@Override
		public void run()
		{
			IEditorPart editor = ICPlugin.getActivePage() == null ? null : ICPlugin.getActivePage().getActiveEditor();
			if (!(editor instanceof ICEditor))
				return;
			ICPlugin plugin = m_manager.m_myPlugin;
			FileDialog dialog = new FileDialog(editor.getSite().getShell(), SWT.SAVE);
			dialog.setFilterNames(plugin.CB_GetFileFilterNames());
			dialog.setFilterExtensions(plugin.CB_GetFileFilters());
			dialog.setOverwrite(true);
			String fileName = dialog.open();
			if (fileName != null)
				((ICEditor) editor).saveAs(fileName);
		}
	}

	/**
	 * A menu, submenu or toolbar of the control, or the commands added to an existing Eclipse
	 * menu.
	 */
	public static class ICCommandGroup
	{
		final ICCommandManager m_manager;
		final String m_strId;
		final String m_strText;
		/**
		 * True for commands added to the existing Eclipse menu of path m_strId.
		 */
		final boolean m_bAddition;
		final List<Object> m_items = new ArrayList<>();
		boolean m_bSupported = true;
		boolean m_bDisabled = false;
		ICContextSubSet m_visibility = null;
		int m_nPriority = 0;
		final Set<String> m_viewBars = new HashSet<>();

		/**
		 * Commands to be added to an existing Eclipse menu, e.g. "file" or "edit".
		 */
		public ICCommandGroup(ICCommandManager i_manager, String i_strMenuPath, String i_strName, boolean i_bAddToExisting)
		{
			m_manager = i_manager;
			m_strId = i_strMenuPath;
			m_strText = i_strName;
			m_bAddition = i_bAddToExisting;
		}

		/**
		 * A menu of its own; a submenu of i_parent, or a top-level menu when i_parent is null.
		 */
		public ICCommandGroup(ICCommandManager i_manager, String i_strId, String i_strText, ICCommandGroup i_parent)
		{
			this(i_manager, i_strId, i_strText, false);
			if (i_parent != null)
				i_parent.m_items.add(this);
		}

		public void add(ICCommand i_command)
		{
			m_items.remove(i_command);
			m_items.add(i_command);
		}

		public void add(IContributionItem i_item)
		{
			m_items.add(i_item);
		}

		public void removeCommand(String i_strCommandName)
		{
			m_items.removeIf(item -> item instanceof ICCommand && ((ICCommand) item).m_strName.equals(i_strCommandName));
		}

		public void setSupported(boolean i_bSupported)
		{
			m_bSupported = i_bSupported;
		}

		public void setContextVisibility(ICContextSubSet i_subSet)
		{
			m_visibility = i_subSet;
		}

		/**
		 * The toolbar goes to the view toolbars of views of this class instead of the editor's.
		 */
		public void belongsToViewBar(String i_strViewClassName)
		{
			m_viewBars.add(i_strViewClassName);
		}

		/**
		 * Moves this group in the menu list to the place after the menu of that name (to the end
		 * when there is none).
		 */
		public void insertAfter(Vector<ICCommandGroup> i_menus, String i_strMenuName)
		{
			i_menus.remove(this);
			int index = i_menus.size();
			for (int i = 0; i < i_menus.size(); i++)
				if (i_menus.get(i).m_strId.equals(i_strMenuName))
					index = i + 1;
			i_menus.add(index, this);
		}

		public String getGroupName()
		{
			return m_strText;
		}

		boolean isVisibleIn(ICContext i_mode)
		{
			return m_bSupported && !m_bDisabled && (m_visibility == null || m_visibility.contains(i_mode));
		}

		String getMenuId()
		{
			return "com.jalnolix." + m_manager.m_myPlugin.CB_GetProductName() + ".menu." + m_strId;
		}

		/**
		 * Contributes the group to an Eclipse menu and returns what it added. An addition puts its
		 * commands at their insertion points (in the order added: a command without one, or with
		 * the previous command's, follows the previous command); a menu of its own is placed after
		 * the item i_strAnchorId, or at the end.
		 */
		public void contributeToMenu(IMenuManager i_menu, String i_strAnchorId)
		{
			contributeToMenu(i_menu, i_strAnchorId, null);
		}

		/**
		 * As contributeToMenu; what it adds is shown only while i_visible says so (null: always).
		 */
		void contributeToMenu(IMenuManager i_menu, String i_strAnchorId, BooleanSupplier i_visible)
		{
			if (!m_bAddition) {
				insert(i_menu, createMenuManager(i_visible), i_strAnchorId, false);
				return;
			}
			String previousAnchor = null, previousId = i_strAnchorId;
			for (Object item : m_items) {
				IContributionItem contribution = visibleWhen(toContribution(item), i_visible);
				if (contribution == null)
					continue;
				if (item instanceof ICCommand && ((ICCommand) item).m_strInsertionPoint != null
						&& !((ICCommand) item).m_strInsertionPoint.equals(previousAnchor)) {
					previousAnchor = ((ICCommand) item).m_strInsertionPoint;
					insert(i_menu, contribution, previousAnchor, ((ICCommand) item).m_bInsertBefore);
				} else
					insert(i_menu, contribution, previousId, false);
				previousId = contribution.getId();
			}
		}

		/**
		 * The item, shown only while i_visible says so. The visibility is asked each time, since
		 * the workbench sets the items' own flags when it renders them.
		 */
		private static IContributionItem visibleWhen(IContributionItem i_item, BooleanSupplier i_visible)
		{
			if (i_item == null || i_visible == null)
				return i_item;
			return new SubContributionItem(i_item) {
				@Override
				public boolean isVisible()
				{
					return i_visible.getAsBoolean() && getInnerItem().isVisible();
				}
			};
		}

		private static void insert(IMenuManager i_menu, IContributionItem i_item, String i_strAnchorId, boolean i_bBefore)
		{
			if (i_strAnchorId == null || i_menu.find(i_strAnchorId) == null)
				i_menu.add(i_item);
			else if (i_bBefore)
				i_menu.insertBefore(i_strAnchorId, i_item);
			else
				i_menu.insertAfter(i_strAnchorId, i_item);
		}

		/**
		 * A standard command becomes the global action handler of its Eclipse action; disabled
		 * commands and groups give nothing.
		 */
		private IContributionItem toContribution(Object i_item)
		{
			if (i_item instanceof ICCommand) {
				ICCommand command = (ICCommand) i_item;
				if (command.m_bDisabled)
					return null;
				if (command.m_strStandardActionId != null) {
					IActionBars bars = m_manager.getActionBars();
					if (bars != null)
						bars.setGlobalActionHandler(command.m_strStandardActionId, command);
					return null;
				}
				return new ActionContributionItem(command);
			}
			if (i_item instanceof ICCommandGroup) {
				ICCommandGroup group = (ICCommandGroup) i_item;
				return group.m_bSupported && !group.m_bDisabled ? group.createMenuManager(null) : null;
			}
			return (IContributionItem) i_item;
		}

		/**
		 * The menu of this group; it lists the group's items each time it is shown.
		 */
		private MenuManager createMenuManager(BooleanSupplier i_visible)
		{
			MenuManager menu = new MenuManager(m_strText, getMenuId()) {
				@Override
				public boolean isVisible()
				{
					return (i_visible == null || i_visible.getAsBoolean()) && super.isVisible();
				}
			};
			menu.setRemoveAllWhenShown(true);
			menu.addMenuListener(manager -> fill(manager));
			return menu;
		}

		private void fill(IMenuManager i_menu)
		{
			for (Object item : m_items) {
				IContributionItem contribution = toContribution(item);
				if (contribution != null)
					i_menu.add(contribution);
			}
		}

		/**
		 * Fills an SWT menu with the group's items, after the item of that id or at the end.
		 */
		public void contributeToSubMenu(Menu i_menu, String i_strAnchorId)
		{
			int index = i_menu.getItemCount();
			for (MenuItem item : i_menu.getItems())
				if (i_strAnchorId != null && item.getData() instanceof IContributionItem && i_strAnchorId.equals(((IContributionItem) item.getData()).getId()))
					index = i_menu.indexOf(item) + 1;
			MenuManager menu = new MenuManager();
			fill(menu);
			for (IContributionItem item : menu.getItems())
				item.fill(i_menu, index++);
		}

		/**
		 * Adds the toolbar's items after a separator named by the toolbar, shown only while
		 * i_visible says so (null: always).
		 */
		void contributeToToolBar(IToolBarManager i_toolBar, BooleanSupplier i_visible)
		{
			i_toolBar.add(visibleWhen(new Separator(getMenuId()), i_visible));
			for (Object item : m_items) {
				IContributionItem contribution = visibleWhen(toContribution(item), i_visible);
				if (contribution != null)
					i_toolBar.add(contribution);
			}
		}
	}

	/**
	 * Eclipse's edit actions and the control's commands that serve them.
	 */
	private static final String[][] RETARGET_COMMANDS = {
		{ ActionFactory.UNDO.getId(), "ID_EDIT_UNDO" },
		{ ActionFactory.REDO.getId(), "ID_EDIT_REDO" },
		{ ActionFactory.CUT.getId(), "ID_EDIT_CUT" },
		{ ActionFactory.COPY.getId(), "ID_EDIT_COPY" },
		{ ActionFactory.PASTE.getId(), "ID_EDIT_PASTE" },
		{ ActionFactory.FIND.getId(), "ID_EDIT_FIND" },
	};

	/**
	 * The commands with an insertion point in Eclipse's Edit menu (CB_GetInsertionPoint), which
	 * also link the control's edit commands to Eclipse's edit actions.
	 */
	public class ICRetargetEditCommandGroup extends ICCommandGroup
	{
		ICRetargetEditCommandGroup()
		{
			super(ICCommandManager.this, "edit", "RetargetEdit", true);
		}

		public void linkToRetargetActions(IActionBars i_actionBars)
		{
			for (String[] retarget : RETARGET_COMMANDS)
				if (getCommand(retarget[1]) != null)
					i_actionBars.setGlobalActionHandler(retarget[0], getCommand(retarget[1]));
			IMenuManager editMenu = i_actionBars.getMenuManager().findMenuUsingPath(m_strId);
			if (editMenu != null)
				contributeToMenu(editMenu, null);
		}
	}

	/**
	 * The contributor that is building its menus and toolbars.
	 */
	public ICActionBarContributor m_contr = null;
	protected ICPlugin m_myPlugin;

	private final Map<String, ICCommand> m_commands = new HashMap<>();
	private final Vector<ICCommandGroup> m_menus = new Vector<>();
	private final List<ICCommandGroup> m_toolbars = new ArrayList<>();
	private ICRetargetEditCommandGroup m_retargetEditGroup;

	public ICCommandManager(ICPlugin i_plugin)
	{
		m_myPlugin = i_plugin;
	}

	/**
	 * Loads the control's command table (XML: menus of commands, separators and submenus;
	 * toolbars with a name and a group label listing commands by name), then lets the subclass
	 * adapt it.
	 */
	void load(String i_strCommandTable) throws Exception
	{
		m_commands.clear();
		m_menus.clear();
		m_toolbars.clear();
		m_retargetEditGroup = new ICRetargetEditCommandGroup();
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(i_strCommandTable))).getDocumentElement();
		for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (!(node instanceof Element))
				continue;
			Element element = (Element) node;
			ICCommandGroup group = new ICCommandGroup(this, element.getAttribute("name"),
					element.getAttribute(element.getTagName().equals("toolbar") ? "group" : "text"), (ICCommandGroup) null);
			(element.getTagName().equals("toolbar") ? m_toolbars : m_menus).add(group);
			loadGroup(element, group);
		}
		CB_UpdateCommands();
	}

	private void loadGroup(Element i_element, ICCommandGroup i_group)
	{
		for (Node node = i_element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (!(node instanceof Element))
				continue;
			Element element = (Element) node;
			String name = element.getAttribute("name");
			switch (element.getTagName()) {
			case "separator":
				i_group.add(new Separator());
				break;
			case "menu":
				loadGroup(element, new ICCommandGroup(this, name, element.getAttribute("text"), i_group));
				break;
			default:
				ICCommand command = m_commands.get(name);
				if (command == null) {
					command = new ICCommand(this, name, Integer.parseInt(element.getAttribute("id")), element.getAttribute("text"));
					m_commands.put(name, command);
					if (CB_GetInsertionPoint(name) != null)
						m_retargetEditGroup.add(command);
				}
				i_group.add(command);
			}
		}
	}

	/**
	 * The command of that name (or alias), null for an unknown name.
	 */
	public ICCommand getCommand(String i_strCommandName)
	{
		return m_commands.get(i_strCommandName);
	}

	/**
	 * The numeric id of the command, negative for an unknown name.
	 */
	public int getActionId(String i_strCommandName)
	{
		ICCommand command = getCommand(i_strCommandName);
		return command == null ? -1 : command.getActionId();
	}

	/**
	 * The menu or submenu that directly holds the command, null when none does.
	 */
	public ICCommandGroup findSubMenuByCommand(String i_strCommandName)
	{
		return findSubMenuByCommand(new ArrayList<Object>(m_menus), getCommand(i_strCommandName));
	}

	private static ICCommandGroup findSubMenuByCommand(List<Object> i_items, ICCommand i_command)
	{
		for (Object item : i_items) {
			if (!(item instanceof ICCommandGroup) || ((ICCommandGroup) item).m_bAddition)
				continue;
			ICCommandGroup group = (ICCommandGroup) item;
			if (i_command != null && group.m_items.contains(i_command))
				return group;
			ICCommandGroup found = findSubMenuByCommand(group.m_items, i_command);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * A disabled command is contributed nowhere.
	 */
	public void disableCommand(String i_strCommandName)
	{
		if (getCommand(i_strCommandName) != null)
			getCommand(i_strCommandName).m_bDisabled = true;
	}

	/**
	 * A disabled menu or toolbar is not contributed.
	 */
	public void disableCommand(ICCommandGroup i_group)
	{
		if (i_group != null)
			i_group.m_bDisabled = true;
	}

	/**
	 * Defines an alias of the command i_nActionId that serves the Eclipse action
	 * i_strEclipseActionId (of the menu i_strMenuPath) as its global action handler.
	 */
	public ICCommand defineStandardCommand(String i_strAlias, String i_strMenuPath, String i_strEclipseActionId, int i_nActionId)
	{
		ICCommand command = new ICCommand(this, i_strAlias, i_nActionId, i_strAlias);
		command.m_strStandardActionId = i_strEclipseActionId;
		m_commands.put(i_strAlias, command);
		return command;
	}

	/**
	 * As defineStandardCommand, for Eclipse's Revert action.
	 */
	public ICCommand defineRevertStandardCommand(String i_strAlias, String i_strMenuPath, String i_strEclipseActionId, int i_nActionId)
	{
		return defineStandardCommand(i_strAlias, i_strMenuPath, i_strEclipseActionId, i_nActionId);
	}

	public void addToMenus(ICCommandGroup i_group)
	{
		m_menus.add(i_group);
	}

	/**
	 * Menus and menu additions, in the order they are contributed.
	 */
	public Vector<ICCommandGroup> getAllMenus()
	{
		return m_menus;
	}

	List<ICCommandGroup> getToolbars()
	{
		return m_toolbars;
	}

	/**
	 * The toolbar of that name, null when there is none.
	 */
	public ICCommandGroup getToolbar(String i_strToolbarName)
	{
		for (ICCommandGroup toolbar : m_toolbars)
			if (toolbar.m_strId.equals(i_strToolbarName))
				return toolbar;
		return null;
	}

	/**
	 * Toolbars of higher priority come first after the standard toolbar.
	 */
	public void setToolbarPriority(ICCommandGroup i_toolbar, int i_nPriority)
	{
		i_toolbar.m_nPriority = i_nPriority;
	}

	public void setToolbarVisibility(String i_strToolbarName, ICContextSubSet i_subSet)
	{
		setMenuVisibility(getToolbar(i_strToolbarName), i_subSet);
	}

	public void setMenuVisibility(ICCommandGroup i_group, ICContextSubSet i_subSet)
	{
		if (i_group != null)
			i_group.setContextVisibility(i_subSet);
	}

	public ICRetargetEditCommandGroup getRetargetEditCommandGroup()
	{
		return m_retargetEditGroup;
	}

	public IActionBars getActionBars()
	{
		return m_contr == null ? null : m_contr.getActionBars();
	}

	// CALLBACKS

	/**
	 * Ids of the contexts that are active while an editor (index 0) or a view (index 1) of the
	 * plug-in is active.
	 */
	protected abstract String[] getContextIDs();

	protected abstract boolean CB_IsToggleCommand(String i_strCommandName);

	/**
	 * The id of the Eclipse Edit menu item after which the command goes, null for none.
	 */
	protected abstract String CB_GetInsertionPoint(String i_strCommandName);

	protected abstract void CB_UpdateCommands() throws Exception;
}
