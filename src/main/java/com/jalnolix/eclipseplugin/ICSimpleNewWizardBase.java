package com.jalnolix.eclipseplugin;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * A new wizard whose Finish runs one command of the control, after the wizard has closed.
 */
public abstract class ICSimpleNewWizardBase extends Wizard implements INewWizard
{
	protected ICPlugin m_myPlugin;

	public ICSimpleNewWizardBase(ICPlugin i_plugin)
	{
		m_myPlugin = i_plugin;
	}

	@Override
	public void init(IWorkbench i_workbench, IStructuredSelection i_selection)
	{
		setWindowTitle(m_myPlugin.CB_GetProductName());
	}

	@Override
	public void addPages()
	{
		addPage(new WizardPage(getClass().getName(), m_myPlugin.CB_GetProductName(), null) {
			@Override
			public void createControl(Composite i_parent)
			{
				Label label = new Label(i_parent, SWT.WRAP);
				label.setText(NLS.bind(ICMessages.SimpleWizardPageText, m_myPlugin.CB_GetProductName()));
				setControl(label);
			}
		});
	}

	/**
	 * Runs the command once the wizard has closed; without an initialised plug-in, shows the
	 * licence problem box instead. Returns whether the command is run.
	 */
	protected boolean performAction(String i_strCommandName)
	{
		if (!m_myPlugin.isInitialized()) {
			m_myPlugin.showLicenseProblemBox();
			return false;
		}
		if (m_myPlugin.m_commandManager.getActionId(i_strCommandName) < 0)
			return false;
		getShell().getDisplay().asyncExec(() -> m_myPlugin.doAction(i_strCommandName));
		return true;
	}
}
