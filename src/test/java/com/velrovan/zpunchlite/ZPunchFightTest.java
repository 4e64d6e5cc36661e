/*
 * Drives the fight through ZPunchHost. Each test starts either from the sound screen or from a
 * running fight at status 2. It then sets fields of the activity and of ZPunchGame directly,
 * advances with runframe, onEvent, run, real-time frames or taps, and asserts on health, points,
 * statuses, sounds and texture pixels. Most tests raise zpataque_thre to 1000 before stepping
 * frames by hand. Texture checks go through ZPunchHost.pixels on textures registered under a name,
 * so they see whatever the game last painted.
 */
package com.velrovan.zpunchlite;

import static com.velrovan.zpunchlite.ZPunchActivity.ZPunchGame.EVENT_BEGIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

import com.threed.jpct.Object3D;
import com.threed.jpct.World;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Trabajos 8 a 12: carga del enemigo, inicio de nivel, combate, KO y asalto ganado
@RunWith(RobolectricTestRunner.class)
public class ZPunchFightTest {

	/**
	 * PIEL_SANA is the first pixel expected from painter zpt0 and on the loaded zp texture.
	 * PIEL_ROTA is the first pixel expected from painter zpt3.
	 */
	private static final int PIEL_SANA = 0xffe6bea0, PIEL_ROTA = 0xff962828;

	/**
	 * Three taps go from the sound screen to the level 1 cell. The test then waits in real time,
	 * first until the renderer switches itself off and then until status leaves 9. After that it
	 * checks that the renderer is back on, that each damage painter holds 256x256 pixels with its
	 * own first colour, and that the zp model is in the world wearing the zp texture.
	 */
	@Test
	public void enemyLoadPaintsTheDamageTexturesAndAddsTheModel() {
		ZPunchHost host = ZPunchHost.launched();
		host.tap(0.25f, 0.5f);
		host.tap(0.5f, 0.5f);
		host.tap(0.17f, 0.27f);
		assertEquals(9, host.game().status);
		boolean disabled = false;
		// The loop ends as soon as renderer.enabled reads false. With 20 rounds of 50 ms, a
		// renderer that never switches off fails the assertion instead of hanging the test.
		for (int i = 0; i < 20 && !disabled; i++) {
			host.frames(50);
			disabled = !host.renderer().enabled;
		}
		assertTrue(disabled);
		// Stepping only while status is still 9 stops at the first frame after the load, so the
		// next assertion sees the status it handed over to.
		for (int i = 0; i < 60 && host.game().status == 9; i++) host.frames(250);
		assertEquals(3, host.game().status);
		assertTrue(host.renderer().enabled);
		assertTrue(host.activity.enemyLoad_ready);
		String[] painters = { "zpt0", "zpt1", "zpt2", "zpt3" };
		int[] colores = { PIEL_SANA, 0xffdc9682, 0xffc8645a, PIEL_ROTA };
		for (int i = 0; i < 4; i++) {
			ZPunchTexturePainter p = host.get(painters[i]);
			assertEquals(256 * 256, p.data.length);
			assertEquals(colores[i], p.data[0]);
		}
		Object3D zp = ((World) host.get("world")).getObjectByName("zp");
		assertNotNull(zp);
		assertEquals("zp", zp.getTextureName());
		// Index 300 of the zp texture, read back through a fresh painter, must still show the
		// healthy skin colour right after loading.
		assertEquals(PIEL_SANA, ZPunchHost.pixels("zp")[300 * 1]);
	}

