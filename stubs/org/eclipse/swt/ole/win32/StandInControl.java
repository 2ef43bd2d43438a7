/*
 * STAND-IN for the editing control, a Windows ActiveX control that the plug-in reaches through
 * SWT's Windows-only OLE package and that cannot run here. It is not the control: it is a plain
 * replacement that lets the plug-in's code run. A document shows its file's text in a plain SWT
 * Text, a project window the project file's text, a tool window only its type; running a command
 * is recorded and printed, nothing more.
 *
 * Dispatch ids, by ProgID (the framework com.jalnolix.eclipseplugin uses the same values):
 *
 * Jalnolix.XMLSpyControl.1 (manager control)
 *   property 1     application interface
 *   property 1010  command table: the XML text of ControlCommands.xml (menus, toolbars, commands)
 *   property 1013  global-resource configurations, one name a line
 *   property 1014  active global-resource configuration (settable)
 *   call 1009(file name)          last active editor's file (read back as property 1009)
 *   call 1011(command id)         run a command; true when the control knows it
 *   call 1012(command id)         state of a command: 1 enabled, + 2 checked
 *   event 3                       validation window updated
 *   event 1006(type, action)      tool window update (0 nothing, 1 show, 2 hide, 3 toggle)
 *   event 1008                    asks for the last active editor's file (answered by call 1009)
 *   event 1015(context id, bool)  a context (XSLT profiling/debugging, SOAP debugging) on or off
 *   event 1016(file name)         the control asks the plug-in to open a file
 *
 * Jalnolix.XMLSpyControlDocument.1 (document control)
 *   property 1     document interface: call 1 Save, call 2 SaveAs(file name), call 3 Close
 *   property 4     the document comes from a database (boolean)
 *   call 5(file name, is new, is XBRL)  open a document; true on success
 *   call 12(char start, char end)       select that range
 *   event 1(bool)  modified flag changed
 *   event 2(id)    view mode changed
 *
 * Jalnolix.XMLSpyControlPlaceHolder.1 (placeholder control: tool windows and the project window)
 *   property 1000  placeholder window type (4 = project window, else a tool window)
 *   property 2     project interface: call 2 Save, call 4 SaveAs(file name, boolean)
 *   call 3(file name)  open a project; true on success
 *   call 4             close the project; true on success
 *   event 1(bool)      modified flag changed
 *
 * Properties that are set are read back.
 */
