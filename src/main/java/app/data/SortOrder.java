/*
 * Orders of the VOD lists, as picked in the sort menu.
 */
package app.data;

public enum SortOrder {
    DEFAULT,
    NEW_ON_TOP,
    A_TO_Z,
    Z_TO_A
}
