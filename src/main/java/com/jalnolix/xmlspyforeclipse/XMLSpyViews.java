/*
 * Defines the plugin's view placeholder classes, one per view kind, each passing a fixed integer
 * type to a shared base that extends ICPlaceholder and sets one common control ID. Each view class
 * has a static getID returning its view ID string, and getViewID maps the same integer back to
 * that string, so the number a constructor passes and the matching case in getViewID must stay in
 * step. The static BringToTop and Hide helpers resolve an ID and hand it to the String overloads
 * inherited from ICPlaceholder. The two profiling views look up a profiling options command before
 * building their control, and show a centered notice instead when it is absent.
 */
package com.jalnolix.xmlspyforeclipse;

import com.jalnolix.eclipseplugin.ICCommandManager;
import com.jalnolix.eclipseplugin.ICPlaceholder;
import com.jalnolix.eclipseplugin.NLS;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Holds only nested classes and acts as a namespace for the view types.
 */
public class XMLSpyViews
{
	/**
	 * Every subclass shares the same control ID, so the stored placeholder type is the only
	 * per-view value set here.
	 */
	public static abstract class XMLSpyViewsBase extends ICPlaceholder
	{
		public XMLSpyViewsBase(int i_ePlaceholderType) {
			super(XMLSpyEclipsePlugin.thePlugin);
			m_strControlID = "Jalnolix.XMLSpyControlPlaceHolder.1"; //$NON-NLS-1$
			m_ePlaceholderType = i_ePlaceholderType;
		}
		/**
		 * Static methods are hidden, not overridden, so calling getID through this base type never
		 * reaches a subclass's getID; callers must name the concrete class.
		 */
		static public String getID() { return ""; } //$NON-NLS-1$
		
		/**
		 * Maps a placeholder type to the view ID of the class that passes that type. For example,
		 * 7 gives XSLTDebugging.Variable.getID(). Unqualified Info at case 18 resolves to the
		 * top-level Info class, not XSLTDebugging.Info.
		 */
		static public String getViewID(int i_ePlaceholderType)
		{
			switch( i_ePlaceholderType )
			{
			case 0:
				return EntryHelpers.Elements.getID();
			case 1:
				return EntryHelpers.Attributes.getID();
			case 2:
				return EntryHelpers.Entities.getID();
			case 3:
				return ValidatorOutput.getID();
			case 5:
				return XSLTDebugging.Context.getID();
			case 6:
				return XSLTDebugging.Callstack.getID();
			case 7:
				return XSLTDebugging.Variable.getID();
			case 8:
				return XSLTDebugging.Watch.getID();
			case 9:
				return XSLTDebugging.Template.getID();
			case 10:
				return XSLTDebugging.Info.getID();
			case 11:
				return XSLTDebugging.Message.getID();
			case 12:
				return XSLTDebugging.Trace.getID();
			case 13:
				return SOAPDebugging.getID();
			case 14:
				return XSLTProfiling.List.getID();
			case 15:
				return XSLTProfiling.Tree.getID();
			case 16:
				return XPathDialog.getID();
			case 17:
				return DBQueryManager.getID();
			case 18:
				return Info.getID();
			case 19:
				return XSLOutline.getID();
			case 20:
				return SchemaFind.getID();
			case 21:
				return XBRLFind.getID();
			case 22:
				return Charts.getID();
			}
			// Reached for any type without a case, such as 4, a negative value or a value above
			// 22.
			return null;
		}
		/**
		 * Resolves the view ID from the type, then calls the inherited String overload. An
		 * unmapped type passes null on to that overload.
		 */
		static public void BringToTop(int i_ePlaceholderType)
		{
			BringToTop(getViewID(i_ePlaceholderType));
		}
	} // class XMLSpyViewsBase
	
	/**
	 * Groups the views with placeholder types 0 to 2 and declares no members of its own.
	 */
	public static class EntryHelpers
	{
		public static class Elements extends XMLSpyViewsBase
		{
			public Elements() {
				super(0);
			}
			static public String getID() { return "com.jalnolix.xmlspyforeclipse.EntryHelperElements"; } //$NON-NLS-1$
		}
		
		public static class Attributes extends XMLSpyViewsBase
		{
			public Attributes() {
				super(1);
			}
			static public String getID() { return "com.jalnolix.xmlspyforeclipse.EntryHelperAttributes"; } //$NON-NLS-1$
		}
		
		public static class Entities extends XMLSpyViewsBase
		{
			public Entities() {
				super(2);
			}
			static public String getID() { return "com.jalnolix.xmlspyforeclipse.EntryHelperEntities"; } //$NON-NLS-1$
		}
	} // class EntryHelpers
	
