/*
 * Callers test the status with hasStatus and read the payload, whose type depends on the status,
 * such as a building list or a number.
 */
package calmevan.bigbusiness.gamelogic.logic;

import calmevan.bigbusiness.utils.BBLog;

/**
 * Result of a game logic operation: a status along with its payload. Logs the status when created.
 */
public final class OperationResult
{

	private String status = null;
	private Object payload = null;

	public OperationResult( String status, Object payload )
	{
		this.status = status;
		this.payload = payload;

		// Every result is logged with the GameTimer time, and an Exception payload is logged again
		// as an error.
		BBLog.GameLogicDebug(toString());

		if ( payload != null && payload instanceof Exception )
		{
			BBLog.Error( (Exception)payload );
		}
	}

	public final String getStatus()
	{
		return status;
	}

	public final boolean hasStatus( String status )
	{
		// Exact, case-sensitive equals.
		return this.status.equals( status );
	}

	public final Object getPayload()
	{
		return payload;
	}

	@Override
	public final String toString()
	{
        StringBuilder sb = new StringBuilder();

        sb.append( "status = " );
        sb.append( status );
        sb.append( " time = " );
        sb.append( GameTimer.getElapsedTime() );

		return sb.toString();
	}

}
