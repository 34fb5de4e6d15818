/*
 * A request manager subclass whose a(Class) creates GlideRequestBuilder instances and whose q
 * stores only GlideRequestOptions. The named methods asDrawable, loadResourceId and loadUrl reach
 * the same superclass calls as c, m and n, with the result cast.
 */
package glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.q_2;
import com.bumptech.glide.t_2;

import v5.g_2;
import v5.n_2;

import y5.h_2;

public final class GlideRequestManager extends t_2 {
    @Override
    public final q_2 a(Class cls) {
        // Passes the inherited fields a and b, along with this manager, in the order that
        // GlideRequestBuilder's constructor expects.
        return new GlideRequestBuilder(this.a, this, cls, this.b);
    }

    @Override
    public final q_2 c() {
        return (GlideRequestBuilder) super.c();
    }

    @Override
    public final q_2 k() {
        // Dispatches to the override above, so k returns a new GlideRequestBuilder for
        // Drawable.class.
        return (GlideRequestBuilder) a(Drawable.class);
    }

    @Override
    public final q_2 m(Integer num) {
        return (GlideRequestBuilder) super.m(num);
    }

    @Override
    public final q_2 n(String str) {
        return (GlideRequestBuilder) super.n(str);
    }

    @Override
    public final void q(h_2 options) {
        // Options of any other type are first merged into a fresh GlideRequestOptions, so super.q
        // only ever receives that type.
        if (options instanceof GlideRequestOptions) {
            super.q(options);
        } else {
            super.q(new GlideRequestOptions().applyOptions(options));
        }
    }

    public final GlideRequestBuilder asDrawable() {
        return (GlideRequestBuilder) super.c();
    }

    public final GlideRequestBuilder loadResourceId(Integer num) {
        return (GlideRequestBuilder) super.m(num);
    }

    public final GlideRequestBuilder loadUrl(String str) {
        return (GlideRequestBuilder) super.n(str);
    }

    public GlideRequestManager(com.bumptech.glide.c_2 glide, g_2 lifecycle, n_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }
}
