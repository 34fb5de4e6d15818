/*
 * Collects Disposable objects in an open-addressed hash set so they can be disposed together.
 * dispose does this permanently, while clear empties the set and leaves the container usable. Each
 * read or write of the set happens inside synchronized (this), after an unlocked check of the
 * volatile disposed flag that is repeated under the lock. The set is detached under the lock
 * before disposeAll runs, so members' dispose calls run outside the lock. After disposal, add
 * disposes its argument at once and returns false, while size and contains report empty.
 */
package disposables;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import errors.ErrorHandler;
import exceptions.CompositeException;
import util.ExceptionUtils;
import util.OpenAddressSet;

public final class CompositeDisposable implements Disposable, DisposableCollection {
    /**
     * Null until the first add, and null again after clear or dispose; null counts as empty.
     */
    public OpenAddressSet set;
    /**
     * Volatile so the unlocked fast-path checks see a dispose made on another thread. Nothing here
     * sets it back to false.
     */
    public volatile boolean disposed;

    public CompositeDisposable() {}

    public final int size() {
        if (disposed) {
            return 0;
        }
        synchronized (this) {
            if (disposed) {
                return 0;
            }
            OpenAddressSet set = this.set;
            return set != null ? set.size : 0;
        }
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        OpenAddressSet openAddressSet;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            openAddressSet = this.set;
            set = null;
        }
        disposeAll(openAddressSet);
    }

    /**
     * Unlike dispose, this keeps the container open, so a later add creates a fresh set.
     */
    public final void clear() {
        if (disposed) {
            return;
        }
        OpenAddressSet openAddressSet;
        synchronized (this) {
            if (disposed) {
                return;
            }
            openAddressSet = set;
            set = null;
        }
        disposeAll(openAddressSet);
    }

    @Override
    public boolean contains(Disposable disposable) {
        return find(disposable, false);
    }

    private boolean find(Disposable disposable, boolean delete) {
        Objects.requireNonNull(disposable, "disposable is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }
            OpenAddressSet set = this.set;
            if (set != null) {
                Object[] table = set.table;
                int mask = set.mask;
                // Linear probing over the open-addressed table
                int hash = disposable.hashCode() * -1640531527;
                int index = (hash ^ hash >>> 16) & mask;
                Object current = table[index];
                if (current != null) {
                    while (!current.equals(disposable)) {
                        // Probes the next slot and wraps to slot 0 past the end. An empty slot
                        // ends the chain and means the item is absent.
                        index = index + 1 & mask;
                        current = table[index];
                        if (current == null) {
                            return false;
                        }
                    }
                    if (delete) {
                        set.removeEntry(index, mask, table);
                    }
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public boolean add(Disposable disposable) {
        Objects.requireNonNull(disposable, "disposable is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    OpenAddressSet openAddressSet = set;
                    if (openAddressSet == null) {
                        openAddressSet = new OpenAddressSet();
                        set = openAddressSet;
                    }
                    openAddressSet.add(disposable);
                    return true;
                }
            }
        }
        // Reached only once disposed. The argument is disposed here instead of being kept, and
        // false tells the caller it was not added.
        disposable.dispose();
        return false;
    }

    @Override
    public boolean remove(Disposable disposable) {
        // The item is disposed only if it was found and removed, so removing an absent item leaves
        // it untouched.
        if (find(disposable, true)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    public static void disposeAll(OpenAddressSet set) {
        if (set == null) {
            return;
        }
        List list = null;
        Object[] table = set.table;
        // Scans every table slot and skips empty ones. It keeps going after a failure so each
        // member still gets its dispose call.
        for (Object e : table) {
            if (!(e instanceof Disposable)) continue;
            try {
                ((Disposable)e).dispose();
            } catch (Throwable throwable) {
                // Lets ErrorHandler rethrow the throwables it treats as fatal; all others are
                // collected.
                ErrorHandler.throwIfFatal(throwable);
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(throwable);
            }
        }
        // A single failure is rethrown through ExceptionUtils.wrapOrThrow, and two or more are
        // combined into one CompositeException.
        if (list != null) {
            if (list.size() == 1) {
                throw ExceptionUtils.wrapOrThrow((Throwable)list.get(0));
            }
            throw new CompositeException(list);
        }
    }
}
