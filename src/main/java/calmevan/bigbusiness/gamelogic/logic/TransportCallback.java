package calmevan.bigbusiness.gamelogic.logic;

import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.gamelogic.dispatch.EventDispatcher;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.traffic.AutoObj;

/**
 * Handles the end of one transport in a batch. A failure cancels every other transport in the same
 * batch.
 */
final class TransportCallback implements TransportListener{
	
	final TransportBatch owner;
	
	TransportCallback( TransportBatch batch ){
		owner = batch;
	}
	
	@Override
	public final void onTransportResult( AutoObj transport, int res, int errorCode ){
		
		//Remove myself from pending transport
		owner.transports.remove( transport );
		
		// The remaining transports release their slots and fade out, and the queue is emptied, so
		// none of the batch goes on after a failure.
		if ( res != 0 ) {
			
			//Kill all other transports in batch
			for ( AutoObj otherTransport : owner.transports )
			{
				otherTransport.getModel().release();
				otherTransport.fadeOut();
			}
			
			owner.transports.clear();
			owner.queue.clear();
			
			
            final BuildingSlot slot = transport.getModel();

                // Message for the route error code
                String errorMessage = "";

                // Error codes 0 to 4 pick the message, and any other code leaves it empty. The
                // regex "@[?]" in replaceFirst fills the first placeholder and replace fills the
                // rest. Codes 2 and 3 swap the two buildings; code 0, a building without a service
                // tile, reads as code 2.
                if(errorCode==1)
                    errorMessage = LocaleManager.localize("cantDriveFromGarageTo").replace("@?", slot.getBuilding().getElement().getName());

                else if(errorCode==2 || errorCode==0)
                    errorMessage = LocaleManager.localize("cantDriveFromTo").replaceFirst("@[?]", slot.getBuilding().getElement().getName()).replace("@?", slot.getPendingBuilding().getElement().getName());

                else if(errorCode==3)
                    errorMessage = LocaleManager.localize("cantDriveFromTo").replaceFirst("@[?]", slot.getPendingBuilding().getElement().getName()).replace("@?", slot.getBuilding().getElement().getName());

                else if(errorCode==4)
                    errorMessage = LocaleManager.localize("cantDriveToGarage");


            CustomWindow.create(
                    LocaleManager.localize( "attention" ),
                    errorMessage,
                    CustomWindowButton.createList( CustomWindowButton.OK ), new EmptyWindowHandler( owner ) );
			
            AutoObj tr = transport;
			tr.getModel().release();
		}
		
		else{
			// On success only this slot leaves the queue and is released.
			owner.queue.remove( transport.getModel() );
			
			owner.queue.size();
			
			transport.getModel().release();
		}
		
		// Event 1 is sent for the main object after every result, whether it succeeded or failed.
		PlacedBuilding slot = UserMap.getInstance().getMainObject(); 
		EventDispatcher.getInstance().dispatch( 1, slot );
	}
}
