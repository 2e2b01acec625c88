/*
 * Which VOD list a screen shows.
 */
package app.util;

public enum ContentType {
    MOVIE,
    SERIES
}
