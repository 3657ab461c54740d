/*
 * Owns the app's single XMPP connection. It builds a Smack TCP connection from the current
 * account, attaches the packet listeners, and drives connect, login, keep-alive and logout. login
 * runs initConnection and then connects. Smack's connected callback then logs in, and the
 * authenticated callback reports success to the listener that login saved, so login results arrive
 * asynchronously rather than on return. Connection state lives in an atomic status field, and
 * listeners hear about a new status only when the value actually moves. The account, the
 * connection and the listener fields are shared state, read by Smack callbacks and by the
 * heartbeat threads.
 */
package com.ralreno.oncon.api.core.im.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.SIXmppConnectionListener;
import com.ralreno.oncon.api.core.im.core.IMConfig;
import com.ralreno.oncon.api.core.im.core.ThirdIMCore;
import com.ralreno.oncon.api.core.im.data.Constants;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.filter.ChatPacketFilter;
import com.ralreno.oncon.api.core.im.filter.From900PacketFilter;
import com.ralreno.oncon.api.core.im.filter.From901PacketFilter;
import com.ralreno.oncon.api.core.im.filter.GroupChatPacketFilter;
import com.ralreno.oncon.api.core.im.listener.ChatPacketListener;
import com.ralreno.oncon.api.core.im.listener.GroupChatPacketListener;
import com.ralreno.oncon.api.core.im.listener.GroupSubjectPacketListener;
import com.ralreno.oncon.api.core.im.listener.IMLoginListener;
import com.ralreno.oncon.api.core.im.listener.IMLoginoutListener;
import com.ralreno.oncon.api.core.im.listener.IMLogoutListener;
import com.ralreno.oncon.api.core.im.listener.ManageMsgDealListener;
import com.ralreno.oncon.api.core.im.listener.ReceiveIQPacketListener;
import com.ralreno.oncon.api.core.im.listener.SendIQPacketListener;
import com.ralreno.oncon.api.util.IMDebugger;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.security.auth.callback.CallbackHandler;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.android.AndroidSmackInitializer;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.debugger.SmackDebugger;
import org.jivesoftware.smack.debugger.SmackDebuggerFactory;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.MessageWithSubjectFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.sasl.SASLMechanism;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.ByteUtils;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.ping.android.ServerPingWithAlarmManager;

import unnamed.GroupChatException;
import unnamed.AppConfig;
import unnamed.ServiceJid;
import unnamed.JidUtil;
import unnamed.NetworkUtil;

public class ConnectionManager extends BaseManager {

	/**
	 * Lock object used only by getInstance, so the singleton is created once.
	 */
	public static final Object obj = new Object();

	/**
	 * Created lazily by getInstance.
	 */
	public static ConnectionManager instance;

	/**
	 * Null before the first initConnection and after logout. It is replaced whenever
	 * initConnection sees credentials that differ from the current configuration.
	 */
	public XMPPTCPConnection mConnection = null;
	/**
	 * Starts as NEW and changes only through notifyStatusChanged, which notifies listeners only on
	 * a real transition.
	 */
	public AtomicInteger mConnectionStatus = new AtomicInteger(
			SIXmppConnectionListener.CONNECTIONSTATUS_NEW);
	/**
	 * Credentials read by initConnection. login and startHeartBeat replace it, and logout clears
	 * it only when asked to drop login info.
	 */
	public SIXmppAccout account;
	/**
	 * Set while a login attempt runs. It is cleared on early failure, on the already-connected
	 * path, or in the finally block of mConnectionConnect.
	 */
	public boolean isLogining = false;
	/**
	 * Attempt counter read by timeDelay. It is reset to zero whenever authentication succeeds.
	 */
	public int connTimes = 0;


	/**
	 * Holds only what setConnectionErrorCode stores, and is 0 until then.
	 */
	public int mConnectionErrorCode;

	/**
	 * Listener from the latest login call. The authenticated callback reports to it, so a later
	 * login changes whose callback fires.
	 */
	public IMLoginListener imLoginListener;

	/**
	 * The filter and listener pairs are built in initListener and registered on each new
	 * connection. logout removes the listeners by these references, so they must stay the objects
	 * that were registered.
	 */
	public StanzaFilter mFrom900Filter;
	public StanzaListener mFrom900Listener;
	public StanzaFilter mFrom901Filter;
	public StanzaListener mFrom901Listener;
	public StanzaFilter mSendIQFilter;
	public StanzaListener mSendIQListener;
	public StanzaFilter mRecvIQFilter;
	public StanzaListener mRecvIQListener;
	public StanzaFilter mChatFilter;
	public StanzaListener mChatListener;
	public StanzaFilter mGroupChatFilter;
	public StanzaListener mGroupChatListener;
	public StanzaFilter mGroupSubjectFilter;
	public StanzaListener mGroupSubjectListener;
	/**
	 * Calls reLogin when a server ping fails, and is unregistered in logout.
	 */
	public PingFailedListener pingFailedListener;

