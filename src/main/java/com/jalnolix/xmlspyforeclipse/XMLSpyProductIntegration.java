/*
 * Returns the owning plugin's automation interface as a raw dispatch pointer address, or 0 when
 * there is no plugin or no interface.
 */
package com.jalnolix.xmlspyforeclipse;

import com.jalnolix.eclipseplugin.IJalnolixProductIntegration;

import org.eclipse.swt.ole.win32.Variant;

public class XMLSpyProductIntegration implements IJalnolixProductIntegration
{
	public long  getManagerControlIF()
	{
    	if (XMLSpyEclipsePlugin.thePlugin != null && XMLSpyEclipsePlugin.thePlugin.getAutomIF() != null)
    		return (new Variant(XMLSpyEclipsePlugin.thePlugin.getAutomIF()).getDispatch().getAddress());
    	else 
    		return(0);

	}
}
