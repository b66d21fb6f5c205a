/*
 * Serializable record of four int fields describing one resource entry; all default to 0.
 */
package calmevan.bigbusiness.gamelogic.logic.db.serializable;

import java.io.Serializable;

public class UserResourcesInfoSerializable implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier streams readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	public int resourceId = 0;
	public int resourceCount = 0;
	public int stime = 0;
	public int landFrom = 0;

	public UserResourcesInfoSerializable(int resourceId, int resourceCount, int stime, int landFrom) {
		this.resourceId = resourceId;
		this.resourceCount = resourceCount;
		this.stime = stime;
		this.landFrom = landFrom;
	}
}
