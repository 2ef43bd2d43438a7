/*
 * Checks that the control's commands reach Eclipse through help actions, the menus merged into the
 * workbench menu bar, the editor toolbar and the preference page. Each check that a command ran
 * reads lastCommand, the latest entry in the control's log, so each assertion must come right
 * after the action it tests. Menu and toolbar visibility is checked after firing event 2 with
 * various values on the editor's control site, and the merge test sets the value back to 1 after
 * each change.
 */
package com.jalnolix.eclipseplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.ide.IDE;
import org.junit.Test;

import com.jalnolix.xmlspyforeclipse.XMLSpyCommandManager;
import com.jalnolix.xmlspyforeclipse.XMLSpyHelpActionSet;
import com.jalnolix.xmlspyforeclipse.XMLSpyHelpMenuPullDown;

/**
 * Help, Open URL / Open global resource, the control's menus and toolbars, preferences.
 */
public class MenuTest extends TestSupport
{
	/**
	 * Prefix of the ids under which the control's commands appear as Eclipse contribution items; a
	 * command's item id is this prefix plus the command name.
	 */
	static final String ACTION = "com.jalnolix.XMLSpy.action.";

	/**
	 * Ids of the items of an Eclipse menu, in their order.
	 */
	static List<String> ids(IContributionManager manager)
	{
		List<String> ids = new ArrayList<>();
		// Items contributed through an editor's action bars are wrapped in SubContributionItem, so
		// the inner item's id is taken; String.valueOf turns a null id into the text "null" rather
		// than failing.
		for (IContributionItem item : manager.getItems())
			ids.add(String.valueOf((item instanceof SubContributionItem ? ((SubContributionItem) item).getInnerItem() : item).getId()));
		return ids;
	}

	static void assertOrder(List<String> ids, String... expected)
	{
		// Only neighbouring pairs are compared: for a, b, c it asserts a before b and b before c.
		// A missing earlier id fails the indexOf >= 0 check, and a missing later id gives -1,
		// which fails the comparison, so every listed id must be present.
		for (int i = 1; i < expected.length; i++)
			assertTrue(expected[i - 1] + " before " + expected[i] + " in " + ids, ids.indexOf(expected[i - 1]) >= 0 && ids.indexOf(expected[i - 1]) < ids.indexOf(expected[i]));
	}

	@Test
	public void helpActionAndPullDownRunHelpCommands()
	{
		// The action set is run with a null action and must start the help contents command.
		new XMLSpyHelpActionSet().run(null);
		assertEquals("IDC_HELP_CONTENTS", lastCommand());
		// The parent menu serves only to build the pull-down on and is disposed at the end.
		Menu parent = new Menu(page().getWorkbenchWindow().getShell(), SWT.POP_UP);
		Menu help = new XMLSpyHelpMenuPullDown().getMenu(parent);
		List<String> texts = new ArrayList<>();
		for (MenuItem item : help.getItems())
			texts.add(item.getText());
		assertEquals(Arrays.asList("&Table of Contents...", "&Index...", "&Search..."), texts);
		// Selecting the second item, Index, must run its own help command.
		help.getItem(1).notifyListeners(SWT.Selection, new Event());
		assertEquals("IDC_HELP_INDEX", lastCommand());
		parent.dispose();
	}

	@Test
	public void openUrlAndGlobalResourceRunTheirCommands()
	{
		new XMLSpyCommandManager.OpenURL().run(null);
		assertEquals("IDC_OPEN_URL", lastCommand());
		new XMLSpyCommandManager.OpenGlobalResource().run(null);
		assertEquals("IDC_OPEN_GLOBALRESOURCE", lastCommand());
		// doAction answers false for a command name the plugin does not know.
		assertFalse(plugin.doAction("IDC_NO_SUCH_COMMAND"));
	}

