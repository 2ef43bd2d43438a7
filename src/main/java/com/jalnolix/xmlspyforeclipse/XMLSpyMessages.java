/*
 * Holds the plugin's user-visible text for menus, preferences, wizards, imports and error prompts
 * as public static String fields, one field per message. No field is assigned in this class. The
 * static initializer passes the bundle name and this class to NLS.initializeMessages. Java runs
 * that initializer once, when the class is first used, so it has run before code elsewhere reads
 * any field.
 */
package com.jalnolix.xmlspyforeclipse;

import com.jalnolix.eclipseplugin.NLS;

public class XMLSpyMessages extends NLS
{
	/**
	 * Equals this class's own fully qualified name, and only the static initializer below uses it.
	 */
	private static final String BUNDLE_NAME = "com.jalnolix.xmlspyforeclipse.XMLSpyMessages"; //$NON-NLS-1$
	
	/**
	 * None of these fields has an initializer or is final, so within this class the static block
	 * is the only code that can give them values; until it has run, each is null.
	 */
	public static String NewFileBaseName;
	public static String PerspectiveAutoSwitchMessagePrompt1;
	public static String PerspectiveAutoSwitchMessagePrompt2;
	public static String PerspectiveAutoSwitchTogglePrompt;
	public static String PrefsPerspectiveSwitchGroup;
	public static String PrefsPerspectiveSwitchButton;
	public static String PrefsOptionsGroup;
	public static String PrefsOptionsButton;
	public static String ActionNewFile;
	public static String ActionNewAuthenticFileTitle;
	public static String ActionNewAuthenticFileTooltip;
	public static String ActionAnyNewFileTitle;
	public static String ActionAnyNewFileTooltip;
	public static String ActionNewProjectFile;
	public static String NewFileTypeSelectionPageTitle;
	public static String NewFileTypeSelectionPageDescription;
	public static String NewFilePageText;
	public static String NewFilePageTitle;
	public static String NewFilePageDescription;
	public static String NewFileNewStyleSheetButtonText;
	public static String NewFileTableColExtension;
	public static String NewFileTableColDocumentType;
	public static String NewMappingPageText;
	public static String NewProjectFilePageText;
	public static String NewProjectFilePageTitle;
	public static String NewProjectFilePageDescription;
	public static String NewImportPageText;
	public static String ImportSelectionFromText;
	public static String ImportSelectionFromDB;
	public static String ImportSelectionFromMSWord;
	public static String ImportSelectionCreateSchemaFromDB;
	public static String ImportSelectionCreateNewSOAPRequest;
	public static String IBMDB2MenuTextManageSchemas;
	public static String IBMDB2MenuChoseSchema;
	public static String QueryDatabaseMenuText;
	public static String EditDatabaseDataMenuText;
	public static String OracleMenuTextSearch;
	public static String OracleMenuTextListSchemas;
	public static String OracleMenuTextBrowse;
	public static String SOAPMenuTextNewRequest;
	public static String SOAPMenuTextDebugSession;
	public static String SOAPMenuTextDebugOptions;
	public static String XSLTProfilingIsDisabled;
	public static String FeatureNotSupportedTitle;
	public static String FeatureNotSupportedText;
	/**
	 * This field, NewXSLTStylesheet_v20 and NewXMLSchemaFile are the translated labels
	 * XMLSpyNewFileActionSet.getMenu uses for the three file types it lists directly.
	 */
	public static String NewXMLDocument;
	public static String NewXMLSchemaFile;
	public static String NewXSLTStylesheet_v20;
	/**
	 * Plain message text with no key of its own in this class; callers use the field value as it
	 * stands after initialization.
	 */
	public static String PluginAccessErrorPrompt;
	public static String MultipleProjectError;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, XMLSpyMessages.class);
	}
}
