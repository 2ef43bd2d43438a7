/*
 * Builds the starting layout of the XSLT debugger perspective around the editor area. One tab
 * folder is placed below the editor and a second to its right, with the second placed relative to
 * the first by its string id. The first folder gets the context, variable and watch views. The
 * second gets the call stack, message, template, info and trace views. The method also adds a
 * shortcut to the main perspective and show-view shortcuts for all eight debugger views.
 */
package com.jalnolix.xmlspyforeclipse;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

// =============================================================================

public class XMLSpyPerspectiveXSLTDebugger implements IPerspectiveFactory
{		
	public final static String PERSPECTIVE_ID = "com.jalnolix.xmlspyforeclipse.PerspectiveXSLTDebugger";

	// -----------------------------------------------------------------------------
	// Derived from IPerspectiveFactory
	// -----------------------------------------------------------------------------

	public void createInitialLayout(IPageLayout i_layout)
	{
		String editorArea = i_layout.getEditorArea();
		
		// With a vertical split the part on top keeps the given ratio, so the editor keeps 0.75 of
		// its space and this folder takes the bottom quarter.
		IFolderLayout debugContextOutput = i_layout.createFolder("XSLTDebuggerContext", IPageLayout.BOTTOM, 0.75f, editorArea);
		// The reference is the first folder's id, so that folder must already exist; the 0.50
		// ratio gives each folder half of the bottom strip, with this one on the right.
		IFolderLayout debugCallStackOutput = i_layout.createFolder("XSLTDebuggerCallStack", IPageLayout.RIGHT, 0.50f, "XSLTDebuggerContext"); 

		debugContextOutput.addView(XMLSpyViews.XSLTDebugging.Context.getID());
		debugContextOutput.addView(XMLSpyViews.XSLTDebugging.Variable.getID());
		debugContextOutput.addView(XMLSpyViews.XSLTDebugging.Watch.getID());
		
		debugCallStackOutput.addView(XMLSpyViews.XSLTDebugging.Callstack.getID());
		debugCallStackOutput.addView(XMLSpyViews.XSLTDebugging.Message.getID());
		debugCallStackOutput.addView(XMLSpyViews.XSLTDebugging.Template.getID());
		debugCallStackOutput.addView(XMLSpyViews.XSLTDebugging.Info.getID());
		debugCallStackOutput.addView(XMLSpyViews.XSLTDebugging.Trace.getID());

		// Add the XMLSpy perspective and the debugger views as shortcuts
		i_layout.addPerspectiveShortcut(XMLSpyPerspective.PERSPECTIVE_ID);
		// These shortcuts list the same eight views as the folders, but in a different order.
		i_layout.addShowViewShortcut(XMLSpyViews.XSLTDebugging.Context.getID());
		i_layout.addShowViewShortcut(XMLSpyViews.XSLTDebugging.Callstack.getID());
		i_layout.addShowViewShortcut(XMLSpyViews.XSLTDebugging.Variable.getID());
		i_layout.addShowViewShortcut(XMLSpyViews.XSLTDebugging.Watch.getID());
		i_layout.addShowViewShortcut(XMLSpyViews.XSLTDebugging.Message.getID());
		i_layout.addShowViewShortcut(XMLSpyViews.XSLTDebugging.Template.getID());
		i_layout.addShowViewShortcut(XMLSpyViews.XSLTDebugging.Info.getID());
		i_layout.addShowViewShortcut(XMLSpyViews.XSLTDebugging.Trace.getID());
	}
}
// =============================================================================
