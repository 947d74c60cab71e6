/*
 * One View.OnClickListener forwards clicks to a static handler on one of several owner types,
 * chosen by the selector at construction. It casts the stored owner to the type that handler
 * expects and passes the clicked view along.
 */
package com.mineto.studio.pvt.ltd.zostream;

import android.app.Dialog;
import android.view.View;

import com.mineto.studio.pvt.ltd.zostream.fragment.ProfileFragment;
import com.google.android.material.datepicker.MaterialDatePicker;

// Dispatches clicks to the owner's handler by selector
public final class ViewClickDispatcher implements View.OnClickListener {
    public final int selector;
    /**
     * The field is typed as View.OnCreateContextMenuListener because the activities, the fragment
     * and the Dialog passed in all implement it, so one field can hold any of them.
     */
    public final View.OnCreateContextMenuListener listener;

    public ViewClickDispatcher(View.OnCreateContextMenuListener listener, int selector) {
        this.selector = selector;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        // The owner must match the selector: for example, selector 2 needs a Dialog, and a
        // mismatch throws ClassCastException. Selector 4 or any other unlisted value goes to
        // MaterialDatePicker.b.
        switch (selector) {
            case 0 -> DetailsActivity.onPlayButtonClick((DetailsActivity) listener, view);
            case 1 -> LoginActivity.onLoginClicked((LoginActivity) listener, view);
            case 2 -> QRDialog.dismissDialog((Dialog) listener, view);
            case 3 -> ProfileFragment.logoutClicked((ProfileFragment) listener, view);
            default -> MaterialDatePicker.b((MaterialDatePicker) listener, view);
        }
    }
}
