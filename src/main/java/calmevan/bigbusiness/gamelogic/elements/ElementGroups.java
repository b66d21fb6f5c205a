/*
 * Keeps one process-wide table of ElementGroup objects keyed by group id. It is filled once by
 * createInstance from a list of maps. This must happen before any Element is built, because the
 * Element constructor looks its group up here.
 */
package calmevan.bigbusiness.gamelogic.elements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import calmevan.bigbusiness.gamelogic.exceptions.GameLogicException;

public final class ElementGroups {
	
	private static ElementGroups instance = null;// one 4 all

	private TreeMap<Integer, ElementGroup> groups = null;

	private ElementGroups(ArrayList<Object> data) {
		loadGroups(data);
	}
	
	public final static ElementGroups getInstance(){
		return instance;
	}
	
	public static ElementGroups createInstance(ArrayList<Object> data) throws GameLogicException {
		if (instance != null)
			throw new GameLogicException("Instance of Singleton class is already created");

		instance = new ElementGroups(data);
		return instance;
	}
 
	@SuppressWarnings("unchecked")
	private void loadGroups(ArrayList<Object> data){
		ElementGroup group;
		HashMap<String, Object> dMap = null;
		
		this.groups = new TreeMap<Integer, ElementGroup>();
		
		// Each list entry must be a HashMap, or the cast throws. A repeated id replaces the
		// earlier group.
		for(int i = 0; i < data.size(); i++){
			dMap = (HashMap<String, Object>) data.get(i);
			group = new ElementGroup(dMap);
			this.groups.put(group.getGroupId(), group);
		}
	}
	
	public final ElementGroup getGroup(int id){
		// Returns null for an unknown id, which Element handles by logging and keeping no group.
		return this.groups.get(id);
	}

}
