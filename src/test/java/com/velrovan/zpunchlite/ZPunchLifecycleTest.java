/*
 * Exercises leaving the game and coming back. Exiting from the menu, and pausing, each end the
 * process with status 0; ZPunchHost.exitOf captures that status. Before ending, the game saves
 * progress to the activity's preferences and releases the wake lock; the exit test also checks
 * that the sensor listener, renderer and sound pool are released. A won level is still reached in
 * a later launch. decode turns an MP3 into little-endian 16-bit PCM for a start time and a length
 * given in milliseconds.
 */
package com.velrovan.zpunchlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;


import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

// Trabajos 15 a 17: salida y ciclo de vida, progreso guardado, decodificacion MP3
@RunWith(RobolectricTestRunner.class)
public class ZPunchLifecycleTest {

	/**
	 * Activity.getPreferences names its file after the activity's local class name, so this reads
	 * the store the game writes.
	 */
	SharedPreferences prefs(ZPunchActivity a) {
		return a.getSharedPreferences("ZPunchActivity", Context.MODE_PRIVATE);
	}

	/**
	 * The first bottom-left tap on the main menu only arms the exit. The second tap, run inside
	 * exitOf, must call System.exit(0), which the installed SecurityManager turns into a caught
	 * exception.
	 */
	@Test
	public void theExitZoneTwiceSavesReleasesAndEndsTheProcess() {
		ZPunchHost host = ZPunchHost.launched();
		host.tap(0.25f, 0.5f);
		ZPunchActivity a = host.activity;
		a.zpnivel_alcanzado = 3;
		a.jugadorpuntos_records[1] = 1234;
		// The view is read before the exit so it can be looked up among the SensorManager's
		// listeners afterwards.
		SensorEventListener view = host.get("view");
		host.tap(0.2f, 0.95f);
		assertEquals(21, host.game().status);
		assertEquals(Integer.valueOf(0), ZPunchHost.exitOf(() -> host.tap(0.2f, 0.95f)));
		assertEquals(3, prefs(a).getInt("zp_nivel", 0));
		assertEquals(1234, prefs(a).getInt("zp_nivel2_record", 0));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
		assertFalse(Shadows.shadowOf(sm).hasListener(view));
		assertNull(host.get("renderer"));
		assertNull(host.get("soundpool"));
	}

	@Test
	public void pauseEndsTheProcessAndStopAndDestroyCopeWithAReleasedState() {
		ActivityController<ZPunchActivity> c = Robolectric.buildActivity(ZPunchActivity.class).setup();
		ZPunchActivity a = c.get();
		// This test drives the controller directly, without host frames, and sleeps up to 100
		// times 50 ms for endInitLoad_ready.
		for (int i = 0; i < 100 && !a.endInitLoad_ready; i++) ZPunchHost.sleep(50);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		a.jugadorpuntos_records[0] = 88;
		assertEquals(Integer.valueOf(0), ZPunchHost.exitOf(() -> c.pause()));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(88, prefs(a).getInt("zp_nivel1_record", 0));
		// stop and destroy run after the process exit, on state that is already released, and must
		// not throw.
		c.stop().destroy();

		// A second activity that is stopped without a pause must also let go of the wake lock.
		ActivityController<ZPunchActivity> d = Robolectric.buildActivity(ZPunchActivity.class).setup();
		for (int i = 0; i < 100 && !d.get().endInitLoad_ready; i++) ZPunchHost.sleep(50);
		d.stop();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		d.destroy();
	}

	@Test
	public void aWonLevelIsReachedAndItsRecordShownAfterARestart() {
		ZPunchHost host = ZPunchHost.fighting();
		host.game().zpataque_thre = 1000f;
		host.activity.zpvidaleft = host.activity.zpvidaright = -0.01f;
		host.game().runframe();
		int record = host.activity.jugadorpuntos_records[0];
		assertTrue(record > 0);

		// The second host is a fresh launch in the same test, so it reads the preferences the
		// first host wrote.
		ZPunchHost otra = ZPunchHost.launched();
		assertEquals(2, otra.activity.zpnivel_alcanzado);
		otra.tap(0.25f, 0.5f);
		otra.tap(0.5f, 0.5f);
		assertEquals(16, otra.game().status);
		assertTrue(otra.framebuffer().getStrings().contains("" + record));
		int[] pixels = ZPunchHost.pixels("overlay");
		// Row 140 of the 256-wide overlay must show the reached-cell colour at column 120 and the
		// locked-cell colour at column 210, the same colours the levels menu test uses.
		assertEquals(0xffaae6aa, pixels[140 * 256 + 120]);
		assertEquals(0xffc8c8c8, pixels[140 * 256 + 210]);
	}

	@Test
	public void decodeGivesLittleEndianPcmOfTheFramesAsked() throws Exception {
		File mp3 = File.createTempFile("tone", ".mp3");
		Files.copy(getClass().getResourceAsStream("/tone.mp3"), mp3.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// 0.3 s en 14 frames MPEG-1 a 44.1 kHz estereo (el primero, el de Info del codificador):
		// 1152 muestras por canal y frame, 26.12 ms, 4608 bytes
		byte[] todo = ZPunchActivity.decode(mp3.getPath(), 0, 60000);
		assertEquals(14 * 4608, todo.length);
		int max = 0, salto = 0;
		// Each sample is read as signed little-endian: the low byte is masked, the high byte is
		// shifted with its sign, and the cast to short drops the extra bits. Example: bytes 0x10
		// and 0xFF give 0xFF10, which is -240.
		for (int i = 2; i + 1 < todo.length; i += 2) {
			int s = (short) ((todo[i] & 0xff) | (todo[i + 1] << 8)), antes = (short) ((todo[i - 2] & 0xff) | (todo[i - 1] << 8));
			max = Math.max(max, Math.abs(s));
			if (i % 4 == 0) salto = Math.max(salto, Math.abs(s - antes));
		}
		// The peak must lie between 3000 and 9000 and the largest jump must stay under 1500.
		// Silent, clipped or byte-swapped output fails one of these.
		assertTrue(max > 3000 && max < 9000);
		assertTrue(salto < 1500);
		// Desde 100 ms durante 100 ms: los frames 4 (que cruza 100 ms) a 8 (que cruza 200 ms); el 4
		// no da muestras, porque su reserva de bits quedo en los frames saltados
		assertEquals(4 * 4608, ZPunchActivity.decode(mp3.getPath(), 100, 100).length);
		// 0.5 s a 22.05 kHz mono en 22 frames MPEG-2 de 576 muestras (con el retardo y relleno del
		// codificador): 1152 bytes por frame, no el bufer entero de 2304 muestras
		File mono = new File(getClass().getResource("/mono.mp3").toURI());
		assertEquals(22 * 1152, ZPunchActivity.decode(mono.getPath(), 0, 60000).length);
		// Once the temp file is deleted, decode must throw FileNotFoundException with the file
		// name in its message.
		mp3.delete();
		try {
			ZPunchActivity.decode(mp3.getPath(), 0, 1000);
			fail();
		} catch (FileNotFoundException e) {
			assertTrue(e.getMessage().contains(mp3.getName()));
		}
	}
}
