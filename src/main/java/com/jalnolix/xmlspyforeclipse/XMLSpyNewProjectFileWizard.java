/*
 * Offers a single-page wizard that creates an XMLSpy project file with the .spp extension and a
 * fixed minimal XML body, then opens it through the plugin as a new document. The name page
 * proposes the selected resource's project name, and finish appends .spp when the typed name lacks
 * it. performFinish returns false while the active page already holds an instantiated
 * XMLSpyProjectEditor. It opens the file only when creation succeeded and the page shows no
 * message. When the plugin is not initialized, only an incomplete page with an error title is
 * added.
 */
package com.jalnolix.xmlspyforeclipse;

import java.io.InputStream;
import java.io.StringBufferInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;

/* ------------------------------------------------------------------------------

					 Jalnolix XMLSpy plugin for Eclipse

	XMLSpyNewProjectFileWizard.java	:  Wizard to create a new file for XMLSpyProj

------------------------------------------------------------------------------ */

@SuppressWarnings("restriction")
public class XMLSpyNewProjectFileWizard extends Wizard implements INewWizard {

	private class PluginDisabledPage extends WizardPage {
		protected PluginDisabledPage(String i_pageName, String i_title, ImageDescriptor i_titleImage) {
			super(i_pageName, i_title, i_titleImage);
		}

		public void createControl(Composite i_parent) {
			Label label = new Label(i_parent, SWT.CENTER);
			setControl(label);
			setPageComplete(false);
		}
	}
	
	private class FileDefinitionPage extends WizardNewFileCreationPage  {

	
		public FileDefinitionPage(IWorkbench workbench, IStructuredSelection selection) {
			super(XMLSpyMessages.NewProjectFilePageText, selection);
			setTitle(XMLSpyMessages.NewProjectFilePageTitle);
			setDescription(XMLSpyMessages.NewProjectFilePageDescription);
		}

		public void createControl(Composite i_parent) {
			
			super.createControl(i_parent);

			ImageDescriptor image = XMLSpyEclipsePlugin.thePlugin.getImageDescriptor("icons_256/icons_16x16/Empty.gif");
			setImageDescriptor(image);

			// propose a project file name based on the selected resource's project
			IProject project = null;
			// Uses the wizard's stored selection, taking its first element as an IResource either
			// directly or through IAdaptable. For a file in project "demo" the proposed name is
			// "demo.spp"; with no usable element no name is preset.
			if (selection != null && selection.getFirstElement() != null) {
				Object selectedNode = selection.getFirstElement();
				IResource container = null;
				if (selectedNode instanceof IResource) {
					container = (IResource)selectedNode;
				} else if (selectedNode instanceof IAdaptable) {
					container = ((IAdaptable)selectedNode).getAdapter(IResource.class);
				}
				if (container != null) {
					project = container.getProject();
					if( project != null)
						setFileName(project.getName()+".spp");
				}
			}
			// Completion follows validatePage, so the proposed name can enable Finish at once.
			setPageComplete(validatePage());
		}
	
		/**
		 * The suffix check ignores case: "Demo.SPP" is kept as is, while "demo" becomes
		 * "demo.spp". Returns the created file, or null when createNewFile fails.
		 */
		public IFile finish() {
			
			if(!(getFileName().toLowerCase().endsWith(".spp")))
				setFileName(getFileName()+".spp");
			return createNewFile();
		}
		
		protected InputStream getInitialContents() {
			// Every new project file starts with this UTF-8 declaration and an empty Project
			// element.
			return new StringBufferInputStream("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Project></Project>");
    	}
	}
	
	/**
	 * Returns false when any already-instantiated editor in the active page is an
	 * XMLSpyProjectEditor. getEditor(false) does not restore editors, so references not yet
	 * restored are skipped. With no workbench or no active page it returns true.
	 */
	private boolean CheckValidity()
	{
		if(workbench != null )
		{
			IWorkbenchPage wbPage = workbench.getActiveWorkbenchWindow().getActivePage();
			if( wbPage != null )
			{
				IEditorReference[] editors = wbPage.getEditorReferences();
				for(int i=0; i<editors.length; i++)
				{
					IEditorPart ep = editors[i].getEditor(false);
					if(ep!=null) 
					{
						if( ep instanceof XMLSpyProjectEditor)
							return false;
					}
				}
			}
		}
		return true;
	}
	

	private IStructuredSelection selection;
	private IWorkbench workbench;

	private FileDefinitionPage m_fileDefinitionPage = null;
	private PluginDisabledPage m_pluginDisabledPage = null;
	
	public XMLSpyNewProjectFileWizard() {
		super();
	}
	public void addPages() {
		// Create new project definition page
		setNeedsProgressMonitor(false);
		if (XMLSpyEclipsePlugin.thePlugin.isInitialized()) {
			m_fileDefinitionPage = new FileDefinitionPage(workbench, selection);
			addPage(m_fileDefinitionPage);
		} else {
			// Disabled page with error message
			m_pluginDisabledPage = new PluginDisabledPage("", XMLSpyMessages.PluginAccessErrorPrompt, null);
			addPage(m_pluginDisabledPage);
		}
	}

	public void init(IWorkbench workbench) {
		init(workbench, StructuredSelection.EMPTY);
	}
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = selection;
		setWindowTitle(XMLSpyMessages.NewProjectFilePageText);

		ImageDescriptor image = ImageDescriptor.createFromURL(XMLSpyEclipsePlugin.thePlugin.convertToURL(new Path("icons/icons_16x16/XMLSpy.gif")));
		// Used as the page image for pages that set none of their own.
		setDefaultPageImageDescriptor(image);

	}

	public IWizardPage getStartingPage() {
		if (XMLSpyEclipsePlugin.thePlugin.isInitialized()) {
			return m_fileDefinitionPage;
		} else {
			return m_pluginDisabledPage;
		}
	}

	/**
	 * This method is called when 'Finish' button is pressed in
	 * the wizard. Creates the project file and opens it.
	 */
	public boolean performFinish() {
		// The plugin must be initialized and CheckValidity must pass. After that, a null file, any
		// page message, a non-NONE message type or a null result from openDocument all make the
		// result false.
		if (XMLSpyEclipsePlugin.thePlugin.isInitialized() && CheckValidity()) {
			IFile projectfile = m_fileDefinitionPage.finish();
			if( projectfile != null && m_fileDefinitionPage.getMessage() == null && m_fileDefinitionPage.getMessageType() == WizardPage.NONE) {
				XMLSPYEditorInput newEditorInput = new XMLSPYEditorInput(projectfile.getFullPath());
				newEditorInput.setAsNewFile();
				if( XMLSpyEclipsePlugin.thePlugin.openDocument(newEditorInput) != null)
					return true;
			}
		}
		return false;
	}
}
