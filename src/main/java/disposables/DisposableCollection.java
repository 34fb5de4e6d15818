/*
 * Adds, removes and checks membership of Disposable items, each returning a success flag.
 */
package disposables;

public interface DisposableCollection {
    boolean add(Disposable disposable);

    boolean remove(Disposable disposable);

    boolean contains(Disposable disposable);
}
