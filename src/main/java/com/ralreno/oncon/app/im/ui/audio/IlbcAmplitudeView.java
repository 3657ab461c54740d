/*
 * Recording overlay that shows live voice level bars, a time-left countdown and cancel or
 * too-short hints while an IlbcRecorder records. startRecording starts a background thread that
 * polls the recorder every 100 ms. On each pass it shifts amplitude samples and reads the duration
 * and volume, then posts messages 100, 101 and, at the limit, 102 to AmplitudeHandler, which
 * updates the views. The shared finished flag stops the loop, and the shared state field decides
 * which hint is shown and whether the level bars still update. setIlbcRecorder has to be called
 * before startRecording, because the loop uses the recorder directly.
 */
package com.ralreno.oncon.app.im.ui.audio;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zeffectn.view.recordbutton.R;

import com.googlecode.androidilbc.IlbcRecorder;
import com.ralreno.core.util.Log;

public class IlbcAmplitudeView extends LinearLayout implements Runnable {

	/**
	 * 录制语音最大时长(秒)
	 */
	public static int maxRecordSeconds = 60;
	/**
	 * 休眠 时长，控制获取 震动幅度 频率
	 */
	private static final int SLEEP_TIME = 100;
	/**
	 * 录制语音最大时长,录制时长(毫秒)
	 */
	public int maxDurationMillis = maxRecordSeconds * 1000;
	/**
	 * 录制语音最小时长，录制时长(毫秒)
	 */
	public int minDurationMillis = 1 * 1000;
	/**
	 * 剩余多少秒时开始倒计时提醒
	 */
	public int countdownSeconds = 10;
	/**
	 * 录制语音时长(毫秒)
	 */
	public long duration = 0;

	/**
	 * 录制状态
	 * 
	 * @see RecordState
	 */
	public RecordState state = RecordState.NORMAL;

	/**
	 * 语音震动幅度，最近的振幅采样，包含当前振幅。
	 */
	public float[] amplitudes = new float[13];

	/**
	 * recording thread
	 */
	public Thread thread;

	/**
	 * 是否停止录制
	 */
	public boolean finished = false;

	/**
	 * recorder
	 */
	public IlbcRecorder recorder = null;

	public ImageView cancelIcon;

	public View micLayout;

	public View level1View;
	public View level2View;
	public View level3View;
	public View level4View;
	public View level5View;
	public View level6View;
	public TextView titleText;

	/**
	 * Created in initViews, so it posts to the looper of the thread that built the view; the
	 * sampling thread uses it to get view updates off its own thread.
	 */
	public AmplitudeHandler handler;

	public IlbcAmplitudeView(Context context) {
		super(context);
		initViews();
	}

