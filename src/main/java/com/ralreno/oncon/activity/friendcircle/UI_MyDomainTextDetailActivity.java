/*
 * Shows one friend-circle post and lets the user comment, reply, like, delete their own post or
 * comment, and copy its text. The post arrives in the launching intent under the key "dynamic".
 * onCreate sets the layout, finds the views, reads the intent and then calls setValues, which
 * rebuilds every visible part of the post from the shared dynamicData field. Server requests in
 * sendComment, deleteDynamic and deleteComment report back only by posting messages to handler.
 * The handler edits dynamicData's comment and like lists in place and then posts HANDLER_VALUES,
 * so setValues redraws from the changed data, as it also does on every onResume.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.LocationQueryActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.UI_ActivityLocationInfo;
import com.ralreno.oncon.data.db.FaceHelper;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;

import unnamed.AccountRequest2;
import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.BlogComment;
import unnamed.BlogItem;
import unnamed.BlogLike;
import unnamed.ChatMessageHelper;
import unnamed.ClipboardUtil;
import unnamed.CommentActionListener;
import unnamed.ContactClickListener;
import unnamed.ContactNameResolver;
import unnamed.DateFormatter;
import unnamed.FriendCircleClient;
import unnamed.HttpRequestSender;
import unnamed.IMManager;
import unnamed.ImageGridAdapter;
import unnamed.ImageGridHelper;
import unnamed.NetworkUtil;
import unnamed.PhotoClickListener;
import unnamed.PhotoItem;
import unnamed.StringUtils2;
import unnamed.StringUtils3;
import unnamed.TextFormatter;

/**
 * Row widgets and helpers created in setValues get this activity as their callback, so comment,
 * reply, like and input-focus events come back through the callback methods below. onItemClick is
 * empty, and grid taps go to the PhotoClickListener set in setValues instead.
 */
public class UI_MyDomainTextDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener,FriendCircleActivity.CommentActionCallback{
	public HeadImageView avatar;
	public TextView username;
	public TextView contentText;
	public TextView timeText;
	public TextView deleteButton;
	public TextView commentButton;
	public LinearLayout commentContainer;
	public LinearLayout likeContainer;
	public GridView imageGrid;
	/**
	 * The post being shown. It stays null when the intent has no extras, and setValues then draws
	 * nothing. Handler cases change its lists directly, so every redraw reflects those edits.
	 */
	public BlogItem dynamicData = null;

	public TextView locationText;
	public LinearLayout interactionLayout;

	/**
	 * Turns a phone number into a display name for comment and like rows. It is set in initViews,
	 * before setValues first uses it.
	 */
	public ContactNameResolver nameResolver;

