/*
 * Holds a node's index, position, byte data and list of points behind read-only getters. The
 * protected fields are not set here, so subclasses or code in the same package must fill them. The
 * index starts at -1 and the other fields at null.
 */
package calmevan.isoandengine.path;

import java.util.ArrayList;

import calmevan.isoandengine.utils.iso.Point2D;

import org.anddev.andengine.util.path.Point;

public class PathNode2 {
	
	public int index = -1;
	
	/**
	 * @return the index
	 */
	public final int getIndex() {
		return index;
	}

	protected Point2D position = null;
	
	protected byte[] data = null;
	
	protected ArrayList<Point2D> path = null;

	/**
	 * @return the position
	 */
	public final Point2D getPosition() {
		return position;
	}


	/**
	 * @return the data
	 */
	public final byte[] getData() {
		return data;
	}

	/**
	 * @return the path
	 */
	public final ArrayList<Point2D> getPath() {
		return path;
	}

	protected Point pointBuffer = new Point();
	
}
