/*
 * Backs a list of chat conversations from a caller-owned list of ChatMessageType sessions. getView
 * inflates or recycles a row and caches its child views in a ViewHolder, then bindView fills it:
 * title and avatar depend on whether the session is one-to-one, a group or a batch send, followed
 * by the unread badge, mention tip, last-message preview, time, send status and intercom icon.
 * Layout parameters, category icons and their square flags are built once in the constructor and
 * shared by every row.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppMessage.ContentType;
import com.ralreno.oncon.api.SIXmppMessage.SendStatus;
import com.ralreno.oncon.api.SIXmppMessage.SourceType;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;

import org.linphone.core.Call.Dir;

/**
 * 消息会话列表适配器
 *
 */
public class ThreadListAdapter extends BaseAdapter {


    /**
     * Computed once when the class is initialized, from whatever FragmentBaseActivity.screenWidth
     * holds then, minus dp10 twice, dp10 twice again and dp50 twice; e.g. 1080 - 60 - 60 - 150 -
     * 150 = 660 px at 3 pixels per dp.
     */
    public static int maxContentWidth = FragmentBaseActivity.screenWidth
            - MyApplication
            .getInstance().getResources().getDimensionPixelSize(R.dimen.dp10) * 2 - MyApplication
            .getInstance().getResources().getDimensionPixelSize(R.dimen.dp10) * 2 - MyApplication
            .getInstance().getResources().getDimensionPixelSize(R.dimen.dp50) - MyApplication
            .getInstance().getResources().getDimensionPixelSize(R.dimen.dp50);
    public LayoutInflater inflater;
    public ContactNameResolver nameResolver;
    /**
     * The caller's list itself, not a copy: changes to it appear after notifyDataSetChanged, and
     * null counts as an empty list in getCount.
     */
    public ArrayList<ChatMessageType> threads;
    /**
     * One LayoutParams instance per kind is shared by all badges: badgeParams is dp15 square for
     * counts up to 99, noticeParams is dp18 wide and dp15 tall for the "99+" text.
     */
    public RelativeLayout.LayoutParams badgeParams;
    public RelativeLayout.LayoutParams noticeParams;
    public Drawable schoolIcon, orgIcon, businessIcon, communityIcon;
    /**
     * Whether each category icon's bitmap is square, which picks the bounds setNameIcon gives it.
     */
    public boolean schoolIconSquare = false, orgIconSquare = false, businessIconSquare = false, communityIconSquare = false;
    public Context context;

