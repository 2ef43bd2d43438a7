/*
 * Decides whether an already open editor should be reused for an input. Editors restored through
 * this plugin's input factory match only file inputs whose name fits a registered document type or
 * the project extension, and only when the stored input equals the new one. Editors without a
 * factory ID match only when already instantiated as the document editor with an equal input.
 */
package com.jalnolix.xmlspyforeclipse;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorMatchingStrategy;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;

public class XMLSpyEditorMatchingStrategy implements IEditorMatchingStrategy {
	public boolean matches(IEditorReference editorRef, IEditorInput input) {
		// an editor with a factory id only matches inputs of this plugin's factory and file types
        if (editorRef.getFactoryId() != null) {
        	if (editorRef.getFactoryId().equals(XMLSPYEditorInputFactory.getFactoryId())
                && input instanceof IFileEditorInput ) {
            
        	   // Relies on the plugin's start having filled m_FileTypes; for example "notes.abc",
        	   // with no matching type and no project extension, is rejected before the inputs are
        	   // compared.
        	   if(XMLSpyEclipsePlugin.m_FileTypes.matches(input.getName()) == null &&
     			! input.getName().endsWith( "." + XMLSpyEclipsePlugin.m_projectFileType.getFileExtension())
        	   )
        		   return false;
        	   
        	   try {
        		      return editorRef.getEditorInput().equals(input);
        	      } catch (PartInitException e) {
        		      return false;
        	      }
        	}
        	return false;
        } 
        else if(editorRef.getEditor(false) != null && editorRef.getEditor(false) instanceof XMLSPYEditor )
        {
        	try {
			      return editorRef.getEditorInput().equals(input);
		      } catch (PartInitException e) {
			      return false;
		    }
        }
        
		return false;
	}
}
