/*
 * Static helpers that turn loosely typed decoded values into ints, floats, booleans, strings, int
 * or byte arrays, lists and maps. toInt and toFloat fall back to 0 and toText to "" on null or
 * unparsable input. toBoolean gives false for null, and toList and toMap return an empty
 * collection for null, but several other helpers can throw on malformed strings.
 */
package calmevan.codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ValueConverter {

	/**
	 * Parses toString() as a double, then truncates: "3.9" gives 3 and "-2.5" gives -2. Any parse
	 * failure gives 0.
	 */
	public static int toInt(final Object value) {
		int result = 0;
		try {
			if (value != null && value.toString().length() > 0) {
				result = Double.valueOf(value.toString()).intValue();
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Sizes the result by counting '(' and then splits on ")(". For example, "(1,2)(3,4)" gives
	 * {{1,2},{3,4}}. Pieces with fewer than two comma parts are skipped, which leaves trailing
	 * rows of {0,0}.
	 */
	public static int[][] parsePoints(final String points) {
		int count = 0;
		for (int i = 0; i < points.length(); i++) {
			if (points.charAt(i) == '(') {
				count++;
			}
		}
		final int[][] result = new int[count][2];
		final String[] pointsSplit = points.split("\\)\\(");
		count = 0;
		for (final String element : pointsSplit) {
			final String[] pointSplit = element.replace(")", "").replace("(", "").split(",");
			if (pointSplit.length >= 2) {
				result[count][0] = Integer.parseInt(pointSplit[0]);
				result[count][1] = Integer.parseInt(pointSplit[1]);
				count++;
			}
		}
		return result;
	}

	public static float toFloat(final Object value) {
		float result = 0.0f;
		try {
			if (value != null && value.toString().length() > 0) {
				result = Double.valueOf(value.toString()).floatValue();
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * For strings, "true" and "1" give true and "false" and "0" give false. Any other non-empty
	 * string is parsed as a double and compared with 0, so "2.5" gives true and a non-numeric
	 * string throws NumberFormatException. For other types, the result is true when toString() is
	 * non-empty.
	 */
	public static boolean toBoolean(final Object value) {
		boolean result = false;

		if (value == null) {
			result = false;

		} else if (value instanceof Integer) {
			result = (((Integer) value).intValue() > 0);
		} else if (value instanceof Double) {
			result = (((Double) value).doubleValue() > 0);
		} else if (value instanceof Boolean) {
			result = (((Boolean) value).booleanValue());
		} else if (value instanceof String) {
			if (!((String) value).equals("true") && !((String) value).equals("1")) {
				if (!((String) value).equals("false") && !((String) value).equals("0")) {
					if (((String) value).length() > 0) {
						result = Double.valueOf(value.toString()) > 0;
					}
				}
			} else {
				result = value.toString().length() > 0;
			}
		} else {
			result = value.toString().length() > 0;
		}
		return result;
	}

	public static String toText(final Object value) {
		return value != null ? value.toString() : "";
	}

	/**
	 * Drops leading non-digits, then splits on runs of non-digits: "[3, 4,5]" gives {3,4,5}. Minus
	 * signs are lost, so "-3" gives 3. Non-String input gives an empty array.
	 */
	public static int[] toIntArray(final Object value) {
		int[] numbersSplitInt;
		if (value != null && value instanceof String && ((String) value).length() > 0) {
			final String numbersSplit[] = ValueConverter.toText(value).replaceFirst("^\\D+", "").split("\\D+");
			numbersSplitInt = new int[numbersSplit.length];

			for (int i = 0; i < numbersSplit.length; i++) {
				numbersSplitInt[i] = Integer.valueOf(numbersSplit[i]);
			}
		} else {
			numbersSplitInt = new int[0];
		}
		return numbersSplitInt;
	}

	/**
	 * Same parsing as toIntArray, but each number is cast to byte, so values above 127 wrap: "200"
	 * gives -56.
	 */
	public static byte[] toByteArray(final Object value) {
		byte[] numbersSplitInt;
		if (value != null && value instanceof String && ((String) value).length() > 0) {
			final String numbersSplit[] = ValueConverter.toText(value).replaceFirst("^\\D+", "").split("\\D+");
			numbersSplitInt = new byte[numbersSplit.length];

			for (int i = 0; i < numbersSplit.length; i++) {
				numbersSplitInt[i] = (byte) Integer.parseInt(numbersSplit[i]);
			}
		} else {
			numbersSplitInt = new byte[0];
		}
		return numbersSplitInt;
	}

	/**
	 * A List is returned as is, any other single value is wrapped in a new one-element list, and
	 * null gives an empty list.
	 */
	public static List<?> toList(final Object value) {
		List<?> result = null;
		if (value != null) {
			if (value instanceof List<?>) {
				result = (List<?>) value;
			} else {
				result = new ArrayList<Object>();
				((List<Object>) result).add(value);
			}
		} else {
			result = new ArrayList<Object>();
		}
		return result;
	}

	/**
	 * Any non-Map input, including null, gives a new empty TreeMap.
	 */
	public static Map<?, ?> toMap(final Object value) {
		Map<?, ?> result = null;
		if (value != null && value instanceof Map<?, ?>) {
			result = (Map<?, ?>) value;
		} else {
			result = new TreeMap<Object, Object>();
		}
		return result;
	}

}
