/*
 * Packs four objects into one class that answers many unrelated callback interfaces, so one
 * instance can be passed wherever any of them is expected. Each interface method casts the four
 * stored slots to the types it needs. It then either forwards them, with its own arguments, to a
 * static handler, or does the work inline: running a metrics query over a database cursor, writing
 * a batch of local mutations with their overlays, opening a capture session over held surfaces, or
 * delivering the first user. No state is kept between calls beyond the four slots fixed at
 * construction.
 */
package app.core;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import com.applovin.impl.sdk.AppLovinAdServiceImpl;
import com.applovin.mediation.MaxDebuggerAdUnitDetailActivity;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import app.compat.FieldValue;

public final class CallbackWrapper implements futures.Resolver, OnFailureListener, com.applovin.impl.d_2.b_2, com.applovin.impl.k2_2.a_2, com.applovin.impl.sdk.d_2.a_2, com.applovin.impl.sdk.c_2.c_3, eventstore.DatabaseFunction, concurrent.ValueListener, concurrent.ValueSupplier {
    /**
     * Untyped slots read by every method; each method casts them to its own types, so an instance
     * only works through the method whose casts match what was stored, and any other call throws
     * ClassCastException.
     */
    public final Object listener;
    public final Object keys;
    public final Object owner;
    public final Object tasks;

    /**
     * Argument order is owner, keys, tasks, listener, which differs from the generic constructor;
     * it fills the slots exactly as get() casts them.
     */
    public CallbackWrapper(local.LocalStore owner, HashSet keys, List tasks, time.Timestamp listener) {
        this.owner = owner;
        this.keys = keys;
        this.tasks = tasks;
        this.listener = listener;
    }

    @Override
    public final void a(Activity activity) {
        // Throws ClassCastException unless the activity passed in is a
        // MaxDebuggerAdUnitDetailActivity.
        com.applovin.impl.h_2.b((com.applovin.impl.j2_2) this.owner, (com.applovin.impl.j_2) this.tasks, (com.applovin.impl.k_2) this.keys, (com.applovin.impl.sdk.j_2) this.listener, (MaxDebuggerAdUnitDetailActivity) activity);
    }

    @Override
    public final Object apply(Object obj) {
        eventstore.EventStore store = (eventstore.EventStore) this.owner;
        String query = (String) this.tasks;
        Map map = (Map) this.keys;
        com.google.firebase.messaging.r_2 source = (com.google.firebase.messaging.r_2) this.listener;
        SQLiteDatabase database = (SQLiteDatabase) obj;
        encoding.Encoding defaultEncoding = eventstore.EventStore.DEFAULT_ENCODING;
        // Calling getClass here throws NullPointerException when the store slot is null, before
        // any query runs.
        store.getClass();
        // The query runs with an empty argument array, so its SQL must hold no placeholders; the
        // cursor is handed to withCursor with a handler built from the store, map and source, and
        // its result is cast to MetricsReport.
        return (metrics.MetricsReport) eventstore.EventStore.withCursor(database.rawQuery(query, new String[0]), new handlers.MetricsCursorHandler(store, map, source));
    }

