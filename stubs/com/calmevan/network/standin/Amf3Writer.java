/*
 * Unlike a full AMF3 encoder, keeps no string, object or trait reference tables, so repeated
 * values are written again in full; any type besides null, Boolean, Number, String, List or Map
 * throws an IOException.
 */
package com.calmevan.network.standin;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server (see StandInServer): writes AMF3 values for the blog answer. Lists
 * become dense arrays and maps associative arrays; strings are always written inline.
 */
final class Amf3Writer
{
	private final DataOutputStream out;

	Amf3Writer(OutputStream out)
	{
		this.out = new DataOutputStream(out);
	}

	void write(Object value) throws IOException
	{
		if (value == null)
		{
			out.write(0x01);
		}
		else if (value instanceof Boolean)
		{
			out.write((Boolean) value ? 0x03 : 0x02);
		}
		else if (value instanceof Integer && (Integer) value >= -(1 << 28) && (Integer) value < (1 << 28))
		{
			out.write(0x04);
			writeU29((Integer) value & 0x1FFFFFFF);
		}
		else if (value instanceof Number)
		{
			out.write(0x05);
			out.writeDouble(((Number) value).doubleValue());
		}
		else if (value instanceof String)
		{
			out.write(0x06);
			writeString((String) value);
		}
		else if (value instanceof List)
		{
			List<?> list = (List<?>) value;
			out.write(0x09);
			writeU29(list.size() << 1 | 1);
			writeString("");
			for (Object item : list)
				write(item);
		}
		else if (value instanceof Map)
		{
			out.write(0x09);
			writeU29(1);
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
			{
				writeString(String.valueOf(entry.getKey()));
				write(entry.getValue());
			}
			writeString("");
		}
		else
		{
			throw new IOException("no AMF3 form for " + value.getClass());
		}
		out.flush();
	}

	private void writeString(String text) throws IOException
	{
		byte[] bytes = text.getBytes("UTF-8");
		writeU29(bytes.length << 1 | 1);
		out.write(bytes);
	}

	private void writeU29(int value) throws IOException
	{
		if (value < 0x80)
		{
			out.write(value);
		}
		else if (value < 0x4000)
		{
			out.write(value >> 7 & 0x7F | 0x80);
			out.write(value & 0x7F);
		}
		else if (value < 0x200000)
		{
			out.write(value >> 14 & 0x7F | 0x80);
			out.write(value >> 7 & 0x7F | 0x80);
			out.write(value & 0x7F);
		}
		else
		{
			out.write(value >> 22 & 0x7F | 0x80);
			out.write(value >> 15 & 0x7F | 0x80);
			out.write(value >> 8 & 0x7F | 0x80);
			out.write(value & 0xFF);
		}
	}
}
