/*
 * Decodes one value from a tagged binary stream into Java objects: doubles, 29-bit ints, strings,
 * booleans, dates, arrays as a List or Map, byte arrays, and XML parsed into a DOM Document. Each
 * value starts with a one-byte type marker. Lengths and references use a variable-length int whose
 * low bit tells an inline value from an index into an earlier-value table. Strings share one
 * table, and arrays, dates, byte arrays and XML text share another. The tables persist across
 * read() calls on the same instance.
 */
package calmevan.codec;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public final class AmfReader {

	/**
	 * Arrays, dates, byte arrays and XML text in first-seen order. A reference header's header>>1
	 * indexes this list.
	 */
	private final List<Object> objectRefs = new ArrayList<Object>();

	/**
	 * Only non-empty strings are added, so reference indices do not count empty strings.
	 */
	private final List<String> stringRefs = new ArrayList<String>();

	private final List<List<Object>> traitRefs = new ArrayList<List<Object>>();

	private DataInputStream input = null;

	private Object readValue() throws IOException {
		Object result = null;
		// End of stream (-1) and unlisted markers match no case, so null is returned without
		// reading further.
		switch (this.input.read()) {
		case 5: { // double
			result = new Double(this.input.readDouble());
			break;
		}
		case 6: { // string
			result = this.readString();
			break;
		}
		case 9: { // array
			final int header = this.readVarInt();
			// Example: header 0x07 is inline, with denseCount 3.
			final boolean isInlined = (header & 1) == 1;
			if (isInlined) {
				Map<String, Object> hashmap = null;
				final int denseCount = header >> 1;

				// Reads key/value pairs until an empty key. The map is registered in objectRefs on
				// the first key, before nested values are read, so its index comes before theirs.
				for (;;) {
					final String key = this.readString();
					if (key == null || key.length() == 0)
						break;

					if (null == hashmap) { // lazy create hashmap
						hashmap = new HashMap<String, Object>();
						result = hashmap;
						this.objectRefs.add(result);
					}
					final Object value = this.readValue();
					hashmap.put(key, value);
				}

				// With no named keys the result is a plain List of denseCount values, registered
				// before its elements for the same index order.
				if (null == hashmap) { // lazy create arraylist
					final List<Object> arraylist = new ArrayList<Object>();
					result = arraylist;
					this.objectRefs.add(result);
					for (int i = 0; i < denseCount; i++) {
						arraylist.add(i, this.readValue());
					}
				} else { // sequential keys for dense values
					// When named keys exist, the dense values go into the same map under "0", "1",
					// and so on.
					for (int i = 0; i < denseCount; i++) {
						final Object value = this.readValue();
						hashmap.put(Integer.toString(i), value);
					}
				}
			} else {
				// A referenced array is returned as an Object[] via toArray, not as the List
				// itself.
				final int offset = header >> 1;
				final List<Object> arraylist = (List<Object>) this.getReference(offset);
				result = arraylist.toArray();
			}
			break;
		}
		case 4: { // integer
			// Shifting left then right by 3 sign-extends the 29-bit value. For example, 0x1FFFFFFF
			// becomes -1.
			final int intval = this.readVarInt() << 3 >> 3;
			result = new Integer(intval);
			break;
		}
		case 2: // false
			result = Boolean.FALSE;
			break;
		case 3: // true
			result = Boolean.TRUE;
			break;
		case 8: { // date
			final int header = this.readVarInt();
			final boolean isInline = (header & 1) == 1;
			if (isInline) {
				final Double doubleval = new Double(this.input.readDouble());
				// The double holds milliseconds for Date and is truncated to a long.
				final Long longval = new Long(doubleval.longValue());
				result = new Date(longval.longValue());
				this.objectRefs.add(result);
			} else {
				final int offset = header >> 1;
				result = (Date) this.getReference(offset);
			}
			break;
		}
		// Both markers are read the same way and produce a parsed Document.
		case 7: // xml document
		case 11: { // xml
			result = this.readXml();
			break;
		}
		case 12: { // byte array
			final int header = this.readVarInt();
			final boolean isInline = (header & 1) == 1;
			if (isInline) {
				final int n = header >> 1;
				final byte[] b = this.readBytes(n);
				result = b;
				this.objectRefs.add(result);
			} else {
				final int offset = header >> 1;
				result = (byte[]) this.getReference(offset);
			}
			break;
		}

		}
		return result;
	}

	private String readUtf8(final int numOfBytes) throws IOException {
		final byte[] bytes = this.readBytes(numOfBytes);
		return new String(bytes, "UTF-8");
	}

	/**
	 * Loops in chunks of up to 8192 bytes because read may return fewer than asked. End of stream
	 * mid-value throws EOFException, and a count of 0 returns an empty array.
	 */
	private byte[] readBytes(final int numOfBytes) throws IOException {
		final byte[] buffer = new byte[8192];
		final ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(numOfBytes, buffer.length));
		int remaining = numOfBytes;
		while (remaining > 0) {
			final int count = this.input.read(buffer, 0, Math.min(remaining, buffer.length));
			if (count < 0) {
				throw new EOFException();
			}
			out.write(buffer, 0, count);
			remaining -= count;
		}
		return out.toByteArray();
	}

	private Object getReference(final int offset) {
		return this.objectRefs.get(offset);

	}

	private String readString() throws IOException {
		String result;
		final int header = this.readVarInt();
		final boolean isInline = (header & 1) == 1;
		if (isInline) {
			final int len = header >> 1;
			if (len == 0) {
				result = "";
			} else {
				result = this.readUtf8(len);
				this.stringRefs.add(result);
			}
		} else {
			final int offset = header >> 1;
			result = this.stringRefs.get(offset);
		}
		return result;
	}

	/**
	 * Takes up to four bytes. Each of the first three adds 7 bits while its high bit is set, and
	 * the fourth adds all 8, giving 29 bits. Example: 0x81 0x00 gives 1<<7 = 128.
	 */
	private int readVarInt() throws IOException {
		int result;
		int b = this.input.read() & 0xFF;
		if (b < 0x80) {
			result = b;
		} else {
			result = (b & 0x7F) << 7;
			int nextB = this.input.read() & 0xFF;
			if (nextB < 0x80) {
				result = result | nextB;
			} else {
				result = (result | nextB & 0x7F) << 7;
				nextB = this.input.read() & 0xFF;
				if (nextB < 0x80) {
					result = result | nextB;
				} else {
					// the fourth byte contributes all 8 bits
					result = (result | nextB & 0x7F) << 8 | this.input.read() & 0xFF;
				}
			}
		}
		return result;
	}

	/**
	 * Inline XML text is registered in objectRefs, not in the string table. Any parse failure,
	 * including empty text, is printed and yields null.
	 */
	private Document readXml() throws IOException {
		Document result = null;
		String xmlText;
		int header = this.readVarInt();
		boolean isInline = (header & 1) == 1;
		if (isInline) {
			int len = header >> 1;
			if (len == 0) {
				xmlText = "";
			} else {
				xmlText = this.readUtf8(len);
				this.objectRefs.add(xmlText);
			}
		} else {
			int offset = header >> 1;
			xmlText = (String) this.getReference(offset);
		}
		if (xmlText != null) {
			try {
				StringReader xmlReader = new StringReader(xmlText);
				InputSource inputSource = new InputSource(xmlReader);

				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				dbFactory.setNamespaceAware(false);
				dbFactory.setValidating(false);
				try {
					// keep external entities out of the parsed document
					dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException e) {
					// the parser does not support these features
				}
				DocumentBuilder db = dbFactory.newDocumentBuilder();
				result = db.parse(inputSource);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Sets the stream and decodes a single value. The reference tables are not cleared, so a
	 * reused reader resolves references against earlier reads.
	 */
	public final Object read(final DataInputStream input) throws IOException {
		this.input = input;
		return this.readValue();

	}

	public AmfReader() {
	}

}
