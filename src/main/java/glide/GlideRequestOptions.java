/*
 * An options subclass used by GlideRequestManager.q, in which each override calls the superclass
 * or an inherited helper and casts the result to GlideRequestOptions, so chained calls keep this
 * type. The casts assume the delegate returns this type; any other object would raise
 * ClassCastException. applyOptions is a named entry point for the same merge that a performs.
 */
package glide;

import android.content.res.Resources;

import com.bumptech.glide.k_2;

import i5.l_2;
import i5.o_2;

import k5.q_2;

import r5.n_2;
import r5.p_2;

import y5.h_2;

public final class GlideRequestOptions extends h_2 {
    @Override
    public final y5.a_2 A(r5.h_2 transformation) {
        // Like GlideRequestBuilder.A, this uses the inherited x with true instead of super.A.
        return (GlideRequestOptions) x(transformation, true);
    }

    @Override
    public final y5.a_2 B() {
        return (GlideRequestOptions) super.B();
    }

    public final GlideRequestOptions applyOptions(y5.a_2 options) {
        return (GlideRequestOptions) super.a(options);
    }

    @Override
    public final y5.a_2 a(y5.a_2 options) {
        return (GlideRequestOptions) super.a(options);
    }

    @Override
    public final y5.a_2 b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    public final y5.a_2 c_5() {
        return (GlideRequestOptions) super.c_5();
    }

    @Override
    public final Object clone() {
        // Delegates to super.c_5, so Object.clone is never reached.
        return (GlideRequestOptions) super.c_5();
    }

    @Override
    public final y5.a_2 d(Class cls) {
        return (GlideRequestOptions) super.d(cls);
    }

    @Override
    public final y5.a_2 e(q_2 strategy) {
        return (GlideRequestOptions) super.e(strategy);
    }

    @Override
    public final y5.a_2 f(n_2 downsampleStrategy) {
        // Dispatches to this class's own t override with the key p_2.f and the given value.
        return (GlideRequestOptions) t(p_2.f, downsampleStrategy);
    }

    @Override
    public final y5.a_2 j() {
        // Sets the inherited flag t in place and returns this instance, not a result from the
        // superclass.
        this.t = true;
        return this;
    }

    @Override
    public final y5.a_2 k() {
        return (GlideRequestOptions) super.k();
    }

    @Override
    public final y5.a_2 l() {
        return (GlideRequestOptions) super.l();
    }

    @Override
    public final y5.a_2 m() {
        return (GlideRequestOptions) super.m();
    }

    @Override
    public final y5.a_2 p(int overrideWidth, int overrideHeight) {
        return (GlideRequestOptions) super.p(overrideWidth, overrideHeight);
    }

    @Override
    public final y5.a_2 q(k_2 priority) {
        return (GlideRequestOptions) super.q(priority);
    }

    @Override
    public final y5.a_2 t(o_2 option, Object value) {
        return (GlideRequestOptions) super.t(option, value);
    }

    @Override
    public final y5.a_2 u(l_2 encodeFormat) {
        return (GlideRequestOptions) super.u(encodeFormat);
    }

    @Override
    public final y5.a_2 v() {
        return (GlideRequestOptions) super.v();
    }

    @Override
    public final y5.a_2 w(Resources.Theme theme) {
        return (GlideRequestOptions) super.w(theme);
    }

    @Override
    public final y5.a_2 g(i5.b_2 options) {
        // Throwing null raises a NullPointerException, so every call to g ends in that exception
        // and returns no options.
        throw null;
    }
}
