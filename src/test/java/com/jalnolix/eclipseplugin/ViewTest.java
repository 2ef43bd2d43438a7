/*
 * Checks the perspectives, the tool views hosted by placeholders and how the plugin reacts to
 * events fired on its control site. Events are raised through fire, which wraps each argument in a
 * Variant and calls fireEvent on the plugin's site, after which the test reads the results from
 * the page. View state is looked up by id, and a closed view has no reference at all.
 */
package com.jalnolix.eclipseplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.Test;

import com.jalnolix.xmlspyforeclipse.XMLSpyMessages;
import com.jalnolix.xmlspyforeclipse.XMLSpyPerspective;
import com.jalnolix.xmlspyforeclipse.XMLSpyPerspectiveSOAPDebugger;
import com.jalnolix.xmlspyforeclipse.XMLSpyPerspectiveXSLTDebugger;
import com.jalnolix.xmlspyforeclipse.XMLSpyViews;

/**
 * Perspectives, tool views, control events, context changes.
 */
public class ViewTest extends TestSupport
{
	/**
	 * A view counts as visible only when the page has a reference for it and shows its part;
	 * getPart(false) does not create the part.
	 */
	static boolean isVisible(String viewId)
	{
		IViewReference view = page().findViewReference(viewId);
		return view != null && page().isPartVisible(view.getPart(false));
	}

	static void fire(int eventId, Object... args)
	{
		// Only Boolean and Integer arguments are supported; any other type fails the cast.
		Variant[] variants = Arrays.stream(args).map(arg -> arg instanceof Boolean ? new Variant((Boolean) arg) : new Variant((Integer) arg)).toArray(Variant[]::new);
		plugin.m_controlSite.fireEvent(eventId, variants);
	}

