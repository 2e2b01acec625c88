/*
 * Fixed messages shown by more than one screen.
 */
package app.util;

public final class Strings {
    public static final Strings INSTANCE = new Strings();

    private Strings() {
    }

    public String getDownloadMessage() {
        return "Downloads are not available on this device";
    }
}
