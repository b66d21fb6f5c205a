/*
 * Builds one placeable game object from a settings map. The constructor fills the map position,
 * rotation, color flag, ground bytes and optional path points. It then registers the object with
 * its ElementGroup and creates and loads an ElementConfig. After that it parses the drawing layers
 * and asks TextureCache for the object's texture pack. ElementGroups must already be created, and
 * ColorTable must exist before getColor is called.
 */
package calmevan.bigbusiness.gamelogic.elements;

import static calmevan.codec.ValueConverter.parsePoints;
import static calmevan.codec.ValueConverter.toBoolean;
import static calmevan.codec.ValueConverter.toByteArray;
import static calmevan.codec.ValueConverter.toInt;
import static calmevan.codec.ValueConverter.toList;
import static calmevan.codec.ValueConverter.toMap;
import static calmevan.codec.ValueConverter.toText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import calmevan.bigbusiness.gamelogic.colors.ColorTable;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.texture.TextureCache;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.isoandengine.path.PathNode2;
import calmevan.isoandengine.utils.iso.Point2D;

public final class Element extends PathNode2 {

	private boolean rotatable = false;
	private int type;
	private String name;
	private int defaultColor = 0;
	private boolean colorable = false;

	private ElementGroup group;
	private ElementConfig config = null;
	private TreeMap<Integer, ElementLayer> layers;

	/**
	 * Shared across all elements: ElementConfig.load raises it to the largest level-1 minLevel it
	 * has seen.
	 */
	public static int maxLevel = 0;

	Element(Map<?, ?> data){
		// A null map leaves every field at its default, so config and layers stay null.
		if(data == null) return;

		index = toInt(data.get("id"));
		position = new Point2D(toInt(data.get("wi")), toInt(data.get("wj")));
		rotatable = toBoolean(data.get("rt"));
		name = LocaleManager.localize("elem_name_"+index);
		type = toInt(data.get("etype"));

		colorable = toBoolean(data.get("iscolor"));
		if(colorable)
			defaultColor = toInt(data.get("defcolor"));

		// The "grnd" bytes go into the data field inherited from PathNode2.
		this.data = toByteArray(data.get("grnd"));

		// Each parsed row gives one path point from its first two ints. Without "pnt", the
		// inherited path is left as it was.
		if(data.get("pnt") != null){
			int[][] parsedPoints = parsePoints(toText(data.get("pnt")));
			path = new ArrayList<Point2D>();
			for(int i = 0; i < parsedPoints.length; i++){
				path.add(new Point2D(parsedPoints[i][0], parsedPoints[i][1]));
			}
		}

		ElementGroup curGroup;
		int gId = toInt(data.get("grp"));
		// When no group matches, this is only logged and group stays null, so getCategory returns
		// 0 and group-based checks in ElementConfig see no group.
		if((curGroup = ElementGroups.getInstance().getGroup(gId)) != null){
			group = curGroup;
			group.addElement(this);
		} else {
			BBLog.GameLogicDebug("there is no group for elem = "+index);
		}

		// config is assigned before load runs because ElementLevel.loadFromMap calls
		// element.getConfig().isResource() while the levels are being parsed.
		config = new ElementConfig(this);
		config.load(data);

		// Layers are parsed after position is set, because ElementLayer.computePosition reads
		// element.getPosition().
		loadLayers(data);

		// Any exception from loading the texture pack is dropped, so the element is still built.
		try {
			TextureCache.loadPack(getIndex());
		} catch (Exception e) {
		}
	}

	@SuppressWarnings("unchecked")
	private void loadLayers(Map<?, ?> data) {
		Map<?, ?> lHash;
		List<?> sphs;
		ElementLayer lay;

		// Layer entries come from data.xmldata.e.s. Each one is keyed by its own layer number, so
		// two entries with the same number keep the later one.
		lHash = toMap(toMap(data.get("xmldata")).get("e"));

		sphs = toList(lHash.get("s"));

		this.layers = new TreeMap<Integer, ElementLayer>();
		for(Object phash: sphs){
			lay = new ElementLayer(this, (Map<String, Object>)phash);
			this.layers.put(lay.getLayer(), lay);
		}
	}
    
    public final String getName(){
    	return this.name;
    }
    
    public final int getType() {
		return type;
	}
    
    public final boolean isRotatable(){
    	return this.rotatable;
    }
    
    public final int getDefaultColor(){
    	return this.defaultColor;
    }

    /** Возвращает цвет спрайта из ColorTable */
    public final int getColor(){
    	// defaultColor is used as a color id in ColorTable. A non-colorable element keeps
    	// defaultColor 0 and looks up id 0, getting -1 if that id is absent.
    	return ColorTable.getInstance().getColor(this.defaultColor);
    }
    
    public final ElementGroup getGroup(){
    	return this.group;
    }

    public final ElementConfig getConfig() {
		return config;
	}

	public final TreeMap<Integer, ElementLayer> getLayers() {
		return layers;
	}

	public final boolean isColorable() {
		return colorable;
	}

	public final int getCategory() {
		return group != null ? group.getGroupId() : 0;
	}

	/** Спрайты и картинки элемента названы его id */
	public final String getSpriteName() {
		return String.valueOf(index);
	}

	@Override
	public final String toString(){
    	final StringBuilder sb = new StringBuilder();
    	sb.append("elemId=").append(index).append("; name=").append(name);
    	return sb.toString();
    }
    
}