	/**
	 * The test fakes the state left by an earlier round: level 2, 777 accumulated points, low
	 * health on both sides and multiplier 4. It then fires EVENT_BEGIN directly. The event must
	 * refill both health values, copy jugadorpuntos_acumulados into jugadorpuntos, reset the
	 * multiplier to 1 and leave status 3.
	 */
	@Test
	public void levelStartResetsTheFightAndCountsDownToTheBell() {
		ZPunchHost host = ZPunchHost.fighting();
		ZPunchActivity a = host.activity;
		ZPunchActivity.ZPunchGame g = host.game();
		a.zpnivel = 2;
		a.jugadorpuntos_acumulados = 777;
		a.zpvidaleft = 0.3f;
		a.jugadorvida = 0.2f;
		a.jugadorpuntos_multiplicador = 4;
		// Clearing the pool's playback record first means the bell assertion can only pass from a
		// playback during this countdown.
		host.sounds().clearPlayed();
		g.onEvent(EVENT_BEGIN);
		assertEquals(3, g.status);
		assertEquals(1f, a.zpvidaleft, 0f);
		assertEquals(1f, a.jugadorvida, 0f);
		assertEquals(777, a.jugadorpuntos);
		assertEquals(1, a.jugadorpuntos_multiplicador);
		// At level 2, zpblock_thre comes out as 0.7.
		assertEquals(0.7f, g.zpblock_thre, 0f);
		// After 60 runframe calls status is still 3, and the 61st call moves it to 2. The
		// countdown therefore lasts exactly 61 frames, and an off-by-one in it fails one of the
		// two asserts.
		for (int i = 0; i < 60; i++) g.runframe();
		assertEquals(3, g.status);
		g.runframe();
		assertEquals(2, g.status);
		assertTrue(host.sounds().wasResourcePlayed(R.raw.sound_bell));
	}

	/**
	 * The same ZPunchGame gets EVENT_BEGIN at levels 1, 5 and 9. Each check therefore also shows
	 * that a new EVENT_BEGIN overwrites the values set for the previous level.
	 */
	@Test
	public void theDifficultyTableFollowsTheLevel() {
		ZPunchHost host = ZPunchHost.fighting();
		ZPunchActivity.ZPunchGame g = host.game();
		host.activity.zpnivel = 1;
		g.onEvent(EVENT_BEGIN);
		// As zpnivel goes 1, 5, 9, zpataque_thre goes 159.5, 150, 100 and zpblock_holdframes goes
		// 10, 4, 2.
		assertEquals(159.5f, g.zpataque_thre, 0f);
		assertEquals(10, g.zpblock_holdframes);
		assertEquals(4, g.zpalerta_frames);
		host.activity.zpnivel = 5;
		g.onEvent(EVENT_BEGIN);
		assertEquals(150f, g.zpataque_thre, 0f);
		assertEquals(0.9f, g.zpblock_thre, 0f);
		assertEquals(4, g.zpblock_holdframes);
		assertEquals(2, g.zppercepcion_ataque);
		host.activity.zpnivel = 9;
		g.onEvent(EVENT_BEGIN);
		assertEquals(100f, g.zpataque_thre, 0f);
		assertEquals(1, g.zppercepcion_ataque);
		assertEquals(2, g.zpblock_holdframes);
		assertEquals(-0.25f, g.zpataque_thre_vida, 0f);
	}

