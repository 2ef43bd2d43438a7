/*
 * STAND-IN for SWT's Windows-only OLE VARIANT (see StandInControl): holds a string, an int, a
 * boolean or an automation interface.
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.internal.ole.win32.IDispatch;

public class Variant
{
	private final Object m_value;

	public Variant(String val)
	{
		m_value = val;
	}

	public Variant(int val)
	{
		m_value = val;
	}

	public Variant(boolean val)
	{
		m_value = val;
	}

	public Variant(OleAutomation automation)
	{
		m_value = automation;
	}

	public int getInt()
	{
		if (m_value instanceof Boolean)
			return ((Boolean) m_value) ? 1 : 0;
		return m_value instanceof Integer ? (Integer) m_value : Integer.parseInt(String.valueOf(m_value).trim());
	}

	public boolean getBoolean()
	{
		return m_value instanceof Boolean ? (Boolean) m_value : getInt() != 0;
	}

	public String getString()
	{
		return m_value == null ? null : String.valueOf(m_value);
	}

	public OleAutomation getAutomation()
	{
		return (OleAutomation) m_value;
	}

	/**
	 * Releases the Variant; the stand-in's values hold no COM reference, so nothing is freed.
	 */
	public void dispose()
	{
	}

	public IDispatch getDispatch()
	{
		return new IDispatch(System.identityHashCode(getAutomation().m_dispatch));
	}
}
