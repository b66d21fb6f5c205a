/*
 * Reads an element's settings map and its "lev" table into ElementLevel objects, and derives
 * summary flags while doing so. It then answers classification questions about the element.
 * Element creates one instance and calls load once. Most getters read either level 1 or the
 * highest-numbered level (topLevel), so they rely on load having seen a "lev" map. Some checks
 * also read shared state: the element's ElementGroup id compared against BuildMenuType tabs, and
 * UserMap for how many copies are already placed.
 */
package calmevan.bigbusiness.gamelogic.elements;

import static calmevan.codec.ValueConverter.toBoolean;
import static calmevan.codec.ValueConverter.toInt;
import static calmevan.codec.ValueConverter.toMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import calmevan.bigbusiness.gamelogic.buildings.BuildMenuType;
import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.e.goods.Resource;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceCount;
import calmevan.bigbusiness.gamelogic.logic.UserMap;

public final class ElementConfig {
	
	private Element element = null;
	private HashMap<Integer, ElementLevel> levels = null;

	private int deleteMoney = 0;
	private int newFlag = 0;
	private int minCount = 0;
	private int maxCount = 0;
	private boolean dirty = false;
	public int radiusType = ElementType.ZERO;
	private boolean hasPopulation = false;
	private boolean hasContributions = false;
	private boolean hasPower = false;
	private boolean hasSpecial = false;
	private boolean isType2 = false;
	/**
	 * The level with the largest number seen during load, whatever order the level map yields.
	 */
	private ElementLevel topLevel = null;
	
	/** Ресурсы, необходимые для вытягивания контрактов на последнем уровне элемента */
	private ArrayList<Resource> resources = null;

	/**
	 * Distinct outputs of topLevel's contracts, in the order they are first seen.
	 */
	private ArrayList<Resource> allResources = null;
	
	private int counter = 0; 
	
	ElementConfig(Element element){
		this.element = element;
	}

	/**
	 * Walks every input of every topLevel contract and keeps each Resource once, using contains,
	 * so order of first appearance is preserved.
	 */
	private ArrayList<Resource> collectResources(){
		ArrayList<Resource> tempResArr = new ArrayList<Resource>();
		
		for(int i = 0; i < topLevel.getContributions().size(); i++){
			Contract contract = topLevel.getContributions().get(i);
			for(int k = 0; k < contract.getInputs().size(); k++){
				ResourceCount count = contract.getInputs().get(k);
				if(!tempResArr.contains(count.getResource()))
					tempResArr.add(count.getResource());
			}
		}
		return tempResArr;
	}
	
	private ArrayList<Resource> collectAllResources(){
		ArrayList<Resource> tempResArr = new ArrayList<Resource>();
		
		for(int i = 0; i < topLevel.getContributions().size(); i++){
			Contract contract = topLevel.getContributions().get(i);
			for(int k = 0; k < contract.outputs.size(); k++){
				ResourceCount count = contract.outputs.get(k);
				if(!tempResArr.contains(count.getResource()))
					tempResArr.add(count.getResource());
			}
		}
		return tempResArr;
	}
	

	public final ElementLevel getLevel(int level){
		return this.levels.get(level);
	}
	
