/*
 * Holds a HistoricFragment under the to.v_2 interface; the class declares only a constructor.
 */
package com.cysarex.dating.chat.historic.view;

import to.v_2;

public final class HistoricFragmentListener
implements v_2 {
    public final HistoricFragment fragment;

    public HistoricFragmentListener(HistoricFragment historicFragment) {
        this.fragment = historicFragment;
    }
}
