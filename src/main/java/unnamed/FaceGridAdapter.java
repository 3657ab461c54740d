/*
 * Feeds a grid of emoticon cells and handles their taps in one of two modes. In mode 0 the
 * constructor appends a delete cell to the caller's list. Tapping a face inserts its bracketed
 * description as an image span into inputEdit, and the delete cell erases text before the cursor.
 * In any other mode, tapping a face sends it as a dynamic expression through chat, groupChat or
 * the IM core according to chatType, then calls sendListener. In that mode the trailing more cell,
 * if present, requests further faces, appends them to the same list and posts a refresh through
 * handler. The faces list is shared with the caller and changed in place.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppChat;
import com.ralreno.oncon.api.SIXmppGroupChat;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.GifFaceData;
import com.ralreno.oncon.data.db.FaceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 表情GridView 的适配器
 */
public class FaceGridAdapter extends BaseAdapter {
	//表情侦听
	public interface OnSendListener{
		public void onSent();
	}

	// 聊天界面侦听表情发送，同 OnSendListener
	public interface FaceGroupListener extends OnSendListener {
		void onFaceGroupChanged();

		default void onSent() {
			onFaceGroupChanged();
		}
	}

	/**
	 * Implementers supply only onFaceChanged: onSent goes through the inherited default to
	 * onFaceGroupChanged, whose default here calls onFaceChanged.
	 */
	public interface FaceListener extends FaceGroupListener {
		void onFaceChanged();

		default void onFaceGroupChanged() {
			onFaceChanged();
		}
	}
	
	public OnSendListener sendListener;
	
	public ArrayList<GifFaceData> faces; //表情列表

	public Context context; // 上下文
	public String accountName; // 用户id
	public String token;
	public String targetId = "";

	/**
	 * 编辑view
	 */
	public EditText inputEdit;
	/**
	 * 类型 0表情 1下载的表情
	 */
	public int mode;
	
	public SIXmppGroupChat groupChat;
	public SIXmppChat chat;
	public SIXmppThreadInfo.Type chatType;

	public LayoutParams topParams;// 外调布局
	public LayoutParams itemParams;//内调布局
	public LayoutParams textParams;//描述布局
	public LayoutParams deleteParams;//表情模式图片布局
	
	public LayoutParams deleteTopParams;//表情模式外调布局
	public LayoutParams lineParams;//表情模式描述布局
	
