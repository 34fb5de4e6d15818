/*
 * A subclass of a Glide request builder whose overrides, with one exception, delegate to the
 * superclass or to inherited helpers and cast the result to GlideRequestBuilder, so a chain of
 * calls keeps this type. Each cast assumes the delegate returns a GlideRequestBuilder; any other
 * object would raise ClassCastException. The named methods, such as loadUri and overrideSize,
 * reach the same superclass calls as the short-named overrides and give readable entry points.
 * GlideRequestManager.a creates the instances.
 */
package glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.k_2;
import com.bumptech.glide.q_2;
import com.bumptech.glide.t_2;

import i5.l_2;
import i5.o_2;

import k5.r_2;

import r5.h_2;
import r5.n_2;
import r5.p_2;

import y5.g_2;

public final class GlideRequestBuilder extends q_2 {
    @Override
    public final y5.a_2 A(h_2 transformation) {
        // Calls the inherited x with true as its second argument instead of super.A, then casts
        // the result.
        return (GlideRequestBuilder) x(transformation, true);
    }

    @Override
    public final y5.a_2 B() {
        return (GlideRequestBuilder) super.B();
    }

    @Override
    public final q_2 C(g_2 transitionOptions) {
        return (GlideRequestBuilder) super.C(transitionOptions);
    }

    @Override
    public final q_2 D_2(y5.a_2 options) {
        return (GlideRequestBuilder) super.D_2(options);
    }

    @Override
    public final q_2 G_2() {
        return (GlideRequestBuilder) super.G_2();
    }

    @Override
    public final q_2 J(g_2 transitionOptions) {
        return (GlideRequestBuilder) super.J(transitionOptions);
    }

    @Override
    public final q_2 K(Drawable drawable) {
        return (GlideRequestBuilder) super.K(drawable);
    }

    @Override
    public final q_2 L(Uri uri) {
        return (GlideRequestBuilder) super.L(uri);
    }

    @Override
    public final q_2 M(h5.a_2 model) {
        // Skips super.M and passes the model straight to the inherited P.
        return (GlideRequestBuilder) P(model);
    }

    @Override
    public final q_2 N(Integer num) {
        return (GlideRequestBuilder) super.N(num);
    }

    @Override
    public final q_2 O(String str) {
        // Like M, this bypasses super.O and passes the string to P.
        return (GlideRequestBuilder) P(str);
    }

    public final GlideRequestBuilder applyOptions(y5.a_2 options) {
        // This makes the same call as D_2 and a, under a readable name.
        return (GlideRequestBuilder) super.D_2(options);
    }

    public final GlideRequestBuilder applyDiskCacheStrategy() {
        // Passes the fixed constant r_2.a to super.e, so callers cannot choose another strategy
        // through this method.
        return (GlideRequestBuilder) super.e(r_2.a);
    }

    public final GlideRequestBuilder transitionWith(g_2 transitionOptions) {
        return (GlideRequestBuilder) super.J(transitionOptions);
    }

    public final GlideRequestBuilder loadUri(Uri uri) {
        return (GlideRequestBuilder) super.L(uri);
    }

    public final GlideRequestBuilder overrideSize(int overrideWidth, int overrideHeight) {
        return (GlideRequestBuilder) super.p(overrideWidth, overrideHeight);
    }

    public final GlideRequestBuilder noTransform() {
        return (GlideRequestBuilder) super.v();
    }

    @Override
    public final y5.a_2 a(y5.a_2 options) {
        return (GlideRequestBuilder) super.D_2(options);
    }

    @Override
    public final y5.a_2 c_5() {
        return (GlideRequestBuilder) super.G_2();
    }

    @Override
    public final Object clone() {
        // Routes through super.G_2, the same call that c_5 makes, so Object.clone is never
        // reached.
        return (GlideRequestBuilder) super.G_2();
    }

    @Override
    public final y5.a_2 d(Class cls) {
        return (GlideRequestBuilder) super.d(cls);
    }

    @Override
    public final y5.a_2 e(k5.q_2 downsampleStrategy) {
        return (GlideRequestBuilder) super.e(downsampleStrategy);
    }

    @Override
    public final y5.a_2 f(n_2 downsampleStrategy) {
        // Dispatches to this class's own t override with the key p_2.f, so the value goes from t
        // to super.t and comes back cast to GlideRequestBuilder.
        return (GlideRequestBuilder) t(p_2.f, downsampleStrategy);
    }

    @Override
    public final y5.a_2 j() {
        // Sets the inherited field t directly and returns this same instance, not a result from
        // the superclass.
        this.t = true;
        return this;
    }

    @Override
    public final y5.a_2 k() {
        return (GlideRequestBuilder) super.k();
    }

    @Override
    public final y5.a_2 l() {
        return (GlideRequestBuilder) super.l();
    }

    @Override
    public final y5.a_2 m() {
        return (GlideRequestBuilder) super.m();
    }

    @Override
    public final y5.a_2 o() {
        // Uses a fixed size: o() has the same effect as overrideSize(75, 75).
        return (GlideRequestBuilder) super.p(75, 75);
    }

    @Override
    public final y5.a_2 p(int overrideWidth, int overrideHeight) {
        return (GlideRequestBuilder) super.p(overrideWidth, overrideHeight);
    }

    @Override
    public final y5.a_2 q(k_2 priority) {
        return (GlideRequestBuilder) super.q(priority);
    }

    @Override
    public final y5.a_2 t(o_2 option, Object value) {
        return (GlideRequestBuilder) super.t(option, value);
    }

    @Override
    public final y5.a_2 u(l_2 encodeFormat) {
        return (GlideRequestBuilder) super.u(encodeFormat);
    }

    @Override
    public final y5.a_2 v() {
        return (GlideRequestBuilder) super.v();
    }

    @Override
    public final y5.a_2 w(Resources.Theme theme) {
        return (GlideRequestBuilder) super.w(theme);
    }

    /**
     * Forwards all four arguments unchanged; GlideRequestManager.a supplies them from its own
     * fields.
     */
    public GlideRequestBuilder(com.bumptech.glide.c_2 glide, t_2 requestManager, Class cls, Context context) {
        super(glide, requestManager, cls, context);
    }
}
