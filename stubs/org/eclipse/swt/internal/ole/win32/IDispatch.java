/*
 * STAND-IN: a plain replacement for SWT's Windows-only COM IDispatch wrapper, so that the plug-in
 * compiles and runs where the real control (a Windows ActiveX control) does not exist. It carries
 * only the address of the interface; see org.eclipse.swt.ole.win32.StandInControl.
 */
package org.eclipse.swt.internal.ole.win32;

public class IDispatch
{
	private final long m_address;

	public IDispatch(long address)
	{
		m_address = address;
	}

	public long getAddress()
	{
		return m_address;
	}
}