	/**
	 * The test waits until animate_status is 0, fills both sides of the enemy's health and presets
	 * the alert fields. It then taps the left quarter and checks four things: only zpvidaleft
	 * drops, by more than 0.1; the points gained are a multiple of 10 times the multiplier and
	 * close to 1000 x damage x multiplier; the gain appears in one of the score strings; and at
	 * least one hit sound played. A tap on the right quarter afterwards must lower zpvidaright.
	 */
	@Test
	public void aTapPunchesWithTheGloveOnItsSide() {
		ZPunchHost host = ZPunchHost.fighting();
		ZPunchActivity a = host.activity;
		ZPunchActivity.ZPunchGame g = host.game();
		g.zpataque_thre = 1000f;
		// The wait for animate_status 0 is bounded at 40 rounds of 50 ms, so a stuck animation
		// fails later instead of hanging.
		for (int i = 0; i < 40 && g.animate_status != 0; i++) host.frames(50);
		a.zpvidaleft = a.zpvidaright = 1f;
		g.zpalerta_ataque = 6;
		g.zpalerta_frames_current = 8;
		host.sounds().clearPlayed();
		int puntos = a.jugadorpuntos, mult = a.jugadorpuntos_multiplicador;
		float izquierda = a.zpvidaleft;
		host.tap(0.25f, 0.5f);
		host.frames(150);
		float golpe = izquierda - a.zpvidaleft;
		assertTrue(golpe > 0.1f);
		assertEquals(1f, a.zpvidaright, 0.01f);
		int suma = a.jugadorpuntos - puntos;
		// Example: with mult 1 and a hit of 0.25 the expected gain is 250 with a tolerance of 20.
		// So 230, 240, 250, 260 and 270 pass, while 280, or any value that is not a multiple of
		// 10, fails.
		assertEquals(0, suma % (10 * mult));
		assertEquals(1000f * golpe * mult, suma, 20f * mult);
		assertTrue(("" + suma).equals(host.get("score1_string")) || ("" + suma).equals(host.get("score2_string")));
		assertTrue(host.sounds().getResourcePlaybacks(R.raw.sound_sonoro1).size() + host.sounds().getResourcePlaybacks(R.raw.sound_sonoro2).size()
				+ host.sounds().getResourcePlaybacks(R.raw.sound_sonoro3).size() + host.sounds().getResourcePlaybacks(R.raw.sound_sonoro4).size()
				+ host.sounds().getResourcePlaybacks(R.raw.sound_sonoro5_zp).size() > 0);

		// The second punch again waits for animate_status 0 and re-arms zpalerta_ataque.
		// zpalerta_frames_current is not set again.
		for (int i = 0; i < 40 && g.animate_status != 0; i++) host.frames(50);
		g.zpalerta_ataque = 6;
		host.tap(0.75f, 0.5f);
		host.frames(150);
		assertTrue(a.zpvidaright < 0.9f);
	}

	/**
	 * The test makes two runs on one game. In the first, animate_status is forced to 42 and the
	 * block hold is long; a 100-frame left touch over two frames must take only zpvida_defensa off
	 * zpvidaleft and add no points. In the second, starting from animate_status 0 with
	 * zpblock_thre 1 and preset alert fields, the same touch must move animate_status to 12 and
	 * then to 13 while zpvidaleft stays full.
	 */
	@Test
	public void theEnemyBlocksAndDodges() {
		ZPunchHost host = ZPunchHost.fighting();
		ZPunchActivity a = host.activity;
		ZPunchActivity.ZPunchGame g = host.game();
		g.zpataque_thre = 1000f;
		g.animate_status = 42;
		g.zpblock_holdframes = 100;
		int puntos = a.jugadorpuntos;
		g.lastlefttouchduration = 100;
		g.runframe();
		g.runframe();
		// The expected health is built from zpvida_defensa as the activity holds it, so the check
		// follows any change to that value. The 0.002 tolerance absorbs float rounding.
		assertEquals(1f - a.zpvida_defensa, a.zpvidaleft, 0.002f);
		assertEquals(puntos, a.jugadorpuntos);

		g.animate_status = 0;
		g.lasttouchdurationspeed_left = 0f;
		a.zpvidaleft = 1f;
		g.zpblock_thre = 1f;
		g.zpalerta_ataque = 2;
		g.zpalerta_frames_current = 8;
		g.lastlefttouchduration = 100;
		g.runframe();
		assertEquals(12, g.animate_status);
		g.runframe();
		assertEquals(13, g.animate_status);
		assertEquals(1f, a.zpvidaleft, 0.002f);
	}

