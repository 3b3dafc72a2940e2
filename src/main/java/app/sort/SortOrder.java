/*
 * Pairs each sort option with a comparator: NAME holds a ListDialog instance and NONE holds null.
 */
package app.sort;

import java.util.Comparator;

public enum SortOrder
{
    NAME(new ListDialog()),
    NONE(null);

    private final Comparator comparator;

    SortOrder(Comparator comparator) {
        this.comparator = comparator;
    }

    public final Comparator getComparator() {
        return comparator;
    }
}
