/*
 * Immutable pairing of a numeric code with its text.
 */
package calmevan.bigbusiness.gamelogic.logic;

public final class TextRecord {
    private int code;
    private String text;

    public TextRecord(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public final int getCode() {
        return code;
    }

    public final String getText() {
        return text;
    }

    public final boolean isPriority() {
        // Only codes 1, 2, 3 and 12 count as priority.
        return code == 1 || code == 2 || code == 3 || code == 12;
    }

    public final String toString() {
        return (new StringBuilder()).append(code).append(" text = ").append(text).toString();
    }
}