	/**
	 * Double-checked creation under the lock on obj, so concurrent first callers share one
	 * instance.
	 */
	public static ConnectionManager getInstance() {
		if (null == instance) {
			synchronized (obj) {
				if (null == instance) {
					instance = new ConnectionManager();
				}
			}
		}
		return instance;
	}

	private SIXmppAccout getAccount() {
		return account;
	}

	/**
	 * Synchronized so two callers cannot build connections at the same time. Requires a non-null
	 * account. If a connection exists whose configured username, password and resource all equal
	 * the account's, it is kept along with its listeners. Otherwise a new connection with fresh
	 * listeners replaces mConnection.
	 */
	private synchronized void initConnection() {
		if (mConnection != null) {
			if (mConnection.getConfiguration().getUsername()
					.equals(getAccount().getUsername())
					&& mConnection.getConfiguration().getPassword()
							.equals(getAccount().getPassword())
					&& mConnection.getConfiguration().getResource()
							.equals(getAccount().getResouce())) {
				return;
			}
		}
		// 设置全局的回复超时时间
		SmackConfiguration.setDefaultReplyTimeout(15 * 1000);

		XMPPTCPConnectionConfiguration config;
		try {
			// Turns the static domain into a service JID. A GroupChatException here is rethrown
			// unchecked, like the TLS setup errors.
			ServiceJid serviceName = JidUtil
					.serviceJidFrom(SIXmppAccout.domain);
			// Both branches build the same configuration apart from security. With USE_SSL, TLS is
			// required, using a TLSv1.2 context and the platform's default hostname verifier.
			// Otherwise TLS is used only if the server offers it.
			if (IMConfig.USE_SSL) {
				SSLContext sslcontext = null;
				sslcontext = SSLContext.getInstance("TLSv1.2");
				// Null key and trust managers make the context fall back to the platform defaults
				// for both.
				sslcontext.init(null, null, new SecureRandom());
				XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration
						.builder()
						.setSecurityMode(ConnectionConfiguration.SecurityMode.required)
						.setCustomSSLContext(sslcontext)
						.setHostnameVerifier(
								HttpsURLConnection.getDefaultHostnameVerifier()).
						 setSendPresence(true).
						 setServiceName(serviceName).
						 setHostAddressByNameOrIp(SIXmppAccout.host).
						 setPort(SIXmppAccout.port).
						 setUsernameAndPassword(getAccount().getUsername(), getAccount().getPassword()).
						 setResource(getAccount().resource);
				// 日志级别为调试及以下时启用调试器
				if (Log.level <= 3) {
					// Each connection gets its debugger from this factory as an IMDebugger bound
					// to that connection.
					builder.enableDefaultDebugger().setDebuggerFactory(
							new SmackDebuggerFactory() {

								@Override
								public SmackDebugger create(
										XMPPConnection connection)
										throws IllegalArgumentException {
									return new IMDebugger(connection);
								}
							});
				}
				config = builder.build();
			} else {
				XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration
						.builder()
						.setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible).
						 setSendPresence(true).
						 setServiceName(serviceName).
						 setHostAddressByNameOrIp(SIXmppAccout.host).
						 setPort(SIXmppAccout.port).
						 setUsernameAndPassword(getAccount().getUsername(), getAccount().getPassword()).
						 setResource(getAccount().resource);
				// 日志级别为调试及以下时启用调试器
				if (Log.level <= 3) {
					builder.enableDefaultDebugger().setDebuggerFactory(
							new SmackDebuggerFactory() {

								@Override
								public SmackDebugger create(
										XMPPConnection connection)
										throws IllegalArgumentException {
									return new IMDebugger(connection);
								}
							});
				}
				config = builder.build();
			}
		} catch (KeyManagementException e) {
			// Checked setup failures surface as IllegalStateException thrown to the caller, not as
			// a listener callback.
			throw new IllegalStateException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (GroupChatException e) {
			throw new IllegalStateException(e);
		}
		mConnection = new XMPPTCPConnection(config);
		try {
			// The filters and listeners must exist before the registrations below, which pass
			// these fields to the connection.
			initListener();
		} catch (GroupChatException e) {
			throw new IllegalStateException(e);
		}
		// stanza packet listener and filter
		// send
		mConnection.addAsyncStanzaListener(mSendIQListener, mSendIQFilter);
		// recv
		mConnection.addAsyncStanzaListener(mRecvIQListener, mRecvIQFilter);
		// chat
		mConnection.addAsyncStanzaListener(mChatListener, mChatFilter);
		// group chat
		mConnection.addAsyncStanzaListener(mGroupChatListener,
				mGroupChatFilter);
		// package from 900
		mConnection.addAsyncStanzaListener(mFrom900Listener, mFrom900Filter);
		// package from 901
		mConnection.addAsyncStanzaListener(mFrom901Listener, mFrom901Filter);
		// group subject
		mConnection.addAsyncStanzaListener(mGroupSubjectListener,
				mGroupSubjectFilter);

		// 构造一个可用状态的Presence（未发送）
		Presence presence = new Presence(Presence.Type.available);
		presence.setMode(Presence.Mode.available);
		// 心跳包
		PingManager.setDefaultPingInterval(300);
		pingFailedListener = new PingFailedListener() {

			@Override
			public void pingFailed() {
				Log.e("ConnectionManager.pingFailed");
				reLogin();
			}
		};
		// The interval is 300 seconds. It is set both as the default for later PingManagers and
		// for this connection's manager.
		PingManager.getInstanceFor(mConnection).setPingInterval(300);
		PingManager.getInstanceFor(mConnection).registerPingFailedListener(
				pingFailedListener);
		// Smack then reconnects by itself after an abnormal close; logout switches this off before
		// tearing the connection down.
		ReconnectionManager.getInstanceFor(mConnection)
				.enableAutomaticReconnection();
		// The roster is not fetched as part of login.
		Roster.getInstanceFor(mConnection).setRosterLoadedAtLogin(false);
		// Registers a PLAIN mechanism in Smack's static registry, so it is offered for every
		// connection, not only this one.
		SASLAuthentication.registerSASLMechanism(new SASLMechanism() {

			@Override
			public String getName() {
				return "PLAIN";
			}

			@Override
			public int getPriority() {
				return 410;
			}

			@Override
			public byte[] getAuthenticationText() throws SmackException {
				// The payload is a NUL, the authentication id, another NUL, then the password,
				// with nothing before the first NUL. For example, user "a" with password "b" gives
				// the bytes 0x00 'a' 0x00 'b'.
				return ByteUtils.concact(SASLMechanism.toBytes('\0'
						+ authenticationId), SASLMechanism.toBytes('\0'
						+ password));
			}

			@Override
			public void authenticateInternal(CallbackHandler cbh)
					throws SmackException {
			}

			@Override
			public SASLMechanism newInstance() {
				return this;
			}

			@Override
			public void checkIfSuccessfulOrThrow() throws SmackException {

			}
		});
		// These callbacks run on Smack's threads and carry on the chain that mConnectionConnect
		// starts.
		mConnection.addConnectionListener(new ConnectionListener() {

			@Override
			public void connected(XMPPConnection conn) {
				// On connect, the old chat state is cleared and Smack's chat and multi-user chat
				// managers for this connection are bound before login. A failure here is only
				// logged, so the login listener gets no callback.
				try {
					Log.debug(AppConfig.TAG, "xmppconnection connected");
					SIChatManager.getInstance().clear();
					SIChatManager.getInstance().setChatManager(
							ChatManager.getInstanceFor(mConnection));
					SIChatManager.getInstance().setMultiChatManager(
							MultiUserChatManager.getInstanceFor(mConnection));
					mConnectionLogin();
				} catch (Throwable e) {
					Log.debug(Constants.LOG_TAG, e.getMessage());
				}
			}

			@Override
			public void connectionClosedOnError(Exception arg0) {
				// An abnormal close moves the status to ERROR, and listeners hear of it if the
				// status was not already ERROR.
				Log.error(AppConfig.TAG, "xmppconnection connectionClosedOnError", arg0);
				notifyStatusChanged(SIXmppConnectionListener.CONNECTIONSTATUS_ERROR);
			}

			@Override
			public void connectionClosed() {
				Log.debug(AppConfig.TAG, "xmppconnection connectionClosed");
			}

			@Override
			public void authenticated(XMPPConnection conn, boolean alreadyLogin) {
				// This is where a normal login completes: the status becomes AUTHENTICATED, the
				// attempt counter resets, and success goes to imLoginListener.
				Log.debug(AppConfig.TAG, "xmppconnection authenticated");
				notifyStatusChanged(SIXmppConnectionListener.CONNECTIONSTATUS_AUTHENTICATED);
				connTimes = 0;
				loginoutSuccess(imLoginListener);
			}
		});
		// Attaches alarm-driven server pings to this connection. The alarm side is started in init
		// and stopped in logout.
		ServerPingWithAlarmManager.getInstanceFor(mConnection);
	}

