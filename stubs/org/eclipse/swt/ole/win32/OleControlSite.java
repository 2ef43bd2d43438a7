/*
 * STAND-IN for SWT's Windows-only OLE control site (see StandInControl). It creates the stand-in
 * control of a ProgID; an unknown ProgID throws SWTException as a missing control would.
 */
package org.eclipse.swt.ole.win32;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class OleControlSite extends Composite
{
	private final Map<Integer, List<OleListener>> m_listeners = new HashMap<>();
	final StandInControl m_control;

	public OleControlSite(Composite parent, int style, String progId)
	{
		super(parent, style);
		setLayout(new FillLayout());
		try {
			m_control = StandInControl.create(this, progId);
		} catch (RuntimeException e) {
			dispose();
			throw e;
		}
	}

	public void addEventListener(int eventID, OleListener listener)
	{
		m_listeners.computeIfAbsent(eventID, k -> new ArrayList<>()).add(listener);
	}

	/**
	 * Fires an event of the control to its listeners, as the real control would; tests and tries
	 * use it to play the control's part.
	 */
	public void fireEvent(int eventID, Variant... args)
	{
		OleEvent event = new OleEvent();
		event.type = eventID;
		event.arguments = args;
		for (OleListener listener : new ArrayList<>(m_listeners.getOrDefault(eventID, List.of())))
			listener.handleEvent(event);
	}

	/**
	 * The stand-in control behind this site, for tests and tries that look at its state.
	 */
	public StandInControl getStandIn()
	{
		return m_control;
	}
}
