package com.jalnolix.xmlspyforeclipse;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/* ------------------------------------------------------------------------------

					 Jalnolix XMLSpy plugin for Eclipse

	XMLSpyPerspectiveSOAPDebugger.java	: The perspective SOAP Debugger class for XMLSpy

------------------------------------------------------------------------------ */

@SuppressWarnings("restriction")
public class XMLSpyPerspectiveSOAPDebugger implements IPerspectiveFactory {

	public final static String PERSPECTIVE_ID = "com.jalnolix.xmlspyforeclipse.PerspectiveSOAPDebugger";

	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();

		// Left folder with the project explorer (the resource navigator's successor); bookmarks only as placeholder
		IFolderLayout folderLeft = layout.createFolder("explorer", IPageLayout.LEFT, (float) 0.2, editorArea);
		folderLeft.addView(IPageLayout.ID_PROJECT_EXPLORER);
		folderLeft.addPlaceholder(IPageLayout.ID_BOOKMARKS);

		// Locate the SoapDebugger below the editor area
		IFolderLayout folderBottom = layout.createFolder("SOAPDebugger", IPageLayout.BOTTOM, (float) 0.75, editorArea);
		folderBottom.addView(XMLSpyViews.SOAPDebugging.getID());
		
		layout.addPerspectiveShortcut(XMLSpyPerspective.PERSPECTIVE_ID);
		layout.addShowViewShortcut(XMLSpyViews.SOAPDebugging.getID());
	}

}
