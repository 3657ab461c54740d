/*
 * Keeps a per-process cache of live rooms keyed by room key, filled by server refreshes and by
 * pushed IM messages, and passes changes to two groups of listeners. getInstance builds the
 * singleton only once the account has a bound phone number. The constructor loads the live
 * controller class by reflection, and remote work is handed to that controller. Static
 * LiveRoomListener callbacks hear refresh, add and remove events, while application listeners
 * registered under "LISTENER_IM_LIVE_OP" get raw live messages through notifyLiveOperation.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class LiveManager {

	/**
	 * Static, so listeners stay registered across releaseInstance until removeListener is called.
	 */
	public static ArrayList<LiveRoomListener> listeners = new ArrayList<LiveRoomListener>();

	public static ConcurrentHashMap<String, LiveInfo> getRooms(LiveManager manager) {
		return manager.rooms;
	}

	public static ILiveController getController(LiveManager manager) {
		return manager.controller;
	}

	public static void refreshAll() {
		notifyRefresh();
	}

	public static void releaseInstance() {
		if (instance != null) {
			instance.rooms.clear();
			instance = null;
		}
	}

	public static final Object lock = new Object();

	/**
	 * Returns null while the bound phone number is empty, so callers must check. The second null
	 * check inside the lock keeps two threads from each building an instance.
	 */
	public static LiveManager getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					String userName = AccountData.getInstance().getBindphonenumber();
					if (!TextUtils.isEmpty(userName)) {
						instance = new LiveManager();
					}
				}
			}
		}
		return instance;
	}

	public LiveManager() {

		// If the class cannot be loaded or constructed, the error is logged and controller is left
		// null.
		try {
			Class<?> clz = Class.forName("com.ralreno.oncon.app.live.LiveController");
			Constructor<?> con = clz.getDeclaredConstructor(new Class[] { Context.class });
			con.setAccessible(true);
			controller = (ILiveController) con.newInstance(new Object[] { MyApplication.getApplicationInstance() });
		} catch (Throwable e) {
			Log.printStackTrace(e);
		}
	}

	public ConcurrentHashMap<String, LiveInfo> rooms = new ConcurrentHashMap<String, LiveInfo>();

	public ILiveController controller;

	public static void notifyRefresh() {
		try {
			// Each listener is called in turn; one that throws is logged and the rest still run.
			// The outer catch covers the loop itself, such as the list changing during iteration.
			for (LiveRoomListener listener : listeners) {
				try {
					listener.onRefresh();
				} catch (Throwable e) {
					Log.printStackTrace(e);
				}
			}
		} catch (Throwable e) {
			Log.printStackTrace(e);
		}
	}

	public interface LiveRoomListener {
		void onRoomRemoved(String roomNumber, String roomId);

		void onRoomAdded(String roomNumber, String roomId);

		void onRefresh();
	}

	public static void notifyRoomAdded(String roomNumber, String roomId) {
		try {
			for (LiveRoomListener listener : listeners) {
				try {
					listener.onRoomAdded(roomNumber, roomId);
				} catch (Throwable e) {
					Log.printStackTrace(e);
				}
			}
		} catch (Throwable e) {
			Log.printStackTrace(e);
		}
	}

	public static void notifyRoomRemoved(String roomNumber, String roomId) {
		try {
			for (LiveRoomListener listener : listeners) {
				try {
					listener.onRoomRemoved(roomNumber, roomId);
				} catch (Throwable e) {
					Log.printStackTrace(e);
				}
			}
		} catch (Throwable e) {
			Log.printStackTrace(e);
		}
	}

	public static void removeListener(LiveRoomListener listener) {
		try {
			listeners.remove(listener);
		} catch (Throwable e) {
			Log.printStackTrace(e);
		}
	}

	public static void addListener(LiveRoomListener listener) {
		try {
			listeners.add(listener);
		} catch (Throwable e) {
			Log.printStackTrace(e);
		}
	}

	/**
	 * Asks the controller for all shared lives and, on success, rebuilds the cache from nothing. A
	 * live is kept only when creator, room key and live id are set and streamName is empty.
	 * Example: three lives returned, one with a stream name, leave two rooms. Listeners are then
	 * told to refresh, even if no rooms remain. On failure the old cache stays.
	 */
	public synchronized void refreshRooms() {
		controller.fetchShareInfo("", new LiveQueryCallback() {
			@Override
			public void onResult(LiveListResponse response) {
				if (response.success) {
					rooms.clear();
					ArrayList<LiveInfo> infos = response.lives;
					if (infos != null) {
						for (LiveInfo info : infos) {
							if (!TextUtils.isEmpty(info.liveCreatorUsername) && !TextUtils.isEmpty(info.roomKey) && !TextUtils.isEmpty(info.liveId) && TextUtils.isEmpty(info.streamName))
								rooms.put(info.roomKey, info);
						}
					}
					refreshAll();
				}
			}
		});
	}

	/*** 消息监听 ***/
	public void onLiveMessage(final HashMap<String, String> MessageMap) {

		// Type "59" with liveState "1" loads and caches the live, and with "0" removes it by
		// liveId; any other state does nothing. Type "60" is filtered by expiry and opType, and
		// any other type goes straight to the application listeners.
		final String type = MessageMap.get("type");

		if ("59".equals(type)) {
			final String liveId = MessageMap.get("liveId");
			String live_state = MessageMap.get("liveState");
			if ("1".equals(live_state)) {

				// This LiveInfo holds only the message fields; loadLiveInfo must fill roomKey
				// before it can be cached.
				final LiveInfo info = new LiveInfo();
				info.liveId = liveId;
				info.liveName = MessageMap.get("liveName");
				info.liveUrl = MessageMap.get("liveUrl");
				info.playUrl = MessageMap.get("playUrl");
				info.liveState = MessageMap.get("liveState");
				info.liveSaved = MessageMap.get("liveSaved");
				info.liveCreatorUsername = MessageMap.get("liveCreatorUsername");

				// A live created by this account is ignored.
				if (TextUtils.equals(info.liveCreatorUsername, AccountData.getInstance().getBindphonenumber()))
					return;

				controller.loadLiveInfo(info, new ActionCallback() {
					@Override
					public void onResult(boolean success) {
						if (success) {
							// Cached and forwarded only when creator, room key and live id are set
							// and liveState is still "1".
							if (!TextUtils.isEmpty(info.liveCreatorUsername) && !TextUtils.isEmpty(info.roomKey) && !TextUtils.isEmpty(info.liveId) && "1".equals(info.liveState)) {
								getRooms(LiveManager.this).put(info.roomKey, info);
								dispatchOperation(LiveManager.this, MessageMap);
							}
						}
					}
				});

			} else if ("0".equals(live_state)) {
				removeRoomByLiveId(liveId);
				notifyLiveOperation(MessageMap);
			}
		} else if ("60".equals(type)) {
			String expireTime = MessageMap.get("expireTime");
			// A message whose expireTime parses to a moment before now is dropped; a missing or
			// unparseable time lets it through.
			if (!TextUtils.isEmpty(expireTime)) {
				Date date = TimeUtil.parseDate(expireTime, "-", ":");
				if (date != null) {
					if (date.before(Calendar.getInstance().getTime())) {
						return;
					}
				}
			}
			final String opType = MessageMap.get("opType");
			final String liveId = MessageMap.get("liveId");
			String operator = MessageMap.get("operator");

			// opType 5 or 6 removes the room and forwards the message. A 3 whose operator is this
			// account's uuid, and any 2 or 4, are dropped. Every other code reloads the live's
			// details.
			if ("5".equals(opType) || "6".equals(opType)) {
				this.removeRoomByLiveId(liveId);
				notifyLiveOperation(MessageMap);
				return;
			} else if ("3".equals(opType) && AccountData.getInstance().getOnconUuid().equals(operator)) {
				return;
			} else if ("2".equals(opType) || "4".equals(opType)) {
				return;
			}

			// A cached LiveInfo is passed to loadLiveInfo when one exists; otherwise a new one
			// holding only the liveId is loaded.
			LiveInfo info = this.findRoomByLiveId(liveId);
			if (info == null) {
				info = new LiveInfo();
				info.liveId = liveId;
			}
			final LiveInfo live = info;
			controller.loadLiveInfo(info, new ActionCallback() {
				@Override
				public void onResult(boolean success) {
					if (success) {
						// Here the live is stored only when roomKey is set, streamName is empty
						// and liveState is "1".
						if (!TextUtils.isEmpty(live.roomKey) && TextUtils.isEmpty(live.streamName) && "1".equals(live.liveState)) {
							getRooms(LiveManager.this).put(live.roomKey, live);
							dispatchOperation(LiveManager.this, MessageMap);
						}
					}
				}
			});
		} else {
			notifyLiveOperation(MessageMap);
		}
	}

	public static void dispatchOperation(LiveManager manager, HashMap<String, String> MessageMap) {
		manager.notifyLiveOperation(MessageMap);
	}

	public final void notifyLiveOperation(HashMap<String, String> MessageMap) {
		try {
			// The registered listeners are copied first, so changes to the registry during a
			// callback do not disturb this loop; null entries are skipped.
			List list = new ArrayList<>();
			list.addAll(MyApplication.getApplicationInstance().getListeners("LISTENER_IM_LIVE_OP"));
			for (LiveOperationListener listener : (List<LiveOperationListener>) list) {
				if (listener != null) {
					try {
						listener.onLiveOperation(MessageMap);
					} catch (Exception e) {
						Log.printStackTrace(e);
					}
				}
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
	}

	/**
	 * Scans the whole cache; liveId must not be null, and null is returned when no room matches.
	 */
	public LiveInfo findRoomByLiveId(String liveId) {

		Collection<LiveInfo> coll = rooms.values();
		for (LiveInfo info : coll) {
			if (liveId.equals(info.liveId))
				return info;
		}
		return null;
	}

	public void removeRoomAndNotify(LiveInfo info) {
		if (info == null)
			return;
		if (!TextUtils.isEmpty(info.roomKey)) {
			this.evictRoom(info.roomKey);
			this.notifyRoomRemoved(info.liveId, info.roomKey);
		}
	}

	public void addRoom(LiveInfo info) {
		if (info == null)
			return;
		if (!TextUtils.isEmpty(info.roomKey)) {
			this.rooms.put(info.roomKey, info);
			this.notifyRoomAdded(info.liveId, info.roomKey);
		}
	}

	public final void evictRoom(String roomNumber) {
		this.rooms.remove(roomNumber);
	}

	/**
	 * Stops after the first match, so each call removes at most one entry with this liveId.
	 */
	public final void removeRoomByLiveId(String liveId) {

		Enumeration<String> keys = rooms.keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			LiveInfo info = rooms.get(key);
			if (info != null && liveId.equals(info.liveId)) {
				rooms.remove(key);
				break;
			}
		}
	}

	/**
	 * A missing room, or one that fails isLiveValid, goes to openLiveView, which only stops the
	 * pop-view player; a valid room is shown in the viewer pop view.
	 */
	public void enterRoom(Activity context, String roomNumber) {

		LiveInfo liveInfo = rooms.get(roomNumber);
		if (liveInfo == null) {
			openLiveView(context);
		} else {
			if (!controller.isLiveValid(liveInfo)) {
				openLiveView(context);
			} else {
				controller.showViewerPopView(context, liveInfo);
			}
		}
	}

	public void openLiveView(Activity context) {
		controller.stopPopViewPlayer(context);

	}

	public void openRoom(String roomNumber) {
		controller.openLiveActivity(roomNumber);
	}

	public void closeRoom(String roomNumber) {
		controller.closeLive(roomNumber);
	}

	public void pausePlay(String liveId) {
		controller.doPause();
	}

	public void resumePlay(String liveId) {
		controller.openLiveList(liveId);
	}

	/**
	 * enterGroupLive runs only from the grant callback; a denial does nothing, and a non-Activity
	 * context is ignored.
	 */
	public void openWithPermission(final Context context, final LiveInfo live) {
		if (context instanceof Activity) {
			DeviceUtils.requestPermissions(new PermissionCallback() {
				@Override
				public void onPermissionGranted(String[] grantedPermissions) {
					getController(LiveManager.this).enterGroupLive((Activity) context, live);
				}

				@Override
				public void onDenied(String[] deniedPermissions) {

				}
			}, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		}
	}

	public void exitLive(Activity context) {
		controller.removeViewerPopView(context);
	}

	public LiveInfo getRoom(String roomNumber) {
		return this.rooms.get(roomNumber);
	}

	public void checkLive(String liveId, ActionCallback callback) {
		controller.fetchLiveRight(liveId, callback);
	}

	public void init() {
		controller.openLiveGuide();
	}

	public void createRoomRemote(String title, String lname, ActionCallback callback) {
		controller.joinLive(title, lname, callback);
	}

	/**
	 * If a cached room has the same liveId, the callback reports success at once without a remote
	 * call; otherwise the controller loads the info and reports through the same callback.
	 * data.liveId must not be null.
	 */
	public void joinRoom(final LiveInfo data, ActionCallback callback) {
		Collection<LiveInfo> coll = rooms.values();
		for (LiveInfo info : coll) {
			if (data.liveId.equals(info.liveId)) {
				if (callback != null)
					callback.onResult(true);
				return;
			}
		}
		controller.loadLiveInfo(data, callback);
	}

	/**
	 * Brings one cache entry in line with the server and refreshes listeners only when something
	 * changed. Example: live A is cached and the server returns live B for the same room, so B is
	 * stored and refreshAll runs. If the server returns nothing, A is removed. A first result
	 * lacking creator, room key or live id, or with A's own liveId, leaves the cache as it was.
	 */
	public void refreshRoom(final String roomNumber) {
		controller.fetchShareDetail(roomNumber, new LiveQueryCallback() {
			@Override
			public void onResult(LiveListResponse response) {
				if (response.success) {
					LiveInfo old = rooms.get(roomNumber);
					boolean refresh = false;
					boolean fetched = false;
					if (response.lives != null && response.lives.size() > 0) {
						LiveInfo live = response.lives.get(0);
						if (TextUtils.isEmpty(live.liveCreatorUsername) || TextUtils.isEmpty(live.roomKey) || TextUtils.isEmpty(live.liveId)) {
							return;
						}
						if (old != null && old.liveId.equals(live.liveId)) {
							return;
						}
						rooms.put(roomNumber, live);
						fetched = true;
						refresh = true;
					}
					if (!fetched && old != null) {
						rooms.remove(roomNumber);
						refresh = true;
					}
					if (refresh)
						refreshAll();
				}
			}
		});
	}

	public static LiveManager instance;

	public String getPlayUrl(String liveId) {
		return controller.getLiveRight(liveId);
	}

	public static void release() {
		releaseInstance();
	}
}
