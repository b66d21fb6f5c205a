/*
 * Serializable message with a title, a body and a due time in wall-clock milliseconds, compared
 * against System.currentTimeMillis.
 */
package calmevan.bigbusiness.service;

import java.io.Serializable;

public final class Notice implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name = null;
	public String text = null;
	public long time = 0;
	
	public Notice(String name, String text, long time) {
		this.name = name;
		this.text = text;
		this.time = time;
	}
}
