/*
 * Receives a parsed result as an untyped Object, which the receiver must cast.
 */
package app.endpoints;

public interface ParseCallback {
    public void onParsed(Object parsedObject);
}
