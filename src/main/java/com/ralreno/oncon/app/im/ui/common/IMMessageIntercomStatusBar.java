/*
 * Shows a bar in a chat when an intercom conference is running for its session, and re-enters that
 * conference when tapped. `bind` stores the session and name and shows the bar only if the session
 * has members. It attaches the click listener, which passes the name, conference number and
 * addresses to `CallLauncher.enterIntercom`. `updateText` needs `contactController` set
 * beforehand, since it resolves the first member's display name.
 */
package com.ralreno.oncon.app.im.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.application.MyApplication;

import java.util.List;

import unnamed.CallLauncher;
import unnamed.ChatMessageType;
import unnamed.ContactNameResolver;

public class IMMessageIntercomStatusBar extends LinearLayout
{

	public TextView	statusText;
	
	public ContactNameResolver contactController;
	
	public String name;
	/**
	 * Both labels are read once from the application when the view is created.
	 */
	public String etcText = MyApplication.getApplicationInstance().getString(R.string.etc);
	public String inConfText = MyApplication.getApplicationInstance().getString(R.string.im_intercom_in_conf);
	public ChatMessageType session;
	
	public IMMessageIntercomStatusBar(Context context)
	{
		super(context);

		initView();
	}

	public IMMessageIntercomStatusBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		initView();
	}

	@SuppressLint("NewApi")
	public IMMessageIntercomStatusBar(Context context, AttributeSet attrs, int defStyle)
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
		LayoutInflater.from(getContext()).inflate(R.layout.app_im_message_intercomstatusbar, this);
		
		statusText = (TextView) findViewById(R.id.im_message_intercomstatus_TV);
	}

	public void setContactController(ContactNameResolver controller) {
		this.contactController = controller;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void updateForThread(List<SIXmppThreadInfo> threads, String threadId) {
		SIXmppThreadInfo ti= null;
		for (SIXmppThreadInfo t : threads) {
			// Linear search for the thread whose username equals `threadId`; the first match wins.
			if (t.username.equals(threadId)) {
				ti = t;
				break;
			}
		}
		
		if (ti == null) {
			hide();
		} else {
			// Redraws from the stored session, so `bind` must have been called before.
			updateText();
		}
	}
	
	public void updateText() {
		setVisibility(View.VISIBLE);
		
		StringBuffer sb = new StringBuffer();
		// Example: with 3 members, the text is the first member's name, the "etc" suffix and the
		// in-conference text. With 1 member there is no suffix, and with 0 members only the
		// in-conference text shows.
		if (session.getMemberCount() >= 1) {
			sb.append(contactController.getDisplayName(session.getMembers().get(0)));
		}
		
		if (session.getMemberCount() > 1) {
			sb.append(etcText);
		}
		
		sb.append(inConfText);

		statusText.setText(sb.toString());
	}
	
	public void hide()
	{
		setVisibility(View.GONE);
	}
	
	public OnClickListener clickListener  = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			CallLauncher c = new CallLauncher(getContext());
			c.enterIntercom(name, session.getConfNo(), session.getToAddresses());
		}
	};

	public void bind(ChatMessageType session, String name) {
		this.session = session;
		this.name = name;
		
		if (this.session.getMemberCount() > 0) {
			updateText();
		} else {
			hide();
		}
		
		// The click listener is attached only here, so taps do nothing before `bind`.
		setOnClickListener(clickListener);
	}

	
}
