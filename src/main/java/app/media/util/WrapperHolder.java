/*
 * Packs many small adapters into one class: the int kind picks the role an instance plays, and the
 * two Object slots first and second hold that role's state, so each method works only on an
 * instance built by the constructor that put the matching types into the slots. The roles include
 * a Room-backed preference store, a CameraManager wrapper, an int[] slot table with a list of
 * full-span items for a staggered grid, a bitmap pool strategy keyed by size and config, an image
 * reader proxy that re-tags images, ViewPager insets handling, an MPEG program stream timestamp
 * seeker and an event message encoder. Within a role the methods share the slot state: the slot
 * methods all read and grow the same int[] and list, and obtainBitmap, put and removeLast share
 * one KeyPool and GroupedLinkedMap. No state is shared between roles. A call meant for another
 * role fails with a ClassCastException or a NullPointerException when it casts or reads a slot.
 */
package app.media.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Pair;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsetsAnimation;

import androidx.camera.core.impl.ImageReaderProxy;
import androidx.camera.core.impl.TagBundle;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;
import androidx.work.impl.WorkDatabase;

import assetpacks.Session;
import assetpacks.SessionException;
import assetpacks.SessionManager;
import assetpacks.SessionTask;

import bitmappool.ArrayPool;
import bitmappool.AttributeKey;
import bitmappool.BitmapPool;
import bitmappool.KeyPool;
import bitmappool.PoolStrategy;
import bitmappool.Poolable;

import builders.InsetsBuilder;

import bytes.ByteReader;

import camera.ImageProxy;
import camera.ListenerForwarder;
import camera.SettableImageProxy;

import camera2.AvailabilityCallback;
import camera2.CameraSession;
import camera2.StateCallbackWrapper;

import camera2compat.AvailabilityCallbackWrapper;
import camera2compat.CameraAccessExceptionCompat;
import camera2compat.CameraManagerParams;

import capture.ProcessingRequest;

import com.facebook.FacebookSdk;
import com.google.ads.mediation.mintegral.MintegralMediationAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.mbridge.msdk.out.SDKInitStatusListener;

import compat.OnApplyWindowInsetsListener;
import compat.ViewCompat;
import compat.WindowInsetsBuilderImpl;
import compat.WindowInsetsCompat;

import decoder.DecoderCounters;

import emsg.EventMessage;

import engine.Resource;

import extractor.ExtractorInput;
import extractor.TimestampSearchResult;
import extractor.TimestampSeeker;

import glideutil.BitmapUtil;
import glideutil.ByteBufferUtil;
import glideutil.ValueSupplier;

import graphics.Insets;

import helpers.BundleKeys;
import helpers.EventRunnable;

import info.CaptureResultImageInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import load.BufferReader;
import load.EncodeStrategy;
import load.ImageHeaderParser;
import load.Options;
import load.ResourceEncoder;

import logging.Logger;

import mediautil.ParsableByteArray;
import mediautil.TimestampAdjuster;
import mediautil.Util;

import ps.PsDurationReader;

import renderer.RendererEventListener;

import resources.BitmapResource;

import result.TimestampCaptureResult;

import room.EntityInsertionAdapter;
import room.RoomDatabase;
import room.RoomSQLiteQuery;

import sizing.SizeProvider;
import sizing.SizedView;

import support.ErrorFactory;
import support.SequentialExecutor;

import tasks.CancelableTask;

import util.DeferredTask;
import util.Utils;

/**
 * Holder whose behaviour depends on {@link #kind}; {@link #first} and
 * {@link #second} keep the state used by that kind.
 */
