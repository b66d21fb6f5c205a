/*
 * Writes AMF3 bytes by hand and reads them back with AmfReader. The data covers nested associative
 * arrays, a dense list, a negative integer and a 300-character string. A second test checks
 * ValueConverter on number lists that open with a bracket.
 */
package calmevan.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AmfReaderTest {

	/** AMF3 bytes as the data tables are written: rows of associative arrays, keys sent again by reference. */
	private static final class Amf {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);
		final List<String> strings = new ArrayList<String>();

		/**
		 * 7 bits go in each byte, and the high bit marks that more follow; a fourth byte carries a
		 * full 8 bits. Example: 70000 is below 0x200000, so it takes three bytes: 0x84, 0xA2,
		 * 0x70.
		 */
		Amf u29(int v) throws IOException {
			if (v < 0x80) {
				out.write(v);
			} else if (v < 0x4000) {
				out.write(v >> 7 | 0x80);
				out.write(v & 0x7f);
			} else if (v < 0x200000) {
				out.write(v >> 14 | 0x80);
				out.write(v >> 7 & 0x7f | 0x80);
				out.write(v & 0x7f);
			} else {
				out.write(v >> 22 | 0x80);
				out.write(v >> 15 & 0x7f | 0x80);
				out.write(v >> 8 & 0x7f | 0x80);
				out.write(v & 0xff);
			}
			return this;
		}

		Amf key(String s) throws IOException {
			// Strings share one reference table. In the test "time" gets index 3, so its second
			// use is written as 3 << 1 = 6, one byte with the low bit clear.
			int ref = strings.indexOf(s);
			if (ref >= 0)
				return u29(ref << 1);
			strings.add(s);
			byte[] b = s.getBytes("UTF-8");
			// The length counts UTF-8 bytes. The 300-character text gives 601, which needs two
			// bytes and exercises the multi-byte path.
			u29(b.length << 1 | 1);
			out.write(b);
			return this;
		}

		Amf str(String s) throws IOException { out.write(6); return key(s); }
		/**
		 * Masking to 29 bits turns -2 into 0x1FFFFFFE, which takes the four-byte form; the reader
		 * must sign-extend it back to -2.
		 */
		Amf integer(int v) throws IOException { out.write(4); return u29(v & 0x1fffffff); }
		/**
		 * Marker 9, a dense count of n, then an empty key closing an empty associative part; the n
		 * values follow with no end marker.
		 */
		Amf list(int n) throws IOException { out.write(9); u29(n << 1 | 1); out.write(1); return this; }
		/**
		 * Dense count 0 written inline; keyed entries follow until end() writes the empty key.
		 */
		Amf map() throws IOException { out.write(9); out.write(1); return this; }
		Amf end() throws IOException { out.write(1); return this; }

		Object read() throws IOException {
			return new AmfReader().read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void readsNestedMapsListsAndLongStrings() throws IOException {
		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 300; i++)
			longText.append((char) ('a' + i % 26));
		// The outer list holds one row, which is read back as index 0 below.
		Amf amf = new Amf().list(1);
		amf.map().key("id").integer(70000).key("levels").map()
				.key("1").map().key("time").integer(60).key("res").str("1,2,3").end()
				.key("2").map().key("time").integer(120).end()
				.end().key("text").str(longText.toString()).key("cars").list(2).integer(1).integer(-2).end();

		Map<String, Object> row = ((List<Map<String, Object>>) amf.read()).get(0);

		assertEquals(70000, row.get("id"));
		Map<String, Object> levels = (Map<String, Object>) row.get("levels");
		assertEquals(2, levels.size());
		assertEquals(60, ((Map<String, Object>) levels.get("1")).get("time"));
		assertEquals("1,2,3", ((Map<String, Object>) levels.get("1")).get("res"));
		assertEquals(120, ((Map<String, Object>) levels.get("2")).get("time"));
		assertEquals(longText.toString(), row.get("text"));
		List<Object> cars = (List<Object>) row.get("cars");
		assertEquals(2, cars.size());
		assertTrue(cars.contains(1) && cars.contains(-2));
	}

	/** A table's number list, such as a level's times or a building's ground, may open with a bracket. */
	@Test
	public void numberListsThatOpenWithANonDigitOrHoldBytesAbove127AreRead() {
		assertArrayEquals(new int[] {1, 3600}, ValueConverter.toIntArray("[1,3600]"));
		// 200 does not fit a signed byte, so it comes back as (byte) 200, that is -56.
		assertArrayEquals(new byte[] {2, (byte) 200}, ValueConverter.toByteArray("[2,200]"));
	}
}
