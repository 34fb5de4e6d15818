package app.time;

/**
 * Provides an elapsed time measurement based on system nanotime.
 */
public abstract class ElapsedTimer {
    public static final int ZERO = 0;

    /**
     * Captured once at class initialization, so every elapsed value is measured from this point.
     */
    public static final long startNanos = System.nanoTime();

    /**
     * Returns the number of nanoseconds elapsed since the class was initialized.
     */
    public static long elapsedNanos() {
        return System.nanoTime() - startNanos;
    }
}
