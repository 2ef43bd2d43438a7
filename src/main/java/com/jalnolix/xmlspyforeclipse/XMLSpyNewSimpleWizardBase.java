/*
 * Each nested wizard passes the plugin instance to ICSimpleNewWizardBase through this base
 * constructor. On Finish it returns whatever performAction reports for its fixed command
 * identifier string, and the wizards differ only in that string.
 */
package com.jalnolix.xmlspyforeclipse;

import com.jalnolix.eclipseplugin.ICSimpleNewWizardBase;

public abstract class XMLSpyNewSimpleWizardBase extends ICSimpleNewWizardBase {
	/**
	 * Reads XMLSpyEclipsePlugin.thePlugin at construction, so every subclass is bound to the
	 * instance current at that time.
	 */
	public XMLSpyNewSimpleWizardBase() {
		super(XMLSpyEclipsePlugin.thePlugin);
	}

	public static class XMLSpyImportFromTextWizard extends XMLSpyNewSimpleWizardBase {
		public boolean performFinish() {
			return performAction("IDC_IMPORT_TEXT");
		}
	}

	public static class XMLSpyImportFromDBWizard extends XMLSpyNewSimpleWizardBase {
		public boolean performFinish() {
			return performAction("IDC_IMPORT_DATABASE");
		}
	}

	public static class XMLSpyImportFromMSWordWizard extends XMLSpyNewSimpleWizardBase {
		public boolean performFinish() {
			return performAction("IDC_IMPORT_WORD");
		}
	}

	public static class XMLSpyCreateSchemaFromDBWizard extends XMLSpyNewSimpleWizardBase {
		public boolean performFinish() {
			return performAction("IDC_CREATE_DB_SCHEMA");
		}
	}

	public static class XMLSpyNewSoapRequestWizard extends XMLSpyNewSimpleWizardBase {
		public boolean performFinish() {
			return performAction("ID_SOAP_GENERATESOAPMESSAGE");
		}
	}
}
