/*
 * Holds one drawing layer of an element: its number, depth, a screen position, two anchor points
 * and its frames. All three points are converted from the element's map coordinates with the same
 * isometric formula in computePosition. The frames come from the "aO" list.
 */
package calmevan.bigbusiness.gamelogic.elements;

import static calmevan.codec.ValueConverter.toInt;
import static calmevan.codec.ValueConverter.toList;
import static calmevan.codec.ValueConverter.toMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.anddev.andengine.util.path.Point;

import calmevan.isoandengine.map.tile.Tile;

public final class ElementLayer {

	private final ArrayList<ElementFrame> frames = new ArrayList<ElementFrame>();
	private final Point position;
	private final int layer;
	private final Element element;
	private final int depth;
	private final Point anchorL, anchorC;

	@SuppressWarnings("unchecked")
	public ElementLayer(Element elem, Map<String, Object> data){
		this.element = elem;
		final Map<?, ?> laPar = toMap(data.get("@attributes"));
		// layer must be assigned before computePosition is called, because for element 4 the
		// offset is taken from the layer number.
		layer = toInt(laPar.get("l"));
		depth = toInt(laPar.get("d"));

		position = computePosition(laPar);
		// The anchors use the same oX/oY attributes and the same isometric shift as the position,
		// read from the "l" and "c" child entries.
		anchorL = computePosition(toMap(toMap(data.get("l")).get("@attributes")));
		anchorC = computePosition(toMap(toMap(data.get("c")).get("@attributes")));

		List<?> afList = toList(data.get("aO"));
		for(Object aOo : afList)
			frames.add(new ElementFrame((Map<String, Object>)aOo, this));
	}

	private Point computePosition(Map<?, ?> att){
		final Point newPoint = new Point(toInt(att.get("oX")), toInt(att.get("oY")));
		Point elemPoint;

		// Element 4 is placed at the point (layer, layer) instead of its own map position.
		elemPoint = element.index != 4 ? element.getPosition() : new Point(layer, layer);

		// Isometric offset with integer division. For position (2,5), x drops by TILE_SIZE.x*3/2
		// and y grows by 7*TILE_SIZE.y/2.
		newPoint.x -= Tile.TILE_SIZE.x * (elemPoint.y - elemPoint.x) / 2;
		newPoint.y += (elemPoint.x + elemPoint.y) * Tile.TILE_SIZE.y / 2;

		return newPoint;
	}

	public final ArrayList<ElementFrame> getFrames(){
		return frames;
	}

	public final int getLayer(){
		return layer;
	}
	
	public final int getDepth(){
		return depth;
	}
	
	public final Point getPosition(){
		return this.position;
	}

	public final Point getAnchorC() {
		return anchorC;
	}

	public final Point getAnchorL() {
		return anchorL;
	}

}