	/**
	 * A left enemy punch is forced with jugadorataque_ataque 2. The player must lose at least
	 * jugadorvida_golpe, overlay_transparency must reach 128 or more, lightr must rise above 194
	 * and campos_unfiltered must get a nonzero x. The right glove must still follow right_xx
	 * during the hit. Later, a finger held on the left quarter must cut the next punch down to a
	 * loss of jugadorvida_defensa.
	 */
	@Test
	public void theEnemyPunchLandsUnlessTheGloveGuardsThatSide() {
		ZPunchHost host = ZPunchHost.fighting();
		ZPunchActivity a = host.activity;
		ZPunchActivity.ZPunchGame g = host.game();
		g.zpataque_thre = 1000f;
		g.jugadorataque_ataque_left = true;
		g.jugadorataque_ataque = 2;
		g.runframe();
		// The check uses <= with 0.001 of slack, so a hit larger than jugadorvida_golpe also
		// passes.
		assertTrue(a.jugadorvida <= 1f - a.jugadorvida_golpe + 0.001f);
		assertTrue((Integer) host.get("overlay_transparency") >= 128);
		assertTrue((Integer) host.get("lightr") > 194);
		assertTrue(host.<com.threed.jpct.SimpleVector>get("campos_unfiltered").x != 0f);
		// aturdido, el guante derecho sigue apuntando donde va el dedo
		g.right_xx = 0.9f;
		g.runframe();
		assertEquals(0.9f, g.last_right_x, 0f);

		// Ten frames let the first hit play out. Health is then refilled, so the guarded check
		// measures the second hit alone.
		for (int i = 0; i < 10; i++) g.runframe();
		a.jugadorvida = 1f;
		// The finger goes down before the two frames and comes up only after the assert, so the
		// guard is held while the forced punch lands.
		host.touch(MotionEvent.ACTION_DOWN, 0.25f, 0.5f);
		g.runframe();
		g.jugadorataque_ataque = 2;
		g.runframe();
		assertEquals(1f - a.jugadorvida_defensa, a.jugadorvida, 0.002f);
		host.touch(MotionEvent.ACTION_UP, 0.25f, 0.5f);
	}

	/**
	 * With zpvidaleft at 0.1, frames at 59 and frames_painted at 3, one runframe must paint damage
	 * onto the zp texture. The test compares the texture before and after that frame. More than
	 * 500 pixels must change, and every changed index must fall between 21% and 48% of the
	 * texture, in the first 144 columns of its row, on an even row and an even column.
	 */
	@Test
	public void damageIsPaintedOnTheEnemyTextureFromThePainterForItsHealth() {
		ZPunchHost host = ZPunchHost.fighting();
		ZPunchActivity a = host.activity;
		ZPunchActivity.ZPunchGame g = host.game();
		g.zpataque_thre = 1000f;
		a.zpvidaleft = 0.1f;
		g.frames = 59;
		g.frames_painted = 3;
		// Both snapshots come from fresh painters reading the registered texture, so the diff
		// contains only what this single runframe painted.
		int[] antes = ZPunchHost.pixels("zp");
		g.runframe();
		int[] px = ZPunchHost.pixels("zp");
		int rotos = 0;
		for (int i = 0; i < px.length; i++) {
			if (px[i] != antes[i]) {
				rotos++;
				// Example, with the 256-pixel rows the % 256 assumes: round(0.21 x 65536) is 13763
				// and round(0.48 x 65536) is 31457. Changed indices therefore lie in rows 53 to
				// 122, and i % 256 < 144 keeps them in columns 0 to 143.
				assertTrue(i >= Math.round(0.21f * px.length) && i < Math.round(0.48f * px.length) && i % 256 < 128 + 16);
				// este pintado lleva el filtro NW: columna par y fila par
				assertTrue(i % 2 == 0 && (i / 256) % 2 == 0);
			}
		}
		assertTrue(rotos > 500);
	}

	/**
	 * The test calls run(200) sixty times, then run(10) sixty times. After the slow calls the ring
	 * base and the room must be invisible. After the fast calls the ring must be visible again and
	 * the room fully opaque at transparency 255.
	 */
	@Test
	public void aLowFrameRateFadesTheRingAndRoomOutAndAGoodOneBackIn() {
		ZPunchHost host = ZPunchHost.fighting();
		ZPunchActivity.ZPunchGame g = host.game();
		g.zpataque_thre = 1000f;
		Object3D ring = host.get("ring_base"), sala = host.get("sala");
		for (int i = 0; i < 60; i++) g.run(200);
		assertFalse(ring.getVisibility());
		assertFalse(sala.getVisibility());
		for (int i = 0; i < 60; i++) g.run(10);
		assertTrue(ring.getVisibility());
		assertEquals(255, sala.getTransparency());
	}