    public ThreadListAdapter(Context context,
                             ArrayList<ChatMessageType> threads) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        nameResolver = IMManager.getInstance().getContactManager();
        this.threads = threads;
        int size = context.getResources()
                .getDimensionPixelSize(R.dimen.dp15);
        int size2 = context.getResources()
                .getDimensionPixelSize(R.dimen.dp18);
        noticeParams = new RelativeLayout.LayoutParams(size2, size);
        badgeParams = new RelativeLayout.LayoutParams(size, size);
        noticeParams.topMargin = context.getResources()
                .getDimensionPixelSize(R.dimen.im_list_item_margin_top_noti);
        noticeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                RelativeLayout.TRUE);
        noticeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);

        badgeParams.topMargin = context.getResources()
                .getDimensionPixelSize(R.dimen.im_list_item_margin_top_noti);

        badgeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                RelativeLayout.TRUE);
        badgeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);

        //角标
        schoolIcon = context.getResources().getDrawable(
                R.drawable.school_type);
        orgIcon = context.getResources().getDrawable(
                R.drawable.organization_circle);
        businessIcon = context.getResources().getDrawable(
                R.drawable.business_circle);
        communityIcon = context.getResources().getDrawable(
                R.drawable.community_type);
        // isSquareIcon casts to BitmapDrawable, so each of these drawables must be bitmap-backed
        // or the constructor throws.
        schoolIconSquare = isSquareIcon(schoolIcon);
        orgIconSquare = isSquareIcon(orgIcon);
        businessIconSquare = isSquareIcon(businessIcon);
        communityIconSquare = isSquareIcon(communityIcon);

    }

    @Override
    public int getCount() {
        return threads == null ? 0 : threads.size();
    }

    @Override
    public Object getItem(int position) {
        return threads == null ? null : threads.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views cached in a ViewHolder stored as the tag; a recycled
        // row reuses that holder and still shows the previous session until bindView overwrites
        // it.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.app_im_thread_listitem, null);
            holder.root = (LinearLayout) convertView
                    .findViewById(R.id.im_thread_listitem_root_LL);
            holder.sendStatus = (ImageView) convertView
                    .findViewById(R.id.im_thread_listitem_sendstatus);
            holder.msg = (TextView) convertView
                    .findViewById(R.id.im_thread_listitem_msg);
            holder.name = (TextView) convertView
                    .findViewById(R.id.im_thread_listitem_name);
            holder.name.setMaxWidth(maxContentWidth);
            holder.time = (TextView) convertView
                    .findViewById(R.id.im_thread_listitem_time);
            holder.avatar = (HeadImageView) convertView
                    .findViewById(R.id.im_thread_listitem_head);
            holder.badge = (TextView) convertView
                    .findViewById(R.id.im_thread_listitem_head_noti);
            holder.intercom = (ImageView) convertView
                    .findViewById(R.id.im_thread_listitem_intercom);
            holder.videoConf = (ImageView) convertView.findViewById(R.id.im_thread_listitem_videoconf);
            holder.atTip = (TextView) convertView.findViewById(R.id.at_tip);
            convertView.findViewById(R.id.divider);
            holder.living = convertView.findViewById(R.id.im_thread_listitem_living);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ChatMessageType an = threads.get(position);

        bindView(holder, an);

        return convertView;
    }

    public final void bindView(ViewHolder holder, ChatMessageType chatSession) {
        if (chatSession == null) return;

        String id = chatSession.a();
        String formerName = chatSession.g();
        // The default title is the session's g() value, or its id when that is empty; each kind
        // below may replace it.
        String oldName = TextUtils.isEmpty(formerName) ? id : formerName;

        int unread = chatSession.d.get();
        boolean isTopThread = IMManager.getInstance().isTopThread(chatSession);
        if (isTopThread) {
            holder.root.setBackgroundResource(R.drawable.im_thread_list_item_topchat_bg);
        } else {
            holder.root.setBackgroundResource(R.drawable.msg_item_bg);
        }
        // Both flags start hidden on every bind because the row may be recycled; only the group
        // branch can show them again.
        holder.videoConf.setVisibility(View.GONE);
        holder.living.setVisibility(View.GONE);
        if (chatSession.h() == ChatMessageType.ChatKind.P2P) {
            holder.name.setCompoundDrawables(null, null, null, null);
            // For one-to-one chats the name from nameResolver wins when g() is empty or merely
            // repeats the id.
            oldName = (TextUtils.isEmpty(chatSession.g())
                    || id.equals(chatSession.g())) ? nameResolver
                    .getDisplayName(id) : oldName;
            holder.avatar.setMobile(id);
        } else if (chatSession.h() == ChatMessageType.ChatKind.GROUP) {

            GroupInfo group = IMManager.getInstance().getGroupInfo(id);
            // Unknown groups fall back to a generic group-chat title and a default group avatar.
            oldName = group != null ? group.b() : context.getString(R.string.groupchat);
            if (group != null) {
                holder.avatar.a(id, group.getAllMembers());
            } else {
                holder.avatar.setImageResource(R.drawable.groupren);
            }

            //会议标志
            if (IMManager.getInstance().getConferenceInfo(id) != null) {
                holder.videoConf.setVisibility(View.VISIBLE);
            }

            //直播标志
            if (AppConfig.S) {
                if (LiveManager.getInstance().getRoom(id) == null) {
                    holder.living.setVisibility(View.GONE);
                } else {
                    holder.living.setVisibility(View.VISIBLE);
                }
            }

            // The category icon depends on the room type and on whether the app's package name
            // equals one specific value: type 1 shows the school or organization icon, type 2 the
            // school or business icon, type 3 the community icon or none, and anything else clears
            // the name's drawables.
            if (group != null && SIXmppGroupInfo.roomType_1.equals(group.roomtype)) {
                if (AppConfig.appPackageName.equals("com.myyule.android")) {
                    setNameIcon(holder, schoolIcon, schoolIconSquare);
                } else {
                    setNameIcon(holder, orgIcon, orgIconSquare);
                }
            } else if (group != null && SIXmppGroupInfo.roomType_2.equals(group.roomtype)) {
                if (AppConfig.appPackageName.equals("com.myyule.android")) {
                    setNameIcon(holder, schoolIcon, schoolIconSquare);
                } else {
                    setNameIcon(holder, businessIcon, businessIconSquare);
                }
            } else if (group != null && SIXmppGroupInfo.roomType_3.equals(group.roomtype)) {
                if (AppConfig.appPackageName.equals("com.myyule.android")) {
                    setNameIcon(holder, communityIcon, communityIconSquare);
                } else {
                    holder.name.setCompoundDrawables(null, null, null, null);
                }
            } else {
                holder.name.setCompoundDrawables(null, null, null, null);
            }
        } else if (chatSession.h() == ChatMessageType.ChatKind.BATCH) {

            holder.name.setCompoundDrawables(null, null, null, null);
            // The id holds comma-separated numbers; the avatar uses at most the first four while
            // the title joins every resolved name with commas, so five numbers give a four-face
            // avatar and a five-name title.
            String[] mobiles = id.split(",");
            StringBuffer nickNameBuffer = new StringBuffer();
            if (mobiles != null && mobiles.length > 0) {
                ArrayList<String> groupMember = new ArrayList<String>();
                if (mobiles != null) {
                    for (int i = 0; i < mobiles.length; i++) {
                        if (i < 4) {
                            groupMember.add(mobiles[i]);
                        }
                    }
                }
                holder.avatar.a(id, groupMember);
                int index = 0;
                for (String mobileStr : mobiles) {
                    if (index > 0) {
                        nickNameBuffer.append(",");
                    }
                    nickNameBuffer.append(nameResolver
                            .getDisplayName(mobileStr));
                    index++;
                }
            }

            String str = nickNameBuffer.toString();
            // An empty joined title falls back to the batch-send label.
            oldName = TextUtils.isEmpty(str) ? context.getString(R.string.group_send) : str;
        }

        if (unread > 0) {
            holder.badge.setVisibility(View.VISIBLE);
            // Counts 1 to 99 show as digits in the square badge; 150 shows "99+" with the wider
            // layout so the text fits.
            if (unread <= 99) {
                holder.badge.setText(unread + "");
                holder.badge.setLayoutParams(badgeParams);
            } else {
                holder.badge.setText("99+");
                holder.badge.setLayoutParams(noticeParams);
            }

        } else {
            holder.badge.setVisibility(View.GONE);
        }
        if (chatSession.f.get()) {
            holder.atTip.setVisibility(View.VISIBLE);
        } else {
            holder.atTip.setVisibility(View.GONE);
        }
        holder.name.setText(oldName);
        SIXmppMessage msg = chatSession.e();
        if (msg != null) {
            // Text that neither MessageChecker.j nor LinkChecker.j flags is shown through
            // ChatMessageHelper when StringUtils3.j is true, otherwise as the sender prefix plus
            // the text passed through EmojiHelper.a; every other message is summarized by
            // ChatMessageHelper.
            if (msg.contentType.equals(ContentType.TYPE_TEXT)
                    && !MessageChecker.j(msg.textContent)
                    && !LinkChecker.j(msg.textContent)) {
                if (StringUtils3.j(msg.textContent)) {
                    holder.msg.setText(ChatMessageHelper.a(msg,
                            nameResolver, chatSession.h() == ChatMessageType.ChatKind.GROUP));
                } else {
                    String content = getSenderPrefix(chatSession, msg) + msg.textContent;
                    CharSequence text = EmojiHelper.a(context,
                            content, holder.msg, true, false);
                    holder.msg.setText(text);
                }
            } else {
                holder.msg.setText(ChatMessageHelper.a(msg,
                        nameResolver, chatSession.h() == ChatMessageType.ChatKind.GROUP));
            }
            holder.time.setText(ChatMessageHelper.a(msg.time));
            // Status is compared by ordinal: outgoing drafts show the sending icon, outgoing
            // errors the failed icon, and any other outgoing or received message hides the
            // indicator.
            if (SourceType.SEND_MESSAGE.ordinal() == msg.sourceType.ordinal()) {

                if (SendStatus.STATUS_DRAFT.ordinal() == msg.status.ordinal()) {
                    holder.sendStatus.setVisibility(View.VISIBLE);
                    holder.sendStatus.setImageResource(R.drawable.ic_msg_state_sending);
                } else if (SendStatus.STATUS_ERROR.ordinal() == msg.status
                        .ordinal()) {
                    holder.sendStatus.setVisibility(View.VISIBLE);
                    holder.sendStatus.setImageResource(R.drawable.ic_msg_state_failed);
                } else {
                    holder.sendStatus.setVisibility(View.GONE);
                }
            } else {
                holder.sendStatus.setVisibility(View.GONE);

            }
        } else {
            holder.msg.setText("");
            holder.time.setText("");

        }

        // A positive b() shows the intercom icon; the active variant is chosen only when a current
        // call exists and its remote username (From for incoming calls, To otherwise) starts with
        // "1*" and contains the session id. Any exception while reading the call falls back to the
        // inactive icon.
        if (chatSession.b() > 0) {
            holder.intercom.setVisibility(View.VISIBLE);
            try {
                String xmppAddress = "";
                if (CallManager.v().getCurrentCall() != null) {
                    if (Dir.Incoming.toString()
                            .equals(CallManager.v().getCurrentCall()
                                    .getCallLog().getDir().toString())) {
                        xmppAddress = CallManager.v().getCurrentCall().getCallLog().getFromAddress().getUsername();
                    } else {
                        xmppAddress = CallManager.v().getCurrentCall().getCallLog().getToAddress().getUsername();
                    }
                }
                if (xmppAddress.startsWith("1*")
                        && xmppAddress.indexOf(chatSession.a()) >= 0) {
                    holder.intercom.setImageResource(R.drawable.ic_im_intercom_in);
                } else {
                    holder.intercom.setImageResource(R.drawable.ic_im_intercom_nin);
                }
            } catch (Exception e) {
                holder.intercom.setImageResource(R.drawable.ic_im_intercom_nin);
            }
        } else {
            holder.intercom.setVisibility(View.GONE);
        }
    }

    /**
     * 显示Icon
     */
    public final void setNameIcon(ViewHolder holder, Drawable icon, boolean isSquareIcon) {
        if (icon != null) {
            if (!isSquareIcon) {
                int h1 = context.getResources()
                        .getDimensionPixelSize(R.dimen.dp15);
                int w1 = context.getResources()
                        .getDimensionPixelSize(R.dimen.dp28);
                icon.setBounds(0, 0, w1, h1);
                holder.name.setCompoundDrawables(null, null, icon, null);
            } else {
                int size = context.getResources()
                        .getDimensionPixelSize(R.dimen.dp13p5);
                icon.setBounds(0, 0, size, size);
                holder.name.setCompoundDrawables(null, null, icon, null);
            }
        }
    }

    /**
     * True only for a non-null icon whose bitmap height equals its width.
     */
    public final boolean isSquareIcon(Drawable icon) {
        if (icon != null) {
            Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
            if (bitmap.getHeight() == bitmap.getWidth()) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    public final String getSenderPrefix(ChatMessageType chatSession, SIXmppMessage msg) {
        if (!(chatSession.h() == ChatMessageType.ChatKind.GROUP)) {
            return "";
        }
        if (msg.sourceType == SourceType.RECEIVE_MESSAGE) {
            if (msg.contentType == ContentType.TYPE_SYSTEM
                    || msg.contentType == ContentType.TYPE_INTERCOM
                    || msg.contentType == ContentType.TYPE_VIDEO_CONF
                    || MessageChecker.j(msg.textContent)) {
                return "";
            } else {
                return nameResolver
                        .getDisplayName(msg.from)
                        + ":";
            }
        }
        return "";
    }

    public static class ViewHolder {
        public LinearLayout root;
        public ImageView sendStatus;
        public TextView msg;
        public TextView name;
        public TextView time;
        public HeadImageView avatar;
        public TextView badge;
        public ImageView intercom;
        public ImageView videoConf;
        public TextView atTip;
        public View living;
    }
}
