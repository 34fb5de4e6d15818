/*
 * Immutable pairing of a non-null value with a time and its TimeUnit; equality and hashing take
 * all three fields into account.
 */
package app.holders;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class TimedValue {

    public final Object value;
    public final long time;
    public final TimeUnit unit;

    public TimedValue(Object value, long time, TimeUnit unit) {
        // A null value or unit is rejected here, which is why equals and hashCode can read both
        // without null checks.
        this.value = Objects.requireNonNull(value, "value is null");
        this.time = time;
        this.unit = Objects.requireNonNull(unit, "unit is null");
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof TimedValue) {
            TimedValue timed = (TimedValue) other;
            return Objects.equals(value, timed.value)
                    && time == timed.time
                    && Objects.equals(unit, timed.unit);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = value.hashCode();
        // Folds the 64-bit time into an int by xoring it with itself shifted right by 31 bits,
        // then mixes the result in with the multiplier 31.
        h = h * 31 + (int) (time ^ (time >>> 31));
        h = h * 31 + unit.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "Timed"
                + "[time=" + time
                + ", unit=" + unit
                + ", value=" + value
                + "]";
    }
}
