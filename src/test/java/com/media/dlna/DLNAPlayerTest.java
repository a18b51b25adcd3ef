/*
 * Tests DLNAPlayer against a local RendererStandIn, checking each player call against the uri,
 * transport state, position and volume the renderer records. setUp starts a renderer named
 * "weltalor" and builds the player with a UpnpClient once it has found a device. tearDown stops
 * the renderer. The other tests cover a player without a client, a renderer of another name, a
 * renderer that stops and one that stays silent; each must throw the DLNA exception for the
 * failing call.
 */
package com.media.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.mideom.upnp.UpnpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.renderer.RendererStandIn;

/** DLNAPlayer driving the renderer stand-in on 127.0.0.1, as the README's example does. */
@RunWith(RobolectricTestRunner.class)
public class DLNAPlayerTest {
	private RendererStandIn renderer;
	private DLNAPlayer player;

	@Before
	public void setUp() throws Exception {
		renderer = new RendererStandIn("weltalor");
		renderer.start();
		UpnpClient client = new UpnpClient();
		// Discovery runs in the background, so this polls up to 100 times at 50 ms, about 5 s, and
		// stops early once any device is seen.
		for (int i = 0; i < 100 && client.getDevices().isEmpty(); i++) {
			Thread.sleep(50);
		}
		player = new DLNAPlayer(RuntimeEnvironment.getApplication(), client);
	}

	@After
	public void tearDown() {
		renderer.stop();
	}

	@Test
	public void eachCallReachesTheRendererAndItsStateComesBack() throws Exception {
		player.setDataSource("http://127.0.0.1/song.mp3");
		assertEquals("http://127.0.0.1/song.mp3", renderer.uri);
		player.prepare();
		player.start();
		assertEquals("PLAYING", renderer.transportState);
		assertTrue(player.isPlaying());
		// 125500 ms goes out. The renderer keeps milliseconds, so 125500 / 1000 gives 125, while
		// the player reports whole seconds: 125 for position and 240 for duration.
		player.seekTo(125500);
		assertEquals(125, renderer.position() / 1000);
		assertEquals(125, player.getCurrentPosition());
		assertEquals(240, player.getDuration());
		player.pause();
		assertEquals("PAUSED_PLAYBACK", renderer.transportState);
		assertFalse(player.isPlaying());
		player.setVolume(70);
		assertEquals(70, renderer.volume);
		assertEquals(70, player.getVolume());
		player.stop();
		assertEquals("STOPPED", renderer.transportState);
		// Starting after stop and then resetting must still leave the transport STOPPED and the
		// position at 0.
		player.start();
		player.reset();
		assertEquals("STOPPED", renderer.transportState);
		assertEquals(0, player.getCurrentPosition());
	}

	@Test
	public void withoutTheRendererEveryCallFails() throws Exception {
		// Built without a client, the player must throw DLNADeviceStateException on its first
		// call.
		DLNAPlayer alone = new DLNAPlayer(RuntimeEnvironment.getApplication());
		try {
			alone.start();
			throw new AssertionError("no client");
		} catch (DLNADeviceStateException expected) {
		}
		renderer.stop();
		// A renderer named "other" is not the one the player looks for, so getVolume must throw
		// the state exception; the fixed 1.5 s sleep gives discovery time to see it first.
		renderer = new RendererStandIn("other");
		renderer.start();
		UpnpClient client = new UpnpClient();
		Thread.sleep(1500);
		try {
			new DLNAPlayer(RuntimeEnvironment.getApplication(), client).getVolume();
			throw new AssertionError("no renderer of that name");
		} catch (DLNADeviceStateException expected) {
		}
	}

	@Test
	public void aFailureReplyIsNoSuccess() throws Exception {
		player.start();
		// Once the renderer stops, queries come back as 0 and false, while commands throw: a
		// transport call throws DLNAAVTransportException and a volume call throws
		// DLNAControlException.
		renderer.stop();
		assertEquals(0, player.getCurrentPosition());
		assertEquals(0, player.getDuration());
		assertFalse(player.isPlaying());
		try {
			player.pause();
			throw new AssertionError("the renderer is gone");
		} catch (DLNAAVTransportException expected) {
		}
		try {
			player.getVolume();
			throw new AssertionError("the renderer is gone");
		} catch (DLNAControlException expected) {
		}
	}

	@Test
	public void aRendererThatDoesNotAnswerInTimeFails() throws Exception {
		// silent keeps the renderer from answering, so each call must fail with its own service's
		// exception and not hang.
		renderer.silent = true;
		try {
			player.start();
			throw new AssertionError("no answer");
		} catch (DLNAAVTransportException expected) {
		}
		try {
			player.setVolume(10);
			throw new AssertionError("no answer");
		} catch (DLNAControlException expected) {
		}
	}
}
