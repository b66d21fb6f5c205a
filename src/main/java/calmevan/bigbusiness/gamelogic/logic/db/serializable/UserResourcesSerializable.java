/*
 * Serializable wrapper around a list of UserResourcesInfoSerializable records, so the whole list
 * is written and read as one object.
 */
package calmevan.bigbusiness.gamelogic.logic.db.serializable;

import java.io.Serializable;
import java.util.ArrayList;

public class UserResourcesSerializable implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<UserResourcesInfoSerializable> resources = new ArrayList<UserResourcesInfoSerializable>();
	
	/**
	 * Stores the given list reference in place of the empty default.
	 */
	public UserResourcesSerializable(ArrayList<UserResourcesInfoSerializable> resources){
		this.resources = resources;
	}
}
