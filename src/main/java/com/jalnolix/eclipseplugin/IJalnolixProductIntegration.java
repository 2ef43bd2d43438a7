package com.jalnolix.eclipseplugin;

/**
 * Lets other plug-ins reach the product's control.
 */
public interface IJalnolixProductIntegration
{
	/**
	 * The address of the manager control's automation interface, 0 when there is none.
	 */
	long getManagerControlIF();
}
