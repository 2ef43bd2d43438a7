/*
 * Plugin class that hosts an embedded OLE control inside Eclipse: it registers the control's
 * document file types, its dynamic view-mode contexts and listeners for three OLE events, and
 * implements the CB_ callback methods. The constructor publishes the instance in thePlugin,
 * creates the command manager, registers the contexts and hooks the events. start() then builds
 * the file type sets, so m_FileTypes and m_allFileTypes stay null until start has run. Context
 * changes either switch to a debugger perspective or show and hide the profiling views, OLE events
 * raise, hide or toggle tool views, and disablePlugin hides the new-file action set and closes the
 * plugin's perspectives.
 */
package com.jalnolix.xmlspyforeclipse;

import com.jalnolix.eclipseplugin.ICContextSet;
import com.jalnolix.eclipseplugin.ICEditor;
import com.jalnolix.eclipseplugin.ICEditorInput;
import com.jalnolix.eclipseplugin.ICFileType;
import com.jalnolix.eclipseplugin.ICFileTypeSet;
import com.jalnolix.eclipseplugin.ICPlaceholder;
import com.jalnolix.eclipseplugin.ICPlugin;

import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleEvent;
import org.eclipse.swt.ole.win32.OleListener;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.osgi.framework.BundleContext;

public class XMLSpyEclipsePlugin extends ICPlugin
{
	/**
	 * Holds the most recently constructed instance; the help action and help pull-down reach the
	 * plugin only through this field, so they must not run before the constructor has.
	 */
	public static XMLSpyEclipsePlugin thePlugin;
	
	/**
	 * Every document type plus the project type; this is the set CB_GetAllSupportedFileTypes hands
	 * out.
	 */
	public static ICFileTypeSet m_allFileTypes;
	/**
	 * Document types only, without the project type; it feeds the file dialog filters and the
	 * editor matching strategy's name check.
	 */
	public static ICFileTypeSet m_FileTypes;
	
	
	/**
	 * Kept out of m_FileTypes and added only to m_allFileTypes, so file dialog filters omit it,
	 * while the matching strategy checks its extension on its own.
	 */
	public static ICFileType m_projectFileType;
	
	
	// Contexts
	private static final int XSLT_PROFILING_MODE 	= 1;
	/**
	 * Together with XSLT_PROFILING_MODE above, these are the IDs given to AddContext in
	 * InitializeContexts and compared against GetID in CB_OnContextChanged.
	 */
	private static final int XSLT_DEBUGGING_MODE 	= 2;
	private static final int SOAP_DEBUGGING_MODE 	= 3;
	private static final int XMLDIFF_MODE			= 4;
	
	// OLE-Event-IDs
	private static final int EVENT_ID_OnValidationWindowUpdated	= 3;
	/**
	 * Together with the validation ID above, each ID is used once to register a listener in the
	 * constructor and is stored in that listener to pick its branch in handleEvent.
	 */
	private static final int EVENT_ID_OnToolWindowUpdated		= 1006;
	private static final int EVENT_ID_OnGetLastActiveEditor		= 1008;
	
	
//	empty in case no one cared to set the last active file
	private String m_lastActiveEditorFileName = "";
	
	/**
	 * The value set most recently is the one sent back to the control whenever it raises the
	 * last-active-editor event.
	 */
	void setLastActiveEditorFileName(String fileName){
		m_lastActiveEditorFileName = fileName;
	}
	
	
	
	/**
	 * Plain flag: setXBRLschema writes it, CB_isXBRLschema reads it back, and nothing else in this
	 * class uses it.
	 */
	private boolean m_bXBRLschema = false;
	
	public void setXBRLschema(boolean bXBRLschema){
		m_bXBRLschema = bXBRLschema;
	}
	
	public boolean CB_isXBRLschema(){
		return m_bXBRLschema;
	}
	
	public XMLSpyEclipsePlugin()
	{
		// Assigned before any other step, so everything that runs after it, in this constructor or
		// in other classes, finds this instance through the static field.
		thePlugin = this;
		m_commandManager = new XMLSpyCommandManager(); //initalizes the actions
		
		// initialize the registered contexts.
		InitializeContexts();
		
		// add the different OLE-Events
		m_controlSite.addEventListener(EVENT_ID_OnValidationWindowUpdated, new PackageCtrlListener(EVENT_ID_OnValidationWindowUpdated));
		// Each event gets its own listener that remembers its ID, because handleEvent picks its
		// branch from that stored ID rather than from the event.
		m_controlSite.addEventListener(EVENT_ID_OnToolWindowUpdated, new PackageCtrlListener(EVENT_ID_OnToolWindowUpdated));
		m_controlSite.addEventListener(EVENT_ID_OnGetLastActiveEditor, new PackageCtrlListener(EVENT_ID_OnGetLastActiveEditor));
	}
	
	
	@Override
	public void start(BundleContext context) throws Exception 
	{
		super.start(context);
		
		// The sets are built only after the base start has completed; before this they are null.
		InitializeFileTypes();
	}
	
	
	