	/**
	 * Uses type 3. Its no-argument BringToTop and Hide always act on this class's own view ID.
	 */
	public static class ValidatorOutput extends XMLSpyViewsBase
	{
		public ValidatorOutput() {
			super(3);
		}
		static public String getID() { return "com.jalnolix.xmlspyforeclipse.ValidationOutput"; } //$NON-NLS-1$
		static protected void BringToTop() { XMLSpyViewsBase.BringToTop(getID()); }
		static protected void Hide() { XMLSpyViewsBase.Hide(getID()); }
	}
	
	/**
	 * Groups the views with types 5 to 12. Its Info class (type 10) is separate from the top-level
	 * Info class (type 18).
	 */
	public static class XSLTDebugging
	{
		public static class Context extends XMLSpyViewsBase
		{
			public Context() {
				super(5);
			}
			static public String getID() { return "com.jalnolix.xmlspyforeclipse.XSLTDebuggerContext"; } //$NON-NLS-1$
		}
		
		public static class Callstack extends XMLSpyViewsBase
		{
			public Callstack() {
				super(6);
			}
			static public String getID() { return "com.jalnolix.xmlspyforeclipse.XSLTDebuggerCallStack"; } //$NON-NLS-1$
		}
		
		public static class Variable extends XMLSpyViewsBase
		{
			public Variable() {
				super(7);
			}
			static public String getID() { return "com.jalnolix.xmlspyforeclipse.XSLTDebuggerVariable"; } //$NON-NLS-1$
		}
		
		public static class Watch extends XMLSpyViewsBase
		{
			public Watch() {
				super(8);
			}
			static public String getID() { return "com.jalnolix.xmlspyforeclipse.XSLTDebuggerWatch"; } //$NON-NLS-1$
		}
		
		public static class Template extends XMLSpyViewsBase
		{
			public Template() {
				super(9);
			}
			static public String getID() { return "com.jalnolix.xmlspyforeclipse.XSLTDebuggerTemplate"; } //$NON-NLS-1$
		}
		
		/**
		 * Shares its simple name with the top-level Info class, so code outside this group must
		 * qualify it as XSLTDebugging.Info to reach type 10.
		 */
		public static class Info extends XMLSpyViewsBase
		{
			public Info() {
				super(10);
			}
			static public String getID() { return "com.jalnolix.xmlspyforeclipse.XSLTDebuggerInfo"; } //$NON-NLS-1$
		}
		
		public static class Message extends XMLSpyViewsBase
		{
			public Message() {
				super(11);
			}
			static public String getID() { return "com.jalnolix.xmlspyforeclipse.XSLTDebuggerMessage"; } //$NON-NLS-1$
		}
		
		public static class Trace extends XMLSpyViewsBase
		{
			public Trace() {
				super(12);
			}
			static public String getID() { return "com.jalnolix.xmlspyforeclipse.XSLTDebuggerTrace"; } //$NON-NLS-1$
		}
		
	} // class XSLTDebugging
	
	/**
	 * Uses type 13 and relies on the base for its static helpers.
	 */
	public static class SOAPDebugging extends XMLSpyViewsBase
	{
		public SOAPDebugging() {
			super(13);
		}
		static public String getID() { return "com.jalnolix.xmlspyforeclipse.SoapDebugger"; } //$NON-NLS-1$
	}
	
	/**
	 * Groups the two profiling views, types 14 and 15. Both override createPartControl with the
	 * same command check.
	 */
	public static class XSLTProfiling
	{
		public static class List extends XMLSpyViewsBase
		{
			public List() {
				super(14);
			}
			/**
			 * Without an IDC_PROFILING_OPTIONS command in the command manager, no placeholder
			 * control is created. Instead the parent gets a fill layout with a 16-pixel vertical
			 * margin and one centered label, whose text binds the product name into the
			 * profiling-disabled message.
			 */
			public void createPartControl(Composite parent) {
	        	ICCommandManager cmdManager = XMLSpyEclipsePlugin.thePlugin.m_commandManager;
	        	if (cmdManager.getCommand("IDC_PROFILING_OPTIONS") == null) {		        	 //$NON-NLS-1$
	
	        		FillLayout layout = new FillLayout();
	        		layout.marginHeight = 16;
	            	parent.setLayout(layout);
	
	        		Label disabled = new Label(parent, SWT.CENTER);
	        		disabled.setFont(disabled.getFont());
					disabled.setText(NLS.bind(XMLSpyMessages.XSLTProfilingIsDisabled, XMLSpyEclipsePlugin.thePlugin.CB_GetProductName()));
	        	} else {
	        		// With the command present, the base placeholder builds the normal control.
	        		super.createPartControl(parent);
	        	}
			}
			
			static public String getID() { return "com.jalnolix.xmlspyforeclipse.XPathProfilerList"; } //$NON-NLS-1$
			static protected void BringToTop() { XMLSpyViewsBase.BringToTop(getID()); }
			static protected void Hide() { XMLSpyViewsBase.Hide(getID()); }
		}
		
