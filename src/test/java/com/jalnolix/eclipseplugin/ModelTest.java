/*
 * Checks the static models the plugin builds: the context set of editor view modes, the file type
 * lists and the templates bundled with the plugin. It does not extend TestSupport and uses no page
 * or editor, only static state of XMLSPYEditor and XMLSpyEclipsePlugin.
 */
package com.jalnolix.eclipseplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import org.junit.Test;

import com.jalnolix.eclipseplugin.ICContextSet.ICContext;
import com.jalnolix.eclipseplugin.ICContextSet.ICContextSubSet;
import com.jalnolix.xmlspyforeclipse.XMLSPYEditor;
import com.jalnolix.xmlspyforeclipse.XMLSpyEclipsePlugin;

/**
 * Context sets, file types and templates.
 */
public class ModelTest
{
	@Test
	public void viewModeSubsetsHoldTheirModes()
	{
		// CreateViewModes fills the static m_ViewModes, which is read right after.
		XMLSPYEditor.CreateViewModes();
		ICContextSet modes = XMLSPYEditor.m_ViewModes;
		// A subset built with true starts with every mode and one built with false starts empty;
		// add and remove take mode names, while contains takes the context objects from
		// GetContext.
		ICContextSubSet withoutProject = modes.new ICContextSubSet(true);
		withoutProject.remove("ProjectView");
		assertTrue(withoutProject.contains(modes.GetContext("GridView")));
		assertFalse(withoutProject.contains(modes.GetContext("ProjectView")));
		ICContextSubSet browser = modes.new ICContextSubSet(modes.GetContext("BrowserView"));
		assertTrue(browser.contains(modes.GetContext("BrowserView")));
		assertFalse(browser.contains(modes.GetContext("TextView")));
		ICContextSubSet wsdl = modes.new ICContextSubSet(new ICContext[] { modes.GetContext("WSDLView"), modes.GetContext("WSDLView2") });
		assertTrue(wsdl.contains(modes.GetContext("WSDLView2")) && !wsdl.contains(modes.GetContext("XBRLView")));
		ICContextSubSet none = modes.new ICContextSubSet(false);
		assertFalse(none.contains(modes.GetContext("TextView")));
		none.add("TextView");
		assertTrue(none.contains(modes.GetContext("TextView")));
		// GetContextByID looks a mode up by its numeric id, and id 20 must be WSDLView2.
		assertEquals("WSDLView2", modes.GetContextByID(20).GetName());
	}

	@Test
	public void fileTypesMatchByExtension()
	{
		// Extension matching ignores case, and spp is only in m_allFileTypes, where it matches the
		// shared m_projectFileType.
		assertEquals("HTML 4 Document", XMLSpyEclipsePlugin.m_FileTypes.matches("page.HTML").getLable());
		assertNull(XMLSpyEclipsePlugin.m_FileTypes.matches("a.spp"));
		assertSame(XMLSpyEclipsePlugin.m_projectFileType, XMLSpyEclipsePlugin.m_allFileTypes.matches("a.spp"));
		assertNull(XMLSpyEclipsePlugin.m_allFileTypes.matches("a.unknown"));
		// Filters and filter names are parallel arrays, so index 0 of each describes the same
		// type.
		assertEquals("*.asp", XMLSpyEclipsePlugin.thePlugin.CB_GetFileFilters()[0]);
		assertEquals("Active Server Page (*.asp)", XMLSpyEclipsePlugin.thePlugin.CB_GetFileFilterNames()[0]);
	}

	@Test
	public void templatesAreReadFromThePlugin() throws Exception
	{
		// Every type whose label equals the given one has its template checked by its first bytes;
		// ISO-8859-1 maps each byte to one char, so a binary ZIP template can be compared too. A
		// label that matches no type passes without any check.
		for (String[] type : new String[][] { { "XML Document", "<?xml" }, { "ZIP Archive", "PK" } })
			for (int i = 0; i < XMLSpyEclipsePlugin.m_FileTypes.GetFileTypeCount(); i++)
				if (XMLSpyEclipsePlugin.m_FileTypes.GetFileType(i).getLable().equals(type[0]))
					try (InputStream template = XMLSpyEclipsePlugin.m_FileTypes.GetFileType(i).getTemplateFile()) {
						assertTrue(new String(template.readAllBytes(), "ISO-8859-1").startsWith(type[1]));
					}
	}
}
