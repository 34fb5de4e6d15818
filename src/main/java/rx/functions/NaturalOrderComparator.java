/*
 * Compares in natural order, throwing ClassCastException if the first argument is not Comparable
 * and NullPointerException if it is null.
 */
package rx.functions;

import java.util.Comparator;

public enum NaturalOrderComparator
        implements Comparator {

    INSTANCE;

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public int compare(Object o1, Object o2) {
        return ((Comparable)o1).compareTo(o2);
    }
}