	/**
	 * 初始化消息包监听器和过滤器
	 */
	private void initListener() throws GroupChatException {
		// chat
		mChatFilter = new ChatPacketFilter();
		// Every call creates new objects, so a rebuilt connection never shares listener instances
		// with an old one.
		mChatListener = new ChatPacketListener();
		// group chat
		mGroupChatFilter = new GroupChatPacketFilter();
		mGroupChatListener = new GroupChatPacketListener();
		// management
		// 从900接收的消息
		mFrom900Filter = new From900PacketFilter();
		// The 900 and 901 sources use the same listener class, but each gets its own instance.
		mFrom900Listener = new ManageMsgDealListener();
		// 从901接收的消息
		mFrom901Filter = new From901PacketFilter();
		mFrom901Listener = new ManageMsgDealListener();

		// IQ接收
		mSendIQFilter = IQTypeFilter.RESULT;
		// IQ results go to the send-side listener, and incoming IQ gets go to the receive-side
		// listener.
		mSendIQListener = new SendIQPacketListener();
		mRecvIQFilter = IQTypeFilter.GET;
		mRecvIQListener = new ReceiveIQPacketListener();

		// 群标题
		mGroupSubjectFilter = new AndFilter(MessageTypeFilter.GROUPCHAT,
				MessageWithSubjectFilter.INSTANCE);
		// Handles groupchat messages that carry a subject.
		mGroupSubjectListener = new GroupSubjectPacketListener();
	}