public class WrapperHolder implements ImageReaderProxy,
  OnApplyWindowInsetsListener,
  BufferReader,
  PoolStrategy,
  ResourceEncoder,
  ValueSupplier,
  SDKInitStatusListener,
  TimestampSeeker,
  SizeProvider,
  SessionTask {

    /**
     * Picks the role. The WrapperHolder(int) constructor, toString, getWidth and getHeight switch
     * on it directly, while most other methods depend on it only through the casts they apply to
     * first and second.
     */
    public int kind;
    /**
     * Main state of the current role, for example the int[] slot table, the RoomDatabase, the
     * CameraManager, the wrapped ImageReaderProxy or a KeyPool. Its type is fixed by whichever
     * constructor ran.
     */
    public Object first;
    /**
     * Secondary state paired with first, for example the full-span item list, the
     * CameraManagerParams, a GroupedLinkedMap, a ParsableByteArray or a DataOutputStream that
     * writes into first.
     */
    public Object second;

    /**
     * Stores both slots as given. The caller must pass the types that the chosen kind's methods
     * cast them to.
     */
    public WrapperHolder(
      int kind, Object first, Object second
    ) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Leaves second null. Roles that read only first accept this, and the slot methods treat a
     * null second as having no full-span items.
     */
    public WrapperHolder(Object first, int kind) {
        this.kind = kind;
        this.first = first;
    }

    /**
     * Watch the parameter order: the first argument goes to second and the second argument goes to
     * first.
     */
    public WrapperHolder(
      Object s, Object f, int kind
    ) {
        this.kind = kind;
        this.second = s;
        this.first = f;
    }

    public WrapperHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            // These kinds start with both slots null. The slot methods accept that because each
            // one checks first and second for null, and ensureCapacity allocates the array on
            // first use.
            case 19:
            case 20:
                break;
            case 24:
                // The DataOutputStream in second writes into this byte stream, so encode resets
                // first, writes through second and then reads the bytes from first. 512 is only
                // the starting capacity.
                this.first = new ByteArrayOutputStream(512);
                this.second = new DataOutputStream((ByteArrayOutputStream) this.first);
                break;
            case 25:
                this.first = new Rect();
                this.second = new Rect();
                break;
            default:
                // Any kind not listed above becomes a bitmap pool strategy. The KeyPool supplies
                // reusable lookup keys, and the GroupedLinkedMap holds the bitmaps under those
                // keys.
                this.first = new KeyPool(0);
                this.second = new GroupedLinkedMap(12, null);
        }
    }

    /**
     * Camera role. first is the system CameraManager, and second supplies the Handler used for
     * camera calls and the map that deduplicates availability callbacks.
     */
    public WrapperHolder(Context context, CameraManagerParams params) {
        this.kind = 3;
        this.first = (CameraManager) context.getSystemService("camera");
        this.second = params;
    }

    public WrapperHolder(CameraSession session) {
        this.kind = 1;
        this.second = session;
        this.first = null;
    }

    /**
     * Builds the same holder as the one-argument session constructor.
     */
    public WrapperHolder(CameraSession session, int i) {
        this(session);
    }

    /**
     * Insets role for a ViewPager. The Rect in first is scratch space that applyWindowInsets
     * overwrites on every call, so a single holder must not be used from two threads at once.
     */
    public WrapperHolder(ViewPager viewPager) {
        this.kind = 8;
        this.second = viewPager;
        this.first = new Rect();
    }

    public WrapperHolder(CardView cardView) {
        this.kind = 5;
        this.second = cardView;
    }

    /**
     * Renderer event role. dispatchCounters posts to the handler in first, and a null handler
     * means nothing is posted.
     */
    public WrapperHolder(Handler handler, RendererEventListener listener) {
        this.kind = 22;
        this.first = handler;
        this.second = listener;
    }

    @Override
    public final int decodeBuffer(ImageHeaderParser parser) throws IOException {
        try {
            return parser.getOrientation(
              (ByteBuffer) this.first,
              (ArrayPool) this.second
            );
        } finally {
            ByteBufferUtil.rewind((ByteBuffer) this.first);
        }
    }

    /**
     * Preference store role. The adapter in second writes Preference rows into the database in
     * first, and getLongPreference reads them back.
     */
    public WrapperHolder(WorkDatabase workDatabase) {
        this.kind = 0;
        this.first = workDatabase;
        this.second = new PreferenceAdapter(this, workDatabase, 1);
    }

    public Set emptySet() throws CameraAccessExceptionCompat {
        return Collections.emptySet();
    }

    /**
     * Returns null both when no row has this key and when the matching row's long_value is SQL
     * NULL. The isNull check is what stops getLong from turning a NULL into 0.
     */
    public final Long getLongPreference(String str) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
          1,
          "SELECT long_value FROM Preference where `key`=?"
        );
        // Binding indexes start at 1, so this fills the single ? placeholder in the query.
        query.bindString(1, str);
        ((RoomDatabase) this.first).assertNotMainThread();
        Cursor cursor = Utils.query(
          (RoomDatabase) this.first,
          query,
          false
        );
        // Only the first row is read. Any further rows with the same key are ignored.
        try {
            return (
              cursor.moveToFirst()
              && !cursor.isNull(
                0
              )
            ) ? Long.valueOf(cursor.getLong(0))
            : null;
        } finally {
            // Both calls run in finally, so the cursor is closed and the acquired query is
            // released even when reading fails.
            cursor.close();
            query.release();
        }
    }

    public final boolean isPreventCornerOverlap() {
        return ((CardView) this.second)
          .getPreventCornerOverlap();
    }

    /**
     * The insert runs inside a transaction. setTransactionSuccessful is reached only when insert
     * returns normally, so if insert throws, endTransaction in finally ends the transaction
     * without committing it.
     */
    public final void insertItem(Preference preference) {
        ((RoomDatabase) this.first)
          .assertNotMainThread();
        ((RoomDatabase) this.first)
          .beginTransaction();
        try {
            ((EntityInsertionAdapter) this.second)
              .insert(
                preference);
            ((RoomDatabase) this.first).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) this.first).endTransaction();
        }
    }

    /**
     * Clears slots from position i onward and returns the exclusive end of the cleared range, or
     * -1 when there is no array or i lies past it. If a full-span item lies at or after i,
     * clearing stops just past that item's position; otherwise it runs to the end of the array.
     * Example: array length 20, items at positions 5 and 9, i = 5. The item at 5 is dropped, the
     * first remaining item at or after 5 is at 9 and is removed, slots 5 to 9 become -1, and the
     * method returns 10.
     */
    public final int trimFrom(int i) {
        int[] iArr = (int[]) this.first;
        if (iArr == null) {
            return -1;
        }
        if (i >= iArr.length) {
            return -1;
        }
        int position = -1;
        List list = (List) this.second;
        if (list != null) {
            // Drops the full span item at the position, then takes the first one after it.
            StaggeredGridLayoutManager.LazySpanLookup.FullSpanItem exact = null;
            // Scans from the end and stops at the first match, so when several items share
            // position i only the one with the highest list index is dropped here.
            for (int index = list.size() - 1; index >= 0; index--) {
                StaggeredGridLayoutManager.LazySpanLookup.FullSpanItem item =
                  (StaggeredGridLayoutManager.LazySpanLookup.FullSpanItem) ((List) this.second).get(index);
                if (item.mPosition == i) {
                    exact = item;
                    break;
                }
            }
            if (exact != null) {
                ((List) this.second).remove(exact);
            }
            int size = ((List) this.second).size();
            int found = -1;
            // Takes the first item in list order whose position is at least i.
            for (int index = 0; index < size; index++) {
                if (((StaggeredGridLayoutManager.LazySpanLookup.FullSpanItem) ((List) this.second).get(index))
                  .mPosition >= i) {
                    found = index;
                    break;
                }
            }
            if (found != -1) {
                StaggeredGridLayoutManager.LazySpanLookup.FullSpanItem item =
                  (StaggeredGridLayoutManager.LazySpanLookup.FullSpanItem) ((List) this.second).get(found);
                ((List) this.second).remove(found);
                position = item.mPosition;
            }
        }
        // No full-span item remains at or after i, so the whole tail is cleared and the array
        // length is returned.
        if (position == -1) {
            Arrays.fill(
              (int[]) this.first,
              i,
              ((int[]) this.first).length,
              -1
            );
            return ((int[]) this.first).length;
        }
        // Math.min keeps the end inside the array when the item's position is at or beyond the
        // last slot.
        int end = Math.min(
          position + 1, ((int[]) this.first).length
        );
        Arrays.fill(
          (int[]) this.first,
          i,
          end,
          -1
        );
        return end;
    }

    /**
     * Takes a byte array from the ArrayPool in second when one is set, otherwise allocates a new
     * array of exactly i bytes.
     */
    public final byte[] allocateBytes(int i) {
        return (
          (ArrayPool) this.second
          == null ? new byte[i]
          : (byte[]) ((ArrayPool) this.second)
            .get(byte[].class, i)
        );
    }

    /**
     * Opens i2 empty slots at position i. Entries from i onward move i2 places right, the gap is
     * filled with -1, and full-span items at or after i shift by i2. It does nothing when there is
     * no array or i is past its end. Example: length 10, i = 3, i2 = 2. The entries at 3 to 7 move
     * to 5 to 9, the old entries at 8 and 9 are dropped, and slots 3 and 4 become -1.
     */
    public final void insertGap(int i, int i2) {
      int[] iArr = (int[]) this.first;
      if (
        iArr != null
        && i < iArr.length
      ) {
          int i3 = i + i2;
          // Grows the array if needed so that index i + i2 exists before the copy.
          ensureCapacity(
            i3
          );
          int[] iArr2 = (
            (int[]) this.first
          );
          // The copy length, length - i - i2, leaves out the last i2 entries, so entries pushed
          // past the end are discarded.
          System.arraycopy(
            iArr2,
            i,
            iArr2,
            i3,
            iArr2.length - i -
            i2
          );
          Arrays.fill(
            (int[]) this.first,
            i,
            i3,
            -1
          );
          // Shifts the positions stored in full-span items so they keep pointing at the same
          // entries after the move.
          List list = (List) this.second;
          if (list != null) {
              for (
                int size = list.size() - 1;
                size >= 0;
                --size
              ) {
                  StaggeredGridLayoutManager.LazySpanLookup.FullSpanItem item =
                    (StaggeredGridLayoutManager.LazySpanLookup.FullSpanItem) (
                    (List) this.second
                  ).get(size);
                  int i4 = item.mPosition;
                  if (i4 >= i) {
                      item.mPosition = i4 + i2;
                  }
              }
          }
      }
    }

    /**
     * Removes i2 slots starting at i. Later entries move i2 places left and the freed tail becomes
     * -1; full-span items inside [i, i + i2) are dropped and later ones move back by i2. Example:
     * length 10, i = 2, i2 = 3. Entries 5 to 9 move to 2 to 6, slots 7 to 9 become -1, an item at
     * 3 is removed, and an item at 6 becomes 3.
     */
    public final void removeRange(int i, int i2) {
      int[] iArr = (int[]) this.first;
      if (
        iArr != null
        && i < iArr.length
      ) {
          int i3 = i + i2;
          // After this call index i + i2 exists, so the copy's source offset lies inside the
          // array.
          ensureCapacity(i3);
          int[] iArr2 = (
            (int[]) this.first
          );
          System.arraycopy(
            iArr2,
            i3,
            iArr2,
            i,
            iArr2.length -
            i - i2
          );
          int[] iArr3 = (int[]) this.first;
          Arrays.fill(
            iArr3,
            iArr3.length -
            i2,
            iArr3.length,
            -1
          );
          List list = (List) this.second;
          if (list != null) {
              // Iterates backwards so that removing an item does not shift any index still to be
              // visited.
              for (
                int size = list.size() - 1;
                size >= 0;
                --size
              ) {
                  StaggeredGridLayoutManager.LazySpanLookup.FullSpanItem item =
                    (StaggeredGridLayoutManager.LazySpanLookup.FullSpanItem) (
                    (List) this.second
                  ).get(size);
                  int i4 = item.mPosition;
                  if (i4 >= i) {
                      if (i4 < i3) {
                          (
                            (List) this.second
                          ).remove(
                            size);
                      } else {
                          item.mPosition = i4 -
                          i2;
                      }
                  }
              }
          }
      }
    }

    public void openCamera2(
      String str,
      Executor executor,
      CameraDevice.StateCallback stateCallback
    ) throws CameraAccessExceptionCompat {
        // Each getClass() call throws a NullPointerException right away if its argument is null,
        // before the wrapper is built or the camera is touched.
        executor.getClass();
        stateCallback.getClass();
        // The CameraManager receives this wrapper, built from the executor and the callback,
        // rather than the raw callback.
        StateCallbackWrapper wrapper =
          new StateCallbackWrapper(
            executor,
            stateCallback
          );
        CameraManagerParams params = (CameraManagerParams) this.second;
        try {
            ((CameraManager) this.first)
              .openCamera(
                str,
                wrapper,
                params.handler
              );
        } catch (
          CameraAccessException e
        ) {
            // The platform CameraAccessException is rethrown as the compat type, so callers catch
            // a single exception class.
            throw CameraAccessExceptionCompat.from(
              e);
        }
    }

    /**
     * Keeps one wrapper per callback in the params map, so registering the same callback again
     * passes the same wrapper object to the CameraManager. The map is locked only while looking up
     * or adding, not during the system call.
     */
    public void registerAvailability(
      SequentialExecutor executor,
      AvailabilityCallback callback
    ) {
        AvailabilityCallbackWrapper wrapper;
        CameraManagerParams params =
          (CameraManagerParams) this.second;
        synchronized (params.callbacks) {
            wrapper =
              (AvailabilityCallbackWrapper) params.callbacks.get(
                callback);
            if (wrapper == null) {
                wrapper = new AvailabilityCallbackWrapper(
                  executor,
                  callback
                );
                params.callbacks.put(
                  callback,
                  wrapper
                );
            }
        }
        ((CameraManager) this.first)
          .registerAvailabilityCallback(
            wrapper,
            params.handler
          );
    }


    /**
     * The four values are in left, top, right, bottom order. They are stored on the card first,
     * and then each one, plus the same side of the card's c rect, is passed to CardView.e.
     */
    public final void setCardPadding(
      int i, int i2, int i3, int i4
    ) {
        ((CardView) this.second)
          .d.set(
            i,
            i2,
            i3,
            i4);
        CardView cardView = (
          (CardView) this.second
        );
        CardView.e(
          cardView,
          i + cardView.c.left,
          i2 + cardView.c.top,
          i3 + cardView.c.right,
          i4 + cardView.c.bottom
        );
    }


    /**
     * Takes the callback's wrapper out of the map, then sets the wrapper's disabled flag under the
     * wrapper's own lock before unregistering it from the CameraManager.
     */
    public void unregisterAvailability(
      AvailabilityCallback callback
    ) {
        AvailabilityCallbackWrapper wrapper = null;
        if (callback != null) {
            CameraManagerParams params = (CameraManagerParams) this
              .second;
            synchronized (params.callbacks) {
                wrapper = (AvailabilityCallbackWrapper) params.callbacks
                  .remove(
                    callback);
            }
        }
        if (wrapper != null) {
            synchronized (
              wrapper.lock
            ) {
                wrapper.disabled = true;
            }
        }
        ((CameraManager) this.first)
          .unregisterAvailabilityCallback(
            wrapper);
    }

    /**
     * Converts CameraAccessException to the compat type, matching openCamera2.
     */
    public CameraCharacteristics getCameraCharacteristics2(
      String str
    ) throws CameraAccessExceptionCompat {
        try {
            return ((CameraManager) this.first)
              .getCameraCharacteristics(
                str
              );
        } catch (CameraAccessException e) {
            throw CameraAccessExceptionCompat.from(e);
        }
    }

    /**
     * Both slots stay null, so only the methods that do not read first or second work on this
     * holder.
     */
    public WrapperHolder(
      int kind, int i
    ) {
        this.kind = kind;
    }

    @Override
    public final String logBitmap(
      Bitmap bitmap
    ) {
        int width = bitmap.getWidth();
        int height = bitmap
          .getHeight();
        return describeBitmap(
          width, height,
          bitmap.getConfig()
        );
    }

    @Override
    public final String logBitmap(
      int i, int i2, Bitmap.Config c
    ) {
        return describeBitmap(
          i, i2, c);
    }

    /**
     * Produces "[widthxheight], config". For example, a 100 by 50 ARGB_8888 bitmap gives
     * "[100x50], ARGB_8888".
     */
    public static String describeBitmap(
      int width,
      int height,
      Bitmap.Config config
    ) {
        StringBuilder sb =
          new StringBuilder();
        sb.append('[');
        sb.append(width);
        sb.append('x');
        sb.append(height);
        sb.append("], ");
        sb.append(config);
        return sb.toString();
    }

    /**
     * Lets the ViewPager apply the insets itself first. If they are not consumed, the same insets
     * are sent to every child, and for each side the smallest system-window inset that any child
     * returns is kept. Example: the pager gets a top inset of 24, child A returns 0 and child B
     * returns 24, so the result has top 0.
     */
    @Override
    public final WindowInsetsCompat applyWindowInsets(
      View view, WindowInsetsCompat windowInsets
    ) {
        WindowInsetsCompat insets = ViewCompat.onApplyWindowInsets(view, windowInsets);
        // Consumed insets are returned unchanged, and the children are not visited.
        if (insets
          .impl
          .isConsumed()
        ) {
            return insets;
        }
        // Starts from the pager's own insets. Each Math.min can only lower a side, never raise it.
        Rect rect = (Rect) this.first;
        rect.left = insets.getSystemWindowInsetLeft();
        rect.top = insets.getSystemWindowInsetTop();
        rect.right = insets.getSystemWindowInsetRight();
        rect.bottom = insets.getSystemWindowInsetBottom();
        int childCount =
          ((ViewPager) this.second)
            .getChildCount();
        for (
          int i = 0;
          i < childCount;
          ++i
        ) {
            // Every child receives the same pager insets, not the result of the previous child.
            WindowInsetsCompat insets2 = ViewCompat.dispatchApplyWindowInsets(
              ((ViewPager) this.second)
                .getChildAt(
                  i), insets);
            rect.left = Math.min(
              insets2.getSystemWindowInsetLeft(),
              rect.left
            );
            rect.top =
              Math.min(
                insets2.getSystemWindowInsetTop(),
                rect.top
              );
            rect.right =
              Math.min(
                insets2.getSystemWindowInsetRight(),
                rect.right
              );
            rect.bottom =
              Math.min(
                insets2.getSystemWindowInsetBottom(),
                rect.bottom
              );
        }
        // Only the system-window insets are replaced. All other parts of the insets are carried
        // over from the pager's result.
        InsetsBuilder builder = new InsetsBuilder(insets);
        ((WindowInsetsBuilderImpl) builder.impl).setSystemWindowInsets(
          Insets.of(
            rect.left,
            rect.top,
            rect.right,
            rect.bottom
          )
        );
        return builder.build();
    }


    /**
     * Points the buffer in second at the shared empty array, so it no longer holds the data peeked
     * by readScrHeader. The next readScrHeader call resets it to a new size.
     */
    @Override
    public final void flushBuffer() {
        ((ParsableByteArray) this.second).
          reset(
            Util.EMPTY_BYTE_ARRAY,
            Util.EMPTY_BYTE_ARRAY.length
          );
    }

    /**
     * Kind 4 delegates to the wrapped reader. Any other kind measures the SizedView: if it has no
     * View parent, or the parent wraps its width, the SizeProvider in first decides. Otherwise the
     * result is the parent width minus the view's horizontal margins and the parent's horizontal
     * padding. Example: parent 400 wide, padding 16 and 16, margins 8 and 8, gives 400 - 16 - 32 =
     * 352.
     */
    @Override
    public final int getWidth() {
        switch (this.kind) {
            case 4:
                return ((ImageReaderProxy) this.first)
                  .getWidth();
        }
        if (
          !(((SizedView) this.second).getParent() instanceof View)
        ) {
            return ((SizeProvider) this.first)
              .getWidth();
        }
        View view = (
          View
        ) ((SizedView) this.second).getParent();
        ViewGroup.LayoutParams layoutParams = (
          view.getLayoutParams()
        );
        // -2 is WRAP_CONTENT. A parent that wraps its content gives no width to fill, so the
        // fallback size is used.
        if (
          layoutParams != null
          && layoutParams.width == -2
        ) {
            return ((SizeProvider) this.first)
              .getWidth();
        }
        int paddingLeft = view
          .getPaddingLeft()
          + view.getPaddingRight();
        // instanceof is false for null, so missing layout params or params of another type count
        // as zero margin.
        int i = (
          (
            ((SizedView) this.second)
              .getLayoutParams()
            instanceof ViewGroup.MarginLayoutParams
          )
          && (
            (
              ViewGroup.MarginLayoutParams
            ) ((SizedView) this
              .second)
              .getLayoutParams()
          )
          != null
        )
        ? ((ViewGroup.MarginLayoutParams) ((SizedView) this
          .second)
            .getLayoutParams()).leftMargin
          + ((ViewGroup.MarginLayoutParams)
            ((SizedView) this.second)
              .getLayoutParams()
          ).rightMargin
        : 0;
        return (
          view.getWidth() -
          i
        ) - paddingLeft;
    }

    @Override
    public final ViewGroup.LayoutParams
      getLayoutParams() {
        // Width is always MATCH_PARENT (-1). A stored height of 0 becomes WRAP_CONTENT (-2), and
        // any other height, including -1, is passed through unchanged.
        return new ViewGroup.LayoutParams(
          -1,
          (
            (SizedView) this.second
          ).layoutHeight == 0
          ? -2
          : (
            (SizedView) this.second
          ).layoutHeight
        );
    }

    @Override
    public final int getPaddingStart() {
        return ((SizedView) this.second).startPadding;
    }

    @Override
    public final int getPaddingEnd() {
        return ((SizedView) this.second).endPadding;
    }

    /**
     * Kind 4 delegates to the wrapped reader. Otherwise a layoutHeight of -1 fills the parent the
     * way getWidth does horizontally, 0 or -2 defer to the SizeProvider, and any other value is
     * returned as a fixed height. Example: -1 with a parent 800 high, padding 10 and 10 and
     * margins 5 and 5 gives 800 - 10 - 20 = 770.
     */
    @Override
    public final int getHeight() {
        int layoutHeight;
        switch (this.kind) {
            case 4:
                return ((ImageReaderProxy) this.first)
                  .getHeight();
        }
        layoutHeight = (
          (SizedView) this.second
        ).layoutHeight;
        if (
          layoutHeight == -1
        ) {
            if (
              !(
                (SizedView) this.second
              )
                .getParent() instanceof View
            ) {
                return ((SizeProvider) this.first)
                  .getHeight();
            }
            View parent = (
              View
            ) (
              (
                (SizedView) this.second
              )
                .getParent()
            );
            ViewGroup.LayoutParams layoutParams = (
              parent.getLayoutParams()
            );
            // A parent that wraps its height gives no height to fill, so the SizeProvider decides,
            // as it does for width.
            if (
              layoutParams != null
              && layoutParams.height == -2
            ) {
                return ((SizeProvider) this.first)
                  .getHeight();
            }
            int paddingBottom = parent
              .getPaddingTop() +
              parent.getPaddingBottom();
            int i2 = (
              (
                (
                  (
                    (
                      SizedView
                    ) this.second
                  )
                    .getLayoutParams()
                  instanceof ViewGroup.MarginLayoutParams
                )
                && (
                  (
                    ViewGroup.MarginLayoutParams
                  ) (
                    (
                      SizedView
                    ) this.second
                  )
                    .getLayoutParams()
                )
                != null
              )
              ? (
                (
                  ViewGroup.MarginLayoutParams
                ) ((SizedView) this.second)
                  .getLayoutParams()
              ).topMargin +
              ((ViewGroup.MarginLayoutParams) ((SizedView) this.second).getLayoutParams()).bottomMargin
              : 0
            );
            return (
              parent.getHeight()
              -
              i2
            ) - paddingBottom;
        } else if (
          layoutHeight == 0
          || layoutHeight == -2
        ) {
            return ((SizeProvider) this.first)
              .getHeight();
        }
        return layoutHeight;
    }

    @Override
    public final int m() {
        return ((ImageReaderProxy) this.first).m();
    }

    @Override
    public final void close() {
        ((ImageReaderProxy) this.first).close();
    }

    /**
     * Pairs an executor with a counter that starts at zero. first and second are both set here,
     * and kind is 2.
     */
    public WrapperHolder(
      SequentialExecutor executor
    ) {
        this.kind = 2;
        this.first =
          executor;
        this.second =
          new AtomicInteger(0);
    }

    /**
     * Starts the background work right away. A DeferredTask that holds this holder and the source
     * runs as a FutureTask on the SDK's executor. The latch is created before the task is
     * submitted, so it already exists whenever the task runs. first is not set here.
     */
    public WrapperHolder(
      com.facebook.u_2 source
    ) {
        this.kind = 17;
        this.second =
          new CountDownLatch(1);
        DeferredTask task = new DeferredTask(
          3,
          this,
          source
        );
        FutureTask futureTask =
          new FutureTask<>(
            task
          );
        FacebookSdk.getExecutor()
          .execute(
            futureTask);
    }

    /**
     * Sets the task's cancelled flag before cancelling its future with interruption, then clears
     * first, so a second call does nothing. When no task is held, the method only clears first.
     */
    public final void cancelTask() {
        CancelableTask task =
          (CancelableTask) this.first;
        if (task != null) {
            ((AtomicBoolean) task.cancelled)
              .set(true);
            ((
              ScheduledFuture) task.future
            ).cancel(true);
        }
        this.first = null;
    }

    /**
     * Sets every slot to -1 but keeps the array size, and dropping the list removes all full-span
     * items.
     */
    public final void clearSlots() {
        if ((int[]) this.first
          != null) {
            Arrays.fill(
              (int[]) this.first,
              -1
            );
        }
        this.second = null;
    }

    /**
     * Builds an adapter error with code 105 and the message from the SDK. Only that error's
     * message reaches the callback in first, while the full error is logged as a warning.
     */
    @Override
    public final void onInitFail(
      String str
    ) {
        AdError error =
          ErrorFactory.createAdapterError(
            105, str);
        ((
          InitializationCompleteCallback) this.first
        ).onInitializationFailed(
          error.getMessage()
        );
        Log.w(
          MintegralMediationAdapter.TAG,
          error.toString()
        );
    }

    @Override
    public final void onInitSuccess() {
        ((
          InitializationCompleteCallback) this.first
        ).onInitializationSucceeded();
    }

    /**
     * Rewraps an image with a capture result that carries the image's own timestamp and a tag
     * bundle. When a ProcessingRequest is pending, the bundle maps the request's tag key to its
     * first stage id, which needs at least one stage id; otherwise the static TagBundle.b is used.
     * A null image returns null and leaves the pending request in place.
     */
    public final SettableImageProxy toImageInfo(
      ImageProxy image
    ) {
        if (image == null) {
            return null;
        }
        TagBundle tagBundle;
        if ((ProcessingRequest) this.second == null) {
            tagBundle = TagBundle.b;
        } else {
            ProcessingRequest request = (ProcessingRequest) this.second;
            Pair pair = new Pair<>(request.tagKey, request.stageIds.get(0));
            TagBundle emptyBundle = TagBundle.b;
            ArrayMap map = new ArrayMap<>();
            map.put((String) pair.first, pair.second);
            tagBundle = new TagBundle(map);
        }
        // The request is cleared after one use, so only the next non-null image is tagged with it.
        this.second = null;
        return new SettableImageProxy(
          image,
          new Size(
            image.getWidth(),
            image.getHeight()
          ),
          new CaptureResultImageInfo(
            new TimestampCaptureResult(
              null,
              tagBundle,
              image
                .getImageInfo()
                .getTimestamp()
            )
          )
        );
    }

    @Override
    public final void setOnImageAvailableListener(
      ImageReaderProxy.OnImageAvailableListener listener, Executor executor
    ) {
        // The wrapped reader receives a ListenerForwarder that holds this holder and the listener,
        // not the listener itself.
        ListenerForwarder forwarder =
          new ListenerForwarder(
            this,
            listener,
            1
          );
        ((ImageReaderProxy) this.first)
          .setOnImageAvailableListener(
            forwarder,
            executor
          );
    }

    @Override
    public final ImageProxy e() {
        // Whatever image the wrapped reader's e() returns, or null, goes through toImageInfo,
        // which also consumes any pending request.
        return toImageInfo(
          ((ImageReaderProxy) this.first).e()
        );
    }

    @Override
    public final ImageProxy s() {
        // Same path as e(): the result of the wrapped reader's s() is rewrapped by toImageInfo.
        return toImageInfo(
          ((ImageReaderProxy) this.first).s()
        );
    }

    @Override
    public final Surface getSurface() {
        return ((
          ImageReaderProxy) this.first
        ).getSurface();
    }

    @Override
    public final int f() {
        return ((ImageReaderProxy) this.first).f();
    }

    @Override
    public final void clearOnImageAvailableListener() {
        ((ImageReaderProxy) this.first).clearOnImageAvailableListener();
    }

    /**
     * Returns TRUE when the bundle's session id is 0 or is not in the manager's sessions, and
     * FALSE when the known session's status is 6. Otherwise it returns TRUE only if
     * Utils.checkTransition rejects moving from the session's status to the status reported for
     * the first pack. Example: session status 2, reported status 3, and checkTransition(2, 3)
     * true, gives FALSE. A known session with status other than 6 and no pack names throws a
     * SessionException.
     */
    @Override
    public final Object execute() {
        Bundle bundle = (Bundle) this.second;
        Logger logger = SessionManager.logger;
        int i = bundle.getInt("session_id");
        Boolean valueOf;
        if (i == 0) {
            valueOf = Boolean.TRUE;
        } else {
            HashMap map = ((SessionManager) this.first).sessions;
            Integer valueOf2 = i;
            if (!map.containsKey(
              valueOf2)) {
                valueOf = Boolean.TRUE;
            } else {
                Session session = (Session) ((SessionManager) this.first).sessions.get(valueOf2);
                if (session.state.status == 6) {
                    valueOf = Boolean.FALSE;
                } else {
                    List stringArrayList = bundle.getStringArrayList("pack_names");
                    if (stringArrayList == null || stringArrayList.isEmpty()) {
                        throw new SessionException("Session without pack received.");
                    }
                    // The status key is built from the first pack name only, so any other packs in
                    // the list play no part in this check.
                    int i2 = bundle.getInt(BundleKeys.forPack("status", (String) stringArrayList.get(0)));
                    valueOf = !Utils.checkTransition(session.state.status, i2);
                }
            }
        }
        return valueOf;
    }

    @Override
    public final int
      getBitmapSize(
        Bitmap bitmap
      ) {
        return BitmapUtil.getBitmapByteSize(
          bitmap);
    }

    @Override
    public final Object get() {
        // Asks the Context in first for the connectivity service on every call. The result is not
        // cached.
        return (ConnectivityManager) (
          (Context) this.first
        ).getSystemService(
          "connectivity"
        );
    }

    /**
     * Takes a free key from the KeyPool queue, or creates one when the queue is empty. The key is
     * set to the requested width, height and config, and the GroupedLinkedMap is looked up with
     * it.
     */
    @Override
    public final Bitmap obtainBitmap(
      int width,
      int height,
      Bitmap.Config config
    ) {
        KeyPool keyPool = (
          KeyPool
        ) this.first;
        Poolable poolable;
        AttributeKey key = (
          AttributeKey
        ) (
          (poolable = (Poolable) ((Queue) keyPool.queue).poll()) == null
          ? keyPool.create()
          : poolable
        );
        // The three fields are overwritten in place, so a reused key's old values never affect the
        // lookup.
        key.width = width;
        key.height = height;
        key.config = config;
        return (
          Bitmap
        ) (
          (GroupedLinkedMap) this.second
        ).get(key);
    }

    /**
     * Keys the bitmap by its own width, height and config, so obtainBitmap called with those same
     * three values looks up the same group.
     */
    @Override
    public final void put(Bitmap bitmap) {
        KeyPool keyPool = (
          KeyPool
        ) this.first;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap.Config config = bitmap.getConfig();
        Poolable poolable;
        AttributeKey key = (
          AttributeKey
        ) (
          (poolable = (Poolable) ((Queue) keyPool.queue).poll()) == null
          ? keyPool.create()
          : poolable
        );
        key.width = width;
        key.height = height;
        key.config = config;
        ((GroupedLinkedMap) this.second).put(key, bitmap);
    }

    /**
     * Peeks up to 20000 bytes from the input's position and scans for packs with start code 442,
     * adjusting each pack's SCR with the TimestampAdjuster in first. It returns a result of type 0
     * at the current offset for the first pack where b <= target < b + 100000, type 0 at the
     * previous pack's start when the first too-late pack follows an earlier one, and type -1 with
     * that timestamp when the first pack found is already too late. Example: target 1,000,000 and
     * adjusted packs at 700,000 then 950,000: the first is recorded, and the second matches
     * because 1,050,000 > target.
     */
    @Override
    public final TimestampSearchResult readScrHeader(
      ExtractorInput input, long targetTimestamp
    ) throws IOException {
      long position = input.getPosition();
      // The window is capped both at 20000 and at the bytes left in the input. The min is at most
      // 20000, so it fits in an int.
      int min = (int) Math.min(
        20000,
        input.getLength()
        - position
      );
      ((ParsableByteArray)
        this.second
      ).reset(min);
      input.peekFully(
        ((ParsableByteArray) this.second).data,
        0,
        min
      );
      ParsableByteArray buffer = (
        ParsableByteArray
      ) this.second;
      int lastPackEnd = -1;
      // -9223372036854775807L means no timestamp has been recorded yet. readScrValueFromPack
      // returns the same value when a pack has no readable SCR.
      long lastTimestamp =
        -9223372036854775807L;
      int lastPackStart = -1;
      while (
        buffer.bytesLeft()
        >= 4
      ) {
          // Not a pack start, so the scan advances one byte to find start codes at any byte
          // alignment.
          if (
            ByteReader.peekInt(
              buffer.position,
              buffer.data
            ) != 442
          ) {
              buffer.skipBytes(
                1);
          } else {
              buffer.skipBytes(
                4);
              long scr = PsDurationReader.readScrValueFromPack(
                buffer);
              if (scr
                != -9223372036854775807L) {
                  long b = ((
                    TimestampAdjuster) this.first
                  ).adjustTsTimestamp(
                    scr);
                  if (b > targetTimestamp) {
                      if (lastTimestamp
                        != -9223372036854775807L) {
                          return new TimestampSearchResult(
                            0,
                            -9223372036854775807L,
                            position
                            + lastPackStart
                          );
                      }
                      // No earlier pack is known, so the caller gets the too-late timestamp and
                      // the window start position to narrow its search.
                      return new TimestampSearchResult(
                        -1,
                        b,
                        position
                      );
                  } else if (100_000 + b
                    > targetTimestamp) {
                      return new TimestampSearchResult(
                        0,
                        -9223372036854775807L,
                        position
                        + buffer.position
                      );
                  } else {
                      // This pack is still earlier than the target window. Its start and timestamp
                      // are kept so a later too-late pack can point back to it.
                      lastPackStart = buffer.position;
                      lastTimestamp = b;
                  }
              }
              // Saved so that any truncated header can jump to the end of the peeked data, which
              // ends the outer scan.
              int limit = buffer.limit;
              // Skips the rest of the pack header, an optional system header and the PES packets.
              skipPack:
              if (
                buffer.bytesLeft() >= 10
              ) {
                  // Skips the rest of the fixed pack header, and & 7 keeps the low three bits of
                  // the next byte as the stuffing length.
                  buffer.skipBytes(9);
                  int stuffingLength = buffer.readUnsignedByte() & 7;
                  if (
                    buffer.bytesLeft() >= stuffingLength
                  ) {
                      buffer.skipBytes(stuffingLength);
                      if (
                        buffer.bytesLeft() >= 4
                      ) {
                          // An optional header with start code 443 is skipped using its 16-bit
                          // length. If that length runs past the data, the scan ends.
                          if (
                            ByteReader.peekInt(
                              buffer.position, buffer.data) == 443
                          ) {
                              buffer.skipBytes(
                                4);
                              int headerLength = buffer.readUnsignedShort();
                              if (
                                buffer.bytesLeft() < headerLength
                              ) {
                                  buffer.setPosition(limit);
                                  break skipPack;
                              }
                              buffer.skipBytes(
                                headerLength);
                          }
                          // Skips packets by their 16-bit length until reaching the next pack
                          // start 442, code 441, or a word whose top three bytes are not 0x000001.
                          while (
                            buffer.bytesLeft() >= 4) {
                              int startCode = ByteReader.peekInt(buffer.position, buffer.data);
                              if (startCode == 442 || startCode == 441 || startCode >>> 8 != 1) {
                                  break;
                              }
                              buffer.skipBytes(4);
                              if (
                                buffer.bytesLeft() < 2
                              ) {
                                  buffer.setPosition(limit);
                                  break;
                              }
                              int packetLength = buffer.readUnsignedShort();
                              // Clamped to the limit, so a packet length running past the peeked
                              // data ends the scan instead of throwing.
                              buffer.setPosition(
                                Math.min(
                                  buffer.limit,
                                  buffer.position + packetLength
                                ));
                          }
                      } else {
                          buffer.setPosition(limit);
                      }
                  } else {
                      buffer.setPosition(limit);
                  }
              } else {
                  buffer.setPosition(limit);
              }
              // Records where this pack and its packets end. This offset is used if the window
              // ends with no match.
              lastPackEnd = buffer.position;
          }
      }
      // Reached when no scanned pack matched or came too late. It returns the last recorded
      // timestamp with the end offset of the last pack scanned, or the no-timestamp result when no
      // pack had a readable SCR.
      return lastTimestamp
        != -9223372036854775807L
      ? new TimestampSearchResult(
        -2,
        lastTimestamp,
        position + lastPackEnd
      )
      : TimestampSearchResult.NO_TIMESTAMP_IN_RANGE_RESULT;
    }

    @Override
    public final Bitmap removeLast() {
        return (Bitmap) ((GroupedLinkedMap) this.second).removeLast();
    }

    public WrapperHolder(TimestampAdjuster adjuster, int i) {
        this(adjuster);
    }

    public WrapperHolder(
      Context context
    ) {
        // Connectivity role. get() reads the system service from this Context, and second is
        // unused.
        this.kind = 29;
        this.first = context;
        this.second = null;
    }

    /**
     * Takes the Bitmap out of the resource's BitmapDrawable and wraps it in a BitmapResource
     * backed by the pool in first. It then hands that resource, the file and the options to the
     * encoder in second.
     */
    @Override
    public final boolean writeBitmapFile(
      Object resource, File file, Options options
    ) {
        Resource drawableResource =
          (Resource) resource;
        return ((ResourceEncoder) this.second
        ).writeBitmapFile(
          new BitmapResource(
            ((BitmapDrawable) drawableResource
              .get())
              .getBitmap(),
            (BitmapPool) this.first
          ),
          file,
          options
        );
    }

    @Override
    public final EncodeStrategy createEncoder(
      Options options
    ) {
        // The encode strategy is whatever the wrapped encoder in second chooses.
        return (
          (ResourceEncoder) this.second
        ).createEncoder(
          options);
    }

    /**
     * Seeker role. The adjuster converts raw SCR values, and readScrHeader reuses the
     * ParsableByteArray as its peek buffer on each call.
     */
    public WrapperHolder(TimestampAdjuster adjuster) {
        kind = 23;
        this.first = adjuster;
        second = new ParsableByteArray();
    }

    @Override
    public final String toString() {
      // Kind 6 prints the lower and upper insets, kind 12 prints the bitmap map from second, and
      // every other kind uses Object's form.
      switch (this.kind) {
        case 6: return "Bounds{lower=" +
        this.first + " upper=" + this.second + "}";
        case 12:
          return "AttributeStrategy:\n  " + (GroupedLinkedMap) this.second;
        default: return super.toString();
      }
    }

    public WrapperHolder(WindowInsetsAnimation.Bounds bounds) {
      this.kind = 6;
      // Both platform bounds are converted to compat insets once, here in the constructor.
      this.first = Insets.toCompatInsets(bounds.getLowerBound());
      this.second = Insets.toCompatInsets(
      bounds.getUpperBound());
    }

    public final void dispatchCounters(DecoderCounters counters) {
        // Makes the counters' latest updates visible before they are handed on.
        synchronized (counters) {}
        // The counters object itself is posted inside an EventRunnable, so the handler thread
        // reads it later, not at this moment.
        Handler handler = (Handler) this.first;
        if (handler != null) {
            handler.post(new EventRunnable(this, counters, 0));
        }
    }

    /**
     * Writes the scheme id bytes, a 0 terminator, the value (empty when null), another 0
     * terminator, the duration and id as 8-byte big-endian longs, and then the raw message data.
     * Example: scheme "a", null value and 4 data bytes give 1 + 1 + 0 + 1 + 16 + 4 = 23 bytes. The
     * stream in first is reset at the start, so each call returns only this message.
     */
    public final byte[] encode(EventMessage message) {
        ((ByteArrayOutputStream) this.first).reset();
        try {
            DataOutputStream out = (DataOutputStream) this.second;
            out.writeBytes(message.schemeIdUri);
            out.writeByte(0);
            String value = message.value;
            String text = value == null ? "" : value;
            DataOutputStream out2 = (DataOutputStream) this.second;
            out2.writeBytes(text);
            out2.writeByte(0);
            ((DataOutputStream) this.second).writeLong(message.durationMs);
            ((DataOutputStream) this.second).writeLong(message.id);
            ((DataOutputStream) this.second).write(message.messageData);
            ((DataOutputStream) this.second).flush();
            return ((ByteArrayOutputStream) this.first).toByteArray();
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so callers of encode need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Makes index i valid, using -1 to mark an empty slot. The first allocation is max(i, 10) + 1
     * slots. Growth doubles the length until it exceeds i, copies the old entries and sets the new
     * slots to -1. Example: length 11 and i = 30 grows 11 to 22 to 44, so slots 11 to 43 become
     * -1.
     */
    public final void ensureCapacity(int i) {
        int[] iArr = (int[]) this.first;
        if (iArr == null) {
            this.first = new int[Math.max(i, 10) + 1];
            Arrays.fill((int[]) this.first, -1);
        } else if (i >= iArr.length) {
            int length = iArr.length;
            while (length <= i) {
                length *= 2;
            }
            this.first = new int[length];
            System.arraycopy(iArr, 0, (int[]) this.first, 0, iArr.length);
            Arrays.fill((int[]) this.first, iArr.length, ((int[]) this.first).length, -1);
        }
    }
}
