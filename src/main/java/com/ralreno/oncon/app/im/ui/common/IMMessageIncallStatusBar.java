/*
 * Shows a tappable bar while a SIP call is active and routes taps to the matching call screen.
 * `show` labels the bar from the first call in the core's list: conference when the destination
 * username starts with `2*` or `3*`, otherwise video or voice by the call parameters. A tap reads
 * the current call's remote username instead. It joins a conference for `2*`/`3*`, opens the
 * intercom screen for `1*`, and otherwise opens the in-call screen. With no core or no current
 * call, a tap just hides the bar.
 */
package com.ralreno.oncon.app.im.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMIntercomActivity;
import com.ralreno.oncon.app.sip.ui.IncallActivity;

import org.linphone.core.Call;

import unnamed.CallDialogManager;
import unnamed.CallLauncher;
import unnamed.CallManager;

public class IMMessageIncallStatusBar extends LinearLayout
{

	public TextView	statusText;

	public IMMessageIncallStatusBar(Context context)
	{
		super(context);

		initView();
	}

	public IMMessageIncallStatusBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		initView();
	}

	@SuppressLint("NewApi")
	public IMMessageIncallStatusBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		initView();
	}

	/**
	 * UI相关 <br>
	 * 
	 * 
	 */

	public final void initView()
	{
		LayoutInflater.from(getContext()).inflate(R.layout.app_im_message_incallstatusbar, this);
		
		statusText = (TextView) findViewById(R.id.content);
		setOnClickListener(clickListener);
	}
	
	public OnClickListener clickListener  = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			try{
				if(CallManager.getCore()==null){
					IMMessageIncallStatusBar.this.hide();
					return;
				}
				Call currentCall = CallManager.getCore().getCurrentCall();
	            if (currentCall == null) {
	            	IMMessageIncallStatusBar.this.hide();
	    			return;
	            }
				// Example: "2*12345*9" loses the prefix to become "12345*9", then is cut at the
				// first `*`, giving conference number "12345".
				String destTel = currentCall.getRemoteAddress().getUsername();
				// 2* / 3* 开头为会议号码，去掉前缀后取会议号
				if (destTel.startsWith("2*") || destTel.startsWith("3*")) {
					destTel = destTel.substring(2);
					// A `*` at index 0 is not treated as a separator, because the test requires a
					// position greater than 0.
					if (destTel.indexOf("*") > 0) {
						destTel = destTel.substring(0, destTel.indexOf("*"));
					}
					CallLauncher c = new CallLauncher(getContext());
					c.joinConference("", destTel, CallDialogManager.CallMode.VIDEO);
					
				} else if (destTel.startsWith("1*")){
					Intent i = new Intent(getContext(), IMIntercomActivity.class);
					getContext().startActivity(i);
				} else {
					Intent i = new Intent(getContext(), IncallActivity.class);
					// The in-call screen is opened with video off. `FLAG_ACTIVITY_NEW_TASK` lets
					// it start from a non-activity context.
					i.putExtra("VideoEnabled", false);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(i);
				}
			} catch (Throwable e){
				// Any failure in routing is logged rather than thrown, so a tap never crashes the
				// chat screen.
				Log.e(e);
			}
		}
	};

	public void show()
	{
		setVisibility(View.VISIBLE);
		
		// With no calls, the bar is still made visible and keeps its previous text.
		if (CallManager.getCallsCount() == 0) {
			return;
		} 
		Call currentCall = CallManager.getCore().getCalls()[0];
		
		if (isConference(currentCall)) {
			statusText.setText(R.string.sipcal_conf_ing);
		} else if (isVideoCall(currentCall)) {
			statusText.setText(R.string.sipcal_video_ing);
		} else {
			statusText.setText(R.string.sipcal_voice_ing);
		}
	}
	
	public void hide()
	{
		setVisibility(View.GONE);
	}
	
	public final boolean isConference(Call call){
		boolean isConf = false;
		if(call!=null){
			// Conference detection reads the call log's to-address, whereas a click reads the
			// remote address.
			String destTel = call.getCallLog().getToAddress().getUsername();
			if (destTel.startsWith("2*") || destTel.startsWith("3*")) {
				isConf = true;
			}
		}
		return isConf;
	}
	
	public final boolean isVideoCall(Call call) {
		boolean isVideo = false;
		if (call != null) {
			isVideo = call.getParams().videoEnabled();
		}
		return isVideo;
	}

}
