/*
 * Gson deserializer that turns any JSON tree into plain Java values: null, Boolean, String,
 * Integer, Long or Double, an ArrayList for arrays and a HashMap for objects. Arrays and objects
 * recurse through deserialize with Object.class, so nested values follow the same rules.
 */
package com.calmevan.network.moregames;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final public class JsonObjectDeserializer implements JsonDeserializer<Object> {
	private static Object deserializePrimitive(JsonPrimitive primitive) {
		if (primitive.isBoolean()) {
			return primitive.getAsBoolean();
		} 
		if (primitive.isString()) {
			return primitive.getAsString();
		} 

		// A number without a "." that is integral becomes an Integer,
		// or a Long if it is too big for an int; anything else a Double.
		BigDecimal bigDec = primitive.getAsBigDecimal();
		// Only the text is checked, so an exponent without a dot still counts: 1e3 passes and
		// becomes Integer 1000, while 1e-3 fails toBigIntegerExact and falls through to Double
		// 0.001.
		boolean isIntegral = !primitive.getAsString().
										contains(".");
		if (isIntegral) {
			try {
				bigDec.toBigIntegerExact();
				try {
					return bigDec.intValueExact();
				} catch (ArithmeticException e) {
					// An integral value outside int range, e.g. 3000000000, becomes a Long.
					return bigDec.longValue();
				}
			} catch (ArithmeticException e) {}
		} 
		return bigDec.doubleValue();
	}

	private Object deserializeObject(JsonObject object, 
											JsonDeserializationContext context) {
		HashMap<String, Object> map = 
					new HashMap<String, Object>();
		for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
			map.put(
				entry.getKey(), 
				deserialize(entry.getValue(), Object.class, context)
			);
		} 
		return map;
	}

	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		// JSON null maps to Java null, not to a wrapper object.
		if (json.isJsonNull()) {
			return null;
		} else if (json.isJsonPrimitive()) {
			return deserializePrimitive(json.getAsJsonPrimitive());
		} else if (json.isJsonArray()) {
			JsonArray array = json.getAsJsonArray();
			ArrayList<Object> result = new ArrayList<Object>();
			for (int i = 0; i < array.size(); ++i) {
				result.add(deserialize(array.get(i), Object.class, context));
			}
			return result;
		} else {
			return deserializeObject(json.getAsJsonObject(), context);
		}
	}
}
