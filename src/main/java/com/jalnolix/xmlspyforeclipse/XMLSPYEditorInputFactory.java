/*
 * Recreates editor inputs from either a file name or a workspace path, returning an
 * XMLSPYEditorInput in both cases; its id string is the one each XMLSPYEditorInput reports from
 * getFactoryId.
 */
package com.jalnolix.xmlspyforeclipse;

import com.jalnolix.eclipseplugin.ICEditorInput;
import com.jalnolix.eclipseplugin.ICEditorInputFactory;

import org.eclipse.core.runtime.IPath;

public class XMLSPYEditorInputFactory extends ICEditorInputFactory
{
	private final static String ID_FACTORY="com.jalnolix.xmlspyforeclipse.XMLSPYEditorInputFactory"; //$NON-NLS-1$
	
	public static String getFactoryId()
	{
		return(ID_FACTORY);
	}
	
	public ICEditorInput createInput(String i_strFileName)
	{
		return(new XMLSPYEditorInput(i_strFileName));
	}
	public ICEditorInput createInput(IPath i_filePath)
	{
		return(new XMLSPYEditorInput(i_filePath));
	}
}