	@SuppressWarnings("unchecked")
	final void load(Map<?, ?> data){
		if(data != null){
			this.deleteMoney = toInt(data.get("delmoney"));
			this.newFlag = toInt(data.get("isnew"));
			this.minCount = toInt(data.get("mincount"));
			this.maxCount = toInt(data.get("maxcount"));
			this.dirty = toBoolean(data.get("isdirt"));
			// Any value other than 1 or 2, including a missing one, ends up as ElementType.ZERO.
			switch(toInt(data.get("radiustype"))){
				case 1: this.radiusType = ElementType.ONE; break;
				case 2: this.radiusType = ElementType.TWO; break;
				default: this.radiusType = ElementType.ZERO; break;
			}
			// Set before the levels are built because each ElementLevel reads isResource to decide
			// whether to fill its resource costs.
			isResource = toBoolean(data.get("isres"));
			
			if(data.get("lev") != null){
				ElementLevel tc;
				Map<?, ?> hashmap;
				
				this.levels = new HashMap<Integer, ElementLevel>();
				hashmap = toMap(data.get("lev"));
				for(Map.Entry<?,?> kv : hashmap.entrySet()){
					// Level keys arrive as strings, such as "1" and "2", and are parsed to ints.
					// This key also becomes the ElementLevel's number.
					int idlev = Integer.valueOf((String)kv.getKey());
					tc = new ElementLevel(this.element, idlev);
					tc.loadFromMap((HashMap<String, Object>)kv.getValue());

					if(this.topLevel == null || tc.getLevelNumber() > this.topLevel.getLevelNumber())
						this.topLevel = tc;
					
					if(!this.hasPower && tc.getPowerProduced() > 0)
						this.hasPower = true;

					// hasSpecial turns true once any level yields resource id 1 and never resets.
					for(Resource res : tc.getResources()){
						if(res.getId() == 1)
							this.hasSpecial = true;
					}
					
					// hasSpecial is tested as it stands after the levels processed so far. If a
					// level with contracts comes before the level that yields resource 1, the flag
					// is already true and stays so.
					if(!this.hasContributions && tc.getContributions().size() > 0 && !this.hasSpecial &&
					radiusType == ElementType.ZERO)
						this.hasContributions = true;
					
					if(element.getType() == 2)
						isType2 = true;
					
					if(!this.hasPopulation && tc.getPopulation() > 0)
						this.hasPopulation = true;
					
					this.levels.put(idlev, tc);
				}
			}
			
			// Both lists are derived from topLevel, so they need at least one level to have been
			// loaded.
			this.resources = collectResources();
			allResources = collectAllResources();
		}
		// With no level 1, getMinLevel reports 1, so Element.maxLevel is at least 1 after any
		// load.
		if(this.getMinLevel() > Element.maxLevel)
			Element.maxLevel = this.getMinLevel();
	}

	/** Есть ли у какого-либо уровня элемента стоимость в ресурсах */
	public final boolean hasResources(){
		// Returns true at the first level with a non-empty resourceCosts array. Those arrays are
		// filled only for elements whose "isres" flag is set.
		boolean cnt = false;
		ElementLevel level;
		for(Map.Entry<Integer, ElementLevel> kv : this.levels.entrySet()){
			level = kv.getValue();
			if(level.getResourceCosts() != null && level.getResourceCosts().length > 0){
				cnt = true;
				break;
			}
		}
		
		return cnt;
	}
	
	/** Возвращает ресурсы, необходимые для контрактов последнего уровня элемента */
	public final ArrayList<Resource> getResources(){
		return resources;
	}
	
	/** Возвращает ресурсы, производимые на последнем уровне элемента */
	public final ArrayList<Resource> getAllResources(){
		return allResources;
	}
	
	/** Возвращает минимальный уровень, при котором можно покупать строение. */	
	public final int getMinLevel(){
		// Level 1 defines buying limits and prices. The getters below fall back to 1, 0 or null
		// when it is absent.
		return this.levels.containsKey(1) ? this.levels.get(1).getMinLevel() : 1;
	}
	
	/** Время строительства */
	public final int getBuildTime(){
		return this.levels.containsKey(1) ? this.levels.get(1).getBuildTime() : 0;
	}

	/** Цена строительства */
	public final int getMoney1(){
		return this.levels.containsKey(1) ? this.levels.get(1).getMoney1() : 0;
	}

	/** Цена суспена */
	public final int getMoney2(){
		return this.levels.containsKey(1) ? this.levels.get(1).getMoney2() : 0;
	}
	
	public final boolean hasContributions(){
		return this.hasContributions;
	}
	
	/** Влияет ли этот элемент на популяцию */
	public final boolean hasPopulation(){
		return this.hasPopulation;
	}
	
	public final boolean isGroup11(){
		return element.getGroup().getGroupId() == 11;
	}
	
	public final boolean isType41(){
		return element.getIndex() == 41;
	}

	public final boolean isType22(){
		return element.getIndex() == 22;
	}
	
	public final ArrayList<Contract> getTopLevelContributions(){
		return this.topLevel.getContributions();
	}

	public final ElementLevel getTopLevel() {
		return topLevel;
	}

	public final boolean hasSpecial() {
		return hasSpecial;
	}

	private boolean isResource = false;
	public final boolean isResource() {
		return isResource;
	}
	public final HashMap<Integer, ElementLevel> getLevels() {
		return levels;
	}

	public final int getNewFlag() {
		return newFlag;
	}

	public final int getMinCount() {
		return minCount;
	}

	public final int getMaxCount() {
		return maxCount;
	}

	/** Возвращает опыт первого уровня строения */
	public final int getExp(){
		return this.levels.get(1).getExp();
	}

	/** Первый ресурс - спецресурс? */
	public final boolean isFirstResourceSpecial(){
		// True only when the first top-level output has resource id 3 and no level has a resource
		// cost.
		return ( allResources != null ) && allResources.size() > 0 && allResources.get(0) != null && !hasResources() && allResources.get(0).getId() == 3;
	}

