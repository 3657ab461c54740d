/*
 * Binds a list of LiveInfo records to rows inflated from app_live_list_item. Each row shows a
 * time, the name, the creator's display name, a creation time and the cover image twice. Taps on a
 * row, its forward button and its more button go to the shared LiveController, which opens the
 * live, shows the share menu or shows more options. When editable is true, the more button is
 * visible and a long press asks the controller for long-click options. A result with request code
 * 0 from those options is passed to the OnCheckChangeListener along with the live's id.
 */
package com.ralreno.oncon.app.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import java.util.List;

import unnamed.IMManager;
import unnamed.ImageTransform;
import unnamed.LiveInfo;
import unnamed.ResultCallback;

public class LiveListAdapter extends RecyclerView.Adapter {

    /**
     * Handed to every view holder so that bind can look up dimension resources, such as the corner
     * radius.
     */
    public Context context;
    public LiveController controller;
    public List<LiveInfo> liveList;
    public boolean editable;

    /**
     * May be null; it is read only when a long-click option result arrives, so it can be set any
     * time after construction.
     */
    public OnCheckChangeListener listener;

    public LiveListAdapter(Context context, LiveController controller,
                           List<LiveInfo> dataList, boolean editable) {
        super();
        this.context = context;
        this.controller = controller;
        this.liveList = dataList;
        this.editable = editable;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return liveList == null ? 0 : liveList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final LiveInfo ld = liveList.get(position);
        // The cast holds because onCreateViewHolder has one view type and always returns a
        // LiveViewHolder.
        final LiveViewHolder viewHolder = (LiveViewHolder) holder;
        viewHolder.bind(ld);
        // Listeners are set again on every bind because holders are recycled. Each listener
        // captures the final ld, so it acts on the item now bound to the row, not on an earlier
        // one.
        if (editable) {
            viewHolder.moreButton.setVisibility(View.VISIBLE);
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    controller.showLongClickOptions(ld, new ResultCallback() {
                        @Override
                        public void onResult(int requestCode, boolean isSuccess) {
                            // Only request code 0 counts as a check change; other request codes
                            // are ignored.
                            if (requestCode == 0 && listener != null) {
                                listener.onCheckChanged(ld.liveId, isSuccess);
                            }
                        }
                    });
                    // Returning true consumes the long press, so the click handler does not
                    // also fire on release.
                    return true;
                }
            });
        } else {
            viewHolder.moreButton.setVisibility(View.GONE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.openLive(ld.liveId);
            }
        });
        viewHolder.forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.showShareMenu(ld);
            }
        });
        viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.showMoreOptions(ld);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.
                app_live_list_item, parent, false);
        // The holder gets the adapter's context rather than the parent's context; bind uses it to
        // read the radius dimension.
        return new LiveViewHolder(view, context);
    }

    /**
     * Looks up each child view once per inflated row, so binding a recycled row only replaces the
     * content.
     */
    public static class LiveViewHolder extends RecyclerView.ViewHolder {

        public Context context;
        public ImageView thumb;
        public ImageView thumb2;
        public TextView timeText;
        public TextView nameText;
        public TextView creatorText;
        public TextView createTimeText;
        public ImageView forwardButton;
        public ImageView moreButton;

        public LiveInfo liveInfo;

        public LiveViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            thumb = itemView.findViewById(R.id.thumb);
            thumb2 = itemView.findViewById(R.id.thumb2);
            forwardButton = itemView.findViewById(R.id.forward);
            moreButton = itemView.findViewById(R.id.more);

            timeText = itemView.findViewById(R.id.time);
            nameText = itemView.findViewById(R.id.name);
            creatorText = itemView.findViewById(R.id.creator);
            createTimeText = itemView.findViewById(R.id.createtime);
        }

        /**
         * Fills the texts from liveInfo, resolving the creator field to a display name through the
         * IM contact manager. It then starts two Glide loads of the same cover URL with different
         * styling.
         */
        public void bind(LiveInfo liveInfo) {
            this.liveInfo = liveInfo;
            timeText.setText(liveInfo.getTimeText());
            nameText.setText(liveInfo.name);
            creatorText.setText(IMManager.getInstance().getContactManager().getDisplayName(liveInfo.creator));
            createTimeText.setText(liveInfo.getCreateTimeText());

            // Converts the dp3 dimension to a whole number of pixels for the rounded corners.
            final int radius = context.getResources().getDimensionPixelSize(R.dimen.dp3);
            // Glide applies these in order: ImageTransform, then a center crop, then corner
            // rounding. The corners are therefore cut on the already-cropped image.
            MultiTransformation transformation = new MultiTransformation<>(new ImageTransform(),
                    new CenterCrop(), new RoundedCorners(radius));
            RequestOptions options = new RequestOptions().transform(transformation);
            // Using the application instance ties these requests to the application's lifecycle
            // rather than to the hosting activity's.
            Glide.with(MyApplication.getApplicationInstance()).load(liveInfo.cover).apply(options).into(thumb);

            // thumb2 shows the same cover scaled to fit whole, without cropping or rounding.
            options = new RequestOptions().fitCenter();
            Glide.with(MyApplication.getApplicationInstance()).load(liveInfo.cover).apply(options).into(thumb2);
        }
    }

    /**
     * Reports a live id and the success flag of a long-click option as its checked state.
     */
    public interface OnCheckChangeListener {
        void onCheckChanged(String liveId, boolean isChecked);
    }
}