	/**
	 * 登录
	 * 
	 * @param accout
	 *            帐号信息对象
	 * @param loginlistener
	 *            登录结果监听器
	 */
	public void login(SIXmppAccout accout, IMLoginListener loginlistener) {
		// Stored first, so the authenticated callback on the connection reports to this call's
		// listener.
		this.imLoginListener = loginlistener;
		// A missing host fails before the account is stored or the core is initialised.
		if (TextUtils.isEmpty(SIXmppAccout.host)) {
			notifyStatusChanged(SIXmppConnectionListener.CONNECTIONSTATUS_ERROR);
			isLogining = false;
			loginoutError(loginlistener, IMLoginoutListener.ERRORCODE.HOST_MISSINFO);
			return;
		}
		setAccount(accout);
		ThirdIMCore.init(mContext);
		// A second call while an attempt runs reports success at once. The running attempt's
		// outcome then reaches callers only through the status listeners and imLoginListener,
		// which now points at this call's listener.
		if (isLogining) {
			loginoutSuccess(loginlistener);
			return;
		}
		isLogining = true;
		if (accout == null || TextUtils.isEmpty(accout.getUsername())
				|| TextUtils.isEmpty(accout.getPassword())) {
			// The account check comes after isLogining is set, so each failure path here must
			// clear it again.
			notifyStatusChanged(SIXmppConnectionListener.CONNECTIONSTATUS_ERROR);
			isLogining = false;
			loginoutError(loginlistener, IMLoginoutListener.ERRORCODE.ACCOUNT_MISSINFO);
			return;
		}

		// 如果已经连接则直接返回成功
		if (isConnected()) {
			// Already connected and authenticated, so success is reported without touching the
			// connection.
			notifyStatusChanged(SIXmppConnectionListener.CONNECTIONSTATUS_AUTHENTICATED);
			connTimes = 0;
			loginoutSuccess(loginlistener);
			isLogining = false;
			return;
		}
		// Builds or reuses the connection, then connects. Success comes later from the
		// authenticated callback, not when this method returns.
		initConnection();
		mConnectionConnect();
	}

