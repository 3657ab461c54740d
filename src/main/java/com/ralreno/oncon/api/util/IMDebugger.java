package com.ralreno.oncon.api.util;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.data.Constants;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.debugger.AbstractDebugger;

/**
 * 将XMPP收发报文输出到应用日志
 */
public class IMDebugger extends AbstractDebugger {

	public IMDebugger(XMPPConnection connection) {
		super(connection);
	}

	@Override
	protected void log(String logMessage) {
		// Traffic is logged at debug level under the IM tag.
		Log.debug(Constants.LOG_TAG, logMessage);
	}

	@Override
	protected void log(String logMessage, Throwable throwable) {
		// Failures keep their throwable and are logged at error level.
		Log.error(Constants.LOG_TAG, logMessage, throwable);
	}
}
