/*
 * Describes one element category, built from a map with "id", "count" and "page". It collects the
 * Elements that report this group id during their construction, and its toString shows the
 * localized category name.
 */
package calmevan.bigbusiness.gamelogic.elements;

import static calmevan.codec.ValueConverter.toInt;

import java.util.HashMap;

import calmevan.bigbusiness.locale.LocaleManager;

public final class ElementGroup {
	
	private int groupId = 0;
	private final HashMap<Integer, Element> elements = new HashMap<Integer, Element>();
	private int count = 0;
	private int page = -1;
	
	ElementGroup(HashMap<String, Object> data){
		if(data != null){
			this.groupId = toInt(data.get("id"));
			this.count = toInt(data.get("count"));
			
			// A count or page of 0 is replaced with -1, so 0 never appears as a stored value.
			if(this.count == 0)
				this.count = -1;
			
			this.page = toInt(data.get("page"));
			if(this.page == 0)
				this.page = -1;
		}
	}
	
	public final int getGroupId(){
		return this.groupId;
	}
	
	final void addElement(Element elem){
		// Elements are keyed by their index, so adding the same index again replaces the earlier
		// one.
		if(elem != null)
			this.elements.put(elem.getIndex(), elem);
	}
	
	public final int getPage(){
		return page;
	}
	
	@Override
	public final String toString(){
		final StringBuilder sb = new StringBuilder();
		sb.append("id=").append(groupId)
			.append(" name=").append(LocaleManager.localize("elemtype_name_" + groupId));
		return sb.toString();
	}

}
