/*
 * Gives the workbench tests shared access to the running plugin, the active page, one workspace
 * project and the control's command log, plus helpers that drive SWT widgets directly. setUp puts
 * the page in the XMLSpy perspective and turns off the automatic perspective switch and its
 * dialog; tearDown closes editors without saving, runs pending events and restarts the plugin if a
 * test disabled it. Dialogs are answered by arming a timer before the call that opens them, since
 * that call blocks in its own event loop.
 */
package com.jalnolix.eclipseplugin;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.ole.win32.OleControlSite;
import org.eclipse.swt.ole.win32.StandInControl;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.SWT;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.osgi.framework.FrameworkUtil;

import com.jalnolix.xmlspyforeclipse.XMLSpyEclipsePlugin;
import com.jalnolix.xmlspyforeclipse.XMLSpyPerspective;

/**
 * Base of the workbench tests: a workspace project, the plug-in's control and the page, dialogs
 * answered by timer, and the plug-in set back to its started state after each test.
 */
public abstract class TestSupport
{
	/**
	 * Captured once when the class loads, so a test that replaces XMLSpyEclipsePlugin.thePlugin
	 * must put it back for the tests after it.
	 */
	protected static final XMLSpyEclipsePlugin plugin = XMLSpyEclipsePlugin.thePlugin;

	@Before
	public void setUp() throws Exception
	{
		page().setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(XMLSpyPerspective.PERSPECTIVE_ID));
		plugin.getPreferenceStore().setValue("skipAutoSwitchDialog", true);
		plugin.getPreferenceStore().setValue("autoSwitchToXMLSpyPerspective", false);
	}

	@After
	public void tearDown() throws Exception
	{
		page().closeAllEditors(false);
		// Runs the events that closing the editors queued before the plugin state is checked.
		spin();
		// Tests that call disablePlugin rely on this to restart it.
		if (!plugin.isInitialized())
			plugin.start(FrameworkUtil.getBundle(ICPlugin.class).getBundleContext());
	}

	protected static IWorkbenchPage page()
	{
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	protected static IProject project() throws Exception
	{
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("p");
		// The project "p" is created on first use and opened on every call.
		if (!project.exists())
			project.create(null);
		project.open(null);
		return project;
	}

	protected static IFile file(String name, String content) throws Exception
	{
		IFile file = project().getFile(name);
		ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
		// An existing file is overwritten with force set and no local history, so every test
		// starts from the content it passes.
		if (file.exists())
			file.setContents(in, true, false, null);
		else
			file.create(in, true, null);
		return file;
	}

	protected static Display display()
	{
		return Display.getCurrent();
	}

	protected static void spin()
	{
		// Dispatches queued events until none is left; it returns without waiting for timers.
		while (Display.getCurrent().readAndDispatch())
			;
	}

	protected static StandInControl.Manager control()
	{
		// This is the plugin's own control site, separate from the editors' sites returned by
		// site.
		return (StandInControl.Manager) plugin.m_controlSite.getStandIn();
	}

	protected static OleControlSite site(ICEditor editor)
	{
		return editor.m_controlSite;
	}

	protected static String lastCommand()
	{
		List<String> run = control().m_commandsRun;
		// Null when the control has run no command; the log is not cleared here, so a check sees
		// only the latest command.
		return run.isEmpty() ? null : run.get(run.size() - 1);
	}

	/**
	 * Presses the button of that label in the next dialog that opens and hands back the texts of
	 * its labels.
	 */
	protected static List<String> answerDialog(String buttonLabel)
	{
		return answerDialog(buttonLabel, shell -> {
		});
	}

	protected static List<String> answerDialog(String buttonLabel, Consumer<Shell> before)
	{
		List<String> texts = new ArrayList<>();
		Display display = Display.getCurrent();
		// Polls every 100 ms until a visible window other than the workbench window is open; the
		// texts list is filled inside the timer, so it is still empty when returned and must be
		// read after the opening call comes back.
		display.timerExec(100, new Runnable() {
			@Override
			public void run()
			{
				for (Shell shell : display.getShells())
					if (shell.isVisible() && shell.getData() instanceof Window && shell.getData() != PlatformUI.getWorkbench().getActiveWorkbenchWindow()) {
						for (Control control : controls(shell))
							if (control instanceof Label)
								texts.add(((Label) control).getText());
						before.accept(shell);
						press(shell, buttonLabel);
						// Only the first matching shell is answered, and the timer is not rearmed
						// after it.
						return;
					}
				display.timerExec(100, this);
			}
		});
		return texts;
	}

	protected static void press(Composite composite, String buttonLabel)
	{
		for (Control control : controls(composite))
			if (control instanceof Button && ((Button) control).getText().replace("&", "").equals(buttonLabel)) {
				control.notifyListeners(SWT.Selection, new Event());
				return;
			}
		throw new AssertionError("no button " + buttonLabel);
	}

	protected static List<Control> controls(Composite composite)
	{
		// Collects all descendants depth first, each parent before its children, without the
		// composite itself.
		List<Control> all = new ArrayList<>();
		for (Control child : composite.getChildren()) {
			all.add(child);
			if (child instanceof Composite)
				all.addAll(controls((Composite) child));
		}
		return all;
	}
}
