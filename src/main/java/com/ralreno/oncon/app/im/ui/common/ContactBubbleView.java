/*
 * Shows a row of recipient chips, one TextView per username, each coloured by the relation
 * ConfAuthenticator reports for that contact. addBubble tags a chip with its username and picks
 * its background from the relation known at once; a later oncon result from onRelationResult goes
 * through refreshHandler to recolour the chip found by that tag. A long press opens an ActionPopup
 * whose delete button passes the chip's username to the registered OnDeleteItemListener; this view
 * does not remove the chip itself.
 */
package com.ralreno.oncon.app.im.ui.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;

import java.util.List;

import unnamed.ActionPopup;
import unnamed.ConfAuthenticator;
import unnamed.ImageUtil;

public class ContactBubbleView extends LinearLayout implements
        View.OnLongClickListener, ConfAuthenticator.RelationListener {
    private Context context;
    /**
     * Holds only the most recently added chip; chips are found later by tag, not through this
     * field.
     */
    private TextView bubbleView;
    /**
     * Rebuilt on each long press; the field keeps the latest so its button can dismiss it.
     */
    private ActionPopup deletePopup;
    private OnDeleteItemListener deleteListener;
    /**
     * Five dp converted to pixels, used for both chip margins and inner padding.
     */
    private int bubblePadding;
    private ConfAuthenticator contactManager;

    /**
     * Code 1 marks the chip of the username in msg.obj as an oncon contact. The background is set
     * again before the padding because setBackgroundResource can reset padding. A chip deleted
     * meanwhile is not found, and nothing changes.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            View chip = findViewWithTag(msg.obj);
            if (msg.what == 1 && chip != null) {
                chip.setBackgroundResource(R.drawable.bg_contact_bubble_oncon);
                chip.setPadding(bubblePadding, bubblePadding, bubblePadding, bubblePadding);
            }
        }
    };

    public ContactBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initContactManager();
    }

    public ContactBubbleView(Context context) {
        super(context);
        this.context = context;
        initContactManager();
    }

    private void initContactManager() {
        // Relations are looked up for the signed-in account's username, and results come back to
        // this view through RelationListener.
        contactManager = new ConfAuthenticator(context,AccountData.getInstance().getUsername());
        contactManager.setRelationListener(this);
        bubblePadding = ImageUtil.dip2px(context, 5);
    }

    public void addBubble(String username, String label) {
        bubbleView = new TextView(context);
        bubbleView.setText(label);
        bubbleView.setTextColor(Color.BLACK);
        bubbleView.setTextSize(20);
        // The tag is how refreshHandler and onLongClick find the username; chips with the same
        // username share a tag, so findViewWithTag returns the first.
        bubbleView.setTag(username);
        bubbleView.setOnLongClickListener(this);
        bubbleView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = bubblePadding;
        params.topMargin = bubblePadding;
        bubbleView.setLayoutParams(params);

        // Chips whose relation is not oncon start with the SMS background and can turn oncon later
        // through onRelationResult.
        if (contactManager.getRelation(username).equals(ConfAuthenticator.RELATION_ONCON)) {
            bubbleView
                    .setBackgroundResource(R.drawable.bg_contact_bubble_oncon);
        } else {
            bubbleView.setBackgroundResource(R.drawable.bg_contact_bubble_sms);
        }
        bubbleView.setPadding(bubblePadding, bubblePadding, bubblePadding,
                bubblePadding);
        addView(bubbleView);
    }

    @Override
    public boolean onLongClick(final View v) {
        final String username = (String) v.getTag();
        // The cast requires the view to have been created with an Activity context.
        deletePopup = new ActionPopup((Activity) context);
        deletePopup.setTitle(R.string.delete_receiver);
        deletePopup.addButton(R.string.delete, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes only after a listener handles the delete; with none set the
                // button does nothing.
                if (deleteListener != null) {
                    deleteListener.onDeleteItem(username);
                    deletePopup.dismiss();
                }
            }
        }, false);
        // The popup is anchored to the Activity's view with id root, so that layout must contain
        // one.
        deletePopup.showAtLocation(((Activity) getContext()).findViewById(R.id.root),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Returning true consumes the long press.
        return true;
    }

    public void setOnDeleteItemListener(OnDeleteItemListener listener) {
        this.deleteListener = listener;
    }

    public interface OnDeleteItemListener {
        public void onDeleteItem(String username);
    }

    @Override
    public void onRelationsLoaded(List<String[]> contacts) {

    }

    @Override
    public void onRelationResult(String username, String relation) {
        // Only an oncon result needs work, since addBubble already uses the SMS background for any
        // other relation.
        if(ConfAuthenticator.RELATION_ONCON.equals(relation)) {
            // The username travels as msg.obj and the handler was built on the view's thread, so
            // the chip is recoloured there whichever thread delivers this result.
            refreshHandler.obtainMessage(1, username).sendToTarget();
        } else if(ConfAuthenticator.RELATION_SMS.equals(relation)) {

        }
    }
}
