/*
 * Walks the menus with taps on the view and keys sent to the window. To start from a given screen,
 * a test often sets status by hand before the tap. Taps are fractions of the screen. The checks
 * read the status, toasts, sound flags, the music track, strings drawn by the framebuffer and
 * overlay pixels. Exiting, returning to the main menu and opening the browser each need a second
 * press; the last test moves the stored press times back so that a late press only shows the toast
 * again.
 */
package com.velrovan.zpunchlite;

import static com.velrovan.zpunchlite.ZPunchActivity.ZPunchGame.EVENT_BROWSE;
import static com.velrovan.zpunchlite.ZPunchActivity.ZPunchGame.EVENT_ENDGAME;
import static com.velrovan.zpunchlite.ZPunchActivity.ZPunchGame.EVENT_EXIT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

// Trabajos 3 a 7, 13 y 14: pantallas y menus, con toques por la vista y teclas por la ventana
@RunWith(RobolectricTestRunner.class)
public class ZPunchMenusTest {

	/**
	 * The forward zone is the centre of the screen and the back zone is near the bottom-left
	 * corner; the help, info and pause screens use both.
	 */
	private static final float ADELANTE_X = 0.5f, ADELANTE_Y = 0.5f, ATRAS_X = 0.2f, ATRAS_Y = 0.95f;

	/**
	 * Holds the music resource that is playing, or -1 when none plays.
	 */
	int track(ZPunchHost host) {
		return host.get("mediaplayer_track");
	}

	@Test
	public void soundScreenLeftHalfTurnsSoundAndMusicOnAndTheMusicFollowsTheScreen() {
		ZPunchHost host = ZPunchHost.launched();
		host.tap(0.25f, 0.5f);
		assertEquals(21, host.game().status);
		assertTrue((Boolean) host.get("audioEnabled"));
		assertTrue((Boolean) host.get("musicEnabled"));
		assertTrue(host.sounds().wasResourcePlayed(R.raw.sound_click));
		// After 800 ms of frames the menu theme plays. Forcing status 17 with no tap switches to
		// the win theme, which shows that the track follows the status.
		host.frames(800);
		assertEquals(R.raw.sound_ost_menu, track(host));
		host.game().status = 17;
		host.frames(800);
		assertEquals(R.raw.sound_ost_win, track(host));
	}

	@Test
	public void soundScreenRightHalfTurnsEverythingOff() {
		ZPunchHost host = ZPunchHost.launched();
		host.tap(0.75f, 0.5f);
		assertEquals(21, host.game().status);
		assertFalse((Boolean) host.get("audioEnabled"));
		assertFalse((Boolean) host.get("musicEnabled"));
		host.frames(800);
		assertEquals(-1, track(host));
		assertFalse(host.sounds().wasResourcePlayed(R.raw.sound_click));
		// With audio off, playSound returns -1.
		assertEquals(-1, host.activity.playSound(1));
	}

	/**
	 * With lapse_playSound at 100 and a play recorded just now, playSound(1) must return -1.
	 * Moving last_playSound 1000 ms into the past lets it return a positive value.
	 */
	@Test
	public void soundEffectsAreThrottledByTheFilteredLapse() {
		ZPunchHost host = ZPunchHost.launched();
		ZPunchActivity a = host.activity;
		a.lapse_playSound = 100f;
		a.last_playSound = System.currentTimeMillis();
		assertEquals(-1, a.playSound(1));
		a.last_playSound = System.currentTimeMillis() - 1000;
		assertTrue(a.playSound(1) > 0);
	}

	/**
	 * Zones of the main menu, status 21. A tap at the top centre goes to 40 with a Lite toast and
	 * the left edge goes to 30. From 30, two right-edge taps reach 22, whose centre shows an
	 * unavailable toast and goes to 40. The centre goes to 16 and the bottom at 0.47 goes to 41.
	 * The bottom left only shows the exit prompt.
	 */
	@Test
	public void mainMenuZones() {
		ZPunchHost host = ZPunchHost.launched();
		host.tap(0.25f, 0.5f);
		host.tap(0.5f, 0.05f);
		assertEquals(40, host.game().status);
		assertTrue(host.toast().contains("versión Lite"));
		host.game().status = 21;
		host.tap(0.05f, 0.5f);
		assertEquals(30, host.game().status);
		host.tap(0.95f, 0.5f);
		host.tap(0.95f, 0.5f);
		assertEquals(22, host.game().status);
		host.tap(0.5f, 0.5f);
		assertEquals("No disponible en esta versión...", host.toast());
		assertEquals(40, host.game().status);
		host.game().status = 21;
		host.tap(0.5f, 0.5f);
		assertEquals(16, host.game().status);
		host.game().status = 21;
		host.tap(0.47f, 0.95f);
		assertEquals(41, host.game().status);
		host.game().status = 21;
		host.tap(0.2f, 0.95f);
		assertEquals("Pulse de nuevo para salir...", host.toast());
		assertEquals(21, host.game().status);
	}

