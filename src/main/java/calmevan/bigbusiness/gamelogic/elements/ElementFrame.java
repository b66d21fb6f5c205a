/*
 * Holds one animation frame of an element layer. It is built from an attribute map (id, z-order,
 * flips, scale, pixel offset) plus an ordered list "a" of ElementParam parts. ElementLayer creates
 * each frame and passes itself in, so a frame can reach its layer.
 */
package calmevan.bigbusiness.gamelogic.elements;

import static calmevan.codec.ValueConverter.toBoolean;
import static calmevan.codec.ValueConverter.toFloat;
import static calmevan.codec.ValueConverter.toInt;
import static calmevan.codec.ValueConverter.toList;
import static calmevan.codec.ValueConverter.toMap;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.anddev.andengine.util.path.Point;

public final class ElementFrame {
	
	private final int frameId, zOrder;
	private final boolean flipX, flipY;
	private final PointF scale;
	private final Point offset;
	private final ArrayList<ElementParam> parts = new ArrayList<ElementParam>();
	private final ElementLayer layer;

	
	@SuppressWarnings("unchecked")
	public ElementFrame(Map<String, Object> data, ElementLayer layer){
		this.layer = layer;
		//id z fX sX sY fY x y
		final Map<?,?> pa = toMap(data.get("@attributes"));
		frameId = toInt(pa.get("id"));
		zOrder = toInt(pa.get("z"));
		flipX = toBoolean(pa.get("fX"));
		flipY = toBoolean(pa.get("fY"));
		// Scale keeps separate x and y factors as floats, while the offset is an integer point.
		scale = new PointF(toFloat(pa.get("sX")), toFloat(pa.get("sY")));
		offset = new Point(toInt(pa.get("x")), toInt(pa.get("y")));
		
		ElementParam par;
		List<?> params = toList(data.get("a"));
		
		// Parts are kept in list order, one ElementParam per entry.
		for(Object parObj : params){
			par = new ElementParam((Map<String, Object>) parObj);
			this.parts.add(par);
		}
	}

	public final int getId(){
		return this.frameId;
	}
	
	public final ElementLayer getLayer(){
		return this.layer;
	}
	
	public final int getZOrder() {
		return zOrder;
	}

	public final ArrayList<ElementParam> getParts() {
		return parts;
	}

	public final boolean isFlipX() {
		return flipX;
	}

	public final boolean isFlipY() {
		return flipY;
	}

	public final Point getOffset() {
		return offset;
	}

	public final PointF getScale() {
		return scale;
	}

}