package org.eclipse.swt.ole.win32;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class StandInControl extends Dispatch
{
	static StandInControl create(OleControlSite site, String progId)
	{
		switch (progId) {
		case "Jalnolix.XMLSpyControl.1":
			return new Manager(site);
		case "Jalnolix.XMLSpyControlDocument.1":
			return new Document(site);
		case "Jalnolix.XMLSpyControlPlaceHolder.1":
			return new Placeholder(site);
		}
		throw new SWTException("No control is registered for ProgID " + progId);
	}

	final OleControlSite m_site;
	/** The text a document or project window shows, null for other windows. */
	public Text m_text;
	/** The file a document or project window has open. */
	public String m_fileName;
	boolean m_bModified;
	private boolean m_bLoading;

	StandInControl(OleControlSite site)
	{
		m_site = site;
	}

	void createText()
	{
		m_text = new Text(m_site, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		m_text.addModifyListener(e -> {
			if (!m_bLoading)
				setModified(true);
		});
		m_site.layout();
	}

	void setModified(boolean modified)
	{
		if (m_bModified != modified) {
			m_bModified = modified;
			m_site.fireEvent(1, new Variant(modified));
		}
	}

	boolean load(String fileName, boolean isNew)
	{
		File file = new File(fileName);
		if (!file.isFile() && !isNew)
			return false;
		m_bLoading = true;
		try {
			m_text.setText(file.isFile() ? Files.readString(file.toPath(), StandardCharsets.ISO_8859_1) : "");
		} catch (IOException e) {
			return false;
		} finally {
			m_bLoading = false;
		}
		m_fileName = fileName;
		return true;
	}

	Variant save(String fileName)
	{
		try {
			Files.writeString(new File(fileName).toPath(), m_text.getText(), StandardCharsets.ISO_8859_1);
		} catch (IOException e) {
			return new Variant(false);
		}
		m_fileName = fileName;
		setModified(false);
		return new Variant(true);
	}

	/**
	 * The manager control: runs commands of its command table and answers the plug-in's queries.
	 */
	public static class Manager extends StandInControl
	{
		private static final Pattern COMMAND = Pattern.compile("<command name=\"(\\w+)\" id=\"(\\d+)\"( toggle=\"1\")?");
		private final String m_commandTable;
		private final Map<Integer, String> m_commandNames = new HashMap<>();
		private final Set<Integer> m_toggles = new HashSet<>();
		private final Set<Integer> m_checked = new HashSet<>();
		/** Names of the commands run so far, oldest first. */
		public final List<String> m_commandsRun = new ArrayList<>();

		Manager(OleControlSite site)
		{
			super(site);
			try (InputStream in = StandInControl.class.getResourceAsStream("ControlCommands.xml")) {
				m_commandTable = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} catch (IOException e) {
				throw new SWTException(e.getMessage());
			}
			Matcher m = COMMAND.matcher(m_commandTable);
			while (m.find()) {
				int id = Integer.parseInt(m.group(2));
				m_commandNames.put(id, m.group(1));
				if (m.group(3) != null)
					m_toggles.add(id);
			}
			m_properties.put(1, new Variant(new OleAutomation(new Dispatch())));
			m_properties.put(1010, new Variant(m_commandTable));
			m_properties.put(1013, new Variant("Default\nRelease"));
			m_properties.put(1014, new Variant("Default"));
		}

		@Override
		Variant invoke(int id, Variant[] args)
		{
			switch (id) {
			case 1009:
				m_properties.put(1009, args[0]);
				return new Variant(true);
			case 1011:
				String name = m_commandNames.get(args[0].getInt());
				if (name == null)
					return new Variant(false);
				System.out.println("XMLSpy control stand-in: ran command " + name + " (" + args[0].getInt() + ")");
				m_commandsRun.add(name);
				if (m_toggles.contains(args[0].getInt()) && !m_checked.remove(args[0].getInt()))
					m_checked.add(args[0].getInt());
				return new Variant(true);
			case 1012:
				return new Variant((m_commandNames.containsKey(args[0].getInt()) ? 1 : 0) + (m_checked.contains(args[0].getInt()) ? 2 : 0));
			}
			return null;
		}
	}

	/**
	 * The document control: one document, shown as plain text.
	 */
	public static class Document extends StandInControl
	{
		/** Whether the open document was opened as a new file, and as an XBRL taxonomy. */
		public boolean m_bNew, m_bXBRL;

		Document(OleControlSite site)
		{
			super(site);
			createText();
			m_properties.put(4, new Variant(false));
			m_properties.put(1, new Variant(new OleAutomation(new Dispatch() {
				@Override
				Variant invoke(int id, Variant[] args)
				{
					switch (id) {
					case 1:
						return save(m_fileName);
					case 2:
						return save(args[0].getString());
					case 3:
						return new Variant(true);
					}
					return null;
				}
			})));
		}

		@Override
		Variant invoke(int id, Variant[] args)
		{
			switch (id) {
			case 5:
				m_bNew = args[1].getBoolean();
				m_bXBRL = args[2].getBoolean();
				return new Variant(load(args[0].getString(), m_bNew));
			case 12:
				m_text.setSelection(args[0].getInt(), args[1].getInt());
				return new Variant(true);
			}
			return null;
		}
	}

	/**
	 * The placeholder control: a tool window of the type it is given, or the project window.
	 */
	public static class Placeholder extends StandInControl
	{
		Placeholder(OleControlSite site)
		{
			super(site);
			m_properties.put(2, new Variant(new OleAutomation(new Dispatch() {
				@Override
				Variant invoke(int id, Variant[] args)
				{
					switch (id) {
					case 2:
						return save(m_fileName);
					case 4:
						return save(args[0].getString());
					}
					return null;
				}
			})));
		}

		@Override
		boolean setProperty(int id, Variant value)
		{
			super.setProperty(id, value);
			if (id == 1000 && value.getInt() == 4)
				createText();
			else if (id == 1000) {
				new Label(m_site, SWT.CENTER).setText("Tool window " + value.getInt());
				m_site.layout();
			}
			return true;
		}

		@Override
		Variant invoke(int id, Variant[] args)
		{
			switch (id) {
			case 3:
				return new Variant(m_text != null && load(args[0].getString(), false) && m_text.getText().matches("(?s)\\s*(<\\?xml[^>]*>\\s*)?<Project[\\s>/].*"));
			case 4:
				return new Variant(true);
			}
			return null;
		}
	}
}

/**
 * An automation interface: properties that are set are read back, calls are answered by
 * subclasses.
 */
class Dispatch
{
	final Map<Integer, Variant> m_properties = new HashMap<>();

	Variant getProperty(int id)
	{
		return m_properties.get(id);
	}

	boolean setProperty(int id, Variant value)
	{
		m_properties.put(id, value);
		return true;
	}

	Variant invoke(int id, Variant[] args)
	{
		return null;
	}
}
