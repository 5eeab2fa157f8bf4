/*
 * Mutable pair of a string key and a string value.
 */
package app.data;

public class TextPair {
    public String key;
    public String value;
}
