package calmevan.bigbusiness.gamelogic.logic;

import calmevan.bigbusiness.traffic.AutoObj;

/**
 * Error status values 0 to 4 are turned into messages by TransportCallback.
 */
public interface TransportListener
{
  
  // Called when a transport has finished; a non-zero result means failure with the given error status
  public void onTransportResult( AutoObj t, int result, int errorStatus );
}
