/*
 * Describes one animation part of a frame: a type, duration and priority, plus values whose shape
 * depends on the type. Type 1 gives two ints, type 2 gives two floats and type 3 gives one int.
 */
package calmevan.bigbusiness.gamelogic.elements;

import static calmevan.codec.ValueConverter.toFloat;
import static calmevan.codec.ValueConverter.toInt;
import static calmevan.codec.ValueConverter.toMap;

import java.util.Map;

public final class ElementParam {

	private final int type, duration, priority;
	private final Number[] values;

	public ElementParam(Map<String, Object> data) {
		final Map<?,?> pa = toMap(data.get("@attributes"));

		this.type = toInt(pa.get("t"));
		this.duration = toInt(pa.get("d"));
		this.priority = toInt(pa.get("p"));

		// значения параметра зависят от его типа
		switch (this.type){
		case 1:
			values = new Integer[]{toInt(pa.get("x")), toInt(pa.get("y"))};
			break;
		case 2:
			values = new Float[]{toFloat(pa.get("x")), toFloat(pa.get("y"))};
			break;
		case 3:
			values = new Integer[]{toInt(pa.get("a"))};
			break;
		// Any other type leaves values null, so callers of getValues must handle null.
		default:
			values = null;
			break;
		}
	}

	public final int getDuration() {
		return duration;
	}

	public final int getType() {
		return type;
	}
	
	public final int getPriority() {
		return priority;
	}

	public final Number[] getValues() {
		return values;
	}

}
