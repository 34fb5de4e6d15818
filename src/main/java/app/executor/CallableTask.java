/*
 * Wraps one of two jobs as a Callable chosen by kind. Kind 0 runs the payload as a Runnable and
 * returns null; any other kind reads the payload URL, decodes it into a Bitmap and returns it as a
 * BitmapDrawable.
 */
package app.executor;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Callable that either runs a Runnable or loads a bitmap drawable from a URL.
 */
public final class CallableTask implements Callable {
    public final int kind;
    public final Object owner;

    public final Object payload;

    public CallableTask(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public Object call() throws IOException {
        // Every non-zero kind takes the URL branch, so the payload's type must match the kind or
        // the cast throws ClassCastException.
        switch (this.kind) {
            case 0:
                // 执行Runnable任务
                ((Runnable) this.payload).run();
                return null;
            default: {
                // 从URL解码位图
                URL url = (URL) this.payload;
                Bitmap bitmap;
                // Try-with-resources closes the stream even when decoding throws.
                try (InputStream in = url.openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                // decodeStream returns null for data it cannot decode, and this turns that into an
                // IOException.
                if (bitmap == null) {
                    throw new IOException("Unable to decode bitmap from " + url);
                }
                bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
                // Resources.getSystem() supplies system display metrics rather than an
                // application's own resources.
                return new BitmapDrawable(Resources.getSystem(), bitmap);
            }
        }
    }
}
