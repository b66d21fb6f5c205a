/*
 * Keeps one process-wide table that maps a color id to an ARGB int. The table is built once from a
 * list of maps, each with an "id" and a hex "color" string. createInstance must run before
 * getInstance returns anything but null, and a second createInstance call throws
 * GameLogicException.
 */
package calmevan.bigbusiness.gamelogic.colors;

import static calmevan.codec.ValueConverter.toInt;
import static calmevan.codec.ValueConverter.toText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import calmevan.bigbusiness.gamelogic.exceptions.GameLogicException;

public final class ColorTable {

	private static ColorTable instance = null;// one 4 all
	
	private TreeMap<Integer, Integer> colorsById = null;

	private ColorTable(ArrayList<Object> colors) {
		loadColors(colors);
	}
	
	public final static ColorTable getInstance(){
		return instance;
	}
	
	public static ColorTable createInstance(ArrayList<Object> colors) throws GameLogicException {
		if (instance != null)
			throw new GameLogicException("Instance of Singleton class is already created");

		instance = new ColorTable(colors);
		return instance;
	}

	/**
	 * Мапа раскрасок
	 */
	@SuppressWarnings("unchecked")
	private void loadColors(ArrayList<Object> colors) {
		int color;
		HashMap<String, Object> hashmap;

		this.colorsById = new TreeMap<Integer, Integer>();

		for (int i = 0; i < colors.size(); i++) {
			hashmap = (HashMap<String, Object>) colors.get(i);
			// The text is parsed as base 16 and the alpha byte is forced on, so "ff8800" becomes
			// 0xffff8800. A repeated id replaces the earlier entry in the TreeMap.
			color = Integer.parseInt(toText(hashmap.get("color")), 16) | 0xff000000;

			colorsById.put(toInt(hashmap.get("id")), color);
		}
	}

	/**
	 * Возвращает цвет из мапы или -1, если цвета нет.
	 */
	public final int getColor(int id) {
		// containsKey is checked first because get on a missing key yields null, and unboxing that
		// null to int would throw.
		return this.colorsById.containsKey(id) ? this.colorsById.get(id) : -1;
	}
}
