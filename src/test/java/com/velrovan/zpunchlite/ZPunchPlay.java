/*
 * Replays commands from the play system property inside one Robolectric run and prints the game's
 * state after each command. Each command goes through the same ZPunchHost calls the tests use. The
 * whole script runs inside exitOf, so a command that makes the game call System.exit ends the run
 * with an exit line instead of ending the JVM.
 */
package com.velrovan.zpunchlite;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * El arranque: juega bajo Robolectric las ordenes de -Dplay, separadas por ';', con posiciones en
 * fracciones de la pantalla (-Dplay.size=WxH, 480x800 si no se dice):
 * tap X Y | hold X Y MS | swipe X1 Y1 X2 Y2 | back | menu | wait MS | restart
 * Tras cada orden escribe una linea con el estado del juego.
 * mvn -q test -Dtest=ZPunchPlay -Dplay="wait 2000; tap 0.25 0.5"
 */
@RunWith(RobolectricTestRunner.class)
public class ZPunchPlay {

	ZPunchHost host;

	@Test
	public void play() {
		// play.size is split on x into width and height, and 480x800 is used when it is absent.
		String[] size = System.getProperty("play.size", "480x800").split("x");
		int w = Integer.parseInt(size[0].trim()), h = Integer.parseInt(size[1].trim());
		// The qualifiers are set before the host is built, so the activity's configuration matches
		// the surface size passed to the renderer.
		RuntimeEnvironment.setQualifiers("w" + w + "dp-h" + h + "dp");
		Integer exit = ZPunchHost.exitOf(() -> {
			host = new ZPunchHost(w, h);
			// Commands are split on ';' and then on whitespace. Blank commands are skipped, and an
			// unknown command stops the run with IllegalArgumentException.
			for (String orden : System.getProperty("play", "").split(";")) {
				if (orden.isBlank()) continue;
				run(orden.trim().split("\\s+"), w, h);
				// One more frame runs after each command before the state line is printed.
				host.frame();
				System.out.println(orden.trim() + " -> " + line());
			}
		});
		if (exit != null) System.out.println("exit=" + exit);
	}

	void run(String[] o, int w, int h) {
		switch (o[0]) {
		case "tap":
			host.tap(f(o[1]), f(o[2]));
			break;
		case "hold":
			host.touch(MotionEvent.ACTION_DOWN, f(o[1]), f(o[2]));
			host.frames(Long.parseLong(o[3]));
			host.touch(MotionEvent.ACTION_UP, f(o[1]), f(o[2]));
			break;
		case "swipe":
			host.touch(MotionEvent.ACTION_DOWN, f(o[1]), f(o[2]));
			// A swipe moves in three steps, each after 33 ms of frames. Example: from x 0.2 to 0.8
			// the moves are at 0.4, 0.6 and 0.8, and the finger then lifts at the end point.
			for (int i = 1; i <= 3; i++) {
				host.frames(33);
				host.touch(MotionEvent.ACTION_MOVE, f(o[1]) + (f(o[3]) - f(o[1])) * i / 3, f(o[2]) + (f(o[4]) - f(o[2])) * i / 3);
			}
			host.touch(MotionEvent.ACTION_UP, f(o[3]), f(o[4]));
			break;
		case "back":
			host.key(KeyEvent.KEYCODE_BACK);
			break;
		case "menu":
			host.key(KeyEvent.KEYCODE_MENU);
			break;
		case "wait":
			host.frames(Long.parseLong(o[1]));
			break;
		case "restart":
			// restart replaces host, so later commands and state lines use the new activity.
			host = new ZPunchHost(w, h);
			break;
		default:
			throw new IllegalArgumentException("unknown command: " + String.join(" ", o));
		}
	}

	static float f(String s) {
		return Float.parseFloat(s);
	}

	/**
	 * In the state line, status shows - when there is no game, music shows the resource entry name
	 * or -, text shows [] without a framebuffer, and toast newlines are turned into spaces.
	 */
	String line() {
		ZPunchActivity a = host.activity;
		ZPunchActivity.ZPunchGame g = host.game();
		int track = host.get("mediaplayer_track");
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		return "status=" + (g == null ? "-" : g.status) + " level=" + a.zpnivel + " reached=" + a.zpnivel_alcanzado
				+ " records=" + Arrays.toString(a.jugadorpuntos_records) + " points=" + a.jugadorpuntos
				+ " mult=" + a.jugadorpuntos_multiplicador + " you=" + a.jugadorvida + " enemy=" + a.zpvida
				+ " sound=" + (((Boolean) host.get("audioEnabled")) ? "on" : "off")
				+ " music=" + (track == -1 ? "-" : a.getResources().getResourceEntryName(track))
				+ " text=" + (host.framebuffer() == null ? "[]" : host.framebuffer().getStrings())
				+ " toast=" + (toast == null ? "-" : toast.toString().replace('\n', ' '));
	}
}
