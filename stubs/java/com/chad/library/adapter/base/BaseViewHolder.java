// Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder: a RecyclerView.ViewHolder for one item view.
package com.chad.library.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View view) {
        super(view);
    }
}
