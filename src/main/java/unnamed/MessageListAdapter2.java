/*
 * Turns a chat's message list into list-view rows, picking one of many row layouts for each
 * message and filling it through a shared ViewBinder. getItemViewType maps each message to a row
 * type: its content type ordinal, or a negative code when the message text or its parsed extension
 * fields call for a special layout. getView uses that type twice, first to inflate a layout and
 * create the matching holder when no recycled row is given, then to cast the holder, tag the row's
 * main view with its position, attach the shared listeners and bind. The constructor hands the
 * same messages list to the click, long-click and avatar listeners, so row positions index that
 * one list everywhere. Selection mode keeps chosen messages by id in selectedMessages, and
 * hasNonForwardableMessages reads it back.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.app.im.ui.audio.MiniIlbcPlayerView;
import com.ralreno.oncon.widget.GifStaticImageView;
import com.ralreno.oncon.widget.GroupTaskOtherView;
import com.ralreno.oncon.widget.GroupTaskView;
import com.ralreno.oncon.widget.LocationView;
import com.ralreno.oncon.widget.MessageRecordView;
import com.ralreno.oncon.widget.MsgConf65View;
import com.ralreno.oncon.widget.MsgConfInviteView;
import com.ralreno.oncon.widget.MsgDeviceView;
import com.ralreno.oncon.widget.MsgFileView;
import com.ralreno.oncon.widget.MsgHtmlTextView;
import com.ralreno.oncon.widget.MsgImageTextView;
import com.ralreno.oncon.widget.MsgImageView;
import com.ralreno.oncon.widget.MsgLinkView;
import com.ralreno.oncon.widget.MsgLiveCommentView;
import com.ralreno.oncon.widget.MsgLiveEndView;
import com.ralreno.oncon.widget.MsgLiveShareView;
import com.ralreno.oncon.widget.MsgLiveStartView;
import com.ralreno.oncon.widget.MsgLuckyPacketNotiView;
import com.ralreno.oncon.widget.MsgLuckyPacketRefundView;
import com.ralreno.oncon.widget.MsgLuckyPacketView;
import com.ralreno.oncon.widget.MsgMusicView;
import com.ralreno.oncon.widget.MsgNewsView;
import com.ralreno.oncon.widget.MsgOfflineWebappView;
import com.ralreno.oncon.widget.MsgPublicAccountNameCardView;
import com.ralreno.oncon.widget.MsgRoundAngleImageView;
import com.ralreno.oncon.widget.MsgSIPCallView;
import com.ralreno.oncon.widget.MsgSIPView;
import com.ralreno.oncon.widget.MsgSendStatusView;
import com.ralreno.oncon.widget.MsgSnapPicView;
import com.ralreno.oncon.widget.MsgTextView;
import com.ralreno.oncon.widget.MsgTipView;
import com.ralreno.oncon.widget.MsgUrgeStatusView;
import com.ralreno.oncon.widget.MsgVideoConfView;
import com.ralreno.oncon.widget.MsgVideoView;
import com.ralreno.oncon.widget.TalkPicView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ChatMessageType.ChatKind;

/**
 * Implements TranslationCallback because the constructor passes this adapter to
 * MessageLongClickListener, which can then hand a translated text back for a position through
 * updateTranslation.
 */
public class MessageListAdapter2 extends BaseAdapter implements MessageLongClickListener.TranslationCallback {
	public LayoutInflater inflater;
	public View.OnLongClickListener longClickListener;
	public View.OnClickListener avatarClickListener;
	public View.OnClickListener itemClickListener;
	/**
	 * Row positions stored as view tags in getView are indexes into this list, and the constructor
	 * passes this same list object to all three listeners.
	 */
	public List<SIXmppMessage> messages;
	public String chatId = "";
	public String peerName;
	public CallLauncher peerInfo;
	public MiniIlbcPlayerView audioPlayer =null;
	
	/**
	 * Gets each new holder and its inflated row through initHolder, and each message and its
	 * holder through bindHolder. getView only chooses the holder class and layout and wires the
	 * listeners around those calls.
	 */
	public ViewBinder viewBinder;
	
	/**
	 * When true, every row that has a check box shows it, and the box reflects whether the row's
	 * message id is in selectedMessages. It changes through setSelectionMode.
	 */
	public boolean selectionMode = false;
	/**
	 * Keyed by message id, so two messages with the same id share one entry. Being a HashMap, its
	 * values come back in no set order.
	 */
	public Map<String, SIXmppMessage> selectedMessages = new HashMap();

	/**
	 * Returns the field itself rather than a copy, so a caller that clears or edits the map
	 * changes the adapter's selection directly. The raw Map type drops the value type.
	 */
	public Map getSelectedMessages() {
		return selectedMessages;
	}


    public MessageListAdapter2(Context context, CallLauncher peerInfo,
			String chatId, String peerName, List<SIXmppMessage> messages, ChatKind chatKind) {
		super();
		
		// Taken from the constructor's context. Every row layout in getView is inflated through
		// it.
		inflater = LayoutInflater.from(context);
		this.chatId = chatId;
		// In group chats peerName and peerInfo stay null, and MessageClickListener receives those
		// nulls.
		if(chatKind!=ChatKind.GROUP){
			this.peerName = peerName;
			this.peerInfo = peerInfo;
		}

		this.messages = messages;
		// The context is cast to MessageLongClickListener.MessageActionHost here, so a context
		// that does not implement that interface makes the constructor throw ClassCastException.
		longClickListener = new MessageLongClickListener(context, messages,this.chatId, chatKind,this,(MessageLongClickListener.MessageActionHost)context);
		
		// GROUP and BATCH get their own thread types, and every other chat kind falls to Type.P2P.
		if(chatKind==ChatKind.GROUP){
			avatarClickListener = new AvatarClickListener(context, messages, this.chatId, SIXmppThreadInfo.Type.GROUP);
		}else if( chatKind ==ChatKind.BATCH){
			avatarClickListener = new AvatarClickListener(context, messages, this.chatId, SIXmppThreadInfo.Type.BATCH);
		}else{
			avatarClickListener = new AvatarClickListener(context, messages, this.chatId, SIXmppThreadInfo.Type.P2P);			
		}
		
		// Reads this.peerInfo and this.peerName rather than the parameters, so the group check
		// above must run first for these to be null in group chats.
		itemClickListener = new MessageClickListener(context, messages,this, this.peerInfo, this.peerName, this.chatId);
		
		// The binder is configured field by field right after creation. getView calls initHolder
		// and bindHolder on it, so these values must be in place before the first row is drawn.
		viewBinder = new ViewBinder();
		// viewBinder.messages receives the contact manager from the IMManager singleton, not the
		// message list passed to this constructor.
		viewBinder.messages = IMManager.getInstance().getContactManager();
		viewBinder.avatarClickListener = avatarClickListener;
		viewBinder.chatId = chatId;
		// Uses the peerName parameter, not the field, so the binder keeps the name even in group
		// chats where the adapter's field stays null.
		viewBinder.peerName = peerName;
		// True only for ChatKind.GROUP. A BATCH chat counts as not a group here, while its avatar
		// listener still gets Type.BATCH.
		viewBinder.isGroup = (chatKind == ChatKind.GROUP ? true : false);
	}

