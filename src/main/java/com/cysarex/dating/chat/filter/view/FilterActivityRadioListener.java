/*
 * Passes selection changes in a RadioGroup on to FilterActivity.
 */
package com.cysarex.dating.chat.filter.view;

import android.widget.RadioGroup;

public final class FilterActivityRadioListener
implements RadioGroup.OnCheckedChangeListener {
    public final FilterActivity activity;

    public FilterActivityRadioListener(FilterActivity filterActivity) {
        this.activity = filterActivity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Only the checked button id is forwarded; the RadioGroup argument is dropped, so the
        // activity can tell the groups apart only by id.
        FilterActivity.onRadioCheckedChanged(this.activity, checkedId);
    }
}
