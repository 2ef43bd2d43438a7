/*
 * Holds the plug-in's message texts in public static string fields that the other classes read,
 * some of them through NLS.bind. The static block passes the bundle name and this class to
 * NLS.initializeMessages once, when the class is first loaded.
 */
package com.jalnolix.eclipseplugin;

public class ICMessages extends NLS
{
	/**
	 * The bundle base name equals this class's fully qualified name.
	 */
	private static final String BUNDLE_NAME = "com.jalnolix.eclipseplugin.ICMessages"; //$NON-NLS-1$

	public static String FeatureNotSupportedText;
	public static String SaveToUrlMenuText;
	public static String SaveAsExternalMenuText;
	public static String GRSubmenuGlobalResources;
	public static String GRSubmenuActiveConfiguration;
	public static String GRMenuTextOpenGlobalResource;
	public static String GRMenuTextManageGlobalResources;
	public static String EventHandlingError;
	public static String ControlNotCreated;
	public static String ControlNotInitialized;
	public static String LicenseProblemText;
	public static String OpenDocumentError;
	public static String UnsupportedEditorInput;
	public static String SimpleWizardPageText;

	static {
		NLS.initializeMessages(BUNDLE_NAME, ICMessages.class);
	}
}
