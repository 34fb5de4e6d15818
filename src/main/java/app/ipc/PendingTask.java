/*
 * Packages one deferred callback as a Runnable that can be run later. Each constructor records a
 * numeric task kind and up to three arguments: two objects and an int. run() switches on the kind,
 * casts the arguments and makes the matching call. The kinds cover activity and permission
 * results, per-input bookkeeping for a combined future, init listener notification, a RecyclerView
 * wait-and-retry loop and module install completion. The types passed to a constructor must match
 * the casts that the chosen kind performs in run(); a mismatch fails only when the task runs.
 */
package app.ipc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.c2_2;
import androidx.recyclerview.widget.d0_2;
import androidx.recyclerview.widget.f1_2;
import androidx.recyclerview.widget.h0_2;
import androidx.recyclerview.widget.p0_2;

import app.async.AsyncFuture;

import app.futures.CombinedFuture;
import app.futures.FutureUtils;

import app.images.ImageRequestHolder;

import app.init.InitListener;

import app.intents.IntentResultHandler;

import app.modules.ModuleException;
import app.modules.ModuleInstallService;

import app.permissions.PermissionResultCallback;

import app.result.ActivityResultListener;
import app.result.CallbackEntry;
import app.result.ResultRegistry;

import app.tabs.NavigationCallbackProxy;

