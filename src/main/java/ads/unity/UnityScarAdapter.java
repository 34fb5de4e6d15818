/*
 * Builds, when constructed, one of two loader-and-listener pairings chosen by variant. Each
 * pairing wraps a request made from the programmatic string. The loader is kept in adLoader, and
 * the listener, whose b field points back to that loader, is stored in the inherited field a.
 */
package ads.unity;

import com.unity3d.scar.adapter.common.c_2;

import wl.b_2;

import xa.d_2;

public final class UnityScarAdapter extends d_2 {

    public final int variant;
    public final Object adLoader;

    public UnityScarAdapter(c_2 unityAds, String programmatic, int variant) {
        super(unityAds);

        this.variant = variant;

        // Any variant other than exactly 1 takes this branch, so 0, 2 or a negative value all get
        // the ql/sl pairing; only 1 selects the ul/b_2 pairing.
        if (variant != 1) {
            ml.a_2 request = new ml.a_2(programmatic);
            ql.a_2 loader = new ql.a_2();
            loader.a = request;
            adLoader = loader;
            sl.c_2 listener = new sl.c_2();
            listener.b = loader;
            a = listener;
        } else {
            ml.a_2 request = new ml.a_2(programmatic);
            ul.a_2 loader = new ul.a_2();
            loader.a = request;
            adLoader = loader;
            b_2 listener = new b_2();
            listener.b = loader;
            a = listener;
        }
    }
}
