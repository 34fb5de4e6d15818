// Stand-in for AndroidX ViewBinding's ViewBinding (androidx.databinding:viewbinding, not served): a view binding
// class hands out the root of the layout it holds.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
