/*
 * Robolectric tests of Airplay_MusicService sending songs to SpeakerStandIn instances on the local
 * host and handing them back to its own MediaPlayer. Setup writes WAV files into the playing list,
 * fills the device select that GlobalFiled.mDeviceScan and DeviceInfoSelectUnit share, and creates
 * the service; tearDown shuts these down so no thread or global outlives a test. Tests issue
 * commands through startCommand and switch devices with setCurDeviceInfo, then poll with real
 * sleeps while idling the main looper, since bytes arrive on other threads and toasts only appear
 * once the looper runs.
 */
package com.cyreren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.norlerix.GlobalFiled;
import com.pelrevex.Preferences.SettingParameter;
import com.valdavio.raop.DeviceInfo;
import com.valdavio.raop.DeviceScan;
import com.weltalor.app.util.DeviceInfoSelectUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import stubs.speaker.SpeakerStandIn;

/** The music service playing on a speaker through com.seldeto.AirPlay. */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceAirPlayTest {
	private Context app;
	private SpeakerStandIn speaker;
	private ServiceController<Airplay_MusicService> service;
	/**
	 * select() indexes the device select's own list, in which the tests treat 0 as the phone, 1 as
	 * Kitchen, 2 as Gone and 3 as an added Cellar.
	 */
	private ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();

	/** A WAV song of the given length whose samples all have the value 10000. */
	static String wav(Context app, String name, int rate, int millis) throws IOException {
		// 16-bit stereo PCM, four bytes a frame: 44100 Hz for 1500 ms gives 66150 frames and
		// 264600 data bytes, plus 36 header bytes in the RIFF size.
		int frames = rate * millis / 1000;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeBytes("RIFF");
		// DataOutputStream writes big-endian, so each WAV number is byte-reversed into the
		// little-endian order WAV uses.
		out.writeInt(Integer.reverseBytes(36 + frames * 4));
		out.writeBytes("WAVEfmt ");
		out.writeInt(Integer.reverseBytes(16));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeShort(Short.reverseBytes((short) 2));
		out.writeInt(Integer.reverseBytes(rate));
		out.writeInt(Integer.reverseBytes(rate * 4));
		out.writeShort(Short.reverseBytes((short) 4));
		out.writeShort(Short.reverseBytes((short) 16));
		out.writeBytes("data");
		out.writeInt(Integer.reverseBytes(frames * 4));
		for (int i = 0; i < frames * 2; i++) {
			out.writeShort(Short.reverseBytes((short) 10000));
		}
		File file = new File(app.getCacheDir(), name);
		try (FileOutputStream f = new FileOutputStream(file)) {
			f.write(bytes.toByteArray());
		}
		return file.getPath();
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Port 5000 matches Kitchen's DeviceInfo; no speaker is started on Gone's port 5999.
		speaker = new SpeakerStandIn("Kitchen", 5000, 8083);
		speaker.start();
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007f;
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		GlobalFiled.mDeviceScan = new DeviceScan(app);
		devices.add(new DeviceInfo("Kitchen", "127.0.0.1", 5000));
		devices.add(new DeviceInfo("Gone", "127.0.0.1", 5999));
		GlobalFiled.mDeviceScan.getDeviceSelect().setDeviceList(devices);
		DeviceInfoSelectUnit.deviceInfoSelectUnit.setDeviceSelect(GlobalFiled.mDeviceScan.getDeviceSelect());
		DeviceInfoSelectUnit.deviceInfoSelectUnit.setPlayType(0);
		Airplay_MusicPlayActivity.Loop_Status = 0;
		// Two 1.5 s songs at 44100 Hz and a 0.5 s song at 22050 Hz, which the skip test expects
		// the speaker not to take.
		MusicServiceLocalTest.playingList(app, wav(app, "one.wav", 44100, 1500), wav(app, "two.wav", 44100, 1500),
				wav(app, "low.wav", 22050, 500));
		// Full volume keeps samples unscaled, so 10000 is read back.
		new SettingParameter(app).setAirPlayVolume(100);
		service = Robolectric.buildService(Airplay_MusicService.class).create();
	}

	private String toast() throws InterruptedException {
		// Up to 100 rounds of 50 ms, idling each time so a posted toast gets shown.
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@After
	public void tearDown() throws Exception {
		// The service stops first so nothing streams while the progress thread, the scan and the
		// speaker are closed.
		service.destroy();
		MusicServiceLocalTest.endOfProgressThread();
		GlobalFiled.mDeviceScan.destroy();
		GlobalFiled.mDeviceScan = null;
		speaker.stop();
	}

	private void command(String play, int musicId) {
		service.withIntent(new Intent(app, Airplay_MusicService.class).putExtra("play", play).putExtra("music_id", musicId)).startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void select(int device) {
		GlobalFiled.mDeviceScan.getDeviceSelect().setCurDeviceInfo(GlobalFiled.mDeviceScan.getDeviceSelect().getDeviceList().get(device));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int received(int streams, int bytes) throws InterruptedException {
		return received(speaker, streams, bytes);
	}

	/** Waits, running the main looper, until the speaker has this many streams with that many bytes in the last. */
	private static int received(SpeakerStandIn speaker, int streams, int bytes) throws InterruptedException {
		// About five seconds of 50 ms rounds before failing with the stream count.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (speaker.streams.size() >= streams && speaker.streams.get(streams - 1).size() >= bytes) {
				return speaker.streams.get(streams - 1).size();
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the speaker got " + speaker.streams.size() + " streams");
	}

	private short lastSample(int stream) {
		byte[] b;
		ByteArrayOutputStream s = speaker.streams.get(stream);
		// The speaker thread may still be writing, so the copy is taken under the stream's lock.
		synchronized (s) {
			b = s.toByteArray();
		}
		// The last two bytes are a little-endian 16-bit sample; the short cast discards the sign
		// bits the shifted high byte brings in.
		return (short) ((b[b.length - 2] & 0xff) | (b[b.length - 1] << 8));
	}

	@Test
	public void playsOnTheSpeakerWithPauseResumeVolumeAndTheNextSongAtTheEnd() throws Exception {
		select(1);
		command("play", 0);
		received(1, 40000);
		assertEquals("PCM 44100 2 16", speaker.streamHeaders.get(0));
		assertEquals(10000, lastSample(0));

		command("pause", 0);
		// The first sleep lets bytes in flight land; after it the size must not grow for 300 ms.
		Thread.sleep(150);
		int paused = speaker.streams.get(0).size();
		Thread.sleep(300);
		assertEquals(paused, speaker.streams.get(0).size());

		service.withIntent(new Intent(app, Airplay_MusicService.class).putExtra("play", "updateVolume").putExtra("volume", 50)).startCommand(0, 1);
		Thread.sleep(100);
		command("playing", 0);
		received(1, paused + 20000);
		// Volume 50 halves each sample: 10000 becomes 5000.
		assertEquals(5000, lastSample(0));

		// A second stream shows the next song started when the first ended.
		received(2, 1);
	}

	@Test
	public void aSpeakerThatRefusesSendsThePlayerBackToThePhone() throws Exception {
		select(2);
		command("play", 0);
		// Gone refuses, so the current device must return to index 0 and the connect error be
		// toasted.
		for (int i = 0; i < 100 && GlobalFiled.mDeviceScan.getDeviceSelect().getCurDeviceIndex() != 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(0, GlobalFiled.mDeviceScan.getDeviceSelect().getCurDeviceIndex());
		assertEquals(app.getString(R.string.airplay_service_net_connect_error), toast());
	}

	@Test
	public void aSongTheSpeakerCantTakeIsSkipped() throws Exception {
		select(1);
		// Index 2 is the 22050 Hz song; the not-supported toast must follow.
		command("forward", 2);
		received(1, 1);
		assertEquals(app.getString(R.string.airplay_service_not_support_error), toast());
	}

	@Test
	public void seekingOnTheSpeakerMovesTheStream() throws Exception {
		select(1);
		command("play", 0);
		received(1, 20000);
		app.sendBroadcast(new Intent("com.weltalor.app.seekBar").putExtra("seekBarPosition", 50));
		shadowOf(Looper.getMainLooper()).idle();
		// The seek opens a new stream, so the first ends early: below 3/4 of the 264600 song
		// bytes, 198450.
		received(2, 1);
		int sent = speaker.streams.get(0).size();
		assertTrue("about half the song was left to send: " + sent, sent < 44100 * 4 * 1500 / 1000 * 3 / 4);
	}

	@Test
	public void aPlayingSongMovesToTheSpeakerAndBackAtItsPosition() throws Exception {
		command("play", 0);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
		select(1);
		// After 700 ms on the phone, 800 ms remain: 44100 * 4 * 0.8 = 141120 bytes, half of which
		// must reach Kitchen.
		int rest = 44100 * 4 * 800 / 1000;
		received(1, rest / 2);
		select(0);
		// Back on the phone, the player must be playing at 1000 ms or later, not from the start.
		android.media.MediaPlayer player = org.robolectric.util.ReflectionHelpers.getField(service.get(), "mediaplayer");
		assertTrue(player.isPlaying());
		assertTrue(player.getCurrentPosition() >= 1000);
	}

	@Test
	public void choosingAnotherSpeakerMovesThePlayingSongThereAndBack() throws Exception {
		SpeakerStandIn cellar = new SpeakerStandIn("Cellar", 5001, 8085);
		cellar.start();
		try {
			devices.add(new DeviceInfo("Cellar", "127.0.0.1", 5001));
			GlobalFiled.mDeviceScan.getDeviceSelect().setDeviceList(devices);
			select(1);
			command("play", 0);
			received(1, 40000);
			select(3);
			received(cellar, 1, 20000);
			android.media.MediaPlayer player = org.robolectric.util.ReflectionHelpers.getField(service.get(), "mediaplayer");
			assertFalse(player.isPlaying());
			// Choosing the current speaker again must open no new stream.
			select(3);
			Thread.sleep(200);
			assertEquals(1, cellar.streams.size());

			received(cellar, 2, 1);
			int song = 44100 * 4 * 1500 / 1000;
			// The two first streams together must be within 8000 bytes of the 264600-byte song, so
			// Cellar carried on where Kitchen stopped.
			int both = speaker.streams.get(0).size() + cellar.streams.get(0).size();
			assertTrue("the song went on where it stood: " + both, Math.abs(both - song) < 8000);
			select(1);
			received(2, 1);
		} finally {
			cellar.stop();
		}
	}

	@Test
	public void aSpeakerThatDropsWhilePlayingHandsTheSongToThePhone() throws Exception {
		select(1);
		command("play", 0);
		received(1, 40000);
		speaker.stop();
		// The speaker dropping must bring the disconnect toast and the phone player playing at 200
		// ms or later.
		Thread.sleep(600);
		assertEquals(app.getString(R.string.airplay_service_disconnect_error), toast());
		android.media.MediaPlayer player = org.robolectric.util.ReflectionHelpers.getField(service.get(), "mediaplayer");
		assertTrue(player.isPlaying());
		assertTrue(player.getCurrentPosition() >= 200);
	}

	@Test
	public void aMissingFileIsReported() throws Exception {
		// The playing list now names a file that was never written.
		MusicServiceLocalTest.playingList(app, new File(app.getCacheDir(), "gone.wav").getPath());
		select(1);
		command("play", 0);
		assertEquals(app.getString(R.string.airplay_service_no_found_file), toast());
	}
}
