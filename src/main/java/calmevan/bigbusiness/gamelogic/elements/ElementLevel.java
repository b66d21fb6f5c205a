/*
 * Holds one level of an element: build time, prices, happiness, signed power, population, unlock
 * level, counters and x1/x5/xn value pairs. It also holds the contracts the level offers, its
 * resource costs and the distinct resources those contracts output. ElementConfig creates each
 * level with its number and then calls loadFromMap. Loading sets each contract's factory link, and
 * getNewContributions reads the previous level back through the config.
 */
package calmevan.bigbusiness.gamelogic.elements;

import static calmevan.codec.ValueConverter.toInt;
import static calmevan.codec.ValueConverter.toIntArray;
import static calmevan.codec.ValueConverter.toMap;
import static calmevan.codec.ValueConverter.toText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.e.goods.ContractManager;
import calmevan.bigbusiness.gamelogic.e.goods.Resource;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceCount;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceManager;
import calmevan.bigbusiness.utils.BBLog;

public final class ElementLevel {
	
	private Element element = null;
	private int level = 0;
	private int buildTime = 0;
	private int exp = 0;
	private int money1 = 0;
	private int money2 = 0;
	private int happy = 0;
	private int power = 0;
	private int population = 0;
	private int economy = 0;
	private int minLevel = 0;
	private String extraText = null;
	private int maxCount = 0;
	private int maxTime = 0;
	private int x1X = 0;
	private int x5X = 0;
	private int xnX = 0;
	private int x1Y = 0;
	private int x5Y = 0;
	private int xnY = 0;
	private int extraValue = 0;

	private ResourceCount[] resourceCosts = null;
	private ArrayList<Contract> contributions = null;
	
	private ArrayList<Resource> resources = null;
	
	ElementLevel(Element element, int level){
		this.element = element;
		this.level = level;
	}
	
	public final int getLevel(){
		return level;
	}
	
	@SuppressWarnings("unchecked")
	final void loadFromMap(HashMap<String, Object> data){
		
		if(data != null){
			this.buildTime = toInt(data.get("buildtime"));
			this.money1 = toInt(data.get("money1"));
			this.money2 = toInt(data.get("money2"));
			this.happy = toInt(data.get("happy"));
			this.power = toInt(data.get("power"));
			this.population = toInt(data.get("popul"));
			this.economy = toInt(data.get("eco"));
			this.minLevel = toInt(data.get("minlevel"));
			// "ext" is read both as text here and as an int into extraValue further down.
			this.extraText = toText(data.get("ext"));
			
			this.maxCount = toInt(data.get("mmax"));
			this.maxTime = toInt(data.get("mtime"));
			
			this.exp = toInt(data.get("exp"));

			extraValue = toInt(data.get("ext"));

			// Only two-element arrays are accepted. If any conversion throws, the pairs not yet
			// read stay 0 and loading goes on.
			try {
				int[] tmpArr = toIntArray(data.get("x1"));
				if (tmpArr != null && tmpArr.length == 2) {
					x1X = tmpArr[0];
					x1Y = tmpArr[1];
				}

				tmpArr = toIntArray(data.get("x5"));
				if (tmpArr != null && tmpArr.length == 2) {
					x5X = tmpArr[0];
					x5Y = tmpArr[1];
				}

				tmpArr = toIntArray(data.get("xn"));
				if (tmpArr != null && tmpArr.length == 2) {
					xnX = tmpArr[0];
					xnY = tmpArr[1];
				}
			} catch (Exception e) {}
			
			this.contributions = ContractManager.getInstance().getContractsByIds(toIntArray(data.get("contr")));
			for (int i = 0; i < contributions.size(); i++) {
				// A contract keeps the lowest-numbered level that lists it among all levels loaded
				// so far. For example, a contract listed at levels 3 and 2 ends up pointing at
				// level 2, whichever loads first.
				if (contributions.get(i).factory == null || level < contributions.get(i).factory.level) {
					contributions.get(i).factory = this;
				}
			}
			
			// Resource costs exist only for elements marked "isres". Each string key is a resource
			// id paired with its count.
			if(element.getConfig().isResource()){
				int k = 0;
				Map<?, ?> mRes = toMap(data.get("res"));
				resourceCosts = new ResourceCount[mRes.size()];
				for(Map.Entry<?,?> kv : mRes.entrySet()){
					resourceCosts[k] = new ResourceCount(ResourceManager.getInstance().getResource(Integer.valueOf((String)kv.getKey())), toInt(kv.getValue()));
					k++;
				}
			}
		}
		

		this.resources = new ArrayList<Resource>();
		// Any failure while collecting outputs, such as having no contracts list, is logged with
		// the element id and leaves the resources gathered so far.
		try{
		for(int i = 0; i < contributions.size(); i++){
			for(int k = 0; k < contributions.get(i).outputs.size(); k++){
				if(!resources.contains(contributions.get(i).outputs.get(k).getResource()))
					resources.add(contributions.get(i).outputs.get(k).getResource());
			}
		}
		} catch (Exception e){
			BBLog.GameLogicError("elem id = "+element.getIndex(), e);
		}
	}
	
