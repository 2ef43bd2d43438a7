/*
 * Builds the initial XMLSpy perspective around the editor area: the project explorer above the
 * Info view on the left, a three-folder Entry Helpers stack on the right, and one tabbed folder
 * below the editor. That bottom folder holds validation, XPath, outline, find and chart views. It
 * also registers shortcuts to the XSLT and SOAP debugger perspectives. It adds Show View shortcuts
 * for every XMLSpy view it places except the XPath view.
 */
package com.jalnolix.xmlspyforeclipse;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/* ------------------------------------------------------------------------------

					 Jalnolix XMLSpy plugin for Eclipse

	XMLSpyPerspective.java	: The perspective class for XMLSpy

------------------------------------------------------------------------------ */

public class XMLSpyPerspective implements IPerspectiveFactory {

	/**
	 * The debugger perspectives add their shortcuts to this ID.
	 */
	public final static String PERSPECTIVE_ID = "com.jalnolix.xmlspyforeclipse.PerspectiveXMLSPY";

	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();

		// Left folder with the project explorer (the resource navigator's successor); bookmarks only as placeholder
		IFolderLayout folderLeft = layout.createFolder("explorer", IPageLayout.LEFT, (float) 0.2, editorArea);
		folderLeft.addView(IPageLayout.ID_PROJECT_EXPLORER);
		folderLeft.addPlaceholder(IPageLayout.ID_BOOKMARKS);

		IFolderLayout folderInfo = layout.createFolder("Info", IPageLayout.BOTTOM, (float) 0.7, "explorer");
		folderInfo.addView(XMLSpyViews.Info.getID());

		// Entry Helpers are always located in a Top/Middle/Bottom Three Stack 
		IFolderLayout folderTop = layout.createFolder("EHTop", IPageLayout.RIGHT, (float) 0.75, editorArea);
		IFolderLayout folderMiddle = layout.createFolder("EHMiddle", IPageLayout.BOTTOM, (float) 0.33, "EHTop");
		IFolderLayout folderBottom = layout.createFolder("EHBottom", IPageLayout.BOTTOM, (float) 0.5, "EHMiddle");
		folderTop.addView(XMLSpyViews.EntryHelpers.Elements.getID());
		folderMiddle.addView(XMLSpyViews.EntryHelpers.Attributes.getID());
		folderBottom.addView(XMLSpyViews.EntryHelpers.Entities.getID());

		// Six views share this one tabbed folder below the editor area, in the order added.
		IFolderLayout validatorOutput = layout.createFolder("ValidationOutput", IPageLayout.BOTTOM, (float) 0.8, editorArea);
		validatorOutput.addView(XMLSpyViews.ValidatorOutput.getID());
		validatorOutput.addView(XMLSpyViews.XPathDialog.getID());
		validatorOutput.addView(XMLSpyViews.XSLOutline.getID());
		validatorOutput.addView(XMLSpyViews.SchemaFind.getID());
		validatorOutput.addView(XMLSpyViews.XBRLFind.getID());
		validatorOutput.addView(XMLSpyViews.Charts.getID());
		
		layout.addPerspectiveShortcut(XMLSpyPerspectiveXSLTDebugger.PERSPECTIVE_ID);
		layout.addPerspectiveShortcut(XMLSpyPerspectiveSOAPDebugger.PERSPECTIVE_ID);
		
		layout.addShowViewShortcut(XMLSpyViews.EntryHelpers.Elements.getID());
		layout.addShowViewShortcut(XMLSpyViews.EntryHelpers.Attributes.getID());
		layout.addShowViewShortcut(XMLSpyViews.EntryHelpers.Entities.getID());
		layout.addShowViewShortcut(XMLSpyViews.Info.getID());
		layout.addShowViewShortcut(XMLSpyViews.ValidatorOutput.getID());
		layout.addShowViewShortcut(XMLSpyViews.XSLOutline.getID());
		layout.addShowViewShortcut(XMLSpyViews.SchemaFind.getID());
		layout.addShowViewShortcut(XMLSpyViews.XBRLFind.getID());
		layout.addShowViewShortcut(XMLSpyViews.Charts.getID());
	}

}
