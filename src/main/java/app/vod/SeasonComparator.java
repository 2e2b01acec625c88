/*
 * Orders the series dialog's seasons by number, lowest first.
 */
package app.vod;

import java.util.Comparator;

final class SeasonComparator implements Comparator<Object> {
    @Override
    public int compare(Object first, Object second) {
        return Integer.compare(((Number) first).intValue(), ((Number) second).intValue());
    }
}
