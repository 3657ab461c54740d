package com.ralreno.oncon.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表：把适配器的每一项横排在可横向滚动的一行里，数据变化时重建，点击某项通知监听。
 */
public class HorizontialListView extends HorizontalScrollView {

    public LinearLayout row;
    public ListAdapter adapter;
    public AdapterView.OnItemClickListener itemClickListener;
    /**
     * Any adapter change rebuilds the whole row, not just the items that changed.
     */
    public DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public HorizontialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    /**
     * Unregisters the old adapter first so it stops triggering fills. The new adapter must not be
     * null.
     */
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fill();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void fill() {
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // No convertView is passed, so every fill creates new item views.
            final View item = adapter.getView(i, null, row);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The parent argument is null, so listeners must not rely on it.
                        itemClickListener.onItemClick(null, item, position, adapter.getItemId(position));
                    }
                }
            });
            row.addView(item);
        }
    }
}
