/*
 * STAND-IN for SWT's Windows-only OLE automation wrapper (see StandInControl). Calls go to the
 * stand-in dispatch object by dispatch id; a failed call answers null, as SWT's does.
 */
package org.eclipse.swt.ole.win32;

public class OleAutomation
{
	Dispatch m_dispatch;

	public OleAutomation(OleControlSite site)
	{
		this(site.m_control);
	}

	OleAutomation(Dispatch dispatch)
	{
		m_dispatch = dispatch;
	}

	public Variant getProperty(int dispIdMember)
	{
		return m_dispatch == null ? null : m_dispatch.getProperty(dispIdMember);
	}

	public boolean setProperty(int dispIdMember, Variant rgvarg)
	{
		return m_dispatch != null && m_dispatch.setProperty(dispIdMember, rgvarg);
	}

	public Variant invoke(int dispIdMember)
	{
		return invoke(dispIdMember, new Variant[0]);
	}

	public Variant invoke(int dispIdMember, Variant[] rgvarg)
	{
		return m_dispatch == null ? null : m_dispatch.invoke(dispIdMember, rgvarg);
	}

	public void invokeNoReply(int dispIdMember, Variant[] rgvarg)
	{
		invoke(dispIdMember, rgvarg);
	}

	public void dispose()
	{
		m_dispatch = null;
	}
}
