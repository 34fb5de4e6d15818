/*
 * A named ValueHolder whose toString reports whether it has been disposed.
 */
package disposables;

/** A disposable container that wraps a Runnable. */
public final class RunnableDisposable extends ValueHolder {

    private static final long serialVersionUID = -8219729196779211169L;

    public RunnableDisposable(Object value) {
        super(value);
    }

    @Override
    public String toString() {
        // A null held value counts as disposed, and the held value is printed after the flag.
        return "RunnableDisposable(disposed=" + (get() == null) + ", " + get() + ")";
    }
}
