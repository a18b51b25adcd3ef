/*
 * Drives one UPnP/DLNA media renderer through an API shaped like MediaPlayer. The player-style
 * methods first call checkStatus. It rescans the UpnpClient's devices for one whose friendly name
 * matches FriendlyName, ignoring case, and stores it in the device field; if none matches, they
 * throw DLNADeviceStateException. Transport commands and queries go to the AVTransport service,
 * and volume goes to RenderingControl, always with InstanceID 0. Each request runs asynchronously
 * on Cling's control point. The calling thread then blocks in waitForActionComplete until a
 * callback marks the shared ActionState finished or a 3-second timer fires.
 */
package com.media.dlna;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import de.mideom.upnp.UpnpClient;

import java.io.IOException;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.ServiceId;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;
import org.teleal.cling.support.avtransport.callback.GetPositionInfo;
import org.teleal.cling.support.avtransport.callback.GetTransportInfo;
import org.teleal.cling.support.model.PositionInfo;
import org.teleal.cling.support.model.SeekMode;
import org.teleal.cling.support.model.TransportInfo;
import org.teleal.cling.support.model.TransportState;
import org.teleal.cling.support.renderingcontrol.callback.GetVolume;
import org.teleal.cling.support.renderingcontrol.callback.SetVolume;

public class DLNAPlayer {

	/**
	 * Compared case-insensitively with each discovered device's friendly name in checkStatus.
	 */
	private static String FriendlyName = "weltalor";

	private MediaPlayer mMediaPlayer;
	private Context context;
	/**
	 * Supplies both the device list scanned by checkStatus and the control point that executes
	 * every request.
	 */
	private UpnpClient uClient;
	/**
	 * Joined with a service name such as AVTransport or RenderingControl to build the Cling
	 * ServiceId used to find that service on the device.
	 */
	private String namespace = "upnp-org";
	private String serviceIdAVTransport = "AVTransport";
	private String serviceIdRenderingControl = "RenderingControl";
	/**
	 * Each action name must match an action in the renderer's AVTransport service, because
	 * TVTransport looks it up by this exact string.
	 */
	String Action_Play = "Play";
	String Action_Stop = "Stop";
	String Action_Pause = "Pause";
	String Action_Seek = "Seek";
	String Action_Previous = "Previous";
	String Action_Next = "Next";

	/**
	 * Sent by setDataSource with the URL as the CurrentURI input.
	 */
	String Action_DataSource = "SetAVTransportURI";

	/**
	 * Written only by checkStatus, which resets it to null before each scan; TVTransport and
	 * getService dereference it without a null check.
	 */
	private Device device;

	/**
	 * Leaves uClient null, so every status-checked call throws DLNADeviceStateException until
	 * setuClient supplies a client.
	 */
	public DLNAPlayer(Context c) {
		context = c;
	}

	/**
	 * uClient may be null; every public call then throws DLNADeviceStateException, because
	 * checkStatus returns false.
	 */
	public DLNAPlayer(Context c, UpnpClient uClient) {
		this(c);
		this.uClient = uClient;
	}

	public UpnpClient getuClient() {
		return uClient;
	}

	/**
	 * Takes effect on the next call, because checkStatus resolves the device again each time.
	 */
	public void setuClient(UpnpClient uClient) {
		this.uClient = uClient;
	}

	/**
	 * Sends a Seek with REL_TIME units and an H:MM:SS target built from msec; a failure reply or a
	 * 3 s timeout raises DLNAAVTransportException.
	 */
	public void seekTo(int msec) throws IllegalStateException,
			DLNADeviceStateException, DLNAAVTransportException {

		if (!checkStatus()) {
			throw new DLNADeviceStateException();
		}
		String time = conversionType(msec);
		TVTransport(serviceIdAVTransport, Action_Seek, SeekMode.REL_TIME, time);
	}

