/*
 * Exercises editors opened on workspace and outside files through the real workbench page,
 * checking each editor against the document object that its control site's getStandIn returns. All
 * tests share the project, the page and the plugin from TestSupport, whose tearDown closes every
 * editor, so each test can count editor references from zero. Each file is created or overwritten
 * with fixed text first, and saved content is read back from disk through read.
 */
package com.jalnolix.eclipseplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.ole.win32.StandInControl;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.ide.IDE;
import org.junit.Test;

import com.jalnolix.xmlspyforeclipse.XMLSPYEditor;
import com.jalnolix.xmlspyforeclipse.XMLSPYEditorInput;
import com.jalnolix.xmlspyforeclipse.XMLSpyPerspective;
import com.jalnolix.xmlspyforeclipse.XMLSpyProjectEditor;

/**
 * Opening a document, opening a project, reusing and restoring editors.
 */
public class EditorTest extends TestSupport
{
	/**
	 * Reads the bytes at the file's local location instead of going through the workspace, so it
	 * sees exactly what a save wrote; Files.readString decodes them as UTF-8.
	 */
	static String read(IFile file) throws Exception
	{
		return Files.readString(file.getLocation().toFile().toPath());
	}

	@Test
	public void documentsOpenInTheControlAndSaveThroughIt() throws Exception
	{
		// Runs the same open, edit and save cycle for an .xml and an .xsd file, so both extensions
		// must open in XMLSPYEditor.
		for (String name : new String[] { "a.xml", "b.xsd" }) {
			IFile file = file(name, "<a/>");
			IEditorPart editor = IDE.openEditor(page(), file);
			assertSame(XMLSPYEditor.class, editor.getClass());
			StandInControl document = site((ICEditor) editor).getStandIn();
			assertEquals(file.getLocation().toOSString(), document.m_fileName);
			assertEquals("<a/>", document.m_text.getText());
			// Changing the document's text makes the editor dirty, and doSave with a null monitor
			// must clear the flag and write the new text to the file.
			document.m_text.setText("<b/>");
			assertTrue(editor.isDirty());
			editor.doSave(null);
			assertFalse(editor.isDirty());
			assertEquals("<b/>", read(file));
		}
	}

	@Test
	public void saveAsGoesThroughTheControlAndIsDisabledForDatabaseSources() throws Exception
	{
		XMLSPYEditor editor = (XMLSPYEditor) IDE.openEditor(page(), file("c.xml", "<c/>"));
		// The dialog is answered by timer: the callback replaces the text field holding "c.xml"
		// with "d.xml" and then presses OK, while doSaveAs below blocks until that has happened.
		answerDialog("OK", shell -> controls(shell).stream().filter(control -> control instanceof Text && ((Text) control).getText().equals("c.xml"))
				.forEach(control -> ((Text) control).setText("d.xml")));
		editor.doSaveAs();
		assertEquals("<c/>", read(project().getFile("d.xml")));
		// After Save As, the editor's input is the new workspace file rather than the old one.
		assertEquals(project().getFile("d.xml"), ((IFileEditorInput) editor.getEditorInput()).getFile());

		MenuManager fileMenu = (MenuManager) ((org.eclipse.ui.internal.WorkbenchWindow) page().getWorkbenchWindow()).getMenuManager().findMenuUsingPath("file");
		// Sending SWT.Show makes the File menu update its items, so the enablement of saveAs is
		// recomputed before it is read.
		fileMenu.getMenu().notifyListeners(SWT.Show, new Event());
		assertTrue(((ActionContributionItem) fileMenu.find("saveAs")).getAction().isEnabled());
		// Setting property 4 on the editor's automation interface to true must disable Save As the
		// next time the menu is shown.
		editor.m_controlAI.setProperty(4, new Variant(true));
		fileMenu.getMenu().notifyListeners(SWT.Show, new Event());
		assertFalse(((ActionContributionItem) fileMenu.find("saveAs")).getAction().isEnabled());
	}

