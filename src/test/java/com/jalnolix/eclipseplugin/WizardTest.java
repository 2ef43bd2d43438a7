/*
 * Drives the new-file wizards, the New File drop-down and the simple new wizards in non-blocking
 * dialogs, pressing Finish by sending a selection event to its button. Results are checked on disk
 * through EditorTest.read and by the editor that ends up active. Files a wizard creates are
 * deleted first, since the project persists across tests.
 */
package com.jalnolix.eclipseplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.ole.win32.StandInControl;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.junit.Test;
import org.osgi.framework.FrameworkUtil;

import com.jalnolix.xmlspyforeclipse.XMLSPYEditor;
import com.jalnolix.xmlspyforeclipse.XMLSpyEclipsePlugin;
import com.jalnolix.xmlspyforeclipse.XMLSpyMessages;
import com.jalnolix.xmlspyforeclipse.XMLSpyNewFileActionSet;
import com.jalnolix.xmlspyforeclipse.XMLSpyNewFileWizard;
import com.jalnolix.xmlspyforeclipse.XMLSpyNewProjectFileWizard;
import com.jalnolix.xmlspyforeclipse.XMLSpyProjectEditor;

/**
 * New file, new project file, the New File drop-down, simple new wizards.
 */
public class WizardTest extends TestSupport
{
	/**
	 * Opens without blocking so the test keeps control and can inspect and press the dialog's
	 * widgets.
	 */
	static WizardDialog open(IWizard wizard)
	{
		WizardDialog dialog = new WizardDialog(page().getWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	static Button finish(WizardDialog dialog)
	{
		// The button is found by its text including the mnemonic; get throws when the dialog has
		// no Finish button.
		return (Button) controls(dialog.getShell()).stream().filter(c -> c instanceof Button && ((Button) c).getText().equals("&Finish")).findFirst().get();
	}

	@Test
	public void newFileWizardCreatesTheTypesTemplateAndOpensItAsNew() throws Exception
	{
		XMLSpyNewFileWizard wizard = new XMLSpyNewFileWizard();
		wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(project()));
		WizardDialog dialog = open(wizard);
		Table table = (Table) controls(dialog.getShell()).stream().filter(c -> c instanceof Table).findFirst().get();
		// The page lists one table row per file type, with XML Document selected first and its
		// label in column 1.
		assertEquals(XMLSpyEclipsePlugin.m_FileTypes.GetFileTypeCount(), table.getItemCount());
		assertEquals("XML Document", table.getSelection()[0].getText(1));
		// This first dialog is only inspected and is closed without finishing.
		dialog.close();

		project().getFile("new.xsd").delete(true, null);
		wizard = new XMLSpyNewFileWizard();
		// The extra label picks the file type directly, so the page proposes the name new with
		// that type's extension.
		wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(project()), "XBRL Taxonomy Schema file (.xsd)");
		dialog = open(wizard);
		assertEquals("new.xsd", ((WizardNewFileCreationPage) dialog.getCurrentPage()).getFileName());
		finish(dialog).notifyListeners(SWT.Selection, new Event());
		IFile created = project().getFile("new.xsd");
		assertTrue(EditorTest.read(created).contains("<xs:schema"));
		assertSame(XMLSPYEditor.class, page().getActiveEditor().getClass());
		assertEquals(created, ((ICEditorInput) page().getActiveEditor().getEditorInput()).getFile());
		StandInControl.Document document = (StandInControl.Document) site((ICEditor) page().getActiveEditor()).getStandIn();
		// The opened document is flagged both new and XBRL, while the plugin still answers false
		// to CB_isXBRLschema.
		assertTrue(document.m_bNew && document.m_bXBRL);
		assertFalse(plugin.CB_isXBRLschema());
	}

	@Test
	public void newProjectFileWizardProposesNameAppendsSppAndOpensTheProject() throws Exception
	{
		project().getFile("q.spp").delete(true, null);
		XMLSpyNewProjectFileWizard wizard = new XMLSpyNewProjectFileWizard();
		// With a file of project p selected, the proposed name is p.spp; an empty name disables
		// Finish, and "q" gets .spp appended.
		wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(file("s.xml", "<s/>")));
		WizardDialog dialog = open(wizard);
		WizardNewFileCreationPage page = (WizardNewFileCreationPage) dialog.getCurrentPage();
		assertEquals("p.spp", page.getFileName());
		page.setFileName("");
		assertFalse(finish(dialog).isEnabled());
		page.setFileName("q");
		finish(dialog).notifyListeners(SWT.Selection, new Event());
		// The project file gets this exact text and then opens in a project editor.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Project></Project>", EditorTest.read(project().getFile("q.spp")));
		assertSame(XMLSpyProjectEditor.class, page().getActiveEditor().getClass());

