package com.jalnolix.eclipseplugin;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A file type that the control edits: its label, extension, the name of its new-file template
 * (under templates/ in the plug-in) and its 16x16 icon.
 */
public class ICFileType
{
	private final ICPlugin m_plugin;
	private final String m_strLabel;
	private final String m_strExtension;
	private final String m_strNewFileName;
	private final String m_strIconPath;

	public ICFileType(ICPlugin i_plugin, String i_strLabel, String i_strExtension, String i_strNewFileName, String i_strIconPath)
	{
		m_plugin = i_plugin;
		m_strLabel = i_strLabel;
		m_strExtension = i_strExtension;
		m_strNewFileName = i_strNewFileName;
		m_strIconPath = i_strIconPath;
	}

	public String getLable()
	{
		return m_strLabel;
	}

	public String getFileExtension()
	{
		return m_strExtension;
	}

	public ImageDescriptor getIcon()
	{
		return m_plugin.getImageDescriptor(m_strIconPath);
	}

	/**
	 * The initial content of a new file of this type, null when the plug-in has no template.
	 */
	public InputStream getTemplateFile()
	{
		try {
			return m_plugin.getBundle().getEntry("templates/" + m_strNewFileName).openStream();
		} catch (IOException | NullPointerException e) {
			ICPlugin.ERROR("No template for " + m_strNewFileName);
			return null;
		}
	}
}