	public final int getMaxCount(){
		return this.maxCount;
	}
	
	public final int getMaxTime(){
		return this.maxTime;
	}

	/** Возвращает стоимость уровня в ресурсах */
	public final ResourceCount[] getResourceCosts(){
		return resourceCosts;
	}
	
	/** Возвращает ресурсы, производимые контрактами этого уровня */
	public final ArrayList<Resource> getResources(){
		return resources;
	}
	
	public final int getLevelNumber(){
		return this.level;
	}

	public final Element getElement() {
		return element;
	}

	/** Возвращает время постройки элемента */
	public final int getBuildTime(){
		return this.buildTime;
	}

	/** Возвращает цену постройки элемента */
	public final int getMoney1(){
		return this.money1;
	}
	
	/** Возвращает дельсумму элемента */
	public final int getMoney2(){
		return this.money2;
	}

	/** Возвращает производительность элемента */
	public final int getEconomy(){
		return this.economy;
	}

	/** Возвращает контракты до текущего левела, и включая текущий */
	public final ArrayList<Contract> getContributions(){
		return this.contributions;
	}
	
	/** Возвращает контракты, которые будут доступны при достижении данного левела элемента */
	public final ArrayList<Contract> getNewContributions(){
		// Level 1 returns its full list. Any other level needs level number-1 to exist in the
		// config. For example, level 3 with contracts A, B, C over level 2 with A, B yields only
		// C.
		if(this.level == 1)
			return this.contributions;
		
		ArrayList<Contract> newContr = new ArrayList<Contract>();
		ArrayList<Contract> prevContr = this.element.getConfig().getLevel(this.level-1).contributions;
		Contract contract;
		for(int i = 0; i < this.contributions.size(); i++){
			contract = this.contributions.get(i);
			if(prevContr.contains(contract)) continue;
			
			newContr.add(contract);
		}
		
		return newContr;
	}
	
	/** Возвращает счастье элемента */
	public final int getHappy(){
		// Negative values are reported as 0.
		return this.happy > 0 ? this.happy : 0;
	}
	
	/** Возвращает производство энергии элемента */
	public final int getPowerProduced(){
		// power is signed. For example, -4 gives 0 produced and 4 consumed, and 6 gives 6 produced
		// and 0 consumed.
		return this.power > 0 ? this.power : 0;
	}

	/** Возвращает потребление энергии элемента */
	public final int getPowerConsumed(){
		return this.power < 0 ? -this.power : 0;
	}
	
	/** Возвращает производство-потребление населения элемента */
	public final int getPopulation(){
		return this.population > 0 ? this.population : 0;
	}
	
	/** Возвращает минимальный уровень, при котором можно покупать строение. */	
	public final int getMinLevel(){
		return this.minLevel;
	}

	public final int getX1X() {
		return x1X;
	}

	public final int getX5X() {
		return x5X;
	}

	public final int getXnY() {
		return xnY;
	}

	public final int getExp() {
		return exp;
	}

	public final int getExtraValue() {
		return extraValue;
	}	
}