	@Test
	public void helpPagesGoForwardAndBack() {
		ZPunchHost host = ZPunchHost.launched();
		host.tap(0.25f, 0.5f);
		host.game().status = 41;
		// Forward goes through the help pages 41, 42, 43 and then to 21. Back from 43 goes 42, 41
		// and then 21.
		int[] adelante = { 42, 43, 21 };
		for (int s : adelante) {
			host.tap(ADELANTE_X, ADELANTE_Y);
			assertEquals(s, host.game().status);
		}
		host.game().status = 43;
		int[] atras = { 42, 41, 21 };
		for (int s : atras) {
			host.tap(ATRAS_X, ATRAS_Y);
			assertEquals(s, host.game().status);
		}
	}

	/**
	 * The first forward press on the info screen only toasts and starts no activity. The
	 * bottom-right tap then starts an ACTION_VIEW intent. Back needs two presses: the first toasts
	 * the return prompt and the second returns to 21.
	 */
	@Test
	public void infoOpensTheBrowserOrReturnsOnASecondPress() {
		ZPunchHost host = ZPunchHost.launched();
		host.tap(0.25f, 0.5f);
		host.game().status = 40;
		host.tap(ADELANTE_X, ADELANTE_Y);
		assertTrue(host.toast().startsWith("Se lanzará el navegador"));
		assertNull(Shadows.shadowOf(host.activity).getNextStartedActivity());
		host.tap(0.7f, 0.95f);
		Intent browser = Shadows.shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		host.tap(ATRAS_X, ATRAS_Y);
		assertEquals(40, host.game().status);
		assertTrue(host.toast().startsWith("Volver al menú principal"));
		host.tap(ATRAS_X, ATRAS_Y);
		assertEquals(21, host.game().status);
	}

	/**
	 * With level 3 reached and records 1000, 5000 and 0 drawn, overlay pixels in row 140 at
	 * columns 40 and 210 must share the reached colour, and row 250 at column 40 must be locked. A
	 * tap on a locked cell toasts and stays at 16, and the bottom-left cell toasts unavailable and
	 * goes to 40. The level 3 cell must go to 9 with accumulated points taken from the level 2
	 * record, 5000.
	 */
	@Test
	public void levelsShowReachedCellsAndRecordsAndStartFromThePreviousRecord() {
		ZPunchHost host = ZPunchHost.launched();
		host.tap(0.25f, 0.5f);
		ZPunchActivity a = host.activity;
		a.zpnivel_alcanzado = 3;
		a.jugadorpuntos_records[0] = 1000;
		a.jugadorpuntos_records[1] = 5000;
		host.tap(0.5f, 0.5f);
		assertEquals(16, host.game().status);
		assertTrue(host.framebuffer().getStrings().containsAll(java.util.Arrays.asList("1000", "5000", "0")));
		int[] pixels = ZPunchHost.pixels("overlay");
		int activa = pixels[140 * 256 + 40], nivel3 = pixels[140 * 256 + 210], bloqueada = pixels[250 * 256 + 40];
		assertEquals(0xffaae6aa, activa);
		assertEquals(activa, nivel3);
		assertEquals(0xffc8c8c8, bloqueada);

		host.tap(0.5f, 0.48f);
		assertEquals(16, host.game().status);
		assertTrue(host.toast().startsWith("Nivel bloqueado"));
		host.tap(0.17f, 0.89f);
		assertEquals("No disponible en esta versión.", host.toast());
		assertEquals(40, host.game().status);
		host.game().status = 16;
		host.tap(0.8f, 0.27f);
		assertEquals(9, host.game().status);
		assertEquals(3, a.zpnivel);
		assertEquals(5000, a.jugadorpuntos_acumulados);
	}

