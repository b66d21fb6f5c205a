/*
 * Starts one AutoObj transport per building slot and records them so their shared
 * TransportCallback can track the batch. For each slot it compares the slot's two buildings with
 * the map's second object. It starts a delivery when the destination is that object, and returns
 * resources when that object is the producer. queue holds the slots still awaiting a successful
 * result.
 */
package calmevan.bigbusiness.gamelogic.logic;

import java.util.ArrayList;

import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.traffic.AutoObj;
import calmevan.bigbusiness.utils.BBLog;

public final class TransportBatch
{

	ArrayList<AutoObj> transports = new ArrayList<AutoObj>();
	ArrayList<BuildingSlot> queue;
	
	public TransportBatch( ArrayList<BuildingSlot> slotList )
	{
		
		// A copy, so the callback can clear or shrink queue while the loop still walks slotList.
		queue = new ArrayList<BuildingSlot>( slotList );
		
		for ( BuildingSlot slot : slotList )
		{
			PlacedBuilding secondObject = UserMap.getInstance().getSecondObject();
			
			PlacedBuilding finalObject = slot.getBuilding();
			PlacedBuilding produceObject = slot.getPendingBuilding();
			Contract contract = slot.getCurrentAction();
			
			// All transports share callbacks bound to this batch. A transport that finds no route
			// ends at once and empties the queue; then nothing is started or moved.
			AutoObj transport = new AutoObj( slot, new TransportCallback(this) );
			if ( queue.isEmpty() )
				break;
			
			// When the destination is the second object, delivery of the contract starts from the
			// producing building.
			if ( finalObject == secondObject )
			{
				BBLog.GameLogicDebug( "runContract " + produceObject );
				if( contract != null ) {
					GameLogic.getInstance();
					GameLogic.startDelivery( produceObject, contract );
				}
			}

			// Checked independently of the branch above: when the second object is the producer,
			// resources are returned from the destination if it holds a produced contract.
			if ( produceObject == secondObject )
			{
				BBLog.GameLogicDebug( "moveResourcesToShop " + finalObject );
				if ( finalObject.getContractProduced() != null )
				{
					GameLogic.getInstance();
					GameLogic.returnResources( finalObject );
				}
			}
			
			transports.add( transport );
		}
	}
	
}