	public void InitializeFileTypes()
	{

		// A fresh set replaces the previous one on every call, so calling this again rebuilds the
		// types rather than adding duplicates.
		m_FileTypes = new ICFileTypeSet("XMLSpyFiles", thePlugin);

		// Several extensions occur more than once (html four times, xml eight, xhtml three, xsd,
		// wsdl, xsl and xslt twice each); such entries differ in their description and in the
		// fourth constructor argument.
		m_FileTypes.AddFileType(new ICFileType(this,"Active Server Page", "asp", "new.asp", "icons_256/icons_16x16/file_asp.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"BizTalk Schema", "biz", "new.biz", "icons_256/icons_16x16/file_biz.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"Chemical Markup Language", "cml", "new.cml", "icons_256/icons_16x16/file_cml.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"Cascading Style Sheet", "css", "new.css", "icons_256/icons_16x16/file_css.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"Document Content Description", "dcd", "new.dcd", "icons_256/icons_16x16/file_dcd.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"Microsoft Office Word OpenXML Document", "docx", "new.docx", "icons_256/icons_16x16/file_docx.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"Document Type Definition", "dtd", "new.dtd", "icons_256/icons_16x16/file_dtd.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"External Entity", "ent", "new.ent", "icons_256/icons_16x16/file_ent.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"Formatting Objects", "fo", "new.fo", "icons_256/icons_16x16/file_fo.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"HTML Document", "htm", "new.htm", "icons_256/icons_16x16/file_htm.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"HTML 4 Document", "html", "HTML 4.html", "icons_256/icons_16x16/file_htm.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"XHTML 1.0 Strict", "html", "XHTML 1.0 Strict.html", "icons_256/icons_16x16/file_htm.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"XHTML 1.0 Transitional", "html", "XHTML 1.0 Transitional.html", "icons_256/icons_16x16/file_htm.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"XHTML 1.1", "html", "XHTML 1.1.html", "icons_256/icons_16x16/file_htm.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"JavaScript Object Notation", "json", "new.txt", "icons_256/icons_16x16/file_txt.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"JavaServer Page", "jsp", "new.jsp", "icons_256/icons_16x16/file_jsp.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"KML-Document", "kml", "new.kml", "icons_256/icons_16x16/file_xml.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"KMZ-Document", "kmz", "new.kmz", "icons_256/icons_16x16/file_zip.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"Mathematical Markup Language", "math", "new.math", "icons_256/icons_16x16/file_mat.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"Media Catalog File", "mml", "new.mml", "icons_256/icons_16x16/file_mtx.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"Microsoft Office PowerPoint OpenXML Presentation", "pptx", "new.pptx", "icons_256/icons_16x16/file_docx.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"Resource Description Framework", "rdf", "new.rdf", "icons_256/icons_16x16/file_rdf.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"Sync. Multimedia Integ. Language", "smil", "new.smil", "icons_256/icons_16x16/file_smi.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"Scalable Vector Graphics", "svg", "new.svg", "icons_256/icons_16x16/file_svg.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"JSP 1.2 Tag Library Descriptor", "tld", "new.tld", "icons_256/icons_16x16/file_tld.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"Text Document", "txt", "new.txt", "icons_256/icons_16x16/file_txt.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"VoiceXML Document", "vml", "new.vml", "icons_256/icons_16x16/file_vxm.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"VoiceXML Document", "vxml", "new.vxml", "icons_256/icons_16x16/file_vxm.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"Wireless Markup Language", "wml", "new.wml", "icons_256/icons_16x16/file_wml.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"WSDL Web Service Description v1.1", "wsdl", "WSDL Web Service Description v1.1.wsdl", "icons_256/icons_16x16/file_wsdl.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"WSDL Web Service Description v2.0", "wsdl", "WSDL Web Service Description v2.0.wsdl", "icons_256/icons_16x16/file_wsdl.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"Extensible Business Reporting Language", "xbrl", "new.xbrl", "icons_256/icons_16x16/file_xbrl.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"XML-Data Reduced Schema", "xdr", "new.xdr", "icons_256/icons_16x16/file_xdr.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"XHTML 1.0 Strict", "xhtml", "XHTML 1.0 Strict.xhtml", "icons_256/icons_16x16/file_xht.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"XHTML 1.0 Transitional", "xhtml", "XHTML 1.0 Transitional.xhtml", "icons_256/icons_16x16/file_xht.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"XHTML 1.1", "xhtml", "XHTML 1.1.xhtml", "icons_256/icons_16x16/file_xht.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"Microsoft Office Excel OpenXML Workbook", "xlsx", "new.xlsx", "icons_256/icons_16x16/file_xlsx.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"DocBook 4.5 Article", "xml", "DocBook 4.5 Article.xml", "icons_256/icons_16x16/file_xml.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"DocBook 4.5 Book", "xml", "DocBook 4.5 Book.xml", "icons_256/icons_16x16/file_xml.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"EJB 2.0 Deployment Descriptor", "xml", "EJB 2.0 Deployment Descriptor.xml", "icons_256/icons_16x16/file_xml.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"XML Document", "xml", "new.xml", "icons_256/icons_16x16/file_xml.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"J2EE 1.3 Application", "xml", "J2EE 1.3 Application.xml", "icons_256/icons_16x16/file_xml.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"J2EE 1.3 Application Client", "xml", "J2EE 1.3 Application Client.xml", "icons_256/icons_16x16/file_xml.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"J2EE Connector 1.0 Resource Adapter", "xml", "J2EE Connector 1.0 Resource Adapter.xml", "icons_256/icons_16x16/file_xml.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"Servlet 2.3 Deployment Descriptor", "xml", "Servlet 2.3 Deployment Descriptor.xml", "icons_256/icons_16x16/file_xml.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"XML Query Language (.xq)", "xq", "new.xq", "icons_256/icons_16x16/file_xq.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"XML Query Language (.xql)", "xql", "new.xql", "icons_256/icons_16x16/file_xq.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"XML Query Language for DB2 (.xqr)", "xqr", "new.xqr", "icons_256/icons_16x16/file_xq.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"XML Query Language (.xquery)", "xquery", "new.xquery", "icons_256/icons_16x16/file_xq.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"XBRL Taxonomy Schema file (.xsd)", "xsd", "XBRL Taxonomy Schema.xsd", "icons_256/icons_16x16/file_xsd.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"XML Schema File", "xsd", "new.xsd", "icons_256/icons_16x16/file_xsd.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"XML Signature", "xsig", "new.xml", "icons_256/icons_16x16/file_xsig.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"XSL Stylesheet v1.0", "xsl", "XSL Stylesheet v1.0.xsl", "icons_256/icons_16x16/file_xsl.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"XSL Stylesheet v2.0", "xsl", "XSL Stylesheet v2.0.xsl", "icons_256/icons_16x16/file_xsl.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"XSLT Stylesheet v1.0", "xslt", "XSLT Stylesheet v1.0.xslt", "icons_256/icons_16x16/file_xslt.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"XSLT Stylesheet v2.0", "xslt", "XSLT Stylesheet v2.0.xslt", "icons_256/icons_16x16/file_xslt.gif"));
		m_FileTypes.AddFileType(new ICFileType(this,"ZIP Archive", "zip", "new.zip", "icons_256/icons_16x16/file_zip.gif"));
		
		m_projectFileType = new ICFileType(this,"Project file", "spp", "" , "icons_256/icons_16x16/file_prj.gif");

		// The project type goes only into the copy, so filters derived from m_FileTypes exclude
		// it, while the all-types set includes it.
		m_allFileTypes = m_FileTypes.copy();
		m_allFileTypes.AddFileType(m_projectFileType);
	}
	
	private void InitializeContexts()
	{
	    // The IDs given here are the values CB_OnContextChanged later receives through GetID and
	    // branches on.
	    m_dynamicContexts = new ICContextSet("View Modes");
	    
	    m_dynamicContexts.AddContext("XSLTProfiling", XSLT_PROFILING_MODE);
	    m_dynamicContexts.AddContext("DebuggingXSLT", XSLT_DEBUGGING_MODE);
	    m_dynamicContexts.AddContext("DebuggingSOAP", SOAP_DEBUGGING_MODE);
	}
	
	public OleAutomation AI_GetApplicationIF()
	{
		OleAutomation automIF = getAutomIF();
	    	
		// property 1 of the control's automation interface is the application; the Variant's own
		// reference is released once the interface is taken from it
		Variant application = automIF.getProperty(1);
		OleAutomation applicationIF = application.getAutomation();
		application.dispose();
		return applicationIF;
	}
	
	
	// CALLBACKS
	
	public String CB_GetResourceID()
	{
		return "com.jalnolix.xmlspyforeclipse.XMLSpyResources";
	}
	
	public String CB_GetProductName()
	{
		return "XMLSpy";
	}

	public String CB_GetControlName()
	{
		return "Jalnolix.XMLSpyControl.1";
	}
	
	public ICEditor.ICEditorType CB_IsMyEditor(IEditorPart i_editorPart)
	{
		ICEditor.ICEditorType editorType = ICEditor.ICEditorType.k_nNone;
		
		if (i_editorPart instanceof XMLSPYEditor)
		{
			editorType = ICEditor.ICEditorType.k_nDocumentEditor;
		}
		
		// Tested second, so a part that is an instance of both editor classes is reported as a
		// project editor; a part of neither class yields k_nNone.
		if (i_editorPart instanceof XMLSpyProjectEditor)
		{
			editorType = ICEditor.ICEditorType.k_nProjectEditor;
		}
		
		return editorType;
	}
	
	public boolean CB_IsMyView(IViewPart i_viewPart)
	{
		// Any view derived from the shared views base class counts as this plugin's view.
		return i_viewPart instanceof XMLSpyViews.XMLSpyViewsBase;
	}
	
	public ICFileTypeSet CB_GetAllSupportedFileTypes() 
	{
		return m_allFileTypes;
	}

	public String CB_GetEditorID() 
	{
		return "com.jalnolix.xmlspyforeclipse.XMLSPYEditor_XML";
	}
	
	/**
	 * Fileextensions for use in filedialogs.
	 */
	public String[] CB_GetFileFilterNames()
	{
		// Read from m_FileTypes, so the project type never appears among the dialog filters;
		// CB_GetFileFilters below draws on the same set.
		return m_FileTypes.getFileFilterNames();
	}
	
	public String[] CB_GetFileFilters()
	{
		return m_FileTypes.getFileFilters();
	}
	
	/**
	 * create an editorInput which is specific for this plugin with the relative filepath
	 */
	protected ICEditorInput CB_CreateEditorInput(IPath fileResourcePath)
	{
		// Builds the input from a workspace resource path; the overload below takes a plain local
		// file name instead.
		return new XMLSPYEditorInput(fileResourcePath);	
	}
	
	protected ICEditorInput CB_CreateEditorInput(String localFileName)
	{
		return new XMLSPYEditorInput(localFileName);	
	}
	
	
	/**
	 * When the plugin is disabled, hide its action set and close its perspectives.
	 */
	@Override
	public void disablePlugin()
	{
		// The base class is disabled first, then the new-file action set loses its access before
		// it is hidden from the page.
		super.disablePlugin();
		XMLSpyNewFileActionSet.disablePluginAccess();
		
		IWorkbench myWorkbench = this.getWorkbench();
		IWorkbenchPage myPage = myWorkbench.getActiveWorkbenchWindow().getActivePage();
		
		// With no active page there is nothing to hide or close, so only the base and action-set
		// steps take effect.
		if(myPage == null)
			return;
		
		{
			myPage.hideActionSet("com.jalnolix.XMLSpy.actionSet.NewFile");
			
			// close all the perspectives of this plugin.
			IPerspectiveDescriptor[] openPersDesc = myPage.getOpenPerspectives();
			// Iterates over the array returned before any close, so closing perspectives inside
			// the loop does not change what is visited.
			for(int i = 0; i < openPersDesc.length; i++)
			{			
				IPerspectiveDescriptor persDesc = openPersDesc[i];
				String perspId = persDesc.getId();
				if(perspId.equals(XMLSpyPerspective.PERSPECTIVE_ID) ||
				   perspId.equals(XMLSpyPerspectiveXSLTDebugger.PERSPECTIVE_ID) ||
				   perspId.equals(XMLSpyPerspectiveSOAPDebugger.PERSPECTIVE_ID))
				{
					// saveParts is true, so dirty parts are saved as the perspective closes;
					// closePage is false, so the page stays open even when no perspective is left.
					myPage.closePerspective(persDesc, true, false);
				}		
			}
		}
	}

	
	protected boolean CB_OnContextChanged(ICContextSet.ICContext i_Context, boolean i_bActivated)
	{
		IWorkbench myWorkbench = this.getWorkbench();
		IWorkbenchPage myPage = myWorkbench.getActiveWorkbenchWindow().getActivePage();
		// Without an active page nothing can be switched, and false is returned whatever the
		// context or activation.
		if (myPage == null)
			return false;
		
		// Profiling never changes perspective: activation raises the list and tree views,
		// deactivation hides both, and control then falls through to the final return true.
		if (i_Context.GetID() == XSLT_PROFILING_MODE)
		{
			if (i_bActivated) 
			{
    			XMLSpyViews.XSLTProfiling.List.BringToTop();
    			XMLSpyViews.XSLTProfiling.Tree.BringToTop();
			}
			else 
			{
    			XMLSpyViews.XSLTProfiling.List.Hide();
    			XMLSpyViews.XSLTProfiling.Tree.Hide();
			}
		}
		else
		{
			if (i_bActivated)
			{
				String strNewPerspectiveId = "";
				
				// Only the XSLT and SOAP debugging IDs map to a perspective; for example ID 3
				// selects the SOAP debugger perspective, while any other ID leaves the string
				// empty and activation returns false.
				switch (i_Context.GetID())
				{
					case XSLT_DEBUGGING_MODE:
						strNewPerspectiveId = XMLSpyPerspectiveXSLTDebugger.PERSPECTIVE_ID;
						break;
					case SOAP_DEBUGGING_MODE:
						strNewPerspectiveId = XMLSpyPerspectiveSOAPDebugger.PERSPECTIVE_ID;
						break;
				}
				
				
				if (strNewPerspectiveId != "")
				{
					IPerspectiveDescriptor perspective = myWorkbench.getPerspectiveRegistry().findPerspectiveWithId(strNewPerspectiveId);
			        if (perspective != null)
			        {
			        	// The current perspective is saved before switching so that deactivation
			        	// can return to it; when the registry has no such perspective, nothing is
			        	// saved and false is returned.
			        	saveCurrentPerspective();
			        	myPage.setPerspective(perspective);
			        	return true;
			        }
			        else
			        {
			        	return false;
			        }
				}
				else
				{
					return false;
				}
				
			}
			else
			{
				// Deactivating any non-profiling context restores the saved perspective and
				// reports success, whether or not the earlier activation switched perspective.
				restoreLastPerspective();
				return true;
			}
		}

		
		return true;
	}
    
	
	
	/*
	Listener for the different OLE-Events.
	*/
	private class PackageCtrlListener implements OleListener
    {
    	/**
    	 * Fixed at construction to one of the three event IDs; it decides which branch of
    	 * handleEvent runs.
    	 */
    	private int 	m_eventId = -1;
    	
    	public PackageCtrlListener(int eventId)
    	{
    		m_eventId = eventId;
    	}
    	
        public void handleEvent(OleEvent event)
        {
        	// The three checks are separate ifs, but since a listener holds a single ID, at most
        	// one branch runs per event.
        	if (m_eventId == EVENT_ID_OnValidationWindowUpdated)
        	{
        		XMLSpyViews.ValidatorOutput.BringToTop();
        	}
        	if (m_eventId == EVENT_ID_OnToolWindowUpdated)
        	{
        		// arguments[0] carries the control's numeric tool window ID, translated here to a
        		// view ID; arguments[1] carries the requested action, so the arguments (n, 3)
        		// toggle the view mapped from n.
        		String toolWindowId = XMLSpyViews.XMLSpyViewsBase.getViewID(event.arguments[0].getInt());
        		int newState        = event.arguments[1].getInt();
        		
        		// 0: nothing, 1: show, 2: hide, 3: toggle
        		switch (newState)
        		{
        			case 0:
        				break;
        			case 1:
        				ICPlaceholder.BringToTop(toolWindowId);
        				break;
        			case 2:
        				ICPlaceholder.Hide(toolWindowId);
        				break;
        			case 3:
        				ICPlaceholder.Toggle(toolWindowId);
        				break;
        			default:
        				// Values outside 0 to 3 are reported through ERROR and otherwise leave the
        				// views unchanged.
        				ERROR("Invalid tool window update action");
        				break;
        		}
        	}
        	if (m_eventId == EVENT_ID_OnGetLastActiveEditor){
        		
			      // A single argument carrying the stored file name. It is empty when no name has
			      // been set.
			      Variant [] arg = new Variant[1];

			
			        arg[0] = new Variant(m_lastActiveEditorFileName);
			
			        // pass the last active file name back to the control
			        m_controlAI.invoke(1009, arg);
        		 
        	}
        }
    }
	
}
