/*
 * Immutable holder of one string; the constructor accepts null.
 */
package app.sentinels;

public final class TextValue {

    public final String value;

    public TextValue(String value) {
        this.value = value;
    }
}
