/*
 * The engine's checked exception. The private constructor with a cause is reached only through
 * wrap, which never nests one MapException inside another.
 */
package com.mapengine.core.error;

/**
 * Raised by the map engine when a map operation cannot be done (an invalid zoom level, an
 * unknown city, a failed engine call).
 */
public class MapException extends Exception {

    public MapException(String message) {
        super(message);
    }

    private MapException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Returns e itself when it already is a MapException, otherwise a MapException carrying it.
     */
    public static MapException wrap(Exception e) {
        if (e instanceof MapException) {
            return (MapException) e;
        }
        // String.valueOf turns a null message into the text "null", so the wrapped exception's
        // message is never null.
        return new MapException(String.valueOf(e.getMessage()), e);
    }
}