import app.util.Checks;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public final class PendingTask implements Runnable {

    /**
     * Selects the branch in run(); kinds 0 to 10 have their own cases, and any other value, such
     * as the 11 set by the module constructor, falls to the default branch.
     */
    public int taskType;
    public final Object objArgA;
    public final int intArg;
    public final Object objArgB;

    /**
     * Module completion task: run() later passes this status and module name to
     * notifyModuleCompleted.
     */
    public PendingTask(ModuleInstallService service, int status, String moduleName) {
        this.taskType = 11;
        this.objArgA = service;
        this.intArg = status;
        this.objArgB = moduleName;
    }

    /**
     * Generic form in which the caller picks the kind and must supply arguments of the types that
     * kind's case casts to.
     */
    public PendingTask(Object objArgB, int intArg, Object objArgA, int taskType) {
        this.taskType = taskType;
        this.objArgB = objArgB;
        this.intArg = intArg;
        this.objArgA = objArgA;
    }

    /**
     * Kind 9: run() hands the request code and data to the receiver, which must be an
     * IntentResultHandler.
     */
    public PendingTask(Object receiver, Intent data, int requestCode) {
        this.taskType = 9;
        this.objArgA = receiver;
        this.objArgB = data;
        this.intArg = requestCode;
    }

    /**
     * Same as the other generic constructor except for argument order, so callers whose argument
     * types differ can pick the fitting overload.
     */
    public PendingTask(Object objArgB, Object objArgA, int intArg, int taskType) {
        this.taskType = taskType;
        this.objArgB = objArgB;
        this.objArgA = objArgA;
        this.intArg = intArg;
    }

    /**
     * Single-listener form; wrapListener checks the listener through Checks.checkNotNull before
     * the list is built.
     */
    public PendingTask(InitListener listener, int state) {
        this((List) wrapListener(listener), state, null);
    }

    public PendingTask(int state, ArrayList listeners) {
        this(listeners, state, null);
    }

    /**
     * Copies the list, so later changes by the caller do not change which listeners run()
     * notifies.
     */
    public PendingTask(List listeners, int state, Throwable error) {
        this.taskType = 7;
        Checks.checkNotNull(listeners, "initCallbacks cannot be null");
        this.objArgA = new ArrayList<>(listeners);
        this.intArg = state;
        this.objArgB = error;
    }

    // Wraps a single listener in a list after checking it is present.
    private static List wrapListener(InitListener listener) {
        InitListener[] listeners = new InitListener[1];
        Checks.checkNotNull(listener, "initCallback cannot be null");
        listeners[0] = listener;
        return Arrays.asList(listeners);
    }

    @Override
    public void run() {
        switch (this.taskType) {
            // Passes the int as the result code and objArgA as the Bundle to the receiver's
            // onResult.
            case 0:
                ((ResultReceiver) this.objArgB).onResult(this.intArg, (Bundle) this.objArgA);
                return;

            // Routes an activity result by request code; a request code with no mapped key is
            // ignored.
            case 1: {
                ResultRegistry registry = (androidx.activity.h_2) this.objArgB;
                Object result = ((p0_2) this.objArgA).a;
                String key = (String) registry.keysByRequestCode.get(this.intArg);

                if (key != null) {
                    CallbackEntry entry = (CallbackEntry) registry.callbacksByKey.get(key);

                    if (entry != null) {
                        ActivityResultListener listener = entry.callback;

                        if (listener != null) {
                            // remove returns true only while the key is still marked as launched,
                            // so a second delivery for the same key reaches no listener.
                            if (registry.launchedKeys.remove(key))
                                listener.onActivityResult(result);
                            return;
                        }
                    }

                    // With no registered callback, the result is parked in parsedResults under its
                    // key and any pending entry for it is dropped.
                    registry.pendingResults.remove(key);
                    registry.parsedResults.put(key, result);
                }
                return;
            }

            // Reports a failed IntentSender launch as result code 0 (RESULT_CANCELED), with the
            // exception in an extra, so the failure arrives through the normal result path.
            case 2:
                ((androidx.activity.h_2) this.objArgB)
                        .a(this.intArg, 0, new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) this.objArgA));
                return;

            case 3:
                ((NavigationCallbackProxy) this.objArgB).callback.onNavigationEvent(this.intArg, (Bundle) this.objArgA);
                return;

            // Runs once for each input future when it finishes; intArg is that input's slot in
            // values.
            case 4: {
                CombinedFuture combined = (CombinedFuture) this.objArgB;
                Future future = (AsyncFuture) this.objArgA;
                AtomicInteger remaining = combined.remaining;
                ArrayList values = combined.values;
                boolean done = combined.isDone();
                boolean allMustSucceed = combined.allMustSucceed;

                // Collection is skipped once the combined future is done or values has been
                // cleared; that state is accepted only when allMustSucceed is true.
                if (!done && values != null) {
                    try {
                        Checks.checkState("Tried to set value from future which is not done", future.isDone());
                        values.set(this.intArg, FutureUtils.getResult(future));
                    }
                    catch (CancellationException cancelled) {
                        if (allMustSucceed)
                            combined.cancel(false);
                    }
                    catch (ExecutionException failed) {
                        if (allMustSucceed)
                            combined.completer.setException(failed.getCause());
                    }
                    catch (RuntimeException failed) {
                        if (allMustSucceed)
                            combined.completer.setException(failed);
                    }
                    catch (Error failed) {
                        combined.completer.setException(failed);
                    } finally {
                        // The countdown sits in finally so failed inputs are counted too. With
                        // three inputs, remaining goes 3, 2, 1, 0, and the third callback
                        // completes the result with a copy of values.
                        int left = remaining.decrementAndGet();
                        Checks.checkState("Less than 0 remaining futures", left >= 0);

                        if (left == 0) {
                            ArrayList current = combined.values;
                            if (current != null) {
                                combined.completer.set(new ArrayList<>(current));
                            }
                            else
                            {
                                // When values has been cleared, the combined future is expected to
                                // be done already.
                                Checks.checkState(null, combined.isDone());
                            }
                        }
                    }
                }
                else {
                    Checks.checkState("Future was done before all dependencies completed", allMustSucceed);
                }
                return;
            }

            // Asks PackageManager for the current grant state of each requested permission and
            // reports the results through the activity, which must implement
            // PermissionResultCallback; an empty request still calls back, with an empty array.
            case 5: {
                String[] perms = (String[]) this.objArgA;
                int[] result = new int[perms.length];
                Context context = (Activity) this.objArgB;
                PackageManager packageManager = context.getPackageManager();
                String packageName = context.getPackageName();
                int permissionCount = perms.length;

                for (int index = 0; index < permissionCount; index++) {
                    result[index] = packageManager.checkPermission(perms[index], packageName);
                }

                ((PermissionResultCallback) context).onRequestPermissionsResult(this.intArg, perms, result);
                return;
            }

            case 6: {
                // Nothing happens when the holder's listener is null.
                com.bumptech.glide.e_2 target = (com.bumptech.glide.e_2) ((ImageRequestHolder) this.objArgA).listener;
                if (target != null)
                    target.L(this.intArg);
                return;
            }

            case 7: {
                List listeners = (List) this.objArgA;
                int size = listeners.size();

                // State 1 calls onLoaded on every listener in list order; any other state calls
                // onFailed on each of them.
                if (this.intArg != 1) {
                    for (int index = 0; index < size; index += 1) {
                        ((InitListener) listeners.get(index)).onFailed();
                    }
                }
                else {
                    for (int index = 0; index < size; index += 1) {
                        ((InitListener) listeners.get(index)).onLoaded();
                    }
                }
                return;
            }

            // Gives up if the recycler is missing or detached, if k is set, or if the view holder
            // has no adapter position (-1, RecyclerView.NO_POSITION).
            case 8: {
                h0_2 helper = (h0_2) this.objArgB;
                RecyclerView recycler = helper.r;

                if (recycler != null && recycler.isAttachedToWindow()) {
                    d0_2 animation = (d0_2) this.objArgA;

                    if (!animation.k) {
                        c2_2 viewHolder = animation.e;

                        if (viewHolder.getAbsoluteAdapterPosition() != -1) {
                            f1_2 itemAnimator = helper.r.getItemAnimator();

                            if (itemAnimator == null || !itemAnimator.f()) {
                                ArrayList pending = helper.p;
                                int size = pending.size();
                                int index = 0;

                                // Stop at the first entry that is not yet settled.
                                for (; index < size; index += 1) {
                                    // index reaches size only when every entry in p has l set, or
                                    // when p is empty.
                                    if (!((d0_2) pending.get(index)).l)
                                        break;
                                }

                                if (index >= size) {
                                    // Only once the item animator is absent or its f() returns
                                    // false, and every entry in p has l set, does m.g receive the
                                    // view holder.
                                    helper.m.g(viewHolder);
                                    return;
                                }
                            }

                            // Otherwise the task posts itself back to the RecyclerView and checks
                            // again on a later pass.
                            helper.r.post(this);
                        }
                    }
                }
                return;
            }

            case 9:
                ((IntentResultHandler) this.objArgA).handle(this.intArg, (Intent) this.objArgB);
                return;

            case 10:
                ((BottomSheetBehavior) this.objArgB).L((View) this.objArgA, false, this.intArg);
                return;

            // Reached by kind 11 and by any other kind without its own case; a ModuleException is
            // logged instead of thrown, so it never leaves run().
            default: {
                ModuleInstallService service = (ModuleInstallService) this.objArgA;
                String moduleName = (String) this.objArgB;

                try {
                    service.notifyModuleCompleted(this.intArg, moduleName);
                } catch (ModuleException failure) {
                    ModuleInstallService.LOG.error("notifyModuleCompleted failed", new Object[] {failure});
                }
                return;
            }
        }
    }
}
