/*
 * Resource amount with its absolute arrival time and two lands; a non-zero remaining time marks it
 * pending.
 */
package calmevan.bigbusiness.gamelogic.logic;

import calmevan.bigbusiness.gamelogic.lands.Land;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceCount;

public final class ResourceEntry
{

	private ResourceCount resource = null;
	private int time = 0;
	private Land landFrom = null;
	private Land landTo = null;

	public ResourceEntry( ResourceCount resource, int time, Land landFrom, Land landTo )
	{
		this.resource = resource;
		this.time = time;
		this.landFrom = landFrom;
		this.landTo = landTo;
	}

	public final ResourceCount getResource()
	{
		return resource;
	}

	public final int getTime()
	{
		return time;
	}

	public final int getRemainingTime()
	{
		// Example: time 500 at elapsed 420 gives 80; from 500 on it is 0.
		return time > GameTimer.getElapsedTime() ? ( time - GameTimer.getElapsedTime() ) : 0;
	}

	public final Land getLandTo()
	{
		return landTo;
	}

}
