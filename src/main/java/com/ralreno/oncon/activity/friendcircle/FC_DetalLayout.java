/*
 * Shows a block of detail text inflated from its layout, and lets a long press on the root copy
 * that text through a one-item dialog; setValue supplies the text and attaches the long-click
 * listener, so copying is available only after it runs.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

import unnamed.ClipboardUtil;

public class FC_DetalLayout extends LinearLayout {
    public Context context;

    public LinearLayout commentRoot;
    public TextView contentView;

    @SuppressLint("NewApi")
    public FC_DetalLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public FC_DetalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context =context;
        initView();
    }

    public void setValue(String content) {
        contentView.setText(content);
        commentRoot.setOnLongClickListener(new ContentLongClickListener());
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.fc_detailtext_item, this);

        commentRoot = (LinearLayout) findViewById(R.id.friendcircle_comment_root);
        contentView = (TextView) findViewById(R.id.friendcircle_content);

    }

    public class ContentLongClickListener implements OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            showCopyDialog();
            // Returning false does not consume the long press.
            return false;
        }
    }

    public final void showCopyDialog() {
        String[] items = new String[]{context.getResources().getString(R.string.fc_del_dynamic_copy)};
        new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Copies whatever the TextView shows when the item is picked, not a stored
                        // copy of the value.
                        ClipboardUtil.copyText(context, contentView.getText().toString());
                    }
                }).show();
    }
}