	/**
	 * 注销
	 */
	public void logout(boolean isClearLoginInfo, IMLogoutListener logoutlistener) {
		// Teardown runs in order: reconnection is turned off, the packet listeners are removed,
		// the chat listeners are stopped, and the ping listener is unregistered, all before the
		// connection closes.
		try {
			if (mConnection != null) {
				setReconnectEnabled(false);
				if (mSendIQListener != null) {
					mConnection.removeAsyncStanzaListener(mSendIQListener);
				}
				if (mRecvIQListener != null) {
					mConnection.removeAsyncStanzaListener(mRecvIQListener);
				}
				if (mChatListener != null) {
					((ChatPacketListener) mChatListener).stop();
					mConnection.removeAsyncStanzaListener(mChatListener);
				}
				if (mGroupChatListener != null) {
					((GroupChatPacketListener) mGroupChatListener).stop();
					mConnection.removeAsyncStanzaListener(mGroupChatListener);
				}
				if (mFrom900Listener != null) {
					mConnection.removeAsyncStanzaListener(mFrom900Listener);
				}
				if (mFrom901Listener != null) {
					mConnection.removeAsyncStanzaListener(mFrom901Listener);
				}
				if (mGroupSubjectListener != null) {
					mConnection.removeAsyncStanzaListener(mGroupSubjectListener);
				}
				if (pingFailedListener != null) {
					PingManager.getInstanceFor(mConnection)
							.unregisterPingFailedListener(pingFailedListener);
				}
			}
			if (mConnection != null && mConnection.isConnected()) {
				synchronized (mConnection) {
					// A graceful disconnect happens only when the network is up. instantShutdown
					// below closes the connection either way.
					if (NetworkUtil.isNetworkAvailable(mContext)) {
						mConnection.disconnect();
					}
				}
			}
			if (mConnection != null) {
				mConnection.instantShutdown();
			}
			// With the field null, the next login or heartbeat builds a fresh connection.
			mConnection = null;
			// 停止监控
			ServerPingWithAlarmManager.onDestroy();
			SIChatManager.getInstance().clear();
			// When login info is kept, the account stays stored, so wakeupHeartBeat can reconnect
			// with the same credentials.
			if (isClearLoginInfo) {
				IMDataDB.getInstance().close();
				setAccount(null);
			}
			loginoutSuccess(logoutlistener);
		} catch (Exception e) {
			// Any exception reports ERROR. Steps after the failing one are skipped, so mConnection
			// may still be set.
			loginoutError(logoutlistener, IMLoginoutListener.ERRORCODE.ERROR);
		}
	}

	/**
	 * Both report helpers clear the sending-message records before calling the listener. A null
	 * listener still gets the database cleared.
	 */
	private void loginoutSuccess(IMLoginoutListener listener) {
		IMDataDB.getInstance().clearSendingMsg();
		if (listener != null) {
			listener.onSuccess();
		}
	}

	private void loginoutError(IMLoginoutListener listener, IMLoginoutListener.ERRORCODE errorcode) {
		IMDataDB.getInstance().clearSendingMsg();
		if (listener != null) {
			listener.onError(errorcode, "");
		}
	}

	/**
	 * 重登录
	 */
	public void reLogin() {
	}

	/**
	 * Returns a delay in milliseconds based on connTimes: 0 to 3 gives 5000, 4 to 5 gives 10000, 6
	 * to 10 gives 60000, and above 10 gives 300000. For example, connTimes 7 fails 7 > 10, passes
	 * 7 > 5, and yields 60000.
	 */
	public int timeDelay() {
		if (connTimes > 10) {
			return 300 * 1000;
		} else if (connTimes > 5) {
			return 60 * 1000;
		} else if (connTimes > 3) {
			return 10 * 1000;
		} else {
			return 5 * 1000;
		}
	}

