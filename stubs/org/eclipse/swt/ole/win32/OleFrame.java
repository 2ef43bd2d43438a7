/*
 * STAND-IN for SWT's Windows-only OLE frame (see StandInControl): a plain composite that holds
 * control sites.
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class OleFrame extends Composite
{
	public OleFrame(Composite parent, int style)
	{
		super(parent, style);
		setLayout(new FillLayout());
	}
}
