/*
 * Shows the conference's members as a horizontal list of rows, each with a head image, a name and
 * an in-call icon, and reads each row straight from the Conference rather than from a copied list.
 * The adapter is created and attached on the first setConf call, and later calls reuse it. refresh
 * re-reads the current confInfo, and a tap on a row is passed to the shared onItemClickListener
 * with that row's position.
 */
package com.ralreno.oncon.app.conf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.HeadImageView;

import unnamed.CallStatusInfo2;
import unnamed.Conference;

public class MembersPannel extends MembersPannelBase {
    /**
     * Null until the first setConf; later setConf calls keep this adapter and only change the
     * Conference it reads through confInfo.
     */
    public MemberAdapter adapter;

    public MembersPannel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rows here hold no video, so there is nothing to resume.
     */
    @Override
    public void resumeVideos() {
    }

    public MembersPannel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initLayout() {
        super.initLayout();
    }

    @Override
    public void refresh() {
        // Rebinds every row against the current confInfo, whose member indices are the row
        // positions.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setConf(Conference confInfo) {
        super.setConf(confInfo);
        if (adapter == null) {
            adapter = new MemberAdapter();
            setAdapter(adapter);
        }
    }

    public class MemberAdapter extends Adapter<MemberAdapter.MemberViewHolder> {
        @Override
        public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.app_conf_members_pannel_item, parent, false);
            MemberViewHolder holder = new MemberViewHolder(view);
            holder.headImage = (HeadImageView) view.findViewById(R.id.head);
            holder.nameText = (TextView) view.findViewById(R.id.name);
            holder.statusIcon = (ImageView) view.findViewById(R.id.status);
            return holder;
        }

        @Override
        public void onBindViewHolder(MemberViewHolder viewHolder, int position) {
            // The position is an index into the Conference itself, so rows stay in step with the
            // members only if refresh is called after the member list changes.
            CallStatusInfo2 item = confInfo.getMember(position);
            String mobile = item.mobile;
            viewHolder.headImage.setMobile(mobile);
            viewHolder.nameText.setText(item.getDisplayName());
            // Only call status "2" shows the status icon; any other value, including null, hides
            // it, because the literal is the receiver of equals.
            if ("2".equals(item.callStatus)) {
                viewHolder.statusIcon.setVisibility(VISIBLE);
            } else {
                viewHolder.statusIcon.setVisibility(GONE);
            }
        }

        @Override
        public int getItemCount() {
            // With no conference set the list has zero rows, so it can be attached and laid out
            // before setConf.
            return confInfo == null ? 0 : confInfo.getMemberCount();
        }

        public class MemberViewHolder extends ViewHolder implements View.OnClickListener {
            public HeadImageView headImage;
            public TextView nameText;
            public ImageView statusIcon;

            public MemberViewHolder(View itemView) {
                super(itemView);
                // The whole row is clickable, and onClick reports the holder's position to the
                // panel's listener.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, getPosition());
                }
            }
        }
    }
}