	/**
	 * Truncates to whole seconds and leaves hours unpadded and uncapped: 3,723,500 ms gives sec
	 * 3723, then 3723/3600=1, 3723/60%60=2 and 3723%60=3, so the result is "1:02:03".
	 */
	private String conversionType(int msec) {
		int sec = msec / 1000;
		return String.format("%d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60);
	}

	/**
	 * Value is in whole seconds, not milliseconds. Returns 0 when the query times out or fails
	 * instead of throwing.
	 */
	public int getCurrentPosition() throws DLNADeviceStateException {
		int time = 0;
		if (!checkStatus()) {
			throw new DLNADeviceStateException();
		}
		try {
			// Each call is a separate GetPositionInfo round trip, so getCurrentPosition and
			// getDuration can each wait up to 3 s.
			PositionInfo mPositionInfo = getPositionInfo(0,
					getService(serviceIdAVTransport));
			// Narrows the library's seconds value to int.
			time = (int) mPositionInfo.getTrackElapsedSeconds();
		} catch (DLNAAVTransportException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * Also in whole seconds, and also 0 when the query times out or fails.
	 */
	public int getDuration() throws DLNADeviceStateException {

		int time = 0;
		if (!checkStatus()) {
			throw new DLNADeviceStateException();
		}
		try {
			PositionInfo mPositionInfo = getPositionInfo(0,
					getService(serviceIdAVTransport));
			// Uses the track-duration field of the same kind of PositionInfo reply that
			// getCurrentPosition reads elapsed time from.
			time = (int) mPositionInfo.getTrackDurationSeconds();
		} catch (DLNAAVTransportException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * Uses the two-argument TVTransport, so the Play request carries only InstanceID.
	 */
	public void start() throws IllegalStateException, DLNADeviceStateException,
			DLNAAVTransportException {
		if (!checkStatus()) {
			throw new DLNADeviceStateException();
		}
		TVTransport(serviceIdAVTransport, Action_Play);
	}

	public void pause() throws IllegalStateException, DLNADeviceStateException,
			DLNAAVTransportException {
		if (!checkStatus()) {
			throw new DLNADeviceStateException();
		}
		TVTransport(serviceIdAVTransport, Action_Pause);
	}

	public void stop() throws IllegalStateException, DLNADeviceStateException,
			DLNAAVTransportException {
		if (!checkStatus()) {
			throw new DLNADeviceStateException();
		}
		TVTransport(serviceIdAVTransport, Action_Stop);
	}

	/**
	 * Only confirms that the renderer is present; nothing is sent to it.
	 */
	public void prepare() throws IOException, IllegalStateException,
			DLNADeviceStateException {
		if (!checkStatus()) {
			throw new DLNADeviceStateException();
		}
	}

	/**
	 * The url is passed unchanged as the SetAVTransportURI CurrentURI input.
	 */
	public void setDataSource(String url) throws IOException,
			IllegalArgumentException, IllegalStateException,
			DLNADeviceStateException, DLNAAVTransportException {
		if (!checkStatus()) {
			throw new DLNADeviceStateException();
		}
		TVTransport(serviceIdAVTransport, Action_DataSource, url);
	}

	/**
	 * True only when the renderer reports PLAYING; a timed-out or failed query gives false rather
	 * than an exception.
	 */
	public boolean isPlaying() throws DLNADeviceStateException {
		boolean result = false;
		if (!checkStatus()) {
			throw new DLNADeviceStateException();
		}
		try {
			TransportInfo mTransportInfo = getTransportInfo(0,
					getService(serviceIdAVTransport));
			// Only the PLAYING state gives true; a state such as PAUSED_PLAYBACK or STOPPED gives
			// false.
			if (TransportState.PLAYING.equals(mTransportInfo
					.getCurrentTransportState())) {
				result = true;
			}
		} catch (DLNAAVTransportException e) {
			e.printStackTrace();
		}
		return result;
	}

	public int getVolume() throws DLNADeviceStateException,
			DLNAControlException {
		if (!checkStatus()) {
			throw new DLNADeviceStateException();
		}
		// Delegates to the public overload with InstanceID 0 and the RenderingControl service of
		// the device just resolved.
		return getVolume(0, getService(serviceIdRenderingControl));
	}

	public void setVolume(int curVolume) throws DLNADeviceStateException,
			DLNAControlException {
		if (!checkStatus()) {
			throw new DLNADeviceStateException();
		}
		// curVolume is not range-checked here and is passed straight to the SetVolume request.
		setVolume(0, curVolume, getService(serviceIdRenderingControl));
	}

	public void reset() throws DLNADeviceStateException,
			IllegalStateException, DLNAAVTransportException {
		if (!checkStatus()) {
			throw new DLNADeviceStateException();
		}
		// stop() runs checkStatus again, so reset scans the device list twice.
		stop();
	}

	// 检测DLNA设备状态
	private boolean checkStatus() {
		// Runs on every public player call, logging each discovered friendly name.
		boolean result = false;
		if (uClient != null) {
			Iterator<Device> mIterator = uClient.getDevices().iterator();
			// Cleared before the scan so that a renderer that has disappeared is not reused; if
			// several devices share the name, the last one iterated wins.
			device = null;
			while (mIterator.hasNext()) {
				Device temp = mIterator.next();
				Log.i("demo", "getFriendlyName = "
						+ temp.getDetails().getFriendlyName());
				if (temp.getDetails().getFriendlyName()
						.equalsIgnoreCase(FriendlyName)) {
					device = temp;
				}
			}
			if (device != null) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Four-argument variant, used for Seek, which adds the Unit and Target inputs to the
	 * AVTransport action.
	 */
	private void TVTransport(String serviceid, String action, SeekMode seekMode,
			String data) throws DLNAAVTransportException {

		// Uses the device found by the most recent checkStatus call, so that check must run first.
		ServiceId mServiceId = new ServiceId(namespace, serviceid);
		Service remoteService = device.findService(mServiceId);
		Action setAction = remoteService.getAction(action);
		ActionInvocation setInvocation = new ActionInvocation(setAction);

		// InstanceID 0 selects the renderer's default transport instance.
		setInvocation.setInput("InstanceID", new UnsignedIntegerFourBytes(0));

		// From seekTo, Unit is REL_TIME and Target is the H:MM:SS string, for example "0:01:30"
		// for 90,000 ms.
		setInvocation.setInput("Unit", seekMode);
		setInvocation.setInput("Target", data);

		// Shared between this thread, which waits, and the control point's callback thread and
		// timer thread, which write to it.
		final ActionState actionState = new ActionState();
		// A failure reply, like the timeout, raises an exception.
		ActionCallback setCallback = new ActionCallback(setInvocation) {
			@Override
			public void success(ActionInvocation invocation) {
				actionState.actionFinished = true;
				try {
					Log.i("test",
							"setCallback success = "
									+ invocation.getAction().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
				actionState.actionFailed = true;
				actionState.actionFinished = true;
				Log.e("test",
						"setCallback failure = "
								+ invocation.getAction().toString());
			}
		};

		// execute returns at once; the outcome arrives through success or failure, and
		// waitForActionComplete blocks up to 3 s for it.
		uClient.getControlPoint().execute(setCallback);
		if (!waitForActionComplete(actionState)) {
			throw new DLNAAVTransportException();
		}

	}

	/**
	 * Three-argument variant, used for SetAVTransportURI, which sets CurrentURI after InstanceID.
	 */
	private void TVTransport(String serviceid, String action, String url)
			throws DLNAAVTransportException {
		// 创建设置视频地址的动作
		ServiceId mServiceId = new ServiceId(namespace, serviceid);
		Service remoteService = device.findService(mServiceId);
		Action setAction = remoteService.getAction(action);
		ActionInvocation setInvocation = new ActionInvocation(setAction);
		// 设置实例ID
		setInvocation.setInput("InstanceID", new UnsignedIntegerFourBytes(0));
		// 设置媒体视频地址
		setInvocation.setInput("CurrentURI", url);
		// 执行此动作
		final ActionState actionState = new ActionState();
		ActionCallback setCallback = new ActionCallback(setInvocation) {
			@Override
			public void success(ActionInvocation invocation) {
				actionState.actionFinished = true;
				try {
					Log.i("test",
							"setCallback success = "
									+ invocation.getAction().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
				actionState.actionFailed = true;
				actionState.actionFinished = true;
				Log.e("test",
						"setCallback failure = "
								+ invocation.getAction().toString());
			}
		};

		// A failure reply or a timeout both surface as DLNAAVTransportException to setDataSource.
		uClient.getControlPoint().execute(setCallback);
		if (!waitForActionComplete(actionState)) {
			throw new DLNAAVTransportException();
		}
	}

	/**
	 * Two-argument variant, used for Play, Pause and Stop, which take only InstanceID.
	 */
	private void TVTransport(String serviceid, String action)
			throws DLNAAVTransportException {
		ServiceId mServiceId = new ServiceId(namespace, serviceid);
		Service remoteService = device.findService(mServiceId);
		Action setAction = remoteService.getAction(action);
		ActionInvocation setInvocation = new ActionInvocation(setAction);
		// 设置实例ID
		setInvocation.setInput("InstanceID", new UnsignedIntegerFourBytes(0));
		// 执行此动作
		final ActionState actionState = new ActionState();

		ActionCallback setCallback = new ActionCallback(setInvocation) {
			@Override
			public void success(ActionInvocation invocation) {
				actionState.actionFinished = true;
				try {
					Log.i("test",
							"setCallback success = "
									+ invocation.getAction().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
				actionState.actionFailed = true;
				actionState.actionFinished = true;
				Log.e("test",
						"setCallback failure = "
								+ invocation.getAction().toString());
			}
		};

		uClient.getControlPoint().execute(setCallback);
		if (!waitForActionComplete(actionState)) {
			throw new DLNAAVTransportException();
		}
	}

	/**
	 * Spins on the calling thread until a callback sets actionFinished or the 3000 ms timer sets
	 * watchdogFlag; true only for a success reply.
	 */
	private boolean waitForActionComplete(final ActionState actionState) {
		// Reset so a stale flag cannot end the wait at once.
		actionState.watchdogFlag = false;
		// A new Timer is created for each wait; the cancel call below stops its background thread
		// on both the success and the timeout paths.
		Timer watchdogTimer = new Timer();
		watchdogTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				actionState.watchdogFlag = true;
			}
		}, 3000L);
		// The empty loop works only because the three flags are volatile, so writes from the
		// callback and timer threads become visible here.
		while (!actionState.actionFinished && !actionState.watchdogFlag)
			;
		watchdogTimer.cancel();
		// Checked before actionFailed: if the timer fires and a reply lands in the same instant,
		// the call is still reported as a timeout.
		if (actionState.watchdogFlag) {
			Log.d(getClass().getName(), "Watchdog timeout!");
			return false;
		} else if (actionState.actionFailed) {
			Log.d(getClass().getName(), "Action failed!");
			return false;
		} else if (actionState.actionFinished) {
			Log.d(getClass().getName(), "Action completed!");
			return true;
		}
		return false;
	}

	// 得到一个指定的服务
	private Service getService(String serviceId) {
		// Relies on device as set by checkStatus.
		return device.findService(new ServiceId(namespace, serviceId));
	}

	/** 播放进度 */
	public PositionInfo getPositionInfo(int n, Service mService)
			throws DLNAAVTransportException {

		// n is the InstanceID and callers pass 0. A failure reply throws, like the timeout.
		final ActionState actionState = new ActionState();

		// The GetPositionInfo callback stores the reply and then sets actionFinished; the waiting
		// thread reads positionInfo only after it sees that flag.
		GetPositionInfo positionInfo = new GetPositionInfo(
				new UnsignedIntegerFourBytes(n), mService) {
			@Override
			public void received(ActionInvocation actionInvocation,
					PositionInfo positionInfo) {
				// Must come before the volatile actionFinished write, so that the waiting thread
				// sees a non-null result.
				actionState.positionInfo = positionInfo;
				actionState.actionFinished = true;
			}

			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
				actionState.actionFailed = true;
				actionState.actionFinished = true;

			}
		};

		uClient.getControlPoint().execute(positionInfo);
		if (!waitForActionComplete(actionState)) {
			throw new DLNAAVTransportException();
		}

		// Reached only after received ran, so the value is the renderer's reply.
		return actionState.positionInfo;
	}

	/** 播放状态 */
	public TransportInfo getTransportInfo(int n, Service mService)
			throws DLNAAVTransportException {

		// A failure reply throws, like the timeout.
		final ActionState actionState = new ActionState();

		// n is the InstanceID; the public player methods pass 0.
		GetTransportInfo transportInfo = new GetTransportInfo(
				new UnsignedIntegerFourBytes(n), mService) {
			@Override
			public void received(ActionInvocation actionInvocation,
					TransportInfo transportInfo) {
				// Stored before actionFinished is set, for the same visibility reason as in
				// getPositionInfo.
				actionState.transportInfo = transportInfo;
				actionState.actionFinished = true;
			}

			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
				actionState.actionFailed = true;
				actionState.actionFinished = true;
			}
		};

		uClient.getControlPoint().execute(transportInfo);
		if (!waitForActionComplete(actionState)) {
			throw new DLNAAVTransportException();
		}

		return actionState.transportInfo;
	}

	/** 获得音量 */
	public int getVolume(int n, Service mService) throws DLNAControlException {

		// A failure reply throws, like the timeout.
		final ActionState actionState = new ActionState();
		GetVolume getVolume = new GetVolume(new UnsignedIntegerFourBytes(n),
				mService) {
			@Override
			public void received(ActionInvocation actionInvocation,
					int currentVolume) {
				// volume is a plain field, but writing it before the volatile actionFinished write
				// makes the value visible to the thread that waits on that flag.
				actionState.volume = currentVolume;
				actionState.actionFinished = true;
			}

			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
				actionState.actionFailed = true;
				actionState.actionFinished = true;
			}
		};

		// A timeout or failure here raises DLNAControlException rather than
		// DLNAAVTransportException.
		uClient.getControlPoint().execute(getVolume);

		if (!waitForActionComplete(actionState)) {
			throw new DLNAControlException();
		}

		return actionState.volume;
	}

	/** 设置音量 */
	public void setVolume(int n, int newVolume, Service mService)
			throws DLNAControlException {
		// n is the InstanceID; newVolume is forwarded unchecked, and a failure reply or a 3 s
		// timeout throws DLNAControlException.
		final ActionState actionState = new ActionState();
		SetVolume setVolume = new SetVolume(new UnsignedIntegerFourBytes(n),
				mService, newVolume) {
			@Override
			public void success(ActionInvocation invocation) {
				actionState.actionFinished = true;
			}

			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
				actionState.actionFailed = true;
				actionState.actionFinished = true;
			}
		};

		uClient.getControlPoint().execute(setVolume);
		if (!waitForActionComplete(actionState)) {
			throw new DLNAControlException();
		}

	}

	/**
	 * One instance is created per request. The volatile flags coordinate the waiting thread with
	 * the callback and timer threads, and the result fields are published by the later volatile
	 * write of actionFinished.
	 */
	private static class ActionState {
		public volatile boolean actionFinished = false;
		public volatile boolean watchdogFlag = false;
		public volatile boolean actionFailed = false;
		public PositionInfo positionInfo = null;
		protected TransportInfo transportInfo;
		protected int volume;
	}
}