	/**
	 * Stores the text on the message object at position and then redraws every visible row.
	 * position must be a valid index into messages, or get throws IndexOutOfBoundsException.
	 */
	@Override
	public void updateTranslation(int position, String translation) {
		messages.get(position).textTranslation = translation;
		notifyDataSetChanged();
	}

	/**
	 * A null list gives zero rows, so there are no positions to request. getItemViewType and
	 * getView both index messages without a null check.
	 */
	public int getCount() {
		if (messages == null) {
			return 0;
		} else {
			return messages.size();
		}
	}

	public Object getItem(int position) {
		if (messages == null) {
			return null;
		} else {
			return messages.get(position);
		}
	}

	/**
	 * The position doubles as the id, so a row's id changes whenever messages are inserted or
	 * removed ahead of it.
	 */
	public long getItemId(int position) {
		return position;
	}

	// Negative types mark messages that get a special layout regardless of their content type
	public int getItemViewType(int position) {
		// Checks run in this order and the first match wins. A null message gives -1, SIP marker
		// text gives -2, video-conference text -3, a live start/end message whose parsed liveState
		// is "0" gives -4, a live op message whose parsed subtype is "1" gives -5, and
		// conference-invite text gives -6. Anything else uses its content type's ordinal.
		SIXmppMessage item = messages.get(position);
		if (item == null) {
			return -1;
		} else if(EmojiHelper.SIP_TEXT.equals(item.textContent) || EmojiHelper.SIP_TEXT_ALT.equals(item.textContent)) {
			return -2;
		}else if (MessageChecker.isVideoConfMessage(item.textContent)) {
			return -3;
		} else if (SIXmppMessage.ContentType.TYPE_LIVE_START_AND_END.ordinal() == item.contentType.ordinal() 
				&& "0".equals(OnconIMMessage.parseExtMsg(item.textContent).get("liveState"))) {
			// The text is parsed only when the content type matches. For example, a
			// TYPE_LIVE_START_AND_END message with liveState "0" returns -4 and is drawn with
			// LiveEndHolder. The same type with liveState "1", or with no liveState, falls through
			// to its ordinal and gets LiveStartHolder.
			return -4;
		} else if (SIXmppMessage.ContentType.TYPE_LIVE_OP_61.ordinal() == item.contentType.ordinal()
				&& "1".equals(OnconIMMessage.parseExtMsg(item.textContent).get("subtype"))) {
			// A TYPE_LIVE_OP_61 message with subtype "1" returns -5 and gets LiveCommentHolder.
			// Any other subtype keeps the ordinal and gets LiveShareHolder.
			return -5;
		}else if (LinkChecker.isConfInvite(item.textContent)) {
			return -6;
		}
		// The non-negative types are exactly the content type ordinals, so reordering the
		// ContentType constants changes these numbers. Both branch chains in getView compare
		// against the same ordinals, so they stay consistent with each other.
		return item.contentType.ordinal();
	}

	/**
	 * One slot per content type plus five, a count matching the five negative codes -2 to -6 that
	 * getItemViewType can return for a non-null message.
	 */
	public int getViewTypeCount() {
		return SIXmppMessage.ContentType.values().length + 5;
	}

