/*
 * Button handler for the business-pack window: a tap with id 1 shows the storage window, and any
 * other id does nothing.
 */
package com.calmevan.network.bank.billing;

import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;
import calmevan.bigbusiness.UI.standart.Warehouse.StorageWindow;

final class StorageWindowHandler implements CustomWindowHandler {
	
	@Override
	public final void tap(int id) {
		
		if (id == 1) StorageWindow.getInstance().show();
		
	}
	
}