	@Test
	public void perspectivesLayOutTheirViewsAndShortcuts()
	{
		String[][] perspectives = {
			{ XMLSpyPerspective.PERSPECTIVE_ID, XMLSpyViews.EntryHelpers.Elements.getID(), XMLSpyPerspectiveXSLTDebugger.PERSPECTIVE_ID },
			{ XMLSpyPerspectiveXSLTDebugger.PERSPECTIVE_ID, XMLSpyViews.XSLTDebugging.Callstack.getID(), XMLSpyPerspective.PERSPECTIVE_ID },
			{ XMLSpyPerspectiveSOAPDebugger.PERSPECTIVE_ID, XMLSpyViews.SOAPDebugging.getID(), XMLSpyPerspective.PERSPECTIVE_ID } };
		for (String[] perspective : perspectives) {
			// For each row, the perspective must become active, show its main view and offer that
			// view and the other perspective as shortcuts.
			page().setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(perspective[0]));
			assertEquals(perspective[0], page().getPerspective().getId());
			assertTrue(perspective[1], isVisible(perspective[1]));
			assertTrue(Arrays.asList(page().getPerspectiveShortcuts()).contains(perspective[2]));
			assertTrue(Arrays.asList(page().getShowViewShortcuts()).contains(perspective[1]));
		}
	}

	@Test
	public void viewsHostToolWindowsByPlaceholderType() throws Exception
	{
		// Type 4 has no view id and is skipped; every other view reports its type back through
		// property 1000 of its control.
		for (int type = 0; type <= 22; type++) {
			String id = XMLSpyViews.XMLSpyViewsBase.getViewID(type);
			if (type == 4) {
				assertNull(id);
				continue;
			}
			IViewPart view = page().showView(id);
			assertTrue(plugin.isMyView(view));
			assertEquals(type, ((ICPlaceholder) view).m_controlAI.getProperty(1000).getInt());
		}
	}

	@Test
	public void profilingViewsExplainWhenProfilingIsDisabled() throws Exception
	{
		String table = plugin.getAutomIF().getProperty(ICPlugin.DISPID_CommandTable).getString();
		// Removes the profiling options command from the command table; the finally block hides
		// the view and reloads the original table.
		plugin.m_commandManager.load(table.replaceAll("<command name=\"IDC_PROFILING_OPTIONS\"[^>]*>", ""));
		try {
			// Hiding first makes showView create the view anew, so it reads the changed table.
			ICPlaceholder.Hide(XMLSpyViews.XSLTProfiling.Tree.getID());
			page().showView(XMLSpyViews.XSLTProfiling.Tree.getID());
			String text = NLS.bind(XMLSpyMessages.XSLTProfilingIsDisabled, "XMLSpy");
			assertTrue(controls(page().getWorkbenchWindow().getShell()).stream().anyMatch(c -> c instanceof Label && ((Label) c).getText().equals(text)));
		} finally {
			ICPlaceholder.Hide(XMLSpyViews.XSLTProfiling.Tree.getID());
			plugin.m_commandManager.load(table);
		}
	}

	@Test
	public void helperWindowsShowTheErrorLabelWithoutADocumentEditor() throws Exception
	{
		ICPlaceholder view = (ICPlaceholder) page().showView(XMLSpyViews.Info.getID());
		// The view's frame and an error label share a stack layout in the frame's parent, and the
		// top control shows which of them is displayed.
		StackLayout layout = (StackLayout) view.m_frame.getParent().getLayout();
		IEditorPart document = IDE.openEditor(page(), file("h.xml", "<h/>"));
		// With a document editor active the frame is on top, after a project editor opens the
		// label is, and reactivating the document brings the frame back.
		assertEquals(view.m_frame, layout.topControl);
		IDE.openEditor(page(), file("h.spp", "<Project/>"));
		assertTrue(layout.topControl instanceof Label);
		page().activate(document);
		assertEquals(view.m_frame, layout.topControl);
	}

	@Test
	public void controlEventsShowHideAndToggleToolWindows()
	{
		String elements = XMLSpyViews.EntryHelpers.Elements.getID();
		List<String> errors = new ArrayList<>();
		ILogListener listener = (status, pluginId) -> errors.add(status.getMessage());
		Platform.addLogListener(listener);
		try {
			// Event 1006 with value 2 leaves the view closed, 1 shows it, each 3 toggles it and 7
			// changes nothing but logs an error, which the log listener collects.
			fire(1006, 0, 2);
			assertNull(page().findViewReference(elements));
			fire(1006, 0, 1);
			assertTrue(isVisible(elements));
			fire(1006, 0, 3);
			assertNull(page().findViewReference(elements));
			fire(1006, 0, 3);
			assertTrue(isVisible(elements));
			fire(1006, 0, 7);
			assertTrue(isVisible(elements));
			assertTrue(errors.contains("Invalid tool window update action"));
		} finally {
			Platform.removeLogListener(listener);
		}
		ICPlaceholder.Hide(XMLSpyViews.ValidatorOutput.getID());
		// Event 3 must show the validator output view after it was hidden.
		fire(3);
		assertTrue(isVisible(XMLSpyViews.ValidatorOutput.getID()));
	}

	@Test
	public void contextChangesSwitchPerspectivesAndProfilingViews()
	{
		// Event 1015 with context 2 or 3 switches to a debugger perspective when true and back to
		// the XMLSpy perspective when false; context 1 opens the profiling views and then closes
		// them.
		fire(1015, 2, true);
		assertEquals(XMLSpyPerspectiveXSLTDebugger.PERSPECTIVE_ID, page().getPerspective().getId());
		fire(1015, 2, false);
		assertEquals(XMLSpyPerspective.PERSPECTIVE_ID, page().getPerspective().getId());
		fire(1015, 3, true);
		assertEquals(XMLSpyPerspectiveSOAPDebugger.PERSPECTIVE_ID, page().getPerspective().getId());
		fire(1015, 3, false);
		assertEquals(XMLSpyPerspective.PERSPECTIVE_ID, page().getPerspective().getId());
		fire(1015, 1, true);
		assertNotNull(page().findViewReference(XMLSpyViews.XSLTProfiling.List.getID()));
		assertTrue(isVisible(XMLSpyViews.XSLTProfiling.Tree.getID()));
		fire(1015, 1, false);
		assertNull(page().findViewReference(XMLSpyViews.XSLTProfiling.List.getID()));
		assertNull(page().findViewReference(XMLSpyViews.XSLTProfiling.Tree.getID()));
	}
}