		wizard = new XMLSpyNewProjectFileWizard();
		// With the project selected and r.spp typed in, Finish is expected to create no file; the
		// test closes the dialog itself.
		wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(project()));
		dialog = open(wizard);
		((WizardNewFileCreationPage) dialog.getCurrentPage()).setFileName("r.spp");
		finish(dialog).notifyListeners(SWT.Selection, new Event());
		assertFalse(project().getFile("r.spp").exists());
		dialog.close();
	}

	@Test
	public void newFileDropDownListsEntriesRunsCommandsAndNeedsTheInitialisedPlugin() throws Exception
	{
		XMLSpyNewFileActionSet actionSet = new XMLSpyNewFileActionSet();
		Menu menu = actionSet.getMenu(page().getWorkbenchWindow().getShell());
		// Menu texts are compared with message texts bound as the menu shows them; binding "{0}"
		// yields the global resources message itself.
		List<String> texts = Arrays.stream(menu.getItems()).map(MenuItem::getText).toList();
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList(XMLSpyMessages.ActionNewAuthenticFileTitle,
				NLS.bind(XMLSpyMessages.ActionNewFile, XMLSpyMessages.NewXMLDocument), NLS.bind(XMLSpyMessages.ActionNewFile, XMLSpyMessages.NewXSLTStylesheet_v20),
				NLS.bind(XMLSpyMessages.ActionNewFile, XMLSpyMessages.NewXMLSchemaFile), XMLSpyMessages.ActionAnyNewFileTitle, XMLSpyMessages.ActionNewProjectFile,
				XMLSpyMessages.ImportSelectionFromText, "SOAP", NLS.bind("{0}", com.jalnolix.eclipseplugin.ICMessages.GRSubmenuGlobalResources))));
		// The indexes come from the same text list, so each selects the item whose text was found.
		menu.getItem(texts.indexOf(XMLSpyMessages.ActionNewAuthenticFileTitle)).notifyListeners(SWT.Selection, new Event());
		assertEquals("IDC_AUTHENTIC_NEW_FILE", lastCommand());
		menu.getItem(texts.indexOf(XMLSpyMessages.ImportSelectionFromText)).notifyListeners(SWT.Selection, new Event());
		assertEquals("IDC_IMPORT_TEXT", lastCommand());

		// While the plugin is disabled, every item of a newly built menu is disabled and running
		// the action set opens the license box instead; after start, every item is enabled again.
		plugin.disablePlugin();
		assertFalse(Arrays.stream(actionSet.getMenu(page().getWorkbenchWindow().getShell()).getItems()).anyMatch(MenuItem::isEnabled));
		List<String> box = answerDialog("OK");
		actionSet.run(null);
		assertTrue(box.contains(NLS.bind(ICMessages.LicenseProblemText, "XMLSpy")));
		plugin.start(FrameworkUtil.getBundle(ICPlugin.class).getBundleContext());
		assertTrue(Arrays.stream(actionSet.getMenu(page().getWorkbenchWindow().getShell()).getItems()).allMatch(MenuItem::isEnabled));
		// The test created this action set itself and disposes it at the end.
		actionSet.dispose();
	}

	@Test
	public void simpleWizardsRunTheirCommandOnFinish() throws Exception
	{
		String[][] wizards = { { "XMLSpyImportFromTextWizard", "IDC_IMPORT_TEXT" }, { "XMLSpyImportFromDBWizard", "IDC_IMPORT_DATABASE" },
			{ "XMLSpyImportFromMSWordWizard", "IDC_IMPORT_WORD" }, { "XMLSpyCreateSchemaFromDBWizard", "IDC_CREATE_DB_SCHEMA" },
			{ "XMLSpyNewSoapRequestWizard", "ID_SOAP_GENERATESOAPMESSAGE" } };
		for (String[] wizard : wizards) {
			// Each wizard is looked up in the new-wizard registry by id, so its registration is
			// tested too, and Finish must run the matching command.
			INewWizard newWizard = (INewWizard) PlatformUI.getWorkbench().getNewWizardRegistry().findWizard("com.jalnolix.xmlspyforeclipse." + wizard[0]).createWizard();
			newWizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
			finish(open(newWizard)).notifyListeners(SWT.Selection, new Event());
			// Pending events are run before the command log is read.
			spin();
			assertEquals(wizard[1], lastCommand());
		}
	}
}