	@Test
	public void controlMenusAndToolbarsAreMergedIntoEclipses() throws Exception
	{
		IEditorPart editor = IDE.openEditor(page(), file("m.xml", "<m/>"));
		MenuManager menuBar = ((org.eclipse.ui.internal.WorkbenchWindow) page().getWorkbenchWindow()).getMenuManager();
		// Only relative order is checked, so other items may sit between the listed ones; ids
		// without the prefix are Eclipse's own File and Edit items.
		assertOrder(ids(menuBar.findMenuUsingPath("file")), "saveAs", ACTION + "SaveAsExternal", ACTION + "ID_FILE_SAVE_TO_URL", "print",
				ACTION + "IDC_ENCODING", ACTION + "IDC_ENCODING.separator", ACTION + "ID_FILE_SEND_MAIL");
		assertOrder(ids(menuBar.findMenuUsingPath("edit")), "find", ACTION + "ID_EDIT_FIND", ACTION + "ID_EDIT_REPEAT", ACTION + "ID_EDIT_REPLACE",
				ACTION + "IDC_TOGGLE_XML_COMMENT", ACTION + "IDC_GOTOPREVBOOKMARK", ACTION + "IDC_TOGGLE_BOOKMARK", ACTION + "IDC_PRETTY_PRINT",
				ACTION + "IDC_COPY_XPOINTER", ACTION + "IDC_COPY_XPATH", "com.jalnolix.XMLSpy.menu.Insert", ACTION + "IDC_COPY_AS_XML_TEXT");
		// Eclipse's own Find item is hidden while the control's find commands are shown.
		assertFalse(menuBar.findMenuUsingPath("edit").find("find").isVisible());
		List<String> menus = ids(menuBar);
		// The control's own File and Help menus are not added as top-level menus, and its Tools
		// menu must directly follow its SOAP menu.
		assertFalse(menus.contains("com.jalnolix.XMLSpy.menu.File"));
		assertFalse(menus.contains("com.jalnolix.XMLSpy.menu.Help"));
		assertEquals(menus.indexOf("com.jalnolix.XMLSpy.menu.SOAP") + 1, menus.indexOf("com.jalnolix.XMLSpy.menu.MAIN_MENU_TOOLS"));
		// The control's FilePrint command is installed as the editor's global print handler, so
		// Eclipse's Print runs it.
		assertSame(plugin.m_commandManager.getCommand("FilePrint"), editor.getEditorSite().getActionBars().getGlobalActionHandler("print"));
		IContributionItem browserMenu = menuBar.find("com.jalnolix.XMLSpy.menu.Browser");
		assertFalse(browserMenu.isVisible());
		// The Browser menu is hidden until event 2 is fired with 2; firing it with 1 afterwards
		// restores the state for the toolbar checks below.
		site((ICEditor) editor).fireEvent(2, new Variant(2));
		assertTrue(browserMenu.isVisible());
		site((ICEditor) editor).fireEvent(2, new Variant(1));

		Menu convert = new Menu(page().getWorkbenchWindow().getShell(), SWT.POP_UP);
		// Fills a new pop-up menu with the submenu that holds IDC_DB_MANAGESCHEMAS; it must have
		// no "Import Text" item, while its "Manage" item must run that command.
		plugin.m_commandManager.findSubMenuByCommand("IDC_DB_MANAGESCHEMAS").contributeToSubMenu(convert, null);
		assertFalse(Arrays.stream(convert.getItems()).anyMatch(item -> item.getText().startsWith("Import &Text")));
		Arrays.stream(convert.getItems()).filter(item -> item.getText().startsWith("&Manage")).findFirst().get().notifyListeners(SWT.Selection, new Event());
		assertEquals("IDC_DB_MANAGESCHEMAS", lastCommand());
		convert.dispose();

		IToolBarManager toolBar = editor.getEditorSite().getActionBars().getToolBarManager();
		// The control's File New command is left off the editor toolbar, while validation and the
		// global resources configuration are on it.
		assertNull(toolBar.find(ACTION + "ID_FILE_NEW"));
		assertNotNull(toolBar.find(ACTION + "IDC_VALIDATE"));
		assertNotNull(toolBar.find("com.jalnolix.XMLSpy.globalResourcesConfiguration"));
		IContributionItem gridTable = toolBar.find(ACTION + "IDC_GRID_DISPLAY_AS_TABLE");
		assertFalse(gridTable.isVisible());
		// The grid table button is shown only while event 2 was last fired with 0 and is hidden
		// again by 1.
		site((ICEditor) editor).fireEvent(2, new Variant(0));
		assertTrue(gridTable.isVisible());
		site((ICEditor) editor).fireEvent(2, new Variant(1));
		assertFalse(gridTable.isVisible());

		IAction wordWrap = plugin.m_commandManager.getCommand("IDC_WORD_WRAP");
		// Word wrap is a check-box action, so running its toolbar item both runs the control's
		// command and sets the action's checked state.
		assertEquals(IAction.AS_CHECK_BOX, wordWrap.getStyle());
		((ActionContributionItem) ((SubContributionItem) toolBar.find(ACTION + "IDC_WORD_WRAP")).getInnerItem()).getAction().run();
		assertEquals("IDC_WORD_WRAP", lastCommand());
		assertTrue(wordWrap.isChecked());
	}

	@Test
	public void preferencePageStoresFlagsAppliesToolbarsAndRunsOptions() throws Exception
	{
		IEditorPart editor = IDE.openEditor(page(), file("g.xml", "<g/>"));
		// After event 2 with 0, the attribute editing button stays hidden until the preference
		// page turns on its flag.
		site((ICEditor) editor).fireEvent(2, new Variant(0));
		IContributionItem attributes = editor.getEditorSite().getActionBars().getToolBarManager().find(ACTION + "IDC_GRID_APPEND_ATTRIBUTE");
		assertFalse(attributes.isVisible());
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, "com.jalnolix.xmlspyforeclipse.preferences", null, null);
		// Opening without blocking lets the test find and press buttons in the open dialog.
		dialog.setBlockOnOpen(false);
		dialog.open();
		for (Button button : controls(dialog.getShell()).stream().filter(c -> c instanceof Button).toArray(Button[]::new))
			if (button.getText().equals("Attribute/Element editing") || button.getText().equals(com.jalnolix.xmlspyforeclipse.XMLSpyMessages.PrefsPerspectiveSwitchButton))
				button.setSelection(true);
		// The Options button runs the control's IDC_OPTIONS command while the page stays open.
		press(dialog.getShell(), com.jalnolix.xmlspyforeclipse.XMLSpyMessages.PrefsOptionsButton);
		assertEquals("IDC_OPTIONS", lastCommand());
		// Apply and Close stores both check boxes, and the toolbar item becomes visible without
		// reopening the editor.
		press(dialog.getShell(), "Apply and Close");
		IPreferenceStore store = plugin.getPreferenceStore();
		assertTrue(store.getBoolean("isToolbarEnabled_GridView_Attribute/Element editing"));
		assertTrue(store.getBoolean("autoSwitchToXMLSpyPerspective"));
		assertTrue(attributes.isVisible());
		// The preference store outlives the test and setUp resets only the perspective switch
		// keys, so the toolbar flag is turned off here.
		store.setValue("isToolbarEnabled_GridView_Attribute/Element editing", false);
	}
}
