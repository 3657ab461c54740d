/*
 * Drives press-to-talk voice recording from touches on the record button. A press asks for the
 * microphone and storage permissions and starts an IlbcRecorder writing a timestamped .caf file.
 * Moves track whether the finger has risen above the input bar by the cancel threshold, and a
 * release or cancel stops a running recorder. When the recorder reports completion through
 * RecordCompleteListener, the duration decides between a short-record hint and finishRecordTouch,
 * which deletes the file or sends it to a one-to-one, group or batch chat. The recording,
 * recordAborted, cancelled and recordFilePath fields carry state between these callbacks, and the
 * start and stop visuals are posted as uiHandler messages 0 to 3.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.googlecode.androidilbc.IlbcRecorder;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppChat;
import com.ralreno.oncon.api.SIXmppGroupChat;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.app.im.ui.audio.CancelSendAudioView;
import com.ralreno.oncon.app.im.ui.audio.IlbcAmplitudeView;
import com.ralreno.oncon.app.im.ui.common.IMMessageInputBar;

import java.io.File;

public class AudioRecordTouchListener implements View.OnTouchListener {

	public boolean cancelled; // 录制音频时，手指是否移动到取消发送的区域
	/**
	 * Pixel offset added to the input bar's top edge: with top at 1500, a raw Y of 1300 or less
	 * counts as the cancel area.
	 */
	public int cancelThreshold = -200; // 录制音频时，手指上移取消发送的阀值
	public IlbcRecorder recorder = null; // 录音
	public String threadId; // 聊天线程ID，聊天好友或群号
	public Button recordButton; // 录音按钮
	public SIXmppChat chat; // 聊天
	/**
	 * Set by startRecording when a press arrives while still recording; while true, the release
	 * skips stopRecord.
	 */
	public boolean recordAborted = false; // 标记拖出Button后，按下MotionEvent.ACTION_UP弹起事件不执行，防止出现多重录音
	public boolean recording = false; // 是否正在录音
	public String recordFilePath = null; // 录音文件路径
	/**
	 * Refreshed only while recording; otherwise the cancel test uses the last bounds taken, or an
	 * empty rect with top 0 before any.
	 */
	public Rect inputBarRect = new Rect(); // 底部input栏Rect
	public IMMessageInputBar inputBar; // 底部iuput栏
	public ChatMessageType.ChatKind threadType;
	public Context context; // 上下文
	public IlbcAmplitudeView amplitudeView; // 录音界面
	public CancelSendAudioView cancelSendView; // 用户拖动到cancel_record层面后显示的view
	/**
	 * Set at the press from the view-relative position; onTouch subtracts them from raw screen
	 * coordinates to fill currentX and currentY.
	 */
	public float startX, startY;
	public int currentX, currentY;
	public ImageView dragImageView; // 用户按住录音按钮，拖动时出现的view
	public SIXmppGroupChat groupChat;// 群聊天

	/**
	 * The context must be an Activity whose layout holds the mic, cancel and record-button views,
	 * or the casts and the setIlbcRecorder call fail. Both a one-to-one chat and a group chat are
	 * created for the thread id up front, and finishRecordTouch picks one by threadType.
	 */
	public AudioRecordTouchListener(Context context, IMMessageInputBar inputBar, String threadId, ChatMessageType.ChatKind threadType) {
		this.context = context;
		this.threadType = threadType;
		recorder = new IlbcRecorder();
		amplitudeView = (IlbcAmplitudeView) ((Activity) context).findViewById(R.id.im_message__mic);
		cancelSendView = (CancelSendAudioView) ((Activity) context).findViewById(R.id.cancel_send_mic);
		recordButton = (Button) ((Activity) context).findViewById(R.id.im_message__button_record);
		this.threadId = threadId;
		this.inputBar = inputBar;
		amplitudeView.setIlbcRecorder(recorder);

		chat = ChatCleaner.getInstance().getChatService().createChat(this.threadId);
		groupChat = ChatCleaner.getInstance().getGroupChatService().createChat(this.threadId);
	}

	/** 录音结束 */
	public RecordCompleteListener recordListener = new RecordCompleteListener();

	/**
	 * Sorts a finished recording by whole seconds, using integer division of getRecordDuration by
	 * 1000: 999 ms gives 0 and counts as too short, so recording is cleared and the file is left
	 * in place. A duration reaching maxRecordSeconds minus one closes the input bar and sends.
	 * Anything else is sent or deleted according to cancelled.
	 */
	public class RecordCompleteListener implements IlbcRecorder.OnRecordCompleteListener {
		@Override
		public void complete() {
            if (recorder != null && recorder.getRecordDuration() / 1000 < 1) { // 录制时间小于1s
                recording = false;
                if (!cancelled) {
                    // Message 3 shows the short-record hint; a cancelled short recording only
                    // hides the mic view through message 1.
                    uiHandler.sendEmptyMessage(3);
                } else {
                    uiHandler.sendEmptyMessage(1);
                }
            } else if (recorder != null && (recorder.getRecordDuration() / 1000) >= IlbcAmplitudeView.maxRecordSeconds - 1) { // 录制时长超过最大录制时间限制
                if (recording) {
                    inputBar.getGlobalVisibleRect(inputBarRect);
                }
                // Clearing cancelled makes finishRecordTouch send the file even if the finger was
                // in the cancel area when the limit was hit.
                cancelled = false;
                cancelSendView.setVisibility(View.GONE);
                uiHandler.sendEmptyMessage(2);
                finishRecordTouch();
            } else { // 录制时间满足条件
                finishRecordTouch();
            }
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Handles only the record button's id; other views get false, so their touches are not
		// consumed.
		if (v.getId() == R.id.im_message__button_record) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Recording starts from the grant callback, not from here. On denial nothing
				// starts, so a later release skips stopRecord because recording stays false.
				DeviceUtils.requestPermissions(new PermissionCallback() {
					@Override
					public void onPermissionGranted(String[] permissions) {
						if (DeviceUtils.isAudioAvailable()) {
							startRecording(event);
						} else {
							Toast.makeText(context, context.getResources().getString(R.string.im_mic_inuse), Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onDenied(String[] permissions) {
					}
				}, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);

				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				try {
					currentX = (int) (event.getRawX() - startX);
					currentY = (int) (event.getRawY() - startY);
					if (recording) {
						inputBar.getGlobalVisibleRect(inputBarRect);
					}

                    // 手指移动到相应的位置cancel发送
					if (event.getRawY() <= inputBarRect.top + cancelThreshold) {
						cancelled = true;
					} else {
						cancelled = false;
					}
					cancelSendView.setVisibility(View.GONE);

					// A press that arrived while already recording set recordAborted, so its
					// release leaves the first recording running. If stopRecord throws, the
					// visuals are reset and recording is cleared, so finishRecordTouch would
					// neither send nor delete the file.
					if (recording && !recordAborted) {
						try {
							recorder.stopRecord();
						} catch (Exception e) {
							e.printStackTrace();
							recording = false;
							uiHandler.sendEmptyMessage(1);
						}
					}
					inputBar.finishRecordInput();
				} catch (Throwable t) {
					Toast.makeText(context, context.getString(R.string.inner_error), Toast.LENGTH_LONG).show();
				}
				return true;
			// Moves update the cancel cues on the mic view and the input bar; the drag image
			// changes only while recording.
			case MotionEvent.ACTION_MOVE:
				if (recording) {
					inputBar.getGlobalVisibleRect(inputBarRect);
				}
				currentX = (int) (event.getRawX() - startX);
				currentY = (int) (event.getRawY() - startY);
				if (recording) {
					updateDragImage(event.getRawX(), event.getRawY());
				}
				if (event.getRawY() <= inputBarRect.top + cancelThreshold) {
					amplitudeView.showCancelState();
					inputBar.enterCancelArea();
				} else {
					amplitudeView.resetIfCancelled();
					inputBar.leaveCancelArea();
				}
				return true;
			default:
				return false;
			}
		}
		return false;
	}

    /**
     * 开始录音
     */
    public final void startRecording(MotionEvent event) {
        // Called from the permission grant callback; cancelled is reset for each press.
        cancelled = false;
        startX = event.getX();
        startY = event.getY();

        inputBar.leaveCancelArea();

        // A second press during an active recording starts nothing new and marks its release to be
        // ignored.
        if (recording) {
            recordAborted = true; // 拖出Button后，按下MotionEvent.ACTION_UP弹起事件不执行,防止出现多重录音
        } else {
            recordAborted = false;
            recording = true;
            // Message 0 starts the amplitude view and switches the button to its pressed
            // background before the recorder starts.
            uiHandler.sendEmptyMessage(0);
            // The name is the current time in milliseconds plus .caf under
            // EmojiHelper.audioDirPath, so presses in distinct milliseconds get distinct files.
            recordFilePath = EmojiHelper.audioDirPath + System.currentTimeMillis() + ".caf";
            File recordFile = new File(recordFilePath);
            if (!recordFile.getParentFile().exists()) {
                recordFile.getParentFile().mkdirs();
            }
            try {
                recorder.setSavePath(recordFilePath);
                // The completion listener is attached before startRecord is called.
                recorder.setOnRecordCompleteListener(recordListener);
                recorder.startRecord();
            } catch (Throwable t) {
                recording = false;
                uiHandler.sendEmptyMessage(1);
                Toast.makeText(context, context.getResources().getString(R.string.im_mic_inuse), Toast.LENGTH_LONG).show();
                Log.logError(AppConfig.LOG_TAG, t.getMessage(), t);
            }
        }
    }

    /**
     * 更新录音图标
     */
    public final void updateDragImage(float currentX, float currentY) {
        // currentX and currentY are the finger's screen position; the cancel look follows the same
        // threshold as release. The first call only creates the view. The look starts changing
        // from the second move onward.
        if (dragImageView == null) {
            dragImageView = new ImageView(context);
            dragImageView.setImageResource(R.drawable.record_drag_bg);
        } else {
            if (currentY <= inputBarRect.top + cancelThreshold) {
                dragImageView.setImageResource(R.drawable.record_drag_delbg);
                amplitudeView.setVisibility(View.GONE);
                cancelSendView.setVisibility(View.VISIBLE);
                inputBar.enterCancelArea();
            } else {
                dragImageView.setImageResource(R.drawable.record_drag_bg);
                amplitudeView.setVisibility(View.VISIBLE);
                cancelSendView.setVisibility(View.GONE);
                inputBar.leaveCancelArea();
            }
        }

    }

    /**
     * 录音结束处理
     */
    public final void finishRecordTouch() {

        // Does nothing unless recording is true. The stored path is taken and cleared first, so a
        // later call cannot reuse it. A cancelled recording's file is deleted if it exists;
        // otherwise an existing file is sent when threadId is non-empty.
        if (recording) {
            uiHandler.sendEmptyMessage(1);
            if (cancelled) { // 取消发送
                String cancelPath = recordFilePath;
                recordFilePath = null;
                if (cancelPath != null) {
                    File cancelfile = new File(cancelPath);
                    String cancelCafPath = cancelfile.exists() ? cancelPath : null;
                    if (cancelCafPath != null) {
                        cancelfile = new File(cancelCafPath);
                        cancelfile.delete();
                    }
                }
                recording = false;
            } else {
                String cafPath = recordFilePath;
                recordFilePath = null;
                if (cafPath != null) {
                    File cafFile = new File(cafPath);
                    cafPath = cafFile.exists() ? cafPath : null;
                    if (cafPath != null && threadId != null && !threadId.equals("")) {
                        // The chat kind is matched to the thread type by ordinal, so the two enums
                        // must declare these constants at the same positions. GROUP goes to the
                        // group chat, BATCH goes through OnconIMCore with the BATCH type, and
                        // anything else goes to the one-to-one chat.
                        if (SIXmppThreadInfo.Type.GROUP.ordinal() == threadType.ordinal()) {
                            groupChat.sendAudioMessage(cafPath);
                        } else if (SIXmppThreadInfo.Type.BATCH.ordinal() == threadType.ordinal()) {
                            OnconIMCore.getInstance().sendAudioMessage(threadId, cafPath, SIXmppThreadInfo.Type.BATCH);
                        } else {
                            chat.sendAudioMessage(cafPath);
                        }
                    }
                }
                recording = false;
            }
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it handles messages on the looper of
     * the thread that builds this listener. Message 0 shows recording as started, 1 stops and
     * hides the mic view and restores the button, 2 closes record input on the bar, and 3 shows
     * the too-short hint.
     */
    public Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				amplitudeView.startRecording();
				recordButton.setBackgroundResource(R.drawable.bg_im_msg_input_record_h);
				break;
			case 1:
				amplitudeView.stopAndHide();
				recordButton.setBackgroundResource(R.drawable.bg_im_msg_input_record_n);
				break;
			case 2:
				inputBar.finishRecordInput();
				break;
			case 3:
				amplitudeView.showShortRecordHint();
				recordButton.setBackgroundResource(R.drawable.bg_im_msg_input_record_n);
			default:
				break;
			}
		}
	};
}