		public static class Tree extends XMLSpyViewsBase
		{
			public Tree() {
				super(15);
			}
			/**
			 * Repeats the List view's check, so both profiling views show the same notice when the
			 * command is missing.
			 */
			public void createPartControl(Composite parent) {
	        	ICCommandManager cmdManager = XMLSpyEclipsePlugin.thePlugin.m_commandManager;
	        	if (cmdManager.getCommand("IDC_PROFILING_OPTIONS") == null) { //$NON-NLS-1$
	        		FillLayout layout = new FillLayout();
	        		layout.marginHeight = 16;
	            	parent.setLayout(layout);
	
	            	Label disabled = new Label(parent, SWT.CENTER);
	        		disabled.setFont(disabled.getFont());
					disabled.setText(NLS.bind(XMLSpyMessages.XSLTProfilingIsDisabled, XMLSpyEclipsePlugin.thePlugin.CB_GetProductName()));
	        	} else {
	        		super.createPartControl(parent);
	        	}
			}
			
			static public String getID() { return "com.jalnolix.xmlspyforeclipse.XPathProfilerTree"; } //$NON-NLS-1$
			static protected void BringToTop() { XMLSpyViewsBase.BringToTop(getID()); }
			static protected void Hide() { XMLSpyViewsBase.Hide(getID()); }
		}
	}

	/**
	 * Uses type 16 and has no view-specific BringToTop or Hide of its own.
	 */
	public static class XPathDialog extends XMLSpyViewsBase
	{
		public XPathDialog() {
			super(16);
		}
		static public String getID() { return "com.jalnolix.xmlspyforeclipse.XPathDialog"; } //$NON-NLS-1$
	}
	
	/**
	 * Uses type 17. Its helpers resolve this class's own ID before calling the inherited methods.
	 */
	public static class DBQueryManager extends XMLSpyViewsBase
	{
		public DBQueryManager() {
			super(17);
		}
		static public String getID() { return "com.jalnolix.xmlspyforeclipse.DBQueryManager"; } //$NON-NLS-1$
		static protected void BringToTop() { XMLSpyViewsBase.BringToTop(getID()); }
		static protected void Hide() { XMLSpyViewsBase.Hide(getID()); }
	}
	
	/**
	 * Uses type 18, the class that case 18 in getViewID resolves to.
	 */
	public static class Info extends XMLSpyViewsBase
	{
		public Info() {
			super(18);
		}
		static public String getID() { return "com.jalnolix.xmlspyforeclipse.Info"; } //$NON-NLS-1$
		static protected void BringToTop() { XMLSpyViewsBase.BringToTop(getID()); }
		static protected void Hide() { XMLSpyViewsBase.Hide(getID()); }
	}
	
	/**
	 * Uses type 19 and follows the same getID, BringToTop and Hide pattern.
	 */
	public static class XSLOutline extends XMLSpyViewsBase
	{
		public XSLOutline() {
			super(19);
		}
		static public String getID() { return "com.jalnolix.xmlspyforeclipse.XSLOutline"; } //$NON-NLS-1$
		static protected void BringToTop() { XMLSpyViewsBase.BringToTop(getID()); }
		static protected void Hide() { XMLSpyViewsBase.Hide(getID()); }		
	}

	/**
	 * Uses type 20, matching case 20 in getViewID.
	 */
	public static class SchemaFind extends XMLSpyViewsBase
	{
		public SchemaFind() {
			super(20);
		}
		static public String getID() { return "com.jalnolix.xmlspyforeclipse.SchemaFind"; } //$NON-NLS-1$
		static protected void BringToTop() { XMLSpyViewsBase.BringToTop(getID()); }
		static protected void Hide() { XMLSpyViewsBase.Hide(getID()); }
	}
	
	/**
	 * Uses type 21, matching case 21 in getViewID.
	 */
	public static class XBRLFind extends XMLSpyViewsBase
	{
		public XBRLFind() {
			super(21);
		}
		static public String getID() { return "com.jalnolix.xmlspyforeclipse.XBRLFind"; } //$NON-NLS-1$
		static protected void BringToTop() { XMLSpyViewsBase.BringToTop(getID()); }
		static protected void Hide() { XMLSpyViewsBase.Hide(getID()); }
	}
	
	/**
	 * Uses type 22, the highest type getViewID maps. Any new view needs both a constructor type
	 * and a matching case there.
	 */
	public static class Charts extends XMLSpyViewsBase
	{
		public Charts() {
			super(22);
		}
		static public String getID() { return "com.jalnolix.xmlspyforeclipse.Charts"; } //$NON-NLS-1$
		static protected void BringToTop() { XMLSpyViewsBase.BringToTop(getID()); }
		static protected void Hide() { XMLSpyViewsBase.Hide(getID()); }
	}
}