	public EditText commentEdit;
	public Button sendButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The order matters: initViews needs the layout set by initContentView, and setValues
		// needs the views and the dynamicData that initViews fills in.
		initContentView();
		initController();
		initViews();
		setValues();
		setListeners();

	}

	public void initViews() {

		
		avatar = (HeadImageView) findViewById(R.id.fc_item_avatar);
		username = (TextView) findViewById(R.id.fc_item_username);
		contentText = (TextView) findViewById(R.id.fc_item_txtContent);
		locationText = (TextView) findViewById(R.id.fc_item_location);
		imageGrid = (GridView) findViewById(R.id.fc_item_gridview);
	

		timeText = (TextView) findViewById(R.id.fc_item_time);
		deleteButton = (TextView) findViewById(R.id.fc_item_delete);
		commentButton = (TextView) findViewById(R.id.fc_item_commentANDup_popup);
		commentContainer = (LinearLayout) findViewById(R.id.fc_item_comment_ll);
		likeContainer = (LinearLayout) findViewById(R.id.fc_item_up_ll);

		interactionLayout = (LinearLayout) findViewById(R.id.fc_item_layout);

		commentEdit = (EditText) findViewById(R.id.friendcircle_comment_rl_et);
		sendButton = (Button) findViewById(R.id.friendcircle_comment_rl_btn);

		// The send button starts in plain-comment mode, with index -1 and no reply text. onComment
		// and onReplyComment replace this listener, and a successful send puts this default back.
		sendButton.setOnClickListener(new CommentClickListener(-1, ""));

		nameResolver = IMManager.getInstance().getContactManager();

		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// If the key is missing, dynamicData stays null and setValues skips all drawing.
			dynamicData = (BlogItem) extras.getSerializable("dynamic");
		}

		new NetworkUtil(this);

		new FriendCircleClient(this, new HttpRequestSender.RequestCallback() {
		});
		
		// With a fake status bar shown, the title bar switches to the height dimension that leaves
		// room for it.
		if(AppConfig.fakeStatusBarEnabled) {
			findViewById(R.id.fake_status_bar).setVisibility(View.VISIBLE);
			findViewById(R.id.title_layout).getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.title_bar_height_has_statusbar);
		}
	}

	public void initController() {
	}
	public void setListeners() {
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The redraw is queued on the handler instead of calling setValues directly, so it runs
		// after any messages already waiting, such as a like or comment update.
		handler.sendEmptyMessage(HANDLER_VALUES);
	}

	public void initContentView() {
		setContentView(R.layout.fc_activity_domain_textdetailmessage);
	}

	
	/**
	 * Can run any number of times, because the comment and like containers are emptied before they
	 * are refilled and each view's visibility is set again on every pass.
	 */
	public void setValues() {

		if (dynamicData != null) {
			
			String userNameText = "";
			// When the contact name equals what ChatMessageHelper.getDisplayName gives for the
			// same number, the nickname stored in the post is shown instead, if the post has one.
			if(!StringUtils3.isEmpty(dynamicData.mobile)){
				userNameText = IMManager.getInstance().getContactManager().resolveNameOrNick(dynamicData.mobile, true,false); 
				if (userNameText
						.equals(ChatMessageHelper.getDisplayName(dynamicData.mobile))) {
					if (!StringUtils2.isEmpty(dynamicData.nickName)) {
						userNameText = dynamicData.nickName;
					}
				}
			}
			if(!StringUtils3.isEmpty(dynamicData.mobile)){
				// A server avatar URL takes priority; without one, the avatar view gets the number
				// and chooses its own image. Avatar and name become clickable only when a name was
				// resolved.
				if (!StringUtils2.isEmpty(dynamicData.avatarUrl))
				{
					FaceHelper.loadPicByGlide(this, dynamicData.avatarUrl,
							"", R.drawable.qmen, avatar);
					
				} else {
					avatar.setMobile(dynamicData.mobile);

				}
				if(!StringUtils3.isEmpty(userNameText))
				{
					
					ContactClickListener avatarL = new ContactClickListener(this,
							userNameText, dynamicData.mobile);
					avatarL.avatarUrl = dynamicData.avatarUrl;
					avatar.setOnClickListener(avatarL);
				}
				
				
			}
			if(!StringUtils3.isEmpty(dynamicData.mobile))
			{
				if (!StringUtils3.isEmpty(userNameText)) {
					username.setText(userNameText);
					ContactClickListener nameL = new ContactClickListener(this,
							userNameText, dynamicData.mobile);
					nameL.avatarUrl = dynamicData.avatarUrl;
					username.setOnClickListener(nameL);
				} else {
					// When no name resolves, the raw number is shown and the name is not
					// clickable.
					username.setText(dynamicData.mobile);

				}
			}

			
			if (!StringUtils3.isEmpty(dynamicData.content)) {
				try {
					contentText.setVisibility(View.VISIBLE);

					// The same normalized text is formatted for display and handed to the
					// long-press copy listener, so the copied text matches what was formatted.
					String content = StringUtils3.normalize(dynamicData.content);

					contentText.setText(TextFormatter.format(content));
					// LinkMovementMethod makes links in the formatted text respond to taps.
					contentText.setMovementMethod(LinkMovementMethod.getInstance());
					contentText.setOnLongClickListener(new CopyLongClickListener(content));
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				contentText.setVisibility(View.GONE);
			}

			
			if(!StringUtils3.isEmpty(dynamicData.createTime))
			{
				// createTime is expected to hold a decimal number, which is parsed as a long and
				// given to DateFormatter.formatTime.
				Long timeStamp = Long.valueOf(dynamicData.createTime);
				timeText.setText(DateFormatter.formatTime(this, timeStamp));
			}
			
			// The delete button appears only when the post's number equals the bound account
			// number. The listener keeps the post id from the moment of drawing.
			if (dynamicData.mobile != null && dynamicData.mobile.equals(AccountData.getInstance().getBindphonenumber())) {

				deleteButton.setVisibility(View.VISIBLE);
				deleteButton.setOnClickListener(new DeleteClickListener(
						this, dynamicData.id));
			} else {
				deleteButton.setVisibility(View.GONE);
			}
	
			ArrayList<PhotoItem> photos = dynamicData.images;
			if((photos != null) && (photos.size() !=0)){
				imageGrid.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, ImageGridHelper.calculateHeight(dynamicData.images.size()));
				imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
				imageGrid.setLayoutParams(layoutParams);
				ImageGridAdapter adapter = new ImageGridAdapter(this, dynamicData.images);
				imageGrid.setAdapter(adapter);
				
				if(StringUtils2.isEmpty(dynamicData.likeFlag))
				{
					adapter.setCompact(false);
				}
				else
				{
					adapter.setCompact(true);
				}
				adapter.attachTo(imageGrid);
			}else{
				imageGrid.setVisibility(View.GONE);
			}
			
			// This listener is set even when the grid is hidden, and it receives the whole post.
			imageGrid.setOnItemClickListener(new PhotoClickListener(this,dynamicData));
			
			
			// Says whether the current user is among the likers. The likes loop below sets it, and
			// CommentActionListener receives it at the end of this method.
			boolean isHit = false;

			final ArrayList<BlogComment> comments = dynamicData.comments;
			final ArrayList<BlogLike> likes = dynamicData.likes;

			// Emptying the container first keeps repeated redraws from stacking duplicate rows.
			commentContainer.removeAllViews();
			if(comments != null){
				if (comments.size()>0){
					// interactionLayout is hidden only when both lists are empty or null. The
					// likes block below can show it again, for example when there are zero
					// comments and two likes.
					interactionLayout.setVisibility(View.VISIBLE);
					commentContainer.setVisibility(View.VISIBLE);
				}else{
					if((likes==null)||(likes.size()==0)){
						interactionLayout.setVisibility(View.GONE);
					}
					commentContainer.setVisibility(View.GONE);
				}
				
				
				
				// the reply target is reset for each comment that has none
				String commentNameText = "",commentOtherText = "",commentOtherId = "",tempId = "";
				// Walks from the last comment to the first, so the last list element becomes the
				// top row. ADDCOMMENTSUCCESS inserts new comments at index 0, which is therefore
				// drawn as the bottom row.
				for (int i = comments.size() - 1; i >= 0; i--) {
					tempId = comments.get(i).mobile;
					// A comment with no sender number is not drawn and does not change the
					// reply-target values.
					if(StringUtils3.isEmpty(tempId)){
						continue;
					}
					commentNameText = nameResolver.resolveNameOrNick(
							comments.get(i).mobile, true,false);
					if(!StringUtils3.isEmpty(comments.get(i).toMobile)){
						commentOtherId = comments.get(i).toMobile;
						commentOtherText = nameResolver.resolveNameOrNick(
								commentOtherId, true,false);
					} else {
						commentOtherId = "";
						commentOtherText = "";
					}
					// A row is drawn only when the sender's name resolves. It gets this activity
					// as its callback and the list index i. Each row has its own try, so an
					// exception in one comment does not stop the rest from being drawn.
					if(!StringUtils3.isEmpty(commentNameText)){
						try{
							CommentDeailLayout commentLayout = new CommentDeailLayout(this,this);
							// Only index size-1, the first row drawn, is marked latest. With 3
							// comments that is index 2.
							boolean isLatest = (i==comments.size()-1)?true:false;
							commentLayout.bindComment(commentNameText,
									comments.get(i).content,
									StringUtils3.normalize(comments.get(i).mobile),
									StringUtils3.normalize(comments.get(i).id),
									comments.get(i).type,
									commentOtherText,
									commentOtherId,
									StringUtils3.normalize(comments.get(i).createTime),
									isLatest, i);
							commentContainer.addView(commentLayout);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					
				}
			}else{
				interactionLayout.setVisibility(View.GONE);
				
			}
		
			likeContainer.removeAllViews();
			if(likes != null){
				if (likes.size() > 0){
					interactionLayout.setVisibility(View.VISIBLE);
					likeContainer.setVisibility(View.VISIBLE);
				}else{
					if((comments==null)||(comments.size()==0)){
						interactionLayout.setVisibility(View.GONE);
					}
					likeContainer.setVisibility(View.GONE);
				}
				// One like row holds all the likers: bindLikes gets the whole list and the
				// resolver.
				FeedLikeUserDetailLayout likeLayout = new FeedLikeUserDetailLayout(this );
				String likeText = "";
				String likeNames = "";
				boolean checkHit = true;
			
				// Walks the likers from last to first. likeNames only collects the resolved names,
				// which decide below whether the row is shown.
				for (int i = likes.size() - 1; i >= 0; i--) {
					if(!StringUtils3.isEmpty(likes.get(i).phone)){
						
						likeText =  nameResolver.resolveNameOrNick(likes.get(i).phone, true,false);
						if(!StringUtils3.isEmpty(likeText)){
							likeNames += likeText;
						}
						
						// stop checking once the current user is found among the likers
						if(checkHit){
							// Each entry checked sets isHit, until a match freezes it at true.
							// With likes [me, other], index 1 sets false, then index 0 sets true
							// and checking stops. With no match, isHit ends false.
							if(AccountData.getInstance().getBindphonenumber().equals(likes.get(i).phone))
							{
								checkHit = false;
								isHit = true;
							} else {
								isHit = false;
							}
						}
					}
					
				}
				likeLayout.bindLikes(likes, nameResolver);
				likeContainer.addView(likeLayout);
				// The like row stays hidden when no liker name resolves, even if the list has
				// entries.
				if(!StringUtils3.isEmpty(likeNames)){
					likeContainer.setVisibility(View.VISIBLE);
					interactionLayout.setVisibility(View.VISIBLE);
				}else{
					likeContainer.setVisibility(View.GONE);
				}
			}else{
				likeContainer.setVisibility(View.GONE);
			}
			
			// The click handler reads dynamicData.location when tapped, not when drawn, so it
			// always uses the current post's coordinates and address.
			if(dynamicData.location != null && !TextUtils.isEmpty(dynamicData.location.locationContent)){
				locationText.setVisibility(View.VISIBLE);
				locationText.setText(dynamicData.location.locationContent);
				locationText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(UI_MyDomainTextDetailActivity.this,
								LocationQueryActivity.class);
						intent.putExtra("LONGITUDE", dynamicData.location.longitude);
						intent.putExtra("LATITUDE", dynamicData.location.latitude);
						intent.putExtra("ADDRESS", dynamicData.location.locationContent);
						startActivity(intent);	
					}
				});
			}else{
				locationText.setVisibility(View.GONE);
			}

			// Index -1 stands for the post itself rather than a comment. This listener must be
			// created after the like loop, because it takes the isHit value computed there.
			CommentActionListener commentL = new CommentActionListener(this,
					this, -1, dynamicData.id, isHit);
			commentButton.setOnClickListener(commentL);
			

		}
	}

	/**
	 * Asks for confirmation first. Only the positive button calls deleteDynamic, whose result
	 * later arrives as DELTEDYNAMICSUCCESS, which finishes the screen, or as DELTEDYNAMICFAIL,
	 * which shows a toast.
	 */
	public class DeleteClickListener implements View.OnClickListener {

		public Context context;
		public String dynamicId;

		public DeleteClickListener(Context context, String dynamicId) {
			this.context = context;
			this.dynamicId = dynamicId;
		}

		@Override
		public void onClick(View v) {
			AlertDialog dialog = new AlertDialog.Builder(context)
					.setTitle(context.getString(R.string.memo))
					.setPositiveButton(context.getString(R.string.fc_confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							deleteDynamic(dynamicId);
						}
					})
					.setNegativeButton(context.getString(R.string.fc_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setMessage(context.getString(R.string.fc_delete_dynamic))
					.show();
		}

	}

	/**
	 * Returns false, so the long press is not reported as consumed and other long-click handling
	 * can still run.
	 */
	public class CopyLongClickListener implements View.OnLongClickListener {

		public String copyText;

		public CopyLongClickListener(String text) {
			this.copyText = text;
		}

		@Override
		public boolean onLongClick(View v) {
	
			showCopyDialog(copyText);
	
			return false;
		}
		

	}

	
	

	/**
	 * Holds the reply context for the send button: the index and text from onComment or
	 * onReplyComment, or -1 and empty for a plain comment. Empty input sends no request and posts
	 * EDITNONULL instead.
	 */
	public class CommentClickListener implements View.OnClickListener{
		public int commentIndex;
		public String commentText;

		public CommentClickListener(int commentIndex,String commentText) {
			this.commentIndex = commentIndex;
			this.commentText = commentText;
		}

		@Override
		public void onClick(View v) {
			if(StringUtils3.isEmpty(commentEdit.getText().toString())){
				handler.sendEmptyMessage(EDITNONULL);
				return;
			}
			sendComment(commentIndex, commentText);
		}
		
	}
	
	/**
	 * Message codes for handler. Every server callback and UI action posts one of them, so list
	 * edits and view updates run in handleMessage on the handler's looper thread.
	 */
	private final static int HANDLER_VALUES = 5;
	private final static int ADDCOMMENTSUCCESS = 1;
	private final static int ADDCOMMENTFAIL = 2;
	private final static int EDITNONULL = 11;//评论内容不能为空
	private final static int ADDLIKE = 3;
	private final static int DELETELIKE = 4;
	private final static int DELTEDYNAMICSUCCESS = 6;
	private final static int DELTEDYNAMICFAIL = 7;
	private final static int DELETECOMMENTSUCCESS = 8;
	private final static int DELETECOMMENTFAIL = 9;
	private final static int COMMENTONFOCUS = 10;
	public Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADDCOMMENTSUCCESS:
				sendButton.setOnClickListener(new CommentClickListener(-1, ""));
				toastToMessage(R.string.fc_comment_success);
				int commentIndex = Integer.valueOf(msg.arg1);
				// The server's data is read as a BlogComment to take its id, type and reply
				// number. If the data is null, the new comment gets type 0 and no id.
				BlogComment tOfCall = (BlogComment) msg.obj;
				BlogComment comment = new BlogComment();
				int position = 0;
				String tofCall = "";
				if(tOfCall != null){
					if(StringUtils3.isEmpty(tOfCall.type))
					{
						position = 0;
					}else
					{
						// type is a decimal string: for example "2" gives position 2, and an empty
						// type gives 0.
						position = Integer.valueOf(tOfCall.type);
					}
					tofCall = tOfCall.toMobile;
					comment.id = tOfCall.id;
				}
				
				// The new comment is built from the bound number and the text still in the edit
				// box, and it goes to index 0. The box is read before it is cleared further down,
				// so these steps must stay in this order.
				ArrayList<BlogComment> comments = getDynamic(UI_MyDomainTextDetailActivity.this).comments;
				comment.type = String.valueOf(position);
				comment.mobile = AccountData.getInstance().getBindphonenumber();
				comment.content = getEditText(UI_MyDomainTextDetailActivity.this).getText().toString();
				// toMobile is copied only for a nonzero type with a known reply target. A
				// type-0 comment never carries a reply number.
				if(position != 0 && !StringUtils3.isEmpty(tofCall)) {
					comment.toMobile = tofCall;
				}
				if(comments != null) {
					comments.add(0, comment);
				} else {
					ArrayList<BlogComment> array = new ArrayList<BlogComment>();
					array.add(comment);
					getDynamic(UI_MyDomainTextDetailActivity.this).comments = array;
				}
				// The redraw is queued, so it runs after this case has cleared the input and
				// hidden the keyboard.
				handler.sendEmptyMessage(HANDLER_VALUES);
				getEditText(UI_MyDomainTextDetailActivity.this).setText("");
				hideKeyboardFor(UI_MyDomainTextDetailActivity.this, getEditText(UI_MyDomainTextDetailActivity.this));
				break;
			case ADDCOMMENTFAIL:
				toastToMessage(R.string.fc_comment_fail);
				break;

			case ADDLIKE:
				// msg.obj holds the position from onLikeChanged as a boxed Integer.
				int likeIndex = (Integer) msg.obj;
				ArrayList<BlogLike> likes = getDynamic(UI_MyDomainTextDetailActivity.this).likes;
				BlogLike blogLike = new BlogLike();

				blogLike.phone = (AccountData.getInstance().getBindphonenumber());
				// The new like is appended at the end with the current time in milliseconds as
				// text. Because setValues walks likes from the end, this entry is checked first
				// when isHit is computed.
				blogLike.createTime = (System.currentTimeMillis() + "");

				if(likes != null) {
					likes.add(blogLike);
				} else {
					ArrayList<BlogLike> array = new ArrayList<BlogLike>();
					array.add(blogLike);
					getDynamic(UI_MyDomainTextDetailActivity.this).likes = array;
				}
				handler.sendEmptyMessage(HANDLER_VALUES);

				break;

			// Removes like entries whose phone equals the bound account number, then queues a
			// redraw.
			case DELETELIKE:
				likeIndex = (Integer) msg.obj;
				likes = getDynamic(UI_MyDomainTextDetailActivity.this).likes;
				if(likes != null && likes.size() > 0)
				{
					for (int i = 0; i < likes.size(); i++) {
						String name = likes.get(i).phone;
						if(name.equals(AccountData.getInstance().getBindphonenumber()))
						{
							likes.remove(i);
						}
					}
				}
				handler.sendEmptyMessage(HANDLER_VALUES);
				break;
			case HANDLER_VALUES:
				setValues();
				break;
			case DELTEDYNAMICSUCCESS:
				finish();
				break;
			case DELTEDYNAMICFAIL:
				toastToMessage(R.string.fc_del_dynamic_fail);

				break;
			// Finds the comment by the id carried in msg.obj and removes only the first match. A
			// redraw is queued only when a comment was removed.
			case DELETECOMMENTSUCCESS:
				int arg1 = Integer.valueOf(msg.arg1);
				String cID = (String) msg.obj;
				ArrayList<BlogComment> bComments = getDynamic(UI_MyDomainTextDetailActivity.this).comments;
				if(bComments != null) {
					for (int i = 0; i < bComments.size(); i++) {
						BlogComment bComment = bComments.get(i);
						if(bComment != null && cID.equals(bComment.id)) {
							bComments.remove(i);
							handler.sendEmptyMessage(HANDLER_VALUES);
							break;
						}
					}
				}
				break;

			case DELETECOMMENTFAIL:
				toastToMessage(R.string.fc_detele_comment_fail);
				break;
			// Shows the keyboard for the comment box. onCommentInputRequested posts this case with
			// a delay, so focus is already requested when it runs.
			case COMMENTONFOCUS:
				final InputMethodManager inputManager = (InputMethodManager) commentEdit
						.getContext().getSystemService(
								UI_MyDomainTextDetailActivity.this.INPUT_METHOD_SERVICE);

				inputManager.showSoftInput(commentEdit, 0);
				break;
			case EDITNONULL:
				toastToMessage(R.string.fc_comment_content_isnonull);
			default:
				break;
			}
		};
	};
	/**
	 * These static accessors let the handler and other code reach the activity's state through an
	 * activity reference.
	 */
	public static BlogItem getDynamic(UI_MyDomainTextDetailActivity activity) {
		return activity.dynamicData;
	}
	/**
	 * Sends the bound number, the post owner's id and name, the reply text (empty for a plain
	 * comment), the post id and the current input. Code "0" posts ADDCOMMENTSUCCESS with the
	 * server's data. Any other code, a null result or code, or an exception while starting the
	 * request posts ADDCOMMENTFAIL.
	 */
	public void sendComment(final int commentIndex, final String commentText) {
		
		try {
			new AccountRequest2(this, new AccountRequest2.ApiResultCallback() {
				
				@Override
				public void finish(ApiResult result) {
					if(result != null && result.getCode() != null) {
						if (result.getCode().equals("0")) {
							Message msg = new Message();
							msg.what = ADDCOMMENTSUCCESS;
							msg.arg1 = commentIndex;
							msg.obj = (BlogComment) result.getData();
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(ADDCOMMENTFAIL);
						}
					} else {
						handler.sendEmptyMessage(ADDCOMMENTFAIL);
					}
				}
			}).addComment(AccountData.getInstance().getBindphonenumber(),
				dynamicData.ownerId, dynamicData.ownerName, StringUtils3.isEmpty(commentText)?"":commentText, dynamicData.id, commentEdit.getText().toString());
		} catch (Exception e) {
			e.getStackTrace();
			handler.sendEmptyMessage(ADDCOMMENTFAIL);
		}
	
	
	}
	/**
	 * Follows the same result pattern as sendComment: code "0" posts DELTEDYNAMICSUCCESS, and
	 * every other outcome posts DELTEDYNAMICFAIL.
	 */
	public void deleteDynamic(String dynamicId) {
		try {
			new AccountRequest2(this, new AccountRequest2.ApiResultCallback() {
				
				@Override
				public void finish(ApiResult result) {
					if(result != null && result.getCode() != null) {
						if (result.getCode().equals("0")) {
							Message msg = new Message();
							msg.what = DELTEDYNAMICSUCCESS;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(DELTEDYNAMICFAIL);
						}
					} else {
						handler.sendEmptyMessage(DELTEDYNAMICFAIL);
					}
				}
			}).deleteDynamic(StringUtils3.normalize(dynamicId), AccountData.getInstance().getBindphonenumber());
		} catch (Exception e) {
			e.getStackTrace();
			handler.sendEmptyMessage(DELTEDYNAMICFAIL);
		}
	
	
	}
	
	/**
	 * commentText is treated as the comment id: it is sent to the server, and on success it
	 * travels in msg.obj so the handler can compare it with each comment's id.
	 */
	public void deleteComment(final int commentIndex, final String commentText) {
		
		try {
			new AccountRequest2(this, new AccountRequest2.ApiResultCallback() {
				
				@Override
				public void finish(ApiResult result) {
					if(result != null && result.getCode() != null) {
						if (result.getCode().equals("0")) {
							Message msg = new Message();
							msg.what = DELETECOMMENTSUCCESS;
							msg.arg1 = commentIndex;
							msg.obj = commentText;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(DELETECOMMENTFAIL);
						}
					} else {
						handler.sendEmptyMessage(DELETECOMMENTFAIL);
					}
				}
			}).deleteComment(StringUtils3.normalize(commentText), AccountData.getInstance().getBindphonenumber());
		} catch (Exception e) {
			e.getStackTrace();
			handler.sendEmptyMessage(DELETECOMMENTFAIL);
		}
	
	
	}

	/**
	 * Only the back control does anything here: it closes the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friendcircle_back:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Type 0 adds a like and type 1 removes one. Any other type leaves msg.what at 0, which
	 * matches no case and is ignored.
	 */
	@Override
	public void onLikeChanged(int pos, int type) {
		Message msg = new Message();
		if(type == 0) {
			msg.what = ADDLIKE;
		} else if(type == 1){
			msg.what = DELETELIKE;
		}
		msg.obj = pos;
		handler.sendMessage(msg);
	}



	@Override
	public void onDeleteComment(int commentIndex, String commentText) {
		deleteComment(commentIndex, commentText);
	}

	/**
	 * Puts the send button into reply mode, so the next send passes this index and text to
	 * sendComment.
	 */
	@Override
	public void onReplyComment(int commentIndex, String commentText) {
		sendButton.setOnClickListener(new CommentClickListener(commentIndex, commentText));
	}

	/**
	 * Targets a comment by index with no reply text.
	 */
	@Override
	public void onComment(int commentIndex) {
		sendButton.setOnClickListener(new CommentClickListener(commentIndex, ""));
	}

	/**
	 * Shows a dialog with a single list item. Choosing it copies the text, and picking a list item
	 * closes the dialog.
	 */
	public final void showCopyDialog(String copyText){
		String[] title = {getResources().getString(R.string.fc_del_dynamic_copy)};
		 new AlertDialog.Builder(this).setItems(title, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ClipboardUtil.copyToClipboard(UI_MyDomainTextDetailActivity.this,copyText);
						
					}
		}).show();		
	}

	public static EditText getEditText(UI_MyDomainTextDetailActivity activity) {
		return activity.commentEdit;
	}
	
	public static Button getSendButton(UI_MyDomainTextDetailActivity activity) {
		return activity.sendButton;
	}

	/**
	 * Focus is requested now, and showing the keyboard waits 100 ms on the handler so that the box
	 * is focused first.
	 */
	@Override
	public void onCommentInputRequested() {
		commentEdit.requestFocus();
		commentEdit.setFocusable(true);
		commentEdit.setFocusableInTouchMode(true);
		
		handler.sendEmptyMessageDelayed(COMMENTONFOCUS, 100);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * 显示键盘界面
	 * @param et 输入控件
	 */
	public static void showKeyboardFor(UI_MyDomainTextDetailActivity activity, View et) {
		activity.showKeyboard(et);
	}

	/**
	 * Gets the input method service from the view's own context and asks it to show the keyboard
	 * for that view.
	 */
	public final void showKeyboard(View et) {
		((InputMethodManager) et.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE)).showSoftInput(et, 0);
	}

	/**
	 * 关闭键盘界面
	 * @param et 输入控件
	 */
	public static void hideKeyboardFor(UI_MyDomainTextDetailActivity activity, View et) {
		activity.hideKeyboard(et);
	}

	/**
	 * Hiding uses the view's window token, so the view must be attached to a window for this to
	 * take effect.
	 */
	public final void hideKeyboard(View et) {
		((InputMethodManager) et.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				et.getWindowToken(), 0);
	}

	/**
	 * Static entry point that reaches the copy dialog through an activity reference.
	 */
	public static void showCopyDialogFor(UI_MyDomainTextDetailActivity activity, String copyText) {
		activity.showCopyDialog(copyText);
	}

}