	/**
	 * connect to server
	 */
	private void mConnectionConnect() {
		// Status goes to CONNECTING first. A successful connect fires the connected callback,
		// which logs in. Each failure maps to ERROR plus a log entry, except interruption, which
		// is only logged. None of these paths calls loginoutError, so failures here reach callers
		// only through the status listeners.
		try {
			notifyStatusChanged(SIXmppConnectionListener.CONNECTIONSTATUS_CONNECTING);
			TextUtils.isEmpty(getAccount().params);
			mConnection.connect();
		} catch (SmackException.AlreadyConnectedException e) {
			// connect refused because a connection is already open, so the connected callback will
			// not fire again; log in directly.
			mConnectionLogin();
		} catch (SmackException.AlreadyLoggedInException e) {
			notifyStatusChanged(SIXmppConnectionListener.CONNECTIONSTATUS_AUTHENTICATED);
		} catch (SmackException.NoResponseException e) {
			notifyStatusChanged(SIXmppConnectionListener.CONNECTIONSTATUS_ERROR);
			Log.error(Constants.LOG_TAG, "login:" + e.getMessage(), e);
		} catch (SmackException.ConnectionException e) {
			notifyStatusChanged(SIXmppConnectionListener.CONNECTIONSTATUS_ERROR);
			Log.error(Constants.LOG_TAG, "login:" + e.getMessage(), e);
		} catch (XMPPException e) {
			notifyStatusChanged(SIXmppConnectionListener.CONNECTIONSTATUS_ERROR);
			Log.error(Constants.LOG_TAG, "login:" + e.getMessage(), e);
		} catch (SmackException e) {
			notifyStatusChanged(SIXmppConnectionListener.CONNECTIONSTATUS_ERROR);
			Log.error(Constants.LOG_TAG, "login:" + e.getMessage(), e);
		} catch (IOException e) {
			notifyStatusChanged(SIXmppConnectionListener.CONNECTIONSTATUS_ERROR);
			Log.error(Constants.LOG_TAG, "login:" + e.getMessage(), e);
		} catch (InterruptedException e) {
			Log.error(Constants.LOG_TAG, "login:" + e.getMessage(), e);
		} catch (Exception e) {
			notifyStatusChanged(SIXmppConnectionListener.CONNECTIONSTATUS_ERROR);
			Log.error(AppConfig.TAG, e.getMessage(), e);
		} finally {
			// Runs on every exit, so a failed attempt never blocks later login calls.
			isLogining = false;
		}

	}

	/**
	 * Called from the connected callback or after AlreadyConnectedException. Specific Smack
	 * exceptions are caught before their parents, and each failure sets ERROR.
	 */
	private void mConnectionLogin() {

		try {
			mConnection.login();
		} catch (SmackException.AlreadyLoggedInException e) {
			// Already being logged in counts as authenticated.
			notifyStatusChanged(SIXmppConnectionListener.CONNECTIONSTATUS_AUTHENTICATED);
		} catch (XMPPException e) {
			notifyStatusChanged(SIXmppConnectionListener.CONNECTIONSTATUS_ERROR);
			Log.error(AppConfig.TAG, e.getMessage(), e);
		} catch (SmackException e) {
			notifyStatusChanged(SIXmppConnectionListener.CONNECTIONSTATUS_ERROR);
			Log.error(AppConfig.TAG, e.getMessage(), e);
		} catch (IOException e) {
			notifyStatusChanged(SIXmppConnectionListener.CONNECTIONSTATUS_ERROR);
			Log.error(AppConfig.TAG, e.getMessage(), e);
		} catch (Exception e) {
			notifyStatusChanged(SIXmppConnectionListener.CONNECTIONSTATUS_ERROR);
			Log.error(AppConfig.TAG, e.getMessage(), e);
		}
	}

	public int getConnectionErrorCode() {
		return mConnectionErrorCode;
	}

	/**
	 * Returns null when no connection exists, for example after logout.
	 */
	public XMPPConnection getConnection() {
		return mConnection;
	}

