// Stands in for androidx.viewbinding.ViewBinding (AndroidX ViewBinding, not served by the registry):
// the interface every generated or hand-written *Binding implements.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