	/**
	 * BACK pauses to 12 and forward resumes to 2. The game is then paused for 2000 ms of frames
	 * and resumed, after which run_remaind_millis must stay under 1000, so the paused time is not
	 * replayed. MENU toggles the pause. In the pause, a back tap only toasts, and a following BACK
	 * returns to 21.
	 */
	@Test
	public void pauseResumesWithoutReplayingThePausedTimeAndReturnsOnASecondPress() {
		ZPunchHost host = ZPunchHost.fighting();
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(12, host.game().status);
		host.frames(2000);
		host.tap(ADELANTE_X, ADELANTE_Y);
		assertEquals(2, host.game().status);
		host.frame();
		assertTrue(host.game().run_remaind_millis < 1000);
		host.key(KeyEvent.KEYCODE_MENU);
		assertEquals(12, host.game().status);
		host.key(KeyEvent.KEYCODE_MENU);
		assertEquals(2, host.game().status);
		host.key(KeyEvent.KEYCODE_MENU);
		host.tap(ATRAS_X, ATRAS_Y);
		assertEquals(12, host.game().status);
		assertTrue(host.toast().startsWith("Volver al menú principal"));
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(21, host.game().status);
	}

	/**
	 * BACK and MENU each send statuses 16, 17, 19, 41, 42 and 43 back to 21. In statuses 13, 21,
	 * 22 and 30, with onEvent_lastexit cleared, MENU then BACK leaves the status unchanged and
	 * shows only the exit prompt. In 40, BACK shows the return prompt.
	 */
	@Test
	public void keysElsewhereFollowTheEventTable() {
		ZPunchHost host = ZPunchHost.launched();
		host.tap(0.25f, 0.5f);
		int[] vuelven = { 16, 17, 19, 41, 42, 43 };
		for (int key : new int[] { KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU }) {
			for (int s : vuelven) {
				host.game().status = s;
				host.key(key);
				assertEquals(21, host.game().status);
			}
		}
		int[] menus = { 13, 21, 22, 30 };
		for (int s : menus) {
			host.game().status = s;
			host.game().onEvent_lastexit = 0;
			host.key(KeyEvent.KEYCODE_MENU);
			host.key(KeyEvent.KEYCODE_BACK);
			assertEquals(s, host.game().status);
			assertEquals("Pulse de nuevo para salir...", host.toast());
		}
		host.game().status = 40;
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.toast().startsWith("Volver al menú principal"));
	}

	/**
	 * touchIsIn takes the two ends of a touch followed by the zone corners. Ends at 0.4 fit inside
	 * a zone reaching 0.5, but an end at x 0.6 does not. A centre tap on the sound screen turns
	 * audio off, as the right half does.
	 */
	@Test
	public void touchZonesNeedBothEndsInsideAndTheLastMatchingZoneWins() {
		ZPunchHost host = ZPunchHost.launched();
		ZPunchActivity.ZPunchGame g = host.game();
		assertTrue(g.touchIsIn(0.1f, 0.1f, 0.4f, 0.4f, 0f, 0f, 0.5f, 0.5f));
		assertFalse(g.touchIsIn(0.1f, 0.1f, 0.6f, 0.4f, 0f, 0f, 0.5f, 0.5f));
		host.tap(0.5f, 0.5f);
		assertFalse((Boolean) host.get("audioEnabled"));
	}

	/**
	 * The stored press times for ENDGAME, EXIT and BROWSE are set 6000, 4000 and 6000 ms in the
	 * past. Each event then behaves as a first press: a toast, no exit and no started activity.
	 */
	@Test
	public void aLateSecondPressOnlyToastsAgain() {
		ZPunchHost host = ZPunchHost.launched();
		host.tap(0.25f, 0.5f);
		ZPunchActivity.ZPunchGame g = host.game();
		g.status = 40;
		g.onEvent_lastendgame = System.currentTimeMillis() - 6000;
		g.onEvent(EVENT_ENDGAME);
		assertEquals(40, g.status);
		assertTrue(host.toast().startsWith("Volver al menú principal"));
		g.status = 21;
		g.onEvent_lastexit = System.currentTimeMillis() - 4000;
		assertNull(ZPunchHost.exitOf(() -> g.onEvent(EVENT_EXIT)));
		assertEquals("Pulse de nuevo para salir...", host.toast());
		g.onEvent_lastbrowse = System.currentTimeMillis() - 6000;
		g.onEvent(EVENT_BROWSE);
		assertNull(Shadows.shadowOf(host.activity).getNextStartedActivity());
	}
}
