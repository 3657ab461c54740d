/*
 * Renders one friend-circle comment as a single TextView line and turns taps and long presses into
 * menus. bindComment fills the line with name spans, an optional reply target and the emoji-parsed
 * body, and it attaches a click listener and a long-click listener. A tap shows a reply menu for
 * other users' comments and a copy menu for the user's own. A long press shows copy, or copy and
 * delete for the user's own comment. Reply and delete go through the
 * FriendCircleActivity.CommentCallback given to the three-argument constructor. Name spans open
 * the person's contact detail, except just after a long press.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonInfoData;

import unnamed.AppConfig;
import unnamed.ChatMessageHelper;
import unnamed.ClipboardUtil;
import unnamed.ContactNavigator;
import unnamed.EmojiHelper;
import unnamed.StringUtils3;

public class CommentLayout extends LinearLayout {
	public Context context;
	public TextView commentTextView;

	public int position;
	public String fromName;// 评论发起人
	public String toName;// 被回复人
	public String commenterMobile;// 评论发起人号码

	public String commentBody;// 评论内容

	/**
	 * Only the three-argument constructor sets this, so with the XML constructors it stays null
	 * and the reply and delete actions reach it only inside the catch-all handlers.
	 */
	public FriendCircleActivity.CommentCallback callback; // 回调接口子类所实例化的对象

	@SuppressLint("NewApi")
	public CommentLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public CommentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * Used when comments are built in code, where position identifies the comment's item for the
	 * callback.
	 */
	public CommentLayout(Context context, FriendCircleActivity.CommentCallback callback, int position) {
		super(context);
		this.context = context;
		this.callback = callback;
		this.position = position;
		initView();
	}

	/**
	 * Empty names and body are stored as "" so the spans below always cover a valid 0..length
	 * range. The text is appended, so it is meant to be called once per freshly inflated layout.
	 */
	public void bindComment(String fromName, String body,
							String mobile, String commentId, String replayLevel, String toName, String toMobile) {

		this.commenterMobile = mobile;
		this.fromName = fromName;
		this.commentBody = body;
		this.toName = toName;
		if (TextUtils.isEmpty(fromName)) {
			this.fromName = "";
		}
		if (TextUtils.isEmpty(toName)) {
			this.toName = "";
		}
		if (TextUtils.isEmpty(body)) {
			this.commentBody = "";
		}
		// Level "1" renders as "from" + reply-word + "to" + ": " + body, for example "Ann reply
		// Bob: hi". Any other level renders "Ann: hi", and toMobile is unused.
		if ("1".equals(replayLevel)) {
			commentTextView.setVisibility(VISIBLE);

			SpannableString sss = new SpannableString(this.fromName);
			sss.setSpan(new NoLineURLSpan(mobile, this.fromName), 0,
					this.fromName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			commentTextView.append(sss);
			commentTextView.append(getResources().getString(R.string.fc_del_dynamic_reply));
			SpannableString toSS = new SpannableString(this.toName);
			toSS.setSpan(new NoLineURLSpan(toMobile, this.toName), 0,
					this.toName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			commentTextView.append(toSS);
			commentTextView.append(": ");
			CharSequence contentSS = EmojiHelper.parseEmoji(commentBody, 15);
			commentTextView.append(contentSS);
			// Without LinkMovementMethod the NoLineURLSpan name spans would draw but never receive
			// clicks.
			commentTextView.setMovementMethod(LinkMovementMethod.getInstance());

			commentTextView.setOnClickListener(new CommentClickListener(position, commentId));
			commentTextView.setOnLongClickListener(new CommentLongClickListener(mobile, position, commentId));
		} else {
			commentTextView.setVisibility(VISIBLE);
			SpannableString sss = new SpannableString(this.fromName);
			sss.setSpan(new NoLineURLSpan(mobile, this.fromName), 0,
					this.fromName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			commentTextView.append(sss);
			commentTextView.append(": ");
			CharSequence contentSS = EmojiHelper.parseEmoji(commentBody, 15);
			commentTextView.append(contentSS);
			commentTextView.setMovementMethod(LinkMovementMethod.getInstance());
			commentTextView.setOnLongClickListener(new CommentLongClickListener(mobile, position, commentId));
			commentTextView.setOnClickListener(new CommentClickListener(position, commentId));
		}
	}

	/**
	 * Inflates into this layout itself. It must run before bindComment, which writes into
	 * commentTextView.
	 */
	public void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.fc_comment_item, this);
		commentTextView = (TextView) findViewById(R.id.com_TV);
	}

	public class CommentClickListener implements OnClickListener {
		public int position;
		public String commentId;

		public CommentClickListener(int position, String commentId) {
			this.position = position;
			this.commentId = commentId;
		}

		@Override
		public void onClick(View v) {
			try {
				showReplyMenu(position, commentId);
			} catch (Throwable e) {
				Log.error(new Object[] {AppConfig.LOG_TAG, e.getMessage(), e});
			}

		}
	}

	public final void showReplyMenu(final int position, final String commentId) {
		// commenterMobile is set only by bindComment, so that call must come first. A tap on
		// someone else's comment offers reply, and a tap on the user's own comment offers copy.
		if (!commenterMobile.equals(AccountData.getInstance().getBindphonenumber())) {// 判断点评发起人是否为当前用户
			// 如果不是则显示回复菜单
			String[] items = new String[]{context.getResources().getString(R.string.fc_del_dynamic_reply)};
			new AlertDialog.Builder(context)
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 第一项：回复
							callback.showKeyboard();// 键盘弹出
							// The keyboard is shown before replyComment, so the callback can
							// target the opened input at this comment.
							callback.replyComment(position, commentId);
						}
					}).show();
		} else {
			// 如果是本人则显示复制功能
			String[] items = new String[]{context.getResources().getString(R.string.fc_del_dynamic_copy)};
			new AlertDialog.Builder(context)
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ClipboardUtil.copyText(context, commentBody);
						}
					}).show();
		}

	}

	// 长按评论
	public class CommentLongClickListener implements OnLongClickListener {
		public String mobile;
		public int position;
		public String commentId;

		public CommentLongClickListener(String mobile, int position, String commentId) {
			this.mobile = mobile;
			this.position = position;
			this.commentId = commentId;
		}

		@Override
		public boolean onLongClick(View v) {
			try {
				// This tag lets NoLineURLSpan.onClick, which LinkMovementMethod still fires on
				// finger release, recognise that the press was a long press. It then clears the
				// tag and skips navigation.
				v.setTag("tag");
				// Clears the highlight that LinkMovementMethod leaves on a touched span.
				Selection.removeSelection((Spannable) ((TextView) v).getText());
				showOwnCommentMenu(mobile, position, commentId);
			} catch (Throwable e) {
				Log.error(new Object[] {AppConfig.LOG_TAG, e.getMessage(), e});
			}

			// Returning false does not consume the long press.
			return false;
		}
	}

	public final void showOwnCommentMenu(final String mobile, final int position, final String commentId) {
		try {
			String[] items;
			// Only the user's own comment gets the second "delete" item, at index 1; index 0 is
			// copy in both menus.
			if (mobile.equals(AccountData.getInstance().getBindphonenumber())) {
				items = new String[]{context.getResources().getString(R.string.fc_del_dynamic_copy), context.getResources().getString(R.string.fc_message_detele)};
				new AlertDialog.Builder(context)
						.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									ClipboardUtil.copyText(context, commentBody);
								} else if (which == 1) {
									callback.deleteComment(position, commentId);
								}
								ClipboardUtil.copyText(context, commentBody);
							}
						}).show();
			} else {
				items = new String[]{context.getResources().getString(R.string.fc_del_dynamic_copy)};
				new AlertDialog.Builder(context)
						.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ClipboardUtil.copyText(context, commentBody);
							}
						}).show();

			}
		} catch (Throwable e) {
			Log.error(new Object[] {AppConfig.LOG_TAG, e.getMessage(), e});
		}
	}

	/**
	 * A URLSpan whose URL is just the name. onClick is overridden, so no URL is ever opened; the
	 * span is used only for its clickable, link-coloured look.
	 */
	public class NoLineURLSpan extends URLSpan {
		public String mobile;
		public String name;

		public NoLineURLSpan(String mobile, String name) {
			super(name);
			this.mobile = mobile;
			this.name = name;
		}

		@Override
		public void onClick(View view) {
			try {
				// A non-null tag means a long press just happened on this view. The tag is reset
				// so that the next plain tap navigates again.
				if (view.getTag() != null) {
					view.setTag(null);
					return;
				}
				// Empty mobile or name, which happens with the "" placeholders from bindComment,
				// produces a span that does nothing.
				if (StringUtils3.isEmpty(mobile) || StringUtils3.isEmpty(name)) {
					return;
				}
				PersonInfoData data = new PersonInfoData();
				data.mobile = mobile;
				data.name = name;
				data.isFriendCircle = true;
				// Navigation is keyed only on the normalized mobile number.
				ContactNavigator.showFriendDetailByMobile(getContext(), ChatMessageHelper.normalizeMobile(data.mobile));
			} catch (Throwable e) {
				Log.error(new Object[] {AppConfig.LOG_TAG, e.getMessage(), e});
			}

		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Uses the app's link colour and removes the default URLSpan underline.
			ds.setColor(getResources().getColor(R.color.friendc_textlink_color));
			ds.setUnderlineText(false);
		}
	}
}
