package com.syvotia.module.callshowbase.specialContactsList;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView of the index lists (contacts, music).
 */
public class TouchableRecyclerView extends RecyclerView {

    public TouchableRecyclerView(@NonNull Context context) {
        super(context);
    }

    public TouchableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