	public IlbcAmplitudeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public IlbcAmplitudeView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}
	
	public class AmplitudeHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// Message 100 carries the recorder volume as a Double.
				double level = (Double) msg.obj;
				setLevel(level);
				break;
			case 101:
				// The cast applies to getDuration() before dividing, giving whole seconds: 52,300
				// ms gives 52, so with 60 seconds maximum 8 seconds are left.
				int curSecond = (int) getDuration() / 1000;
				int secondLeft = maxRecordSeconds - curSecond;
				// With countdownSeconds 10 the hint shows from 10 down to 1 seconds left; entering
				// LEFT also stops setLevel from changing the bars.
				if (secondLeft <= countdownSeconds && secondLeft > 0) {
					state = RecordState.LEFT;
					titleText.setText(
							getContext().getString(
									com.ralreno.oncon.R.string.zeffect_recordbutton_time_left, "" + secondLeft));
				}
				break;
			case 102: //达到最大时长
				// The loop sends 102 on every pass while the duration is at or past
				// maxDurationMillis, until finished is set.
				checkDuration();
				break;
			}
		}
	}
	
	
	/**
	 * 按照一定的分贝等级，设置震动幅度的值，等级有1～6级。
	 * 
	 * @param level
	 */
	private void setLevel(double level) {
		// Skips updates before the layout has been inflated.
		if (null == micLayout) {
			return;
		}
		// Bars only move in NORMAL state, so they hold still while the cancel or countdown hint
		// shows.
		if (state != RecordState.NORMAL) {
			return;
		}

		// Bar 1 is always shown, and each further bar needs 10 more units: a level of 35 shows
		// bars 1 to 4 and hides 5 and 6.
		level1View.setVisibility(View.VISIBLE);
		if (level >= 50) {
			level2View.setVisibility(View.VISIBLE);
			level3View.setVisibility(View.VISIBLE);
			level4View.setVisibility(View.VISIBLE);
			level5View.setVisibility(View.VISIBLE);
			level6View.setVisibility(View.VISIBLE);
		} else if (level >= 40) {
			level2View.setVisibility(View.VISIBLE);
			level3View.setVisibility(View.VISIBLE);
			level4View.setVisibility(View.VISIBLE);
			level5View.setVisibility(View.VISIBLE);
			level6View.setVisibility(View.INVISIBLE);
		} else if (level >= 30) {
			level2View.setVisibility(View.VISIBLE);
			level3View.setVisibility(View.VISIBLE);
			level4View.setVisibility(View.VISIBLE);
			level5View.setVisibility(View.INVISIBLE);
			level6View.setVisibility(View.INVISIBLE);
		} else if (level >= 20) {
			level2View.setVisibility(View.VISIBLE);
			level3View.setVisibility(View.VISIBLE);
			level4View.setVisibility(View.INVISIBLE);
			level5View.setVisibility(View.INVISIBLE);
			level6View.setVisibility(View.INVISIBLE);
		} else if (level >= 10) {
			level2View.setVisibility(View.VISIBLE);
			level3View.setVisibility(View.INVISIBLE);
			level4View.setVisibility(View.INVISIBLE);
			level5View.setVisibility(View.INVISIBLE);
			level6View.setVisibility(View.INVISIBLE);
		} else {
			level2View.setVisibility(View.INVISIBLE);
			level3View.setVisibility(View.INVISIBLE);
			level4View.setVisibility(View.INVISIBLE);
			level5View.setVisibility(View.INVISIBLE);
			level6View.setVisibility(View.INVISIBLE);
		}
		
	}

	public final void resetToNormal() {
		state = RecordState.NORMAL;
		titleText.setText(getContext().getString(R.string.zeffect_recordbutton_finger_up_to_cancal_send));
		titleText.setBackgroundColor(Color.TRANSPARENT);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleText.getLayoutParams();

		// Changing the margin on the existing params object returns the title to its normal
		// position, undoing the 16dp offset set by the cancel and short-record views.
		params.topMargin = 0;
		cancelIcon.setVisibility(View.GONE);
		micLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 开始录制，并重置状态
	 */
	public void startRecording() {
		// Clearing finished before starting the thread lets a new loop run after stopAndHide or
		// showShortRecordHint ended the last one.
		finished = false;
		amplitudes = new float[13];// 重置数组
		setVisibility(View.VISIBLE);
		resetToNormal();
		
		// Each call starts a new thread that runs run().
		thread = new Thread(this);
		thread.start();
	}

	public void showCancelState() {
		// Returns early so that repeated calls, for example from each finger move, do not reapply
		// the same views.
		if (state == RecordState.CANCEL) {
			return;
		}
		state = RecordState.CANCEL;
		titleText.setText(getContext().getString(R.string.zeffect_recordbutton_releasing_finger_to_cancal_send));
		titleText
				.setBackgroundResource(com.ralreno.oncon.R.drawable.bg_recordbutton_cancel);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleText
				.getLayoutParams();
		params.topMargin = getResources().getDimensionPixelSize(
				com.ralreno.oncon.R.dimen.dp16);
		cancelIcon.setVisibility(View.VISIBLE);
		micLayout.setVisibility(View.GONE);
	}

	public long getDuration() {
		return duration;
	}

	public void showShortRecordHint() {
		// Setting finished ends the sampling loop; the hint stays for 1000 ms and then a delayed
		// task hides the whole view.
		finished = true;
		titleText.setText(getContext().getString(com.ralreno.oncon.R.string.record_time_short));
		titleText.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleText
				.getLayoutParams();

		params.topMargin = getResources().getDimensionPixelSize(
				com.ralreno.oncon.R.dimen.dp16);
		cancelIcon.setVisibility(View.VISIBLE);
		micLayout.setVisibility(View.GONE);

		// 显示1秒取消
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setVisibility(View.GONE);
			}
		}, 1000);
	}

	/**
	 * 振幅采样
	 */
	public final void sampleAmplitude() {
		// update sampleAmplitude list data
		for (int i = amplitudes.length - 1; i >= 0; i--) {
			// Shifting from the end down to index 1 keeps the 13 most recent samples, newest at
			// index 0, about 1.3 seconds at the 100 ms polling rate.
			if (i == 0) {
				if (recorder != null) {
					amplitudes[i] = recorder.getRecordAmplitude();
				} else {
					amplitudes[i] = 0.0f;
				}
			} else {
				amplitudes[i] = amplitudes[i - 1];
			}
		}
	}

	@Override
	public void run() {
		try {
			// Runs on the background thread; the only view changes it causes go through handler
			// messages.
			while (!finished) {
				sampleAmplitude(); // 采样
				double volume = 0;
				// Reads the recorder's duration into the shared field that the 101 and 102
				// handling on the handler thread read.
				duration = recorder.getRecordDuration();
				if (duration >= maxDurationMillis) {
					handler.sendEmptyMessage(102);
				}
				
				handler.sendEmptyMessage(101);
				
				volume=recorder.getVolume();

				handler.obtainMessage(100, Double.valueOf(volume)).sendToTarget();
				// Sets the polling rate: about ten passes and ten batches of messages per second.
				Thread.sleep(SLEEP_TIME);
			}
		} catch (Exception ex) {
			// Any exception, including one from a recorder that was never set, ends the loop and
			// is only logged.
			Log.a(ex);
		}
	}

	public void setIlbcRecorder(IlbcRecorder ilbcRecorder){
		this.recorder = ilbcRecorder;
	}

	public void setDuration(long duration){
		this.duration = duration;
	}

	/**
	 * 停止录制，并把自己隐藏起来
	 */
	public void stopAndHide() {
		// Ends the sampling loop after its current pass and hides the overlay.
		finished = true;
		setVisibility(View.GONE);
	}

	/**
	 * Only a CANCEL state is undone; NORMAL and LEFT are left as they are.
	 */
	public void resetIfCancelled() {
		if (state != RecordState.CANCEL) {
			return;
		}
		resetToNormal();
	}

	public final void initViews() {
		LayoutInflater.from(getContext()).inflate(
				com.ralreno.oncon.R.layout.dialog_recordbutton_im, this);
		cancelIcon = (ImageView) findViewById(com.ralreno.oncon.R.id.cancel_iv);
		micLayout=findViewById(com.ralreno.oncon.R.id.mic_layout);
		level1View=findViewById(com.ralreno.oncon.R.id.level1);
		level2View=findViewById(com.ralreno.oncon.R.id.level2);
		level3View=findViewById(com.ralreno.oncon.R.id.level3);
		level4View=findViewById(com.ralreno.oncon.R.id.level4);
		level5View=findViewById(com.ralreno.oncon.R.id.level5);
		level6View=findViewById(com.ralreno.oncon.R.id.level6);
		titleText=(TextView)findViewById(com.ralreno.oncon.R.id.zeffect_recordbutton_dialog_title_tv);

		// Zeroes the sample history so the first samples have a defined starting point.
		for (int i = 0, length = amplitudes.length; i < length; i++) {
			amplitudes[i] = 0.0f;
		}
		// Made after inflation, on the constructing thread, so message handling always finds the
		// views bound.
		handler = new AmplitudeHandler();
	}

	public final void checkDuration() {
		// At the maximum duration the recording is stopped; the recorder's completion listener
		// then sends it.
		if (duration < minDurationMillis) {
			// Below minDurationMillis only a toast is shown and the recorder is not stopped here.
			Toast.makeText(getContext(), getContext().getResources().getString(R.string.zeffect_recordbutton_time_too_short), Toast.LENGTH_SHORT).show();
		} else {
			recorder.stopRecord();
		}
	}
	
    /**
     * presented for external call
     */
    public enum RecordState {
        /**
         * NORMAL lets the level bars move, CANCEL shows the release-to-cancel hint, and LEFT marks
         * that the countdown hint has taken over the title.
         */
        NORMAL, CANCEL, LEFT;
    }
}