	@Test
	public void gotoMarkerSelectsItsRangeAndPerspectiveFollowsPreferences() throws Exception
	{
		page().setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId("org.eclipse.ui.resourcePerspective"));
		plugin.getPreferenceStore().setValue("autoSwitchToXMLSpyPerspective", true);
		IFile file = file("e.xml", "<e>text</e>");
		IEditorPart editor = IDE.openEditor(page(), file);
		spin();
		assertEquals(XMLSpyPerspective.PERSPECTIVE_ID, page().getPerspective().getId());

		IMarker marker = file.createMarker(IMarker.PROBLEM);
		marker.setAttribute(IMarker.CHAR_START, 3);
		marker.setAttribute(IMarker.CHAR_END, 7);
		IDE.gotoMarker(editor, marker);
		assertEquals(new Point(3, 7), site((ICEditor) editor).getStandIn().m_text.getSelection());
	}

	@Test
	public void projectEditorSavesThroughProjectInterfaceAndAnswersLastActiveFile() throws Exception
	{
		IFile spp = file("a.spp", "<Project/>");
		IEditorPart editor = IDE.openEditor(page(), spp);
		assertSame(XMLSpyProjectEditor.class, editor.getClass());
		StandInControl project = site((ICEditor) editor).getStandIn();
		// Project editors hide Save As in their own action bars rather than disabling it.
		assertFalse(editor.getEditorSite().getActionBars().getMenuManager().findMenuUsingPath("file").find("saveAs").isVisible());
		project.m_text.setText("<Project><File/></Project>");
		assertTrue(editor.isDirty());
		editor.doSave(null);
		assertFalse(editor.isDirty());
		assertEquals("<Project><File/></Project>", read(spp));

		// While one project editor is open, a second .spp file does not open in another project
		// editor.
		assertFalse(IDE.openEditor(page(), file("b.spp", "<Project/>")) instanceof XMLSpyProjectEditor);

		IFile previous = file("x.xml", "<x/>");
		IDE.openEditor(page(), previous);
		IDE.openEditor(page(), file("y.xml", "<y/>"));
		// After x.xml and then y.xml are opened, firing event 1008 on the plugin's site must leave
		// property 1009 holding the location of x.xml, the file opened before the active one.
		plugin.m_controlSite.fireEvent(1008);
		assertEquals(previous.getLocation().toString(), plugin.getAutomIF().getProperty(1009).getString());

		// The project editor is closed first so that c.spp can get one; its content is no project,
		// and reload must leave that editor without a control site.
		page().closeEditor(editor, false);
		XMLSpyProjectEditor failed = (XMLSpyProjectEditor) IDE.openEditor(page(), file("c.spp", "no project"));
		failed.reload();
		assertNull(site(failed));
	}

	@Test
	public void openEditorIsReusedAndItsInputRestoredByTheFactory() throws Exception
	{
		IFile file = file("r.xml", "<r/>");
		IEditorPart editor = IDE.openEditor(page(), file);
		// Opening the same file again returns the same editor, hence a single reference.
		assertSame(editor, IDE.openEditor(page(), file));
		assertEquals(1, page().getEditorReferences().length);
		java.io.File outside = java.io.File.createTempFile("outside", ".xml");
		outside.deleteOnExit();
		Files.writeString(outside.toPath(), "<r/>");
		// A temp file outside the workspace is opened as a file store, and reopening it reuses
		// that editor too, giving two references in total.
		IEditorPart outsideEditor = IDE.openEditorOnFileStore(page(), EFS.getLocalFileSystem().getStore(outside.toURI()));
		assertSame(outsideEditor, IDE.openEditorOnFileStore(page(), EFS.getLocalFileSystem().getStore(outside.toURI())));
		assertEquals(2, page().getEditorReferences().length);
		// One input comes from the workspace editor and one is built directly from a path; each is
		// written to a memento and rebuilt by the element factory named by getFactoryId, and the
		// result must be an equal XMLSPYEditorInput.
		for (ICEditorInput input : new ICEditorInput[] { (ICEditorInput) editor.getEditorInput(), new XMLSPYEditorInput("/tmp/outside.xml") }) {
			XMLMemento memento = XMLMemento.createWriteRoot("input");
			input.saveState(memento);
			IAdaptable restored = PlatformUI.getWorkbench().getElementFactory(input.getFactoryId()).createElement(memento);
			assertSame(XMLSPYEditorInput.class, restored.getClass());
			assertEquals(input, restored);
		}
	}
}
