/*
 * Holds a repeat interval and a flex interval, with value equality, hashing and a readable string
 * over both fields.
 */
package work

/**
 * Class for representing the scheduling requirements of a periodic task.
 */
public class PeriodicityInfo(
    public val repeatIntervalMillis: Long,
    public val flexIntervalMillis: Long,
) {
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rather than using an is check means a subclass instance never equals
        // a base one.
        if (other == null || this.javaClass != other.javaClass) return false
        return (
            other as PeriodicityInfo
            ).let { it.repeatIntervalMillis == repeatIntervalMillis && it.flexIntervalMillis == flexIntervalMillis }
    }

    public override fun hashCode(): Int {
        // Mixes the two Long hashes as 31 times the repeat hash plus the flex hash.
        var result = repeatIntervalMillis.hashCode()
        result = 31 * result + flexIntervalMillis.hashCode()
        return result
    }

    public override fun toString(): String {
        return "PeriodicityInfo{repeatIntervalMillis=" + repeatIntervalMillis + ", " +
            "flexIntervalMillis=" + flexIntervalMillis + '}'
    }
}
