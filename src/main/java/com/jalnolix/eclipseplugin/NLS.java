package com.jalnolix.eclipseplugin;

/**
 * Message classes of the plug-ins extend this class; initializeMessages and bind are those of
 * Equinox's NLS, which fills the public static String fields from the properties file.
 */
public class NLS extends org.eclipse.osgi.util.NLS
{
	protected NLS()
	{
	}
}
