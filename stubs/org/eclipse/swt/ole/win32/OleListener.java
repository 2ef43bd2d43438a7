/*
 * STAND-IN for SWT's Windows-only OLE listener interface (see StandInControl).
 */
package org.eclipse.swt.ole.win32;

public interface OleListener
{
	void handleEvent(OleEvent event);
}
