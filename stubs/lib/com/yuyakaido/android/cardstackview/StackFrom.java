// Stand-in for CardStackView (com.yuyakaido.android:card-stack-view, not served), part of a small working replacement:
// where the cards under the top one show. None stacks them straight behind it, only scaled down.
package com.yuyakaido.android.cardstackview;

public enum StackFrom {
    None
}