	/**
	 * Packets are dropped without notice unless the connection is both open and authenticated. A
	 * NotConnectedException starts the heartbeat path to reconnect.
	 */
	public void sendPacket(Stanza packet) {
		if (isConnected()) {
			try {
				mConnection.sendStanza(packet);
			} catch (SmackException.NotConnectedException e) {
				Log.error(Constants.LOG_TAG, e.getMessage(), e);
				wakeupHeartBeat();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isConnected() {
		// Open alone is not enough; the connection must also be authenticated.
		return null != mConnection && mConnection.isConnected()
				&& mConnection.isAuthenticated();
	}

	public boolean isMobileOn() {
		// Builds a new NetworkUtil from the stored context on each call.
		NetworkUtil connCtl = new NetworkUtil(mContext);
		return connCtl.isMobileConnected();
	}

	public boolean isWifiOn() {
		NetworkUtil connCtl = new NetworkUtil(mContext);
		return connCtl.isWifiConnected();
	}

	public boolean isPhoneIdle() {
		NetworkUtil connCtl = new NetworkUtil(mContext);
		return connCtl.isPhoneIdle();
	}

	private void setConnStatus(int connectionstatus) {
		// Listeners are notified from a copy, so they may register or unregister during the
		// callbacks. An exception from one listener stops delivery to the rest and is ignored.
		ArrayList<SIXmppConnectionListener> list = ListenerManager.getInstance()
				.getmConnectionListeners();
		if (list != null) {
			try {
				ArrayList<SIXmppConnectionListener> connListenersTemp = new ArrayList<SIXmppConnectionListener>();
				connListenersTemp.addAll(list);
				for (SIXmppConnectionListener mMXmppConnectionListener : connListenersTemp) {
					if (mMXmppConnectionListener != null) {
						mMXmppConnectionListener
								.loginStatusChanged(connectionstatus);
					}
				}
			} catch (Exception e) {
				// 忽略监听器回调中的异常
			}
		}
	}

	/**
	 * Synchronized, so one transition and its broadcast finish before the next starts. Each target
	 * state is entered by compare-and-set from any of the other three states, so a repeated status
	 * notifies no one. For example, with the status at ERROR, a CONNECTING request matches the
	 * second compareAndSet and listeners get CONNECTING. A second CONNECTING request matches
	 * nothing and sends nothing.
	 */
	public synchronized void notifyStatusChanged(int connectionstatus) {
		switch (connectionstatus) {
		case SIXmppConnectionListener.CONNECTIONSTATUS_CONNECTING:
			if (mConnectionStatus
					.compareAndSet(
							SIXmppConnectionListener.CONNECTIONSTATUS_AUTHENTICATED,
							SIXmppConnectionListener.CONNECTIONSTATUS_CONNECTING)
					|| mConnectionStatus
							.compareAndSet(
									SIXmppConnectionListener.CONNECTIONSTATUS_ERROR,
									SIXmppConnectionListener.CONNECTIONSTATUS_CONNECTING)
					|| mConnectionStatus
							.compareAndSet(
									SIXmppConnectionListener.CONNECTIONSTATUS_NEW,
									SIXmppConnectionListener.CONNECTIONSTATUS_CONNECTING)) {
				setConnStatus(SIXmppConnectionListener.CONNECTIONSTATUS_CONNECTING);
			}
			break;
		case SIXmppConnectionListener.CONNECTIONSTATUS_AUTHENTICATED:
			if (mConnectionStatus
					.compareAndSet(
							SIXmppConnectionListener.CONNECTIONSTATUS_CONNECTING,
							SIXmppConnectionListener.CONNECTIONSTATUS_AUTHENTICATED)
					|| mConnectionStatus
							.compareAndSet(
									SIXmppConnectionListener.CONNECTIONSTATUS_ERROR,
									SIXmppConnectionListener.CONNECTIONSTATUS_AUTHENTICATED)
					|| mConnectionStatus
							.compareAndSet(
									SIXmppConnectionListener.CONNECTIONSTATUS_NEW,
									SIXmppConnectionListener.CONNECTIONSTATUS_AUTHENTICATED)) {
				setConnStatus(SIXmppConnectionListener.CONNECTIONSTATUS_AUTHENTICATED);
			}
			break;
		case SIXmppConnectionListener.CONNECTIONSTATUS_ERROR:
			if (mConnectionStatus
					.compareAndSet(
							SIXmppConnectionListener.CONNECTIONSTATUS_AUTHENTICATED,
							SIXmppConnectionListener.CONNECTIONSTATUS_ERROR)
					|| mConnectionStatus
							.compareAndSet(
									SIXmppConnectionListener.CONNECTIONSTATUS_CONNECTING,
									SIXmppConnectionListener.CONNECTIONSTATUS_ERROR)
					|| mConnectionStatus
							.compareAndSet(
									SIXmppConnectionListener.CONNECTIONSTATUS_NEW,
									SIXmppConnectionListener.CONNECTIONSTATUS_ERROR)) {
				setConnStatus(SIXmppConnectionListener.CONNECTIONSTATUS_ERROR);
			}
			break;
		case SIXmppConnectionListener.CONNECTIONSTATUS_NEW:
			if (mConnectionStatus
					.compareAndSet(
							SIXmppConnectionListener.CONNECTIONSTATUS_AUTHENTICATED,
							SIXmppConnectionListener.CONNECTIONSTATUS_NEW)
					|| mConnectionStatus
							.compareAndSet(
									SIXmppConnectionListener.CONNECTIONSTATUS_ERROR,
									SIXmppConnectionListener.CONNECTIONSTATUS_NEW)
					|| mConnectionStatus
							.compareAndSet(
									SIXmppConnectionListener.CONNECTIONSTATUS_CONNECTING,
									SIXmppConnectionListener.CONNECTIONSTATUS_NEW)) {
				setConnStatus(SIXmppConnectionListener.CONNECTIONSTATUS_NEW);
			}
			break;
		}
	}

	/**
	 * 设置自动重连接
	 * 
	 * @param mbool
	 */
	public void setReconnectEnabled(boolean mbool) {
		// Without a connection there is nothing to configure.
		if (mConnection == null) {
			return;
		}
		if (mbool) {
			ReconnectionManager conm = ReconnectionManager
					.getInstanceFor(mConnection);
			conm.enableAutomaticReconnection();
		} else {
			ReconnectionManager conm = ReconnectionManager
					.getInstanceFor(mConnection);
			conm.disableAutomaticReconnection();
		}
	}

	public void startHeartBeat(SIXmppAccout account) {
		// Returns quietly on a missing host or an incomplete account, with no status change.
		if (TextUtils.isEmpty(SIXmppAccout.host)) {
			return;
		}
		if (account == null || TextUtils.isEmpty(account.getUsername())
				|| TextUtils.isEmpty(account.getPassword())) {
			return;
		}
		// Rebuilds when no account is stored, when the username or password differ, or when no
		// connection exists. The resource is compared only inside initConnection.
		if (getAccount() == null
				|| !account.getUsername().equals(getAccount().getUsername())
				|| !account.getPassword().equals(getAccount().getPassword())
				|| mConnection == null) {
			setAccount(account);
			initConnection();

		}
		// Without network, nothing happens.
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			if (mConnection.isConnected() && mConnection.isAuthenticated()) {
				notifyStatusChanged(SIXmppConnectionListener.CONNECTIONSTATUS_AUTHENTICATED);
				// When already authenticated, the ping runs on its own thread so the caller is not
				// blocked by network I/O.
				new Thread() {
					@Override
					public void run() {
						try {
							PingManager.getInstanceFor(mConnection)
									.pingServerIfNecessary();
						} catch (Exception e) {
							Log.error(Constants.LOG_TAG, e.getMessage(), e);
						}
					}
				}.start();
			} else {
				ThirdIMCore.init(mContext);
				// Connects on a new thread. isLogining is not set here, but mConnectionConnect
				// clears it in its finally block.
				new Thread() {
					@Override
					public void run() {
						mConnectionConnect();
					}
				}.start();
			}
		}
	}

	public void wakeupHeartBeat() {
		// Uses the stored account. If none is stored, startHeartBeat returns at its account check.
		startHeartBeat(getAccount());
	}

	private void setAccount(SIXmppAccout account) {
		this.account = account;
	}

	/**
	 * Returns an empty string rather than null when there is no account or no value; getUsername
	 * and getIMNameInGroup do the same.
	 */
	public String getResouce() {
		String str = "";
		SIXmppAccout msiAccout = getAccount();
		if (msiAccout != null && !TextUtils.isEmpty(msiAccout.getResouce())) {
			str = msiAccout.getResouce();
		}
		return str;
	}

	public String getUsername() {
		String str = "";
		SIXmppAccout msiAccout = getAccount();
		if (msiAccout != null && !TextUtils.isEmpty(msiAccout.getUsername())) {
			str = msiAccout.getUsername();
		}
		return str;
	}

	public String getIMNameInGroup() {
		String str = "";
		SIXmppAccout msiAccout = getAccount();
		if (msiAccout != null
				&& !TextUtils.isEmpty(msiAccout.getIMNameInGroup())) {
			str = msiAccout.getIMNameInGroup();
		}
		return str;
	}
	@Override
	public void init(Context context) {
		super.init(context);
		// Applies Smack's Android setup and starts the alarm-based ping service. logout later
		// stops that service through onDestroy.
		AndroidSmackInitializer.initialize(context);
		ServerPingWithAlarmManager.onCreate(mContext);
	}

	public void setConflict(boolean isconflict) {
		// The flag is kept in a private preferences file, and commit writes it synchronously.
		SharedPreferences sp = mContext.getSharedPreferences(
				"oncon_im", Context.MODE_PRIVATE); // 私有数据
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("oncon_im_isconflict", isconflict);
		edit.commit();
	}

	public boolean isConflict() {
		SharedPreferences sp = mContext.getSharedPreferences(
				"oncon_im", Context.MODE_PRIVATE); // 私有数据
		// Defaults to false when the flag was never stored.
		return sp.getBoolean("oncon_im_isconflict", false);
	}

	public void setConnectionErrorCode(int errorCode) {
		mConnectionErrorCode = errorCode;
	}

	/**
	 * Reads the atomic status that notifyStatusChanged maintains.
	 */
	public int getConnectionStatus() {
		return mConnectionStatus.get();
	}
}