    @Override
    public final Object get() {
        local.LocalStore localStore = (local.LocalStore) this.owner;
        Set set = (Set) this.keys;
        List list = (List) this.tasks;
        time.Timestamp timestamp = (time.Timestamp) this.listener;
        // Loads the remote documents for every requested key; the keys must cover each pending
        // mutation's key, because views.get below is dereferenced without a null check.
        Map documents = localStore.remoteDocuments.getAll(set);
        HashSet hashSet = new HashSet();
        // Keys whose remote document has type INVALID are remembered, because they are treated
        // differently when overlays are built and marked missing at the end.
        for (Map.Entry entry : (Set<Map.Entry>) documents.entrySet()) {
            if (((model.MutableDocument) entry.getValue()).type.equals(model.DocumentType.INVALID)) {
                hashSet.add((model.EventChain) entry.getKey());
            }
        }
        local.LocalDocuments localDocuments = localStore.localDocuments;
        localDocuments.getClass();
        HashMap hashMap = new HashMap();
        localDocuments.populateOverlays(hashMap, documents.keySet());
        // Views merge the remote documents with any overlays found for the same keys, giving each
        // key's current local document and its mutated fields.
        HashMap views = localDocuments.computeViews(new HashSet(), documents, hashMap);
        ArrayList arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            mutation.Mutation pendingMutation = (mutation.Mutation) it.next();
            model.MutableDocument document = ((local.OverlayedDocument) views.get(pendingMutation.key)).document;
            model.ObjectValue baseObject = null;
            // For each transform the base value comes from the field's current value in the local
            // view; a null base value adds nothing.
            for (mutation.FieldTransform transform : (List<mutation.FieldTransform>) pendingMutation.fieldTransforms) {
                model.FieldPath fieldPath = transform.fieldPath;
                FieldValue existing = document.data.field(fieldPath);
                FieldValue baseValue = transform.operation.computeBaseValue(existing);
                if (baseValue != null) {
                    if (baseObject == null) {
                        baseObject = new model.ObjectValue();
                    }
                    baseObject.set(transform.fieldPath, baseValue);
                }
            }
            // Example: a mutation with two transforms where only the second yields a base value
            // produces one PatchMutation holding that single field, its mask taken from the built
            // object; if both yield null, no patch is queued for it.
            if (baseObject != null) {
                mutation.FieldMask mask = model.ObjectValue.extractMask(baseObject.build().getMapValue());
                mutation.Precondition precondition = new mutation.Precondition(null, Boolean.TRUE);
                model.EventChain eventChain = pendingMutation.key;
                arrayList.add(new mutation.PatchMutation(eventChain, baseObject, mask, precondition));
            }
        }
        // The base patches and the user's mutations are written together as one batch stamped with
        // the given timestamp; its id keys the overlays saved below.
        mutation.MutationBatch batch = localStore.mutationQueue.addBatch(timestamp, arrayList, list);
        batch.getClass();
        HashMap hashMap2 = new HashMap();
        Iterator it2 = batch.getKeys().iterator();
        while (it2.hasNext()) {
            model.EventChain eventChain2 = (model.EventChain) it2.next();
            model.MutableDocument document2 = ((local.OverlayedDocument) views.get(eventChain2)).document;
            // Applying the batch to the view returns the mask of fields the batch changed, which
            // becomes the overlay's mask.
            mutation.FieldMask overlayMask = batch.applyToLocalView(document2, ((local.OverlayedDocument) views.get(eventChain2)).mutatedFields);
            if (hashSet.contains(eventChain2)) {
                // A key whose remote document was INVALID gets a null mask instead of the computed
                // one.
                overlayMask = null;
            }
            mutation.Mutation overlay = mutation.Mutation.overlayFor(document2, overlayMask);
            if (overlay != null) {
                hashMap2.put(eventChain2, overlay);
            }
            // Marking as missing happens after the overlay is built, so the overlay still sees the
            // document as it was before this step.
            if (document2.type.equals(model.DocumentType.INVALID)) {
                document2.markAsMissing(model.SnapshotVersion.NONE);
            }
        }
        localStore.overlayCache.saveOverlays(batch.batchId, hashMap2);
        // The result carries the batch id and the same views map, whose documents were changed in
        // place by the loop above.
        return local.WriteResult.of(batch.batchId, views);
    }

    @Override
    public final void onFailure(Exception exc) {
        // Forwards the failure with the cancellation signal, executor and callback held in the
        // slots, in that argument order.
        CredentialProviderPlayServicesImpl.$r8$lambda$TnkdTpKh3ij4Nz_6x0oOg1wafds((CredentialProviderPlayServicesImpl) this.owner, (CancellationSignal) this.tasks, (Executor) this.keys, (credentials.CredentialCallback) this.listener, exc);
    }

    @Override
    public final Object attachCompleter(futures.Completer completer) throws androidx.camera.core.impl.w0_2, dispatch.CameraAccessFailure {
        CaptureSessionBase sessionBase = (CaptureSessionBase) this.owner;
        List list = (List) this.tasks;
        dispatch.DeviceWrapper device = (dispatch.DeviceWrapper) this.keys;
        session.SessionSettings settings = (session.SessionSettings) this.listener;
        // Every read and write of heldSurfaces and openCompleter happens while holding the
        // session's lock.
        synchronized (sessionBase.lock) {
            synchronized (sessionBase.lock) {
                synchronized (sessionBase.lock) {
                    List held = sessionBase.heldSurfaces;
                    if (held != null) {
                        // Calls b() on each surface kept from an earlier open, then drops the list
                        // so it is not visited twice.
                        for (androidx.camera.core.impl.x0_2 surface : (List<androidx.camera.core.impl.x0_2>) held) {
                            surface.b();
                        }
                        sessionBase.heldSurfaces = null;
                    }
                }
                if (!list.isEmpty()) {
                    int i = 0;
                    // Acquire every surface; if one is already closed, release those taken so far.
                    try {
                        do {
                            ((androidx.camera.core.impl.x0_2) list.get(i)).d();
                            i++;
                        } while (i < list.size());
                    } catch (androidx.camera.core.impl.w0_2 e) {
                        // Example: with three surfaces, if d() throws on index 1, i is still 1, so
                        // b() runs only on index 0 and the exception is rethrown.
                        for (int i2 = i - 1; i2 >= 0; i2--) {
                            ((androidx.camera.core.impl.x0_2) list.get(i2)).b();
                        }
                        throw e;
                    }
                }
                // An empty list is stored as well, leaving an empty held list rather than null.
                sessionBase.heldSurfaces = list;
            }
            // A second call on the same session fails this check and throws, since the completer
            // may be set only once.
            helpers.CommonUtils.checkState("The openCaptureSessionCompleter can only set once!", sessionBase.openCompleter == null);
            sessionBase.openCompleter = completer;
            ((app.media.util.DeviceOps) device.impl).createSession(settings);
            // The returned text names the session and is only a label.
            return "openCaptureSession[session=" + sessionBase + "]";
        }
    }

    /**
     * Generic argument order is owner, tasks, keys, listener; each caller must place its objects
     * in the slots its method casts.
     */
    public CallbackWrapper(Object owner, Object tasks, Object keys, Object listener) {
        this.owner = owner;
        this.tasks = tasks;
        this.keys = keys;
        this.listener = listener;
    }

    @Override
    public final void a(com.applovin.impl.d2_2 item, com.applovin.impl.j2_2 holder) {
        com.applovin.impl.h_2.c((com.applovin.impl.h_2) this.owner, (com.applovin.impl.sdk.j_2) this.tasks, (com.applovin.impl.j_2) this.keys, (com.applovin.impl.k_2) this.listener, item, holder);
    }

    @Override
    public final void a(com.applovin.impl.sdk.ad.b_2 ad) {
        // Forwards the loaded ad with the load listener, JSON and the fourth slot to the ad
        // service's static handler.
        AppLovinAdServiceImpl.g((AppLovinAdServiceImpl) this.owner, (AppLovinAdLoadListener) this.tasks, (JSONObject) this.keys, (com.applovin.impl.q_2) this.listener, ad);
    }

    @Override
    public final void a(com.applovin.impl.sdk.ad.b_2 ad, String text) {
        // Forwards the ad and its text with the three stored objects to the static handler.
        com.applovin.impl.sdk.d_2.b((com.applovin.impl.sdk.d_2) this.owner, (com.applovin.impl.sdk.d_2.a_2) this.tasks, (com.applovin.impl.sdk.c_2.a_2) this.keys, (com.applovin.impl.q_2) this.listener, ad, text);
    }

    @Override
    public final void onTaskResult(auth.User user) {
        client.StoreClient storeClient = (client.StoreClient) this.owner;
        AtomicBoolean atomicBoolean = (AtomicBoolean) this.tasks;
        TaskCompletionSource<auth.User> taskCompletionSource = (TaskCompletionSource) this.keys;
        concurrent.TaskQueue taskQueue = (concurrent.TaskQueue) this.listener;
        storeClient.getClass();
        // Only the first caller wins the compare-and-set, so the completion source is fulfilled
        // exactly once; the check guards against it having been completed elsewhere.
        if (atomicBoolean.compareAndSet(false, true)) {
            checks.Checks.checkState(!taskCompletionSource.getTask().isComplete(), "Already fulfilled first user task");
            taskCompletionSource.setResult(user);
            return;
        }
        // Every later user is queued on the task queue as a dispatch task instead of touching the
        // completion source.
        taskQueue.enqueue(new support.DispatchTask(14, storeClient, user));
    }
}
