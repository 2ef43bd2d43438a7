/*
 * Reads the control's list of global-resource configurations and its active one through automation
 * properties, and writes the chosen one back. A toolbar combo box and a submenu share these
 * helpers. The combo box is filled once, when it is created. The submenu is rebuilt from fresh
 * values each time it is shown. While the plug-in is not initialised, the list is empty, there is
 * no active configuration and nothing is written.
 */
package com.jalnolix.eclipseplugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ControlContribution;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Lists the control's global-resource configurations, marks the active one and makes the chosen
 * one active in the control: as a toolbar combo box or as a submenu.
 */
public class ICGlobalResourcesActiveConfiguration
{
	private static String[] getConfigurations(ICPlugin i_plugin)
	{
		Variant configurations = i_plugin.isInitialized() ? i_plugin.getAutomIF().getProperty(ICPlugin.DISPID_GRConfigurations) : null;
		// The control gives the configurations as one newline-separated string, so "A\nB" yields
		// the two entries A and B. With no value, the array is empty.
		return configurations == null ? new String[0] : configurations.getString().split("\n");
	}

	private static String getActiveConfiguration(ICPlugin i_plugin)
	{
		Variant active = i_plugin.isInitialized() ? i_plugin.getAutomIF().getProperty(ICPlugin.DISPID_GRActiveConfiguration) : null;
		// Null when the plug-in is not initialised or the control gives no value.
		return active == null ? null : active.getString();
	}

	private static void setActiveConfiguration(ICPlugin i_plugin, String i_strConfiguration)
	{
		if (i_plugin.isInitialized())
			i_plugin.getAutomIF().setProperty(ICPlugin.DISPID_GRActiveConfiguration, new Variant(i_strConfiguration));
	}

	public static IContributionItem createComboBox(ICPlugin i_plugin)
	{
		return new ControlContribution("com.jalnolix." + i_plugin.CB_GetProductName() + ".globalResourcesConfiguration") {
			@Override
			protected Control createControl(Composite i_parent)
			{
				Combo combo = new Combo(i_parent, SWT.DROP_DOWN | SWT.READ_ONLY);
				// The items are set only here, so the combo box does not show later changes to the
				// control's list.
				combo.setItems(getConfigurations(i_plugin));
				combo.setText(String.valueOf(getActiveConfiguration(i_plugin)));
				// Each selection writes the combo box's current text back to the control as the
				// active configuration.
				combo.addListener(SWT.Selection, event -> setActiveConfiguration(i_plugin, combo.getText()));
				return combo;
			}
		};
	}

	public static IContributionItem createSubMenu(ICPlugin i_plugin)
	{
		MenuManager subMenu = new MenuManager(ICMessages.GRSubmenuActiveConfiguration);
		// The menu is cleared before each showing, so the listener rebuilds the radio items from
		// the control's current list every time.
		subMenu.setRemoveAllWhenShown(true);
		subMenu.addMenuListener(menu -> {
			for (String configuration : getConfigurations(i_plugin)) {
				IAction action = new Action(configuration, IAction.AS_RADIO_BUTTON) {
					@Override
					public void run()
					{
						setActiveConfiguration(i_plugin, configuration);
					}
				};
				// Only the item equal to the active configuration is checked. When there is no
				// active configuration, no item is checked.
				action.setChecked(configuration.equals(getActiveConfiguration(i_plugin)));
				menu.add(action);
			}
		});
		return subMenu;
	}
}
