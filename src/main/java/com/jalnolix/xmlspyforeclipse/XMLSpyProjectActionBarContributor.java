/*
 * Makes the toolbar group stored under the key "IDT_PROJECT" in the inherited command manager the
 * standard toolbar of this contributor.
 */
package com.jalnolix.xmlspyforeclipse;

import com.jalnolix.eclipseplugin.ICCommandManager;

// =============================================================================

public class XMLSpyProjectActionBarContributor extends XMLSpyActionBarContributor
{
	protected ICCommandManager.ICCommandGroup CB_GetStandardToolbar()
	{
		return m_commandManager.getToolbar("IDT_PROJECT");  
	}
}

// =============================================================================
