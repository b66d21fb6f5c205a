/*
 * Error-dialog window handler for a transport batch; button taps do nothing.
 */
package calmevan.bigbusiness.gamelogic.logic;

import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;

final class EmptyWindowHandler implements CustomWindowHandler{
	
	final TransportBatch owner;
	
	EmptyWindowHandler( TransportBatch batch ){
		owner = batch;
	}
	
	@Override
	public final void tap( int index ){
	}
}
