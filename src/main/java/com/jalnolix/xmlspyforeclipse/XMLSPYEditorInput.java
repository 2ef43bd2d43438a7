/*
 * Editor input for the document editor; its constructors pass a workspace path or a local file
 * name to the base, and its factory id ties it to XMLSPYEditorInputFactory.
 */
package com.jalnolix.xmlspyforeclipse;

import com.jalnolix.eclipseplugin.ICEditorInput;

import org.eclipse.core.runtime.IPath;

public class XMLSPYEditorInput extends ICEditorInput
{
	public XMLSPYEditorInput(IPath fileResourcePath) {
		super(fileResourcePath);
	}

	public XMLSPYEditorInput(String localFileName) {
		super(localFileName);
	}
	
	public String getFactoryId() {
		return XMLSPYEditorInputFactory.getFactoryId();
	}
}
