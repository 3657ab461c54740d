package com.ralreno.oncon.api.core.im.manager;

import com.ralreno.oncon.api.SIXmppConnectionListener;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;
import com.ralreno.oncon.api.SIXmppIntercomManageListener;
import com.ralreno.oncon.api.SIXmppLuckyPacketListener;
import com.ralreno.oncon.api.SIXmppReceiveMessageListener;
import com.ralreno.oncon.api.SIXmppSendMessageListener;

import java.util.ArrayList;

/**
 * IM各类监听器的登记处
 */
public class ListenerManager {

	private static ListenerManager instance;

	private final ArrayList<SIXmppConnectionListener> mConnectionListeners = new ArrayList<SIXmppConnectionListener>();
	private final ArrayList<SIXmppReceiveMessageListener> mReceivedMessageListeners = new ArrayList<SIXmppReceiveMessageListener>();
	private final ArrayList<SIXmppSendMessageListener> mSendMessageListeners = new ArrayList<SIXmppSendMessageListener>();
	private final ArrayList<SIXmppGroupManagerListener> mGroupManagerListeners = new ArrayList<SIXmppGroupManagerListener>();
	private final ArrayList<SIXmppIntercomManageListener> mIntercomManageListeners = new ArrayList<SIXmppIntercomManageListener>();
	private final ArrayList<SIXmppLuckyPacketListener> mLuckyPacketListeners = new ArrayList<SIXmppLuckyPacketListener>();

	/**
	 * Lazily created once; synchronized so concurrent first calls share one instance.
	 */
	public static synchronized ListenerManager getInstance() {
		if (instance == null) {
			instance = new ListenerManager();
		}
		return instance;
	}

	/**
	 * Null and already-registered listeners (by equals) are ignored, so each listener is notified
	 * at most once.
	 */
	private static <T> void add(ArrayList<T> list, T l) {
		// add and remove lock the list itself. Code iterating a list returned by a getter should
		// hold the same lock or iterate a copy.
		synchronized (list) {
			if (l != null && !list.contains(l)) {
				list.add(l);
			}
		}
	}

	private static <T> void remove(ArrayList<T> list, T l) {
		synchronized (list) {
			list.remove(l);
		}
	}

	/**
	 * Returns the live list, not a copy. This class has no add or remove for it, so callers change
	 * it directly.
	 */
	public ArrayList<SIXmppConnectionListener> getmConnectionListeners() {
		return mConnectionListeners;
	}

	public ArrayList<SIXmppReceiveMessageListener> getReceivedMessageListener() {
		return mReceivedMessageListeners;
	}

	public void addReceivedMessageListener(SIXmppReceiveMessageListener l) {
		add(mReceivedMessageListeners, l);
	}

	public void removeReceivedMessageListener(SIXmppReceiveMessageListener l) {
		remove(mReceivedMessageListeners, l);
	}

	public ArrayList<SIXmppSendMessageListener> getSendMessageListener() {
		return mSendMessageListeners;
	}

	public void addSendMessageListener(SIXmppSendMessageListener l) {
		add(mSendMessageListeners, l);
	}

	public void removeSendMessageListener(SIXmppSendMessageListener l) {
		remove(mSendMessageListeners, l);
	}

	public ArrayList<SIXmppGroupManagerListener> getGroupManagerListener() {
		return mGroupManagerListeners;
	}

	public void addGroupManagerListener(SIXmppGroupManagerListener l) {
		add(mGroupManagerListeners, l);
	}

	public void removeGroupManagerListener(SIXmppGroupManagerListener l) {
		remove(mGroupManagerListeners, l);
	}

	public ArrayList<SIXmppIntercomManageListener> getIntercomManageListener() {
		return mIntercomManageListeners;
	}

	public void addIntercomManageListener(SIXmppIntercomManageListener l) {
		add(mIntercomManageListeners, l);
	}

	public void removeIntercomManageListener(SIXmppIntercomManageListener l) {
		remove(mIntercomManageListeners, l);
	}

	public ArrayList<SIXmppLuckyPacketListener> getLuckyPacketListener() {
		return mLuckyPacketListeners;
	}

	public void addLuckyPacketListener(SIXmppLuckyPacketListener l) {
		add(mLuckyPacketListeners, l);
	}

	public void removeLuckyPacketListener(SIXmppLuckyPacketListener l) {
		remove(mLuckyPacketListeners, l);
	}
}