	/**
	 * Works in two passes over the same type value. The first chain runs only when no recycled row
	 * is given and creates a holder class and layout. The second chain casts the holder back to
	 * that class, tags and wires the main view, then binds. Each condition in the second chain
	 * must match its twin in the first, or the cast throws ClassCastException. The branches come
	 * in a different order in the two chains, but their conditions do not overlap, so the same
	 * branch is picked.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		SIXmppMessage item = messages.get(position);
		// A null message gets a bare empty View, returned before the type is computed. That View
		// has no holder and no listeners.
		if (item == null) {
			return new View(parent.getContext());
		}
		int type = getItemViewType(position);
		
		ViewHolder holder;
		if (convertView == null) {
			// The -2, -3 and -6 rows are chosen from the message text, so they are tested before
			// any content type ordinal.
			if(type==-2){
				SipHolder sipHolder = new SipHolder();
				holder = sipHolder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_sipmsg, null);
				viewBinder.initHolder(sipHolder, convertView);
				
			} else if (type==-3) {
				VideoConfHolder videoConfHolder = new VideoConfHolder();
				holder = videoConfHolder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_videoconfmsg, null);
				viewBinder.initHolder(videoConfHolder, convertView);
			} else if (type==-6) {
				ConfInviteHolder confInviteHolder = new ConfInviteHolder();
				holder = confInviteHolder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_confinvite, null);
				viewBinder.initHolder(confInviteHolder, convertView);
			}else if (SIXmppMessage.ContentType.TYPE_SYSTEM.ordinal() == type 
					|| SIXmppMessage.ContentType.TYPE_VIDEO_CONF.ordinal() == type
					|| SIXmppMessage.ContentType.TYPE_INTERCOM.ordinal() == type
					|| SIXmppMessage.ContentType.TYPE_TEAM.ordinal() == type
                    || SIXmppMessage.ContentType.TYPE_REPEAL.ordinal() == type) {
				// Five content types share the system-message layout. SystemHolder extends
				// ViewHolder directly, so these rows have none of MessageHolder's avatar or
				// send-status fields.
				SystemHolder systemHolder = new SystemHolder();
				holder = systemHolder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_sysmsg, null);
				viewBinder.initHolder(systemHolder, convertView);
			} else if (SIXmppMessage.ContentType.TYPE_CONF_65.ordinal() == type) {
				Conf65Holder conf65Holder = new Conf65Holder();
				holder = conf65Holder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_conf65, null);
				viewBinder.initHolder(conf65Holder, convertView);
			}else if (SIXmppMessage.ContentType.TYPE_SIP_CALL.ordinal() == type) {//sip呼叫
				SipCallHolder sipCallHolder = new SipCallHolder();
				holder = sipCallHolder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_sipcallmsg, null);
				viewBinder.initHolder(sipCallHolder, convertView);
			} else if (SIXmppMessage.ContentType.TYPE_LOC.ordinal() == type) {
				LocationHolder locationHolder = new LocationHolder();
				holder = locationHolder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_locmsg, null);
				viewBinder.initHolder(locationHolder, convertView);
			} else if (SIXmppMessage.ContentType.TYPE_IMAGE.ordinal() == type) {
				ImageHolder imageHolder = new ImageHolder();
				holder = imageHolder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_imgmsg, null);
				viewBinder.initHolder(imageHolder, convertView);
			}  else if (SIXmppMessage.ContentType.TYPE_DYN_EXP.ordinal() == type) {//动态表情
				DynExpHolder dynExpHolder = new DynExpHolder();
				holder = dynExpHolder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_dynexpmsg, null);
				viewBinder.initHolder(dynExpHolder, convertView);
			}else if (SIXmppMessage.ContentType.TYPE_FILE.ordinal() == type) {
				FileHolder fileHolder = new FileHolder();
				holder = fileHolder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_filemsg, null);
				viewBinder.initHolder(fileHolder, convertView);
			}else if (SIXmppMessage.ContentType.TYPE_HTML_TEXT_2.ordinal() == type
					|| SIXmppMessage.ContentType.TYPE_HTML_TEXT_GENERAL.ordinal() == type
					|| SIXmppMessage.ContentType.TYPE_WEBPAGE.ordinal() == type
					|| SIXmppMessage.ContentType.TYPE_WEBPAGE2.ordinal() == type
					|| SIXmppMessage.ContentType.TYPE_POPUP.ordinal() == type) {//htmltext
				HtmlTextHolder htmlTextHolder = new HtmlTextHolder();
				holder = htmlTextHolder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_htmltextmsg, null);
				viewBinder.initHolder(htmlTextHolder, convertView);
			}else if(SIXmppMessage.ContentType.TYPE_LINK_MSG.ordinal() == type){//消息链接
				LinkHolder linkHolder = new LinkHolder();
				holder = linkHolder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_linkmsg, null);
				viewBinder.initHolder(linkHolder, convertView);
			}else if (SIXmppMessage.ContentType.TYPE_VIDEO.ordinal() == type) {
				VideoHolder videoHolder = new VideoHolder();
				holder = videoHolder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_videomsg, null);
				viewBinder.initHolder(videoHolder, convertView);
			} else if (SIXmppMessage.ContentType.TYPE_AUDIO.ordinal() == type) {
				AudioHolder audioHolder = new AudioHolder();
				holder = audioHolder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_audiomsg, null);
				viewBinder.initHolder(audioHolder, convertView);
			} else if (SIXmppMessage.ContentType.TYPE_NEWS.ordinal() == type) {
				NewsHolder newsHolder = new NewsHolder();
				holder = newsHolder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_newsmsg, null);
				viewBinder.initHolder(newsHolder, convertView);
			} else if (SIXmppMessage.ContentType.TYPE_TALK_PIC.ordinal() == type) {
				TalkPicHolder talkPicHolder = new TalkPicHolder();
				holder = talkPicHolder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_talkpicmsg, null);
				viewBinder.initHolder(talkPicHolder, convertView);
			}else if (SIXmppMessage.ContentType.TYPE_SNAP_PIC.ordinal() == type) {
				SnapPicHolder snapPicHolder = new SnapPicHolder();
				holder = snapPicHolder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_snappicmsg, null);
				viewBinder.initHolder(snapPicHolder, convertView);
			}else if (SIXmppMessage.ContentType.TYPE_MUSIC.ordinal() == type) {
				MusicHolder musicHolder = new MusicHolder();
				holder = musicHolder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_musicmsg, null);
				viewBinder.initHolder(musicHolder, convertView);
			}else if (SIXmppMessage.ContentType.TYPE_PUBLICACCOUNT_NAMECARD.ordinal() == type){//公众号名片消息
				PublicAccountCardHolder publicAccountCardHolder = new PublicAccountCardHolder();
				holder = publicAccountCardHolder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_pancmsg, null);
				viewBinder.initHolder(publicAccountCardHolder, convertView);
			}else if (SIXmppMessage.ContentType.TYPE_IMAGE_TEXT.ordinal() == type){//图文消息
				ImageTextHolder imageTextHolder = new ImageTextHolder();
				holder = imageTextHolder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_imagetextmsg, null);
				viewBinder.initHolder(imageTextHolder, convertView);
			}else if(SIXmppMessage.ContentType.TYPE_INVOKE_OFFLINE_WEBAPP.ordinal() == type){//调出离线应用
				OfflineWebappHolder offlineWebappHolder = new OfflineWebappHolder();
				holder = offlineWebappHolder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_iowamsg, null);
				viewBinder.initHolder(offlineWebappHolder, convertView);
			}else if(SIXmppMessage.ContentType.TYPE_LUCKY_PACKET_SEND.ordinal() == type){//红包
				LuckyPacketHolder luckyPacketHolder = new LuckyPacketHolder();
				holder = luckyPacketHolder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_luckypocketmsg, null);
				viewBinder.initHolder(luckyPacketHolder, convertView);
			}else if(SIXmppMessage.ContentType.TYPE_LUCKY_PACKET_EXPIRE.ordinal() == type 
					|| SIXmppMessage.ContentType.TYPE_LUCKY_PACKET_RECEIVE.ordinal() == type
					|| SIXmppMessage.ContentType.TYPE_LUCKY_PACKET_ENTRY_RESULT.ordinal() == type) {
				LuckyPacketNotiHolder luckyPacketNotiHolder = new LuckyPacketNotiHolder();
				holder = luckyPacketNotiHolder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_luckypocketnoti, null);
				viewBinder.initHolder(luckyPacketNotiHolder, convertView);
			} else if (SIXmppMessage.ContentType.TYPE_LUCKY_PACKET_REFUND.ordinal() == type) {
				LuckyPacketRefundHolder luckyPacketRefundHolder = new LuckyPacketRefundHolder();
				holder = luckyPacketRefundHolder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_luckypocketrefund, null);
				viewBinder.initHolder(luckyPacketRefundHolder, convertView);
			}else if (-4 == type) {
				LiveEndHolder liveEndHolder = new LiveEndHolder();
				holder = liveEndHolder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_liveendmsg, null);
				viewBinder.initHolder(liveEndHolder, convertView);
			} else if (SIXmppMessage.ContentType.TYPE_LIVE_START_AND_END.ordinal() == type) {
				LiveStartHolder liveStartHolder = new LiveStartHolder();
				holder = liveStartHolder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_livestartmsg, null);
				viewBinder.initHolder(liveStartHolder, convertView);
			}else if (-5 == type) {
				LiveCommentHolder liveCommentHolder = new LiveCommentHolder();
				holder = liveCommentHolder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_livecommentmsg, null);
				viewBinder.initHolder(liveCommentHolder, convertView);
			}else if (SIXmppMessage.ContentType.TYPE_LIVE_OP_61.ordinal() == type) {
				LiveShareHolder liveShareHolder = new LiveShareHolder();
				holder = liveShareHolder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_livesharemsg, null);
				viewBinder.initHolder(liveShareHolder, convertView);
			}else if (SIXmppMessage.ContentType.TYPE_GROUP_TASK.ordinal() == type) {//群任务
				GroupTaskHolder groupTaskHolder = new GroupTaskHolder();
				holder = groupTaskHolder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_grouptask, null);
				viewBinder.initHolder(groupTaskHolder, convertView);
			}else if (SIXmppMessage.ContentType.TYPE_GROUP_TASK_OTHER.ordinal() == type) {//群任务
				GroupTaskOtherHolder groupTaskOtherHolder = new GroupTaskOtherHolder();
				holder = groupTaskOtherHolder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_grouptaskother, null);
				viewBinder.initHolder(groupTaskOtherHolder, convertView);
			} else if (SIXmppMessage.ContentType.TYPE_MESSAGE_RECORD.ordinal() == type) {
				MessageRecordHolder messageRecordHolder = new MessageRecordHolder();
				holder = messageRecordHolder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_message_record, null);
				viewBinder.initHolder(messageRecordHolder, convertView);
			} else {
				TextHolder textHolder = new TextHolder();
				holder = textHolder;
				convertView = inflater.inflate(
						R.layout.app_im_message_listitem_textmsg, null);
				viewBinder.initHolder(textHolder, convertView);
            }
		

		} else {
			// Takes the holder from the recycled row's tag without checking its class. getView
			// never sets that tag itself, so it must already be on the view from when the row was
			// first built.
			holder = (ViewHolder) convertView.getTag();
		}

		// Time and check box state are refreshed on every call because a recycled row still shows
		// the previous message's values. setTime uses timeView without a null check, so every
		// holder type reaching here needs that field filled.
		setTime(holder, ChatMessageHelper.formatTime(item.time4show));
		updateCheckBox(holder, position);

		// A new listener is made on each bind because it captures this row's message. A listener
		// left from before recycling would toggle the message the row used to show.
		if (null != holder.checkBox) {
			ViewHolder finalHolder = holder;
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Toggles by id. If id "a" is absent, a tap turns this row's icon on and adds
					// the message; the next tap turns it off and removes it. Only this row's icon
					// changes, with no notifyDataSetChanged.
					if (selectedMessages.containsKey(item.id)) {
						finalHolder.checkBox.setImageResource(R.drawable.btn_check_off_new);
						selectedMessages.remove(item.id);
					} else {
						finalHolder.checkBox.setImageResource(R.drawable.btn_check_on_new);
						selectedMessages.put(item.id, item);
					}
				}
			});
		}

		// Each branch tags its main view with the row position before attaching itemClickListener
		// and longClickListener. Those two listeners are single instances shared by all rows, and
		// the position tag is the only per-row value this method puts on the view.
		if(type==-2) {
			SipHolder sipHolder = (SipHolder) holder;
			sipHolder.sipView.setTag(R.id.tag_position, Integer.valueOf(position));
			sipHolder.sipView.setOnLongClickListener(longClickListener);
			sipHolder.sipView.setOnClickListener(itemClickListener);
			// SipHolder, SystemHolder, SipCallHolder and NewsHolder rows use the bindHolder
			// overload without a position. Every other branch passes it.
			viewBinder.bindHolder(item, sipHolder);
		} else if (type == -3) {
			VideoConfHolder videoConfHolder = (VideoConfHolder) holder;
			videoConfHolder.videoConfView.setTag(R.id.tag_position, Integer.valueOf(position));
			videoConfHolder.videoConfView.setOnLongClickListener(longClickListener);
			videoConfHolder.videoConfView.setOnClickListener(itemClickListener);
			viewBinder.bindHolder(item, videoConfHolder, position);
		} else if (type == -6) {
			ConfInviteHolder confInviteHolder = (ConfInviteHolder) holder;
			confInviteHolder.inviteView.setTag(R.id.tag_position, Integer.valueOf(position));
			confInviteHolder.inviteView.setOnLongClickListener(longClickListener);
			confInviteHolder.inviteView.setOnClickListener(itemClickListener);
			viewBinder.bindHolder(item, confInviteHolder, position);
		}else if (SIXmppMessage.ContentType.TYPE_SYSTEM.ordinal() == type 
				|| SIXmppMessage.ContentType.TYPE_VIDEO_CONF.ordinal() == type
				|| SIXmppMessage.ContentType.TYPE_INTERCOM.ordinal() == type
				|| SIXmppMessage.ContentType.TYPE_TEAM.ordinal() == type
                || SIXmppMessage.ContentType.TYPE_REPEAL.ordinal() == type) {
			SystemHolder systemHolder = (SystemHolder) holder;
			systemHolder.systemTextView.setTag(R.id.tag_position, Integer.valueOf(position));
			systemHolder.systemTextView.setOnLongClickListener(longClickListener);
			systemHolder.systemTextView.setOnClickListener(itemClickListener);
			viewBinder.bindHolder(item, systemHolder);
			
		} else if (SIXmppMessage.ContentType.TYPE_SIP_CALL.ordinal() == type) {
			SipCallHolder sipCallHolder = (SipCallHolder) holder;
			sipCallHolder.sipCallView.setTag(R.id.tag_position, Integer.valueOf(position));
			sipCallHolder.sipCallView.setOnLongClickListener(longClickListener);
			sipCallHolder.sipCallView.setOnClickListener(itemClickListener);
			viewBinder.bindHolder(item, sipCallHolder);
		}  else if (SIXmppMessage.ContentType.TYPE_LOC.ordinal() == type) {
			LocationHolder locationHolder = (LocationHolder) holder;
			locationHolder.locationView.setTag(R.id.tag_position, Integer.valueOf(position));
			locationHolder.locationView.setOnLongClickListener(longClickListener);
			locationHolder.locationView.setOnClickListener(itemClickListener);
			viewBinder.bindHolder(item, locationHolder, position);
		} else if (SIXmppMessage.ContentType.TYPE_IMAGE.ordinal() == type) {
			ImageHolder imageHolder = (ImageHolder) holder;
			imageHolder.imageView.setTag(R.id.tag_position, Integer.valueOf(position));
			imageHolder.imageView.setOnLongClickListener(longClickListener);
			imageHolder.imageView.setOnClickListener(itemClickListener);
			viewBinder.bindHolder(item, imageHolder, position);
		}else if (SIXmppMessage.ContentType.TYPE_DYN_EXP.ordinal() == type) {//动态表情
			DynExpHolder dynExpHolder = (DynExpHolder) holder;
			dynExpHolder.gifView.setTag(R.id.tag_position, Integer.valueOf(position));
			dynExpHolder.gifView.setOnLongClickListener(longClickListener);
			dynExpHolder.gifView.setOnClickListener(itemClickListener);
			viewBinder.bindHolder(item, dynExpHolder, position);
		}  else if (SIXmppMessage.ContentType.TYPE_FILE.ordinal() == type) {
			FileHolder fileHolder = (FileHolder) holder;
			fileHolder.fileView.setTag(R.id.tag_position, Integer.valueOf(position));
			fileHolder.fileView.setOnLongClickListener(longClickListener);
			fileHolder.fileView.setOnClickListener(itemClickListener);
			viewBinder.bindHolder(item, fileHolder, position);
		}else if (SIXmppMessage.ContentType.TYPE_HTML_TEXT_2.ordinal() == type
				|| SIXmppMessage.ContentType.TYPE_HTML_TEXT_GENERAL.ordinal() == type
				|| SIXmppMessage.ContentType.TYPE_WEBPAGE.ordinal() == type
				|| SIXmppMessage.ContentType.TYPE_WEBPAGE2.ordinal() == type
				|| SIXmppMessage.ContentType.TYPE_POPUP.ordinal() == type) {//htmltext
			HtmlTextHolder htmlTextHolder = (HtmlTextHolder) holder;
			htmlTextHolder.htmlTextView.setTag(R.id.tag_position, Integer.valueOf(position));
			htmlTextHolder.htmlTextView.setOnLongClickListener(longClickListener);
			htmlTextHolder.htmlTextView.setOnClickListener(itemClickListener);
			viewBinder.bindHolder(item, htmlTextHolder, position);
			
		}else if(SIXmppMessage.ContentType.TYPE_LINK_MSG.ordinal() == type){//消息链接
			LinkHolder linkHolder = (LinkHolder) holder;
			linkHolder.linkView.setTag(R.id.tag_position, Integer.valueOf(position));
			linkHolder.linkView.setOnLongClickListener(longClickListener);
			linkHolder.linkView.setOnClickListener(itemClickListener);
			viewBinder.bindHolder(item, linkHolder, position);
		}else if (SIXmppMessage.ContentType.TYPE_VIDEO.ordinal() == type) {
			VideoHolder videoHolder = (VideoHolder) holder;
			videoHolder.videoView.setTag(R.id.tag_position, Integer.valueOf(position));
			videoHolder.videoView.setOnLongClickListener(longClickListener);
			videoHolder.videoView.setOnClickListener(itemClickListener);
			viewBinder.bindHolder(item, videoHolder, position);
		} else if (SIXmppMessage.ContentType.TYPE_AUDIO.ordinal() == type) {
			AudioHolder audioHolder = (AudioHolder) holder;
			audioHolder.audioPlayerView.setTag(R.id.tag_position, Integer.valueOf(position));
			// Audio rows alone also store the whole holder on the player view, under tag_holder,
			// as well as the position.
			audioHolder.audioPlayerView.setTag(R.id.tag_holder, holder);
			audioHolder.audioPlayerView.setOnLongClickListener(longClickListener);
			audioHolder.audioPlayerView.setOnClickListener(itemClickListener);
			viewBinder.bindHolder(item, audioHolder, position);
		} else if (SIXmppMessage.ContentType.TYPE_NEWS.ordinal() == type) {
			NewsHolder newsHolder = (NewsHolder) holder;
			newsHolder.newsView.setTag(R.id.tag_position, Integer.valueOf(position));
			newsHolder.newsView.setOnLongClickListener(longClickListener);
			newsHolder.newsView.setOnClickListener(itemClickListener);
			viewBinder.bindHolder(item, newsHolder);
		} else if (SIXmppMessage.ContentType.TYPE_TALK_PIC.ordinal() == type) {
			TalkPicHolder talkPicHolder = (TalkPicHolder) holder;
			talkPicHolder.talkPicView.setTag(R.id.tag_position, Integer.valueOf(position));
			talkPicHolder.talkPicView.setOnLongClickListener(longClickListener);
			talkPicHolder.talkPicView.setOnClickListener(itemClickListener);
			viewBinder.bindHolder(item, talkPicHolder, position);
		}else if (SIXmppMessage.ContentType.TYPE_SNAP_PIC.ordinal() == type) {
			SnapPicHolder snapPicHolder = (SnapPicHolder) holder;
			snapPicHolder.snapPicView.setTag(R.id.tag_position, Integer.valueOf(position));
			snapPicHolder.snapPicView.setOnLongClickListener(longClickListener);
			snapPicHolder.snapPicView.setOnClickListener(itemClickListener);
			viewBinder.bindHolder(item, snapPicHolder, position);
		}else if (SIXmppMessage.ContentType.TYPE_MUSIC.ordinal() == type) {
			MusicHolder musicHolder = (MusicHolder) holder;
			musicHolder.musicView.setTag(R.id.tag_position, Integer.valueOf(position));
			musicHolder.musicView.setOnLongClickListener(longClickListener);
			musicHolder.musicView.setOnClickListener(itemClickListener);
			viewBinder.bindHolder(item, musicHolder, position);
		}else if (SIXmppMessage.ContentType.TYPE_PUBLICACCOUNT_NAMECARD.ordinal() == type) {//公众号名片消息
			PublicAccountCardHolder publicAccountCardHolder = (PublicAccountCardHolder) holder;
			publicAccountCardHolder.nameCardView.setTag(R.id.tag_position, Integer.valueOf(position));
			publicAccountCardHolder.nameCardView.setOnLongClickListener(longClickListener);
			publicAccountCardHolder.nameCardView.setOnClickListener(itemClickListener);
			viewBinder.bindHolder(item, publicAccountCardHolder, position);
		}else if (SIXmppMessage.ContentType.TYPE_IMAGE_TEXT.ordinal() == type) {//图文消息
			ImageTextHolder imageTextHolder = (ImageTextHolder) holder;
			imageTextHolder.imageTextView.setTag(R.id.tag_position, Integer.valueOf(position));
			imageTextHolder.imageTextView.setOnLongClickListener(longClickListener);
			imageTextHolder.imageTextView.setOnClickListener(itemClickListener);
			viewBinder.bindHolder(item, imageTextHolder, position);
		}else if (SIXmppMessage.ContentType.TYPE_INVOKE_OFFLINE_WEBAPP.ordinal() == type) {//调出离线应用
			OfflineWebappHolder offlineWebappHolder = (OfflineWebappHolder) holder;
			offlineWebappHolder.webappView.setTag(R.id.tag_position, Integer.valueOf(position));
			offlineWebappHolder.webappView.setOnLongClickListener(longClickListener);
			offlineWebappHolder.webappView.setOnClickListener(itemClickListener);
			viewBinder.bindHolder(item, offlineWebappHolder, position);
		}else if (SIXmppMessage.ContentType.TYPE_LUCKY_PACKET_SEND.ordinal() == type) {//红包
			LuckyPacketHolder luckyPacketHolder = (LuckyPacketHolder) holder;
			luckyPacketHolder.luckyPacketView.setTag(R.id.tag_position, Integer.valueOf(position));
			luckyPacketHolder.luckyPacketView.setOnLongClickListener(longClickListener);
			luckyPacketHolder.luckyPacketView.setOnClickListener(itemClickListener);
			viewBinder.bindHolder(item, luckyPacketHolder, position);
		}else if(SIXmppMessage.ContentType.TYPE_LUCKY_PACKET_EXPIRE.ordinal() == type 
				|| SIXmppMessage.ContentType.TYPE_LUCKY_PACKET_RECEIVE.ordinal() == type
				|| SIXmppMessage.ContentType.TYPE_LUCKY_PACKET_ENTRY_RESULT.ordinal() == type) {
			LuckyPacketNotiHolder luckyPacketNotiHolder = (LuckyPacketNotiHolder) holder;
			luckyPacketNotiHolder.luckyNotiView.setTag(R.id.tag_position, Integer.valueOf(position));
			luckyPacketNotiHolder.luckyNotiView.setOnLongClickListener(longClickListener);
			luckyPacketNotiHolder.luckyNotiView.setOnClickListener(itemClickListener);
			viewBinder.bindHolder(item, luckyPacketNotiHolder, position);
		}else if (SIXmppMessage.ContentType.TYPE_LUCKY_PACKET_REFUND.ordinal() == type) {//红包
			LuckyPacketRefundHolder luckyPacketRefundHolder = (LuckyPacketRefundHolder) holder;
			luckyPacketRefundHolder.refundView.setTag(R.id.tag_position, Integer.valueOf(position));
			luckyPacketRefundHolder.refundView.setOnLongClickListener(longClickListener);
			luckyPacketRefundHolder.refundView.setOnClickListener(itemClickListener);
			viewBinder.bindHolder(item, luckyPacketRefundHolder, position);
		} else if (-4 == type) {
			LiveEndHolder liveEndHolder = (LiveEndHolder) holder;
			liveEndHolder.liveEndView.setTag(R.id.tag_position, Integer.valueOf(position));
			liveEndHolder.liveEndView.setOnLongClickListener(longClickListener);
			liveEndHolder.liveEndView.setOnClickListener(itemClickListener);
			viewBinder.bindHolder(item, liveEndHolder, position);
		}else if (SIXmppMessage.ContentType.TYPE_LIVE_START_AND_END.ordinal() == type) {
			LiveStartHolder liveStartHolder = (LiveStartHolder) holder;
			liveStartHolder.liveStartView.setTag(R.id.tag_position, Integer.valueOf(position));
			liveStartHolder.liveStartView.setOnLongClickListener(longClickListener);
			liveStartHolder.liveStartView.setOnClickListener(itemClickListener);
			viewBinder.bindHolder(item, liveStartHolder, position);
		}else if (-5 == type) {
			LiveCommentHolder liveCommentHolder = (LiveCommentHolder) holder;
			liveCommentHolder.liveCommentView.setTag(R.id.tag_position, Integer.valueOf(position));
			liveCommentHolder.liveCommentView.setOnLongClickListener(longClickListener);
			liveCommentHolder.liveCommentView.setOnClickListener(itemClickListener);
			viewBinder.bindHolder(item, liveCommentHolder, position);
		}else if (SIXmppMessage.ContentType.TYPE_LIVE_OP_61.ordinal() == type) {
			LiveShareHolder liveShareHolder = (LiveShareHolder) holder;
			liveShareHolder.liveShareView.setTag(R.id.tag_position, Integer.valueOf(position));
			liveShareHolder.liveShareView.setOnLongClickListener(longClickListener);
			liveShareHolder.liveShareView.setOnClickListener(itemClickListener);
			viewBinder.bindHolder(item, liveShareHolder, position);
		}else if (SIXmppMessage.ContentType.TYPE_GROUP_TASK.ordinal() == type) {//群任务
			GroupTaskHolder groupTaskHolder = (GroupTaskHolder) holder;
			groupTaskHolder.groupTaskView.setTag(R.id.tag_position, Integer.valueOf(position));
			groupTaskHolder.groupTaskView.setOnLongClickListener(longClickListener);
			groupTaskHolder.groupTaskView.setOnClickListener(itemClickListener);
			viewBinder.bindHolder(item, groupTaskHolder, position);
		}else if (SIXmppMessage.ContentType.TYPE_GROUP_TASK_OTHER.ordinal() == type) {//群任务
			GroupTaskOtherHolder groupTaskOtherHolder = (GroupTaskOtherHolder) holder;
			groupTaskOtherHolder.groupTaskOtherView.setTag(R.id.tag_position, Integer.valueOf(position));
			groupTaskOtherHolder.groupTaskOtherView.setOnLongClickListener(longClickListener);
			groupTaskOtherHolder.groupTaskOtherView.setOnClickListener(itemClickListener);
			viewBinder.bindHolder(item, groupTaskOtherHolder, position);
		} else if (SIXmppMessage.ContentType.TYPE_MESSAGE_RECORD.ordinal() == type) {
			MessageRecordHolder messageRecordHolder = (MessageRecordHolder) holder;
			messageRecordHolder.recordView.setTag(R.id.tag_position, Integer.valueOf(position));
			messageRecordHolder.recordView.setOnLongClickListener(longClickListener);
			messageRecordHolder.recordView.setOnClickListener(itemClickListener);
			viewBinder.bindHolder(item, messageRecordHolder, position);
		} else if (SIXmppMessage.ContentType.TYPE_CONF_65.ordinal() == type) {
			Conf65Holder conf65Holder = (Conf65Holder) holder;
			conf65Holder.conf65View.setTag(R.id.tag_position, Integer.valueOf(position));
			conf65Holder.conf65View.setOnLongClickListener(longClickListener);
			conf65Holder.conf65View.setOnClickListener(itemClickListener);
			viewBinder.bindHolder(item, conf65Holder, position);
		} else {
			TextHolder textHolder = (TextHolder) holder;
			textHolder.textView.setTag(R.id.tag_position, Integer.valueOf(position));
			textHolder.textView.setOnLongClickListener(longClickListener);
			textHolder.textView.setOnClickListener(itemClickListener);
			viewBinder.bindHolder(item, textHolder, position);
		}
		return convertView;
	}

	/**
	 * Only forwards to BaseAdapter. updateTranslation and setSelectionMode both end by calling it.
	 */
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Called for every bound row. Holders whose layout has no check box (checkBox null) are left
	 * unchanged. It reads messages.get(position).id, so position must index the current list.
	 */
	public final void updateCheckBox(ViewHolder holder, int position) {

		if (null != holder.checkBox) {
			if (this.selectionMode) {
				holder.checkBox.setVisibility(View.VISIBLE);
				if (selectedMessages.containsKey(messages.get(position).id)) {
					holder.checkBox.setImageResource(R.drawable.btn_check_on_new);
				} else {
					holder.checkBox.setImageResource(R.drawable.btn_check_off_new);
				}
			} else {
				// GONE rather than INVISIBLE, so outside selection mode the check box takes up no
				// space in the row.
				holder.checkBox.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Turning selection on adds the message at position as the first selected entry. Turning it
	 * off only flips the flag and ignores position, so selectedMessages keeps its entries until a
	 * caller clears them through getSelectedMessages.
	 */
	public void setSelectionMode(boolean selectionmode, int position) {
		this.selectionMode = selectionmode;
		if(selectionmode){
			selectedMessages.put(messages.get(position).id, messages.get(position));
		}
		notifyDataSetChanged();
	}


	/**
	 * An empty time hides the view and also clears its text, so a recycled row never shows the
	 * previous message's time. Emptiness is whatever StringUtils3.isEmpty reports.
	 */
	public final void setTime(ViewHolder holder, String time) {
		if (StringUtils3.isEmpty(time)) {
			holder.timeView.setText("");
			holder.timeView.setVisibility(View.GONE);
		} else {
			holder.timeView.setText(time);
			holder.timeView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns true as soon as one selected message fails. Video-conference text always fails;
	 * otherwise the content type must be one of the eleven listed types. An empty selection
	 * returns false. Example: a selected TYPE_LOC message gives true, while only TYPE_TEXT and
	 * TYPE_IMAGE messages give false, unless one of them carries video-conference text.
	 */
	public boolean hasNonForwardableMessages() {
		for (SIXmppMessage m :
				selectedMessages.values()) {
			if (MessageChecker.isVideoConfMessage(m.textContent)) {
				return true;
			}
			// Judged by content type, not row type, so a TYPE_TEXT message drawn with the SIP row
			// passes this test.
			if (m.contentType != SIXmppMessage.ContentType.TYPE_AUDIO
					&& m.contentType != SIXmppMessage.ContentType.TYPE_VIDEO
					&& m.contentType != SIXmppMessage.ContentType.TYPE_TEXT
					&& m.contentType != SIXmppMessage.ContentType.TYPE_DYN_EXP
					&& m.contentType != SIXmppMessage.ContentType.TYPE_MESSAGE_RECORD
					&& m.contentType != SIXmppMessage.ContentType.TYPE_IMAGE
					&& m.contentType != SIXmppMessage.ContentType.TYPE_FILE
					&& m.contentType != SIXmppMessage.ContentType.TYPE_HTML_TEXT_2
					&& m.contentType != SIXmppMessage.ContentType.TYPE_HTML_TEXT_GENERAL
					&& m.contentType != SIXmppMessage.ContentType.TYPE_WEBPAGE
					&& m.contentType != SIXmppMessage.ContentType.TYPE_WEBPAGE2
					) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Base of every holder, with the fields any row layout may share. checkBox may be null for
	 * some layouts, which updateCheckBox and getView allow; timeView is used without that check.
	 */
	public static class ViewHolder {
		public LinearLayout leftLayout;
		public LinearLayout rightLayout;
		public LinearLayout centerLayout;
		public ImageView checkBox;
		public MsgRoundAngleImageView leftAvatarView;
		public MsgRoundAngleImageView rightAvatarView;


		public TextView timeView;
	}
	/**
	 * Adds sender and delivery-state views. Holders that extend ViewHolder directly (SIP, system,
	 * SIP call, news) have none of these fields.
	 */
	public static class MessageHolder extends ViewHolder {
		public ImageView avatarIcon;
		public ImageView statusIcon;
		public ProgressBar progressBar;
		public MsgTipView tipView;
		public MsgDeviceView deviceView;
		public MsgSendStatusView sendStatusView;
		public MsgUrgeStatusView urgeStatusView;
	}


	/**
	 * Holder for row type -2, which is chosen by SIP marker text rather than content type.
	 */
	public static class SipHolder extends ViewHolder {
		public MsgSIPView sipView;
		
	}
	/**
	 * Holder for row type -3, which is chosen when the text is recognised as a video-conference
	 * message.
	 */
	public static class VideoConfHolder extends MessageHolder {
		public MsgVideoConfView videoConfView;
	}
	/**
	 * Holder for row type -6, which is chosen when the text is recognised as a conference invite.
	 */
	public static class ConfInviteHolder extends MessageHolder {
		public MsgConfInviteView inviteView;
	}
	public static class SystemHolder extends ViewHolder {
		public TextView systemTextView;
	}
	
	/**
	 * Also the fallback holder for every row type that getView does not match explicitly.
	 */
	public static class TextHolder extends MessageHolder {
		public MsgTextView textView;
		public MsgTextView translationView;
	}
	public static class Conf65Holder extends MessageHolder {
		public MsgConf65View conf65View;
	}
	
	public static class SipCallHolder extends ViewHolder {
		public MsgSIPCallView sipCallView;
	}
	
	public static class LocationHolder extends MessageHolder {
		public LocationView locationView;
	}
	
	
	
	public static class ImageHolder extends MessageHolder {
		public MsgImageView imageView;
	}
	public static class DynExpHolder extends MessageHolder {
		public GifStaticImageView gifView;
	}
	public static class FileHolder extends MessageHolder {
		public MsgFileView fileView;
	}
	public static class MessageRecordHolder extends MessageHolder {
		public MessageRecordView recordView;
	}

	public static class HtmlTextHolder extends MessageHolder {
		public MsgHtmlTextView htmlTextView;
	}
	
	public static class LinkHolder extends MessageHolder {
		public MsgLinkView linkView;
	}
	
	public static class VideoHolder extends MessageHolder {
		public MsgVideoView videoView;
	}
	
	/**
	 * Its player view is the only one that getView also tags with the holder itself, under
	 * tag_holder.
	 */
	public static class AudioHolder extends MessageHolder {
		public MiniIlbcPlayerView audioPlayerView;
		public MsgTextView captionView;
	}
	
	/**
	 * Extends ViewHolder, not MessageHolder, and is bound without a position.
	 */
	public static class NewsHolder extends ViewHolder {
		public MsgNewsView newsView;
	}
	
	public static class TalkPicHolder extends MessageHolder {
		public TalkPicView talkPicView;
	}
	

	public static class SnapPicHolder extends MessageHolder {
		public MsgSnapPicView snapPicView;
	}
	
	public static class MusicHolder extends MessageHolder {
		public MsgMusicView musicView;
	}
	
	
	public static class PublicAccountCardHolder extends MessageHolder {
		public MsgPublicAccountNameCardView nameCardView;
	}
	
	public static class ImageTextHolder extends MessageHolder {
		public MsgImageTextView imageTextView;
	}
	
	public static class OfflineWebappHolder extends MessageHolder {
		public MsgOfflineWebappView webappView;
	}

	public static class LuckyPacketHolder extends MessageHolder {
		public MsgLuckyPacketView luckyPacketView;
	}

	public static class LuckyPacketNotiHolder extends MessageHolder {
		public MsgLuckyPacketNotiView luckyNotiView;
	}

	public static class LuckyPacketRefundHolder extends MessageHolder {
		public MsgLuckyPacketRefundView refundView;
	}
	/**
	 * Used for row type -4, a live start/end message whose parsed liveState is "0".
	 */
	public static class LiveEndHolder extends MessageHolder {
		public MsgLiveEndView liveEndView;
	}
	
	/**
	 * Used when a live start/end message's liveState is anything other than "0", including when it
	 * is missing.
	 */
	public static class LiveStartHolder extends MessageHolder {
		public MsgLiveStartView liveStartView;
		public TextView liveStartTitleView;
	}
	
	/**
	 * Used only for live op messages whose parsed subtype is "1" (row type -5).
	 */
	public static class LiveCommentHolder extends MessageHolder {
		public MsgLiveCommentView liveCommentView;
	}
	
	/**
	 * Used for every other live op message, whatever its subtype.
	 */
	public static class LiveShareHolder extends MessageHolder {
		public MsgLiveShareView liveShareView;
	}
	
	public static class GroupTaskHolder extends MessageHolder {
		public GroupTaskView groupTaskView;
	}
	
	public static class GroupTaskOtherHolder extends MessageHolder {
		public GroupTaskOtherView groupTaskOtherView;
	}

}
