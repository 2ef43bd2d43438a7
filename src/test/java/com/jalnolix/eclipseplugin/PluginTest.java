/*
 * Checks starting and disabling the running plugin from TestSupport, and the product integration
 * interface. Tests that call disablePlugin leave the restart to tearDown unless they need the
 * started plugin again themselves. The integration test replaces the static thePlugin and puts it
 * back in finally, so later tests still see the running plugin.
 */
package com.jalnolix.eclipseplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.junit.Test;
import org.osgi.framework.FrameworkUtil;

import com.jalnolix.xmlspyforeclipse.XMLSpyEclipsePlugin;
import com.jalnolix.xmlspyforeclipse.XMLSpyNewFileActionSet;
import com.jalnolix.xmlspyforeclipse.XMLSpyPerspectiveXSLTDebugger;
import com.jalnolix.xmlspyforeclipse.XMLSpyProductIntegration;

/**
 * Plug-in start, disabling the plug-in, product integration.
 */
public class PluginTest extends TestSupport
{
	@Test
	public void startCreatesControlAndAdaptsCommandsAndExplainsWhenUninitialised() throws Exception
	{
		assertTrue(plugin.isInitialized());
		assertEquals(ICMessages.SaveToUrlMenuText, plugin.m_commandManager.getCommand("ID_FILE_SAVE_TO_URL").getText());
		// The file type count is fixed here, so adding or removing a type means changing this
		// number.
		assertEquals(57, XMLSpyEclipsePlugin.m_FileTypes.GetFileTypeCount());
		assertEquals("spp", plugin.CB_GetAllSupportedFileTypes().matches("a.spp").getFileExtension());
		assertEquals("DebuggingXSLT", plugin.m_dynamicContexts.GetContextByID(2).GetName());

		// Once disabled, commands are refused and showLicenseProblemBox opens a box whose label
		// carries the license text bound with the product name.
		plugin.disablePlugin();
		assertFalse(plugin.isInitialized());
		assertFalse(plugin.doAction("IDC_HELP_CONTENTS"));
		// answerDialog must be armed before the box opens, because showLicenseProblemBox blocks
		// until the box is answered.
		List<String> box = answerDialog("OK");
		plugin.showLicenseProblemBox();
		assertTrue(box.toString(), box.contains(NLS.bind(ICMessages.LicenseProblemText, "XMLSpy")));
	}

	@Test
	public void disablePluginHidesActionSetAndClosesPerspectives() throws Exception
	{
		IPerspectiveDescriptor debugger = plugin.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(XMLSpyPerspectiveXSLTDebugger.PERSPECTIVE_ID);
		// The debugger perspective is opened and then left for the resource perspective, so it is
		// open but not active when disablePlugin has to close it.
		page().setPerspective(debugger);
		page().setPerspective(plugin.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId("org.eclipse.ui.resourcePerspective"));
		XMLSpyNewFileActionSet newFile = new XMLSpyNewFileActionSet();
		plugin.disablePlugin();
		assertFalse(Arrays.stream(page().getOpenPerspectives()).anyMatch(p -> p.getId().startsWith("com.jalnolix")));
		assertFalse(Arrays.stream(((org.eclipse.ui.internal.WorkbenchPage) page()).getActionSets()).anyMatch(a -> a.getId().equals("com.jalnolix.XMLSpy.actionSet.NewFile")));
		page().showActionSet("com.jalnolix.XMLSpy.actionSet.NewFile");
		// An action set created before the disable stays disabled even after start has run again.
		plugin.start(FrameworkUtil.getBundle(ICPlugin.class).getBundleContext());
		assertFalse(newFile.isEnabled());
	}

	@Test
	public void productIntegrationHandsOutTheControlsInterface()
	{
		IJalnolixProductIntegration integration = new XMLSpyProductIntegration();
		// getManagerControlIF returns the address of the dispatch interface of the plugin's
		// automation object, and 0 once no plugin is set.
		long address = integration.getManagerControlIF();
		assertNotEquals(0, address);
		assertEquals(new Variant(plugin.getAutomIF()).getDispatch().getAddress(), address);
		XMLSpyEclipsePlugin.thePlugin = null;
		try {
			assertEquals(0, integration.getManagerControlIF());
		} finally {
			XMLSpyEclipsePlugin.thePlugin = plugin;
		}
	}
}
