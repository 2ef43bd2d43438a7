/*
 * STAND-IN for SWT's Windows-only OLE event (see StandInControl): the event id and its arguments.
 */
package org.eclipse.swt.ole.win32;

public class OleEvent
{
	public int type;
	public Variant[] arguments;
}
