/*
 * Routes a checked-change event from a compound button to one of two static handlers chosen by
 * selector, passing on the view and its new state.
 */
package com.mineto.studio.pvt.ltd.zostream.fragment;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

// Dispatches checked-change events to the owner, chosen by selector.
public final class ToggleChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int selector;
    public final Object owner;

    public ToggleChangeListener(Object owner, int selector) {
        this.selector = selector;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton view, boolean checked) {
        // Selector 0 needs a ProfileFragment owner and any other value needs a Chip owner; a
        // mismatched owner makes the cast throw.
        switch (selector) {
            case 0:
                ProfileFragment.ageRestrictionChanged((ProfileFragment) owner, view, checked);
                return;
            default:
                Chip.a((Chip) owner, view, checked);
                return;
        }
    }
}
