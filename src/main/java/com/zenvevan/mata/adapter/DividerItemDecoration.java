package com.zenvevan.mata.adapter;

import android.content.Context;

/**
 * The list divider of recyclerview, orientation 0 horizontal, 1 vertical.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
