/*
 * Shows a list of LiveViewer entries. Each row has a head image keyed by the viewer's mobile
 * number, a display name resolved from the viewer's account through the IM contact manager, and an
 * optional time text. The showTime flag is fixed at construction and applies to every row; rows
 * have no click handling.
 */
package com.ralreno.oncon.app.live;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.List;

import unnamed.IMManager;
import unnamed.LiveViewer;

public class LiveViewerListAdapter extends RecyclerView.Adapter {

    public List<LiveViewer> viewers;
    public boolean showTime;

    public LiveViewerListAdapter(List<LiveViewer> dataList, boolean showTime) {
        super();
        this.viewers = dataList;
        this.showTime = showTime;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return viewers == null ? 0 : viewers.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final LiveViewer ld = viewers.get(position);
            final ViewerViewHolder viewHolder = (ViewerViewHolder) holder;
            // showTime is passed on every bind so that recycled rows always get their time
            // visibility set again.
            viewHolder.bind(ld, showTime);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.
                app_live_viewer_list_item, parent, false);
        return new ViewerViewHolder(view);
    }

    public static class ViewerViewHolder extends RecyclerView.ViewHolder {

        public HeadImageView headImage;
        public TextView nameText;
        public TextView timeText;

        public LiveViewer viewer;
        public ViewerViewHolder(View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.head);
            nameText = itemView.findViewById(R.id.name);
            timeText = itemView.findViewById(R.id.time);
        }

        public void bind(LiveViewer viewer, boolean showTime) {
            this.viewer = viewer;
            headImage.setMobile(viewer.mobile);
            nameText.setText(IMManager.getInstance().getContactManager().getDisplayName(viewer.account));
            // Visibility is set in both branches because a reused holder may keep the state from
            // its previous binding; GONE also frees the text's space.
            if (showTime) {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(viewer.getTimeText());
            } else {
                timeText.setVisibility(View.GONE);
            }
        }
    }
}