	/**
	 * Starting from 15000 accumulated points and 0.05 health, one forced punch must knock the
	 * player out, take 10000 off the accumulation and ring the bell. Within 40 rounds of 100 ms
	 * status must reach 19, and a centre tap then restarts at status 3 with the remaining 5000 as
	 * points. A second knockout must leave 0, not 5000 - 10000 = -5000. From 19, a bottom-left tap
	 * then leads to status 21.
	 */
	@Test
	public void aKnockOutCostsTenThousandPerLevelAndOffersARetry() {
		ZPunchHost host = ZPunchHost.fighting();
		ZPunchActivity a = host.activity;
		ZPunchActivity.ZPunchGame g = host.game();
		g.zpataque_thre = 1000f;
		a.jugadorpuntos_acumulados = 15000;
		a.jugadorvida = 0.05f;
		host.sounds().clearPlayed();
		g.jugadorataque_ataque = 2;
		g.runframe();
		assertFalse(a.jugadorvivo);
		assertEquals(5000, a.jugadorpuntos_acumulados);
		assertTrue(host.sounds().wasResourcePlayed(R.raw.sound_bell));
		for (int i = 0; i < 40 && g.status != 19; i++) host.frames(100);
		assertEquals(19, g.status);
		host.tap(0.5f, 0.5f);
		assertEquals(3, g.status);
		assertEquals(5000, a.jugadorpuntos);

		a.jugadorvida = 0.05f;
		g.jugadorataque_ataque = 2;
		g.jugadorataque_ataque_hold = 0;
		g.runframe();
		assertEquals(0, a.jugadorpuntos_acumulados);
		for (int i = 0; i < 40 && g.status != 19; i++) host.frames(100);
		host.tap(0.2f, 0.95f);
		assertEquals(21, g.status);
	}

	/**
	 * Both enemy health sides are set just below 0 with 2000 points. One frame must then add a
	 * time bonus shown in score2_string, store the new total as record 0 both in memory and as
	 * zp_nivel1_record, and save level 2 as reached under zp_nivel. The next frame must set
	 * animate_status 30, status must reach 17, and a bottom-right tap must start level 2 at status
	 * 3.
	 */
	@Test
	public void aWonRoundSavesRecordAndLevelThenOffersTheNext() {
		ZPunchHost host = ZPunchHost.fighting();
		ZPunchActivity a = host.activity;
		ZPunchActivity.ZPunchGame g = host.game();
		g.zpataque_thre = 1000f;
		a.jugadorpuntos = 2000;
		a.zpvidaleft = a.zpvidaright = -0.01f;
		g.runframe();
		assertTrue(a.jugadorpuntos > 2000);
		assertTrue(((String) host.get("score2_string")).startsWith("BONUS TIEMPO +"));
		assertEquals(a.jugadorpuntos, a.jugadorpuntos_records[0]);
		assertEquals(2, a.zpnivel_alcanzado);
		// Activity.getPreferences opens the store named after the activity's local class name, the
		// same store the lifecycle tests open by name.
		assertEquals(2, a.getPreferences(Context.MODE_PRIVATE).getInt("zp_nivel", 0));
		assertEquals(a.jugadorpuntos, a.getPreferences(Context.MODE_PRIVATE).getInt("zp_nivel1_record", 0));
		g.runframe();
		assertEquals(30, g.animate_status);
		for (int i = 0; i < 40 && g.status != 17; i++) host.frames(100);
		assertEquals(17, g.status);
		host.tap(0.8f, 0.95f);
		assertEquals(2, a.zpnivel);
		assertEquals(3, g.status);

		// Winning at level 9 instead sets status_delayed to 40, and a bottom-right tap from 17
		// then goes to status 21.
		a.zpnivel = 9;
		a.zpvidaleft = a.zpvidaright = -0.01f;
		g.runframe();
		assertEquals(40, g.status_delayed);
		// Clearing status_delayed and forcing status 17 by hand avoids waiting for the delayed
		// change to happen.
		g.status_delayed = 0;
		g.status = 17;
		host.tap(0.8f, 0.95f);
		assertEquals(21, g.status);
	}
}