	/**
	 * 
	 * @param context 上下文
	 * @param token 请求动态表情时使用
	 * @param faces 表情列表
	 * @param roster 未使用
	 * @param accountName 用户id
	 * @param chatType 会话类型
	 * @param mode 类型 0表情 1下载的表情
	 * @param inputEdit 编辑框
	 * @param listener 发送动态表情后的回调
	 */
	@SuppressWarnings("deprecation")
	public FaceGridAdapter(Context context,String token, ArrayList<GifFaceData> faces,List<SIXmppMessage> roster,String accountName,SIXmppThreadInfo.Type chatType,int mode,EditText inputEdit,OnSendListener listener) {
		this.context = context;
		this.accountName = accountName;
		this.token = token;
		this.chatType = chatType;
		this.faces = faces;
		this.inputEdit = inputEdit;
		this.mode = mode;
		this.sendListener = listener;
		FaceHelper.getInstance(AccountData.getInstance().getUsername());
		
		// Only mode 0 adds a trailing special item. In other modes the list must already end with
		// an isSpec item for a more cell to appear, because getView checks both isSpec and the
		// last position.
		if(mode == 0){//表情
			//增加表情删除按钮
			GifFaceData data = new GifFaceData();
			data.isSpec = true;
			faces.add(data);
		}
		
		// Sizes are in dp and are converted to pixels below. Download mode uses 50x50 faces inside
		// a 60x70 cell; mode 0 uses 30x30 faces inside a 60x50 cell. Under the image sits a 20 dp
		// label or a 2 dp line.
		int h = 50;
		int h2 = 60;
		int h3 = 20;
		int h4 = 30;
		int h5 = 70;
		int h6 = 50;
		int h7 = 2;

		itemParams = new LayoutParams(Utils.dip2px(context, h), Utils.dip2px(context, h));
		topParams = new LayoutParams(Utils.dip2px(context, h2), Utils.dip2px(context, h5));
		textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, Utils.dip2px(context, h3));
		deleteParams = new LayoutParams(Utils.dip2px(context, h4), Utils.dip2px(context, h4));
		deleteTopParams = new LayoutParams(Utils.dip2px(context, h2), Utils.dip2px(context, h6));
		lineParams = new LayoutParams(LayoutParams.WRAP_CONTENT, Utils.dip2px(context, h7));
	}
	
	public void setChat(SIXmppChat chat) {
		this.chat = chat;
	}
	
	public void setGroupChat(SIXmppGroupChat groupChat) {
		this.groupChat = groupChat;
	}

	@Override
	public int getCount() {
		// A null list counts as zero cells, while getView itself indexes faces directly.
		return faces == null ? 0 : faces.size();
	}

	@Override
	public Object getItem(int position) {
		return faces == null || position < 0 || position >= faces.size() ? null
				: faces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public class FaceViewHolder {
		public LinearLayout faceTopLayout;
		public ImageView faceImage;
		public TextView faceName;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FaceViewHolder holder = null;
		if (convertView == null) {
			holder = new FaceViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			int id = R.layout.message_gridview_face_listview_item;
			convertView = inflater.inflate(id, null);

			holder.faceTopLayout = (LinearLayout) convertView.findViewById(R.id.face_top_ll);
			holder.faceImage = (ImageView) convertView.findViewById(R.id.item_face_image);
			holder.faceName = (TextView) convertView.findViewById(R.id.item_face_image_name);

			convertView.setTag(holder);
		} else {
			holder = (FaceViewHolder) convertView.getTag();
		}
		// The special cell is recognised only at the last position; an isSpec item anywhere else
		// falls through to the normal face branch.
		GifFaceData faceData = this.faces.get(position);
		
		if (faceData.isSpec && position == faces.size()-1) {//删除 或 更多按钮
			if(mode == 0){//表情
				holder.faceTopLayout.setLayoutParams(deleteTopParams);
				holder.faceImage.setLayoutParams(deleteParams);
				holder.faceName.setLayoutParams(lineParams);
				holder.faceImage.setImageResource(R.drawable.face_delete);
				holder.faceName.setText("");
			}else{
				holder.faceTopLayout.setLayoutParams(topParams);
				holder.faceImage.setLayoutParams(itemParams);
				holder.faceName.setLayoutParams(textParams);
				holder.faceImage.setImageResource(R.drawable.icon_add);
				holder.faceName.setText(R.string.more);
			}
			holder.faceImage.setOnClickListener(deleteOrMoreListener);
		} else {
			// Set first so a recycled cell does not keep showing the previous face while the new
			// image is resolved or loaded.
			holder.faceImage.setImageResource(R.drawable.default_image);
			String imgName = faceData.image_name;
			//去掉表情名字的后缀  例如从 A01.gif  转为 A01
			if(imgName.indexOf(".")!=-1){
				imgName = imgName.substring(0, imgName.indexOf("."));
			}
			// An isdefault value of "0" marks faces bundled as app resources, which are looked up
			// by the suffix-free name. Any exception from the lookup is only logged, and the
			// default image stays.
			if(faceData.isdefault != null &&  faceData.isdefault.equals("0")){// 默认自带图片
				try {
					int faceDrawableId = FaceResourceMapper.getFaceResId(imgName);
					holder.faceImage.setImageResource(faceDrawableId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {// 后台下载图片
				// 设置表情图片
				String fname = imgName.concat(".").concat(faceData.extension_name);
				String url = CacheConstants.faceCachePath.concat(fname); // 本地图片路径
				String suburl = faceData.suburl.concat(fname); // 服务器url
				FaceHelper.loadGifFaceNew(context, suburl, url, fname, holder.faceImage, faceData);
			}
			if(mode == 0){//表情
				holder.faceTopLayout.setLayoutParams(deleteTopParams);
				holder.faceImage.setLayoutParams(deleteParams);
				holder.faceName.setLayoutParams(lineParams);
				holder.faceName.setText("");
			}else{
				holder.faceTopLayout.setLayoutParams(topParams);
				holder.faceImage.setLayoutParams(itemParams);
				holder.faceName.setLayoutParams(textParams);
				holder.faceName.setText(faceData.image_des);// 显示表情名字
			}
			// The tag carries the face data for faceClickListener, which reads it back from the
			// tapped view.
			holder.faceImage.setTag(faceData);
			holder.faceImage.setOnClickListener(faceClickListener);
		}

		return convertView;
	}

	/**
	 * 发送表情提示音.
	 */
	public final void playSendSound() {
		// A new player is created per tap, so releasing it in its completion listener frees each
		// one after its sound.
		MediaPlayer mp = MediaPlayer.create(context, R.raw.msg3);
		mp.setOnCompletionListener(MediaPlayer::release);
		mp.start();
	}

	/**
	 * 表情点击事件
	 */
	public OnClickListener faceClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			playSendSound();
			final GifFaceData data = (GifFaceData) view.getTag();
			// Mode 0 builds text such as "[smile]" and covers all of it with one ImageSpan sized
			// 28x28 dp. The input shows the image while the text keeps the description that the
			// delete cell later matches on.
			if(mode == 0){//静态表情
				String imgName = data.image_name;
				if(imgName!=null && imgName.indexOf(".")!=-1){
					imgName = imgName.substring(0, imgName.indexOf("."));//去掉表情名字的后缀  例如从 A01.gif  转为 A01
				}
				try {
					int faceDrawableId = FaceResourceMapper.getFaceResId(imgName);
					String message = "["+data.image_des+"]";// 获取表情转义字符
					SpannableString spannableString = new SpannableString(
							message);
					Drawable drawable = context.getResources().getDrawable(
							faceDrawableId);// 获取表情图片
					drawable.setBounds(0, 0, Utils.dip2px(context, 28), Utils
							.dip2px(context, 28));// 设置表情图片的显示大小
					ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
					spannableString.setSpan(span, 0, message.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Inserted at the selection start; an existing selection is not replaced.
					if(inputEdit != null){
						inputEdit.getText().insert(inputEdit.getSelectionStart(),
								spannableString);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Types are compared by ordinal. P2P and GROUP need chat or groupChat set through
				// their setters, otherwise nothing is sent; BATCH sends to targetId through the IM
				// core.
				if (SIXmppThreadInfo.Type.P2P.ordinal() == chatType.ordinal()) {
					if(chat != null)
						chat.sendDynExpMessage(data.image_name.concat(".").concat(data.extension_name), data.image_des);
				} else if (SIXmppThreadInfo.Type.GROUP.ordinal() == chatType.ordinal()) {
					if(groupChat != null)
						groupChat.sendDynExpMessage(data.image_name.concat(".").concat(data.extension_name), data.image_des);
				} else if (SIXmppThreadInfo.Type.BATCH.ordinal() == chatType.ordinal()) {
					OnconIMCore.getInstance().sendDynExpMessage(targetId, data.image_name.concat(".").concat(data.extension_name), data.image_des, chatType);
				}
				// Runs after every branch, including when nothing was sent because chat or
				// groupChat was null or chatType matched none of the three types.
				if(sendListener != null)
					sendListener.onSent();
			}
		}
	};
	
	/**
	 * 删除按钮和更多按钮
	 */
	public OnClickListener deleteOrMoreListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			playSendSound();
			if(mode == 0){//默认表情
				int cursorPos =  inputEdit.getSelectionStart();// 返回输入框光标当前位置
				String str = inputEdit.getText().toString();// 输入框字符串
				if(cursorPos >= 1 && !StringUtils3.isEmpty(str)){// 如果输入框光标位置不是0,并且文字长度不为0
					try {
						String oldName = "";
						if(str.lastIndexOf("[")!=-1 && str.lastIndexOf("]")!=-1){
							oldName = str.substring(str.lastIndexOf("[") + 1, str
									.lastIndexOf("]"));// 获取表情描述的字符串
						}
						// A whole face is deleted only when the last "]" sits just before the
						// cursor. For "hi[smile]" with the cursor at 9, oldName is "smile", index
						// 8 equals 9 - 1, and characters 2 to 9 are removed. With the cursor
						// anywhere else, one character goes.
						int index = str.lastIndexOf("]");// 获取最后一个"]"的位置
						if(!StringUtils3.isEmpty(oldName) && MyApplication.getFaceNames() != null && index == cursorPos - 1){// 如果字符串的最后一个是"]"并且有描述字符串的情况,表示最后一个字符是表情
							inputEdit.getText().delete(
									cursorPos - (oldName.length() + 2),
									cursorPos);
						} else {// 否则只删除光标前的一个字符
							inputEdit.getText().delete(cursorPos - 1, cursorPos);
						}
					} catch (Exception e) {
						// Reached when the substring fails, as for "a]b[" where the last "[" comes
						// after the last "]"; then only one character is deleted.
						inputEdit.getText().delete(cursorPos - 1, cursorPos);
					}
				}
			} else {
				//动态表情
				if(!StringUtils3.isEmpty(accountName)){
					AccountRequest2 accountRequest = new AccountRequest2(context, new AccountRequest2.ApiResultCallback(){
						
						@SuppressWarnings("unchecked")
						@Override
						public void finish(ApiResult result) {
							if(result!=null){
								ArrayList<GifFaceData> newDatas = (ArrayList<GifFaceData>) result.getData();
								// When data arrives, the last item is removed as the old more
								// cell, the new faces are appended, and a fresh more cell closes
								// the list. A null result or null data leaves the list unchanged.
								int faceCount = faces.size();
								if(faceCount > 0 && newDatas != null){
									faces.remove(faceCount - 1);// 删除最后一项(更多按钮)
								}
								if(newDatas!=null){
									for(GifFaceData faceData:newDatas){
										faces.add(faceData);
									}
									GifFaceData moreFaceData = new GifFaceData();
									//增加"更多"按钮
									moreFaceData.isSpec = true;
									faces.add(moreFaceData);
									
									// Posted so notifyDataSetChanged runs on the looper of the
									// thread that built the adapter, whatever thread delivers the
									// callback.
									handler.post(refreshTask);
								}
							}
						}

					});
					accountRequest.requestDynFaces(accountName, token);
				}
			}
		}
	};

	/**
	 * 刷新表情网格
	 */
	public final Handler handler = new Handler();
	public final Runnable refreshTask = new Runnable() {
		
		@Override
		public void run() {
			//重新绘制表情
			notifyDataSetChanged();
		}
	};
}
