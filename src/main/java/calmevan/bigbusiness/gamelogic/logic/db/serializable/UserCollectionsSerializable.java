/*
 * Serializable holder for an Integer-to-Integer TreeMap, kept ordered by key.
 */
package calmevan.bigbusiness.gamelogic.logic.db.serializable;

import java.io.Serializable;
import java.util.TreeMap;

public class UserCollectionsSerializable implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public TreeMap<Integer, Integer> all = new TreeMap<Integer, Integer>();
	
	/**
	 * Keeps the passed map itself, replacing the empty default.
	 */
	public UserCollectionsSerializable(TreeMap<Integer, Integer> all){
		this.all = all;
	}
}
