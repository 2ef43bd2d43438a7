package com.jalnolix.eclipseplugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The content of an editor or view of the plug-in: the frame of its control, or an error label in
 * its place.
 */
class ICControlPane
{
	private final Composite m_parent;
	private final StackLayout m_layout = new StackLayout();
	private Label m_errorLabel = null;
	private OleFrame m_frame = null;

	ICControlPane(Composite i_parent)
	{
		m_parent = i_parent;
		m_parent.setLayout(m_layout);
	}

	OleFrame createFrame()
	{
		m_frame = new OleFrame(m_parent, SWT.NONE);
		return m_frame;
	}

	void showErrorLable(boolean i_bShow, String i_strText)
	{
		if (i_bShow && m_errorLabel == null)
			m_errorLabel = new Label(m_parent, SWT.CENTER | SWT.WRAP);
		if (m_errorLabel != null)
			m_errorLabel.setText(i_strText == null ? "" : i_strText);
		m_layout.topControl = i_bShow ? m_errorLabel : m_frame;
		m_parent.layout();
	}
}