	public final Element getElement() {
		return element;
	}

	public final int getLevelNumber() {
		return topLevel != null ? topLevel.getLevelNumber() : 0;
	}

	public final int getXnY() {
		return this.levels.containsKey(1) ? this.levels.get(1).getXnY() : 0;
	}

	public final int getPowerProduced() {
		return this.levels.containsKey(1) ? this.levels.get(1).getPowerProduced() : 0;
	}

	public final ResourceCount[] getResourceCosts() {
		return this.levels.containsKey(1) ? this.levels.get(1).getResourceCosts() : null;
	}

	public final int getSecondarySortKey() {
		// Uses money1 when it is positive, otherwise money2. For example, money1 = 0 and money2 =
		// 5 gives a key of 5.
		return getMoney1() > 0 ? getMoney1() : getMoney2();
	}

	/**
	 * An element without a group belongs to no menu, so every isXxx check built on this returns
	 * false.
	 */
	private boolean isInGroup(BuildMenuType menu) {
		return element.getGroup() != null && element.getGroup().getGroupId() == menu.getId();
	}

	public final boolean isHouse() {
		return isInGroup(BuildMenuType.BM_HOUSES);
	}

	public final boolean isFactory() {
		return isInGroup(BuildMenuType.BM_FACTORIES);
	}

	public final boolean isDisposal() {
		return isInGroup(BuildMenuType.BM_DISPOSAL);
	}

	public final boolean isEntertainment() {
		return isInGroup(BuildMenuType.BM_ENTERTAINMENTS);
	}

	public final boolean isSkyscraper() {
		return isInGroup(BuildMenuType.BM_SKYSCRAPERS);
	}

	/** Группа 8 - дороги */
	public final boolean isRoad() {
		return element.getGroup() != null && element.getGroup().getGroupId() == 8;
	}

	/** Главные строения не разрушаются */
	public final boolean isIndestructible() {
		// True exactly for element 22, element 41, or any element in group 11, because isStorable
		// excludes those three cases.
		return !isStorable();
	}

	/** Может сломаться или загрязниться ("isdirt") */
	public final boolean canBreakDown() {
		return dirty;
	}

	/** Продаёт товары: контракты берут ресурсы и дают деньги */
	public final boolean isMoney2() {
		// Requires the special first output (id 3) and at least one input resource among the
		// top-level contracts.
		return isFirstResourceSpecial() && !resources.isEmpty();
	}

	public final boolean isProductive() {
		return allResources != null && allResources.size() > 0;
	}

	/** Простаивает, когда ничего не производит */
	public final boolean isIdle() {
		// True for elements that hold contracts under the hasContributions rule, and for any
		// element in the factories menu.
		return hasContributions() || isFactory();
	}

	/** Заключает контракты хотя бы на одном уровне: их список открывается из окна действий */
	public final boolean isUpgradable() {
		// Returns false when no levels were loaded. Otherwise it returns true at the first level
		// with a non-empty contract list.
		if (levels != null)
			for (ElementLevel level : levels.values())
				if (level.getContributions().size() > 0)
					return true;
		return false;
	}

	/** Производство, которому нужно население: контракты без спецресурса, не на продажу */
	public final boolean isProduction() {
		// Contract holders whose deleteMoney is zero.
		return hasContributions && !isSellable();
	}

	public final boolean isStorable() {
		return !isType22() && !isGroup11() && !isType41();
	}

	public final boolean hasHappiness() {
		return this.levels.containsKey(1) && this.levels.get(1).getHappy() > 0;
	}

	public final boolean isFree() {
		return getMoney1() == 0 && getMoney2() == 0;
	}

	public final boolean isBuildable() {
		return !isFree() || hasResources();
	}

	/** Задание квеста засчитывает уже стоящие строения */
	public final boolean isCountExisting() {
		return maxCount == 1;
	}

	public final boolean isBuilt() {
		// maxCount 0 means no limit, so such an element is never reported as built. With maxCount
		// 1 and one copy on the map, this returns true.
		return maxCount > 0 && UserMap.getInstance() != null
				&& UserMap.getInstance().getObjectsOfType(element.getIndex()).size() >= maxCount;
	}

	public final boolean isSellable() {
		return deleteMoney > 0;
	}

	/** Скрыт, если группы нет среди вкладок магазина */
	public final boolean isHidden() {
		// An element with no group matches no tab and is therefore hidden.
		for (BuildMenuType menu : BuildMenuType.values()) {
			if (menu.isVisible() && isInGroup(menu))
				return false;
		}
		return true;
	}
}
