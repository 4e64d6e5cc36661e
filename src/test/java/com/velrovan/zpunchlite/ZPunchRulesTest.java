/*
 * Robolectric unit tests that fix the observable behaviour of the game's texture painter,
 * animator, touch tracker, split-resource model loader, filtered object wrapper and the activity's
 * score and saved-progress handling. Most tests build one component directly and set its public
 * fields to fixed values, such as random pixels off, a known row width or a recording listener.
 * They then assert on the arrays, matrices or callbacks it leaves behind. The activity's private
 * fields are read by reflection.
 */
package com.velrovan.zpunchlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.threed.jpct.Object3D;
import com.threed.jpct.Texture;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Reglas en las que se apoyan los trabajos: pintor de texturas, animador, toques, cargador, objetos
@RunWith(RobolectricTestRunner.class)
public class ZPunchRulesTest {

	/**
	 * Opaque ARGB colours. In the painter tests, data is filled with ROJO and the source with
	 * AZUL, so any dest pixel that is not AZUL was painted by the effect.
	 */
	private static final int ROJO = 0xffff0000, AZUL = 0xff0000ff;

	/**
	 * Resources of the Robolectric application, used to open the raw textures, overlays and model
	 * parts.
	 */
	Resources res() {
		return RuntimeEnvironment.getApplication().getResources();
	}

	static int[] lleno(int n, int color) {
		int[] a = new int[n];
		java.util.Arrays.fill(a, color);
		return a;
	}

	@Test
	public void painterPicksTheTextureWholeOrByHalves() {
		// Pick mode copies the whole decoded texture into data. The 128x128 size and the pixel at
		// index 5 come from the zp_tex1_low image.
		Texture tex = new Texture(res().openRawResource(R.raw.zp_tex1_low));
		ZPunchTexturePainter p = new ZPunchTexturePainter(ZPunchTexturePainter.ENABLE_PICKMODE);
		p.texture_fill(tex);
		assertEquals(128 * 128, p.data.length);
		assertEquals(128, p.data_width);
		assertEquals(128, p.data_height);
		assertEquals(0xffe6bea0, p.data[5]);
		// With ENABLE_UPPER_HALF added, reapplying through the texture keeps only half the rows:
		// 128 * 64 = 8192 pixels.
		p.mode(ZPunchTexturePainter.ENABLE_PICKMODE | ZPunchTexturePainter.ENABLE_UPPER_HALF);
		tex.setEffect(p);
		tex.applyEffect();
		assertEquals(128 * 64, p.data.length);
	}

	@Test
	public void painterDumpsItsDataAsFarAsItFits() {
		ZPunchTexturePainter p = new ZPunchTexturePainter(ZPunchTexturePainter.ENABLE_DUMPMODE);
		p.data = new int[] { 1, 2, 3 };
		int[] dest = { 9, 9, 9, 9, 9 };
		// Dump mode copies data into dest from index 0 and stops when either array ends. Three
		// values into five slots leave the last two 9s, and a two-slot dest takes only 1 and 2
		// without throwing.
		p.apply(dest, dest.clone());
		assertArrayEquals(new int[] { 1, 2, 3, 9, 9 }, dest);
		int[] corto = { 9, 9 };
		p.apply(corto, corto.clone());
		assertArrayEquals(new int[] { 1, 2 }, corto);
	}

	@Test
	public void painterMergesWithAFadeAcrossTheCenter() {
		ZPunchTexturePainter p = new ZPunchTexturePainter(ZPunchTexturePainter.ENABLE_DUMPMODE | ZPunchTexturePainter.ENABLE_MERGE | ZPunchTexturePainter.ENABLE_LEFT);
		p.apply_rand_pixels = false;
		p.apply_width = 64;
		p.data = lleno(64, ROJO);
		int[] source = lleno(64, AZUL), dest = source.clone();
		// With ENABLE_LEFT on a 64-pixel row, red is laid over the left part. Its red channel
		// falls from index 32 to index 40 and is gone by 48, and 48 to 63 stay blue.
		p.apply(dest, source);
		assertEquals(AZUL, dest[48]);
		assertEquals(AZUL, dest[63]);
		assertNotEquals(AZUL, dest[40]);
		assertTrue(((dest[32] >> 16) & 0xff) > ((dest[40] >> 16) & 0xff));

		// ENABLE_RIGHT mirrors the left case: indices 0 to 16 stay blue, index 24 is tinted, and
		// red grows from 24 towards 32.
		p.mode(ZPunchTexturePainter.ENABLE_DUMPMODE | ZPunchTexturePainter.ENABLE_MERGE | ZPunchTexturePainter.ENABLE_RIGHT);
		dest = source.clone();
		p.apply(dest, source);
		assertEquals(AZUL, dest[16]);
		assertEquals(AZUL, dest[0]);
		assertNotEquals(AZUL, dest[24]);
		assertTrue(((dest[32] >> 16) & 0xff) > ((dest[24] >> 16) & 0xff));

		// con opacidad 1 el borde se pinta entero, sin pasarse de opaco
		p.apply_transparency = 1f;
		dest = source.clone();
		p.apply(dest, source);
		assertEquals(ROJO, dest[63]);
		// The mode goes back to LEFT while apply_transparency stays 1, so the far-left pixel must
		// also come out as pure ROJO.
		p.mode(ZPunchTexturePainter.ENABLE_DUMPMODE | ZPunchTexturePainter.ENABLE_MERGE | ZPunchTexturePainter.ENABLE_LEFT);
		dest = source.clone();
		p.apply(dest, source);
		assertEquals(ROJO, dest[0]);
	}

	@Test
	public void painterPlotFiltersTakeOneCornerOfEachTwoByTwoBlock() {
		ZPunchTexturePainter p = new ZPunchTexturePainter();
		p.apply_rand_pixels = false;
		// A width of 4 makes each 16-pixel array a 4x4 grid of four 2x2 blocks.
		p.apply_width = 4;
		p.data = lleno(16, ROJO);
		int[] source = lleno(16, AZUL);
		int[] lados = { ZPunchTexturePainter.ENABLE_LEFT | ZPunchTexturePainter.ENABLE_RIGHT, ZPunchTexturePainter.ENABLE_LEFT, ZPunchTexturePainter.ENABLE_RIGHT };
		int[] plots = { ZPunchTexturePainter.PLOT_NW, ZPunchTexturePainter.PLOT_SE, ZPunchTexturePainter.PLOT_NE, ZPunchTexturePainter.PLOT_SW };
		// el pixel que cada filtro pinta en el primer bloque de 2x2
		int[] esquinas = { 0, 5, 1, 4 };
		for (int lado : lados) {
			p.mode(ZPunchTexturePainter.ENABLE_DUMPMODE | ZPunchTexturePainter.ENABLE_MERGE | lado);
			for (int k = 0; k < 4; k++) {
				p.apply_plot = plots[k];
				int[] dest = source.clone();
				p.apply(dest, source);
				for (int i = 0; i < 16; i++) {
					// Pixel i is painted exactly when its column parity i % 2 and row parity (i /
					// 4) % 2 match the corner. For PLOT_SE, corner 5 gives column 1 and row 1, so
					// only pixels 5, 7, 13 and 15 change. All three side settings must give the
					// same pattern on this grid.
					assertEquals(i % 2 == esquinas[k] % 4 && (i / 4) % 2 == esquinas[k] / 4, dest[i] != AZUL);
				}
			}
		}
	}

	@Test
	public void painterLoadsOnlyTheLevelRectanglesOverItsData() {
		ZPunchTexturePainter p = new ZPunchTexturePainter(2);
		// Before the base overlay has been loaded, the rectangle form of load_image returns false.
		assertFalse(p.load_image(res().openRawResource(R.raw.overlay_levels_active_low), new Rect[] { new Rect(0, 0, 5, 5) }));
		assertTrue(p.load_image(res().openRawResource(R.raw.overlay_levels_low)));
		int base = p.data[0];
		// Only the rectangle from (1,44) to (42,95) is copied over the base, with rows 128 pixels
		// wide. Both far edges are inclusive: (42,95) takes the active pixel, while (43,95),
		// (42,96) and (10,43) keep the base value.
		assertTrue(p.load_image(res().openRawResource(R.raw.overlay_levels_active_low), new Rect[] { new Rect(1, 44, 42, 95) }));
		int activa = p.data[50 * 128 + 10];
		assertNotEquals(base, activa);
		assertEquals(activa, p.data[95 * 128 + 42]);
		assertEquals(base, p.data[95 * 128 + 43]);
		assertEquals(base, p.data[96 * 128 + 42]);
		assertEquals(base, p.data[43 * 128 + 10]);
	}

	// Receptor que apunta lo que el animador le cuenta
	static class Oyente implements ZPunchAnimatorReceiver {
		List<String> vistos = new ArrayList<String>();
		/**
		 * endanimation and endloop return fin and vuelta, so a test can change the listener's
		 * answers between runs.
		 */
		boolean fin = true, vuelta = true;
		public boolean endanimation() { vistos.add("end"); return fin; }
		public boolean endloop(int loops) { vistos.add("loop" + loops); return vuelta; }
		public boolean animate(float frame, float cycle) { return true; }
	}

	@Test
	public void animatorCountsLoopsThenEndsTheAnimation() {
		Object3D obj = new Object3D();
		ZPunchAnimator anim = new ZPunchAnimator(obj, ZPunchAnimator.ANIM_FRAMES, 20, 1, 11, 1, 0f, 1f, 2, 0);
		Oyente oyente = new Oyente();
		anim.listener = oyente;
		// Running 1500 ms leaves currentcycle at 0.5, so a full cycle is 1000 ms here. Across the
		// three runs the listener sees endloop with 1 and then 0, and then endanimation, and every
		// run returns true.
		assertTrue(anim.run(1500));
		assertEquals(0.5f, anim.currentcycle, 1e-4f);
		assertTrue(anim.run(1000));
		assertTrue(anim.run(1000));
		assertEquals(List.of("loop1", "loop0", "end"), oyente.vistos);
		assertTrue(anim.isdone());
		// la pose final: el fotograma 11 de 20
		assertEquals(0.5f, obj.getAnimationIndex(), 1e-4f);
		// Once endanimation answers false, the next run returns false and pins currentcycle at
		// exactly 1.
		oyente.fin = false;
		assertFalse(anim.run(1000));
		assertEquals(1f, anim.currentcycle, 0f);
		// Unregistering keeps this animator out of later ZPunchAnimator.runs calls made by other
		// tests.
		anim.instance_unregister();
	}

	@Test
	public void animatorLoopsForeverOrHoldsWhenTheListenerSaysSo() {
		// A loop count of -1 never ends the animation: endloop gets -1 at every cycle end. Only
		// the first five records are checked because 7500 ms can produce more.
		ZPunchAnimator anim = new ZPunchAnimator(new Object3D(), ZPunchAnimator.ANIM_FRAMES, 20, 1, 11, 1, 0f, 1f, -1, 0);
		Oyente oyente = new Oyente();
		anim.listener = oyente;
		for (int i = 0; i < 5; i++) assertTrue(anim.run(1500));
		assertEquals(List.of("loop-1", "loop-1", "loop-1", "loop-1", "loop-1"), oyente.vistos.subList(0, 5));
		oyente.vuelta = false;
		anim.run(1500);
		// After endloop answers false, the next run holds the cycle at 1 instead of wrapping.
		assertEquals(1f, anim.currentcycle, 0f);
		anim.instance_unregister();
	}

	@Test
	public void animatorIsSetFromThePoseItHoldsAndUnlinksOnlyOnce() {
		Object3D obj = new Object3D();
		ZPunchAnimator mueve = new ZPunchAnimator(obj, ZPunchAnimator.ANIM_POSITION, 0f, 0f, 0f, 4f, 0f, 0f, 0f, 1f, 0, 0);
		obj.translate(10f, 0f, 0f);
		// Calling set after the object moved to x = 10 makes the animation start from there. After
		// 500 ms, x is 10 plus half of the 4-unit offset, which gives 12 rather than 2.
		mueve.set(ZPunchAnimator.ANIM_POSITION, 0f, 0f, 0f, 4f, 0f, 0f, 0f, 1f, 0, 0);
		mueve.run(500);
		assertEquals(12f, obj.getTranslationMatrix().get(3, 0), 1e-4f);
		mueve.instance_unregister();

		// quitar de nuevo uno ya quitado (finalize) no deja al resto enlazado con el
		Object3D suelto = new Object3D();
		ZPunchAnimator a = new ZPunchAnimator(suelto, ZPunchAnimator.ANIM_FRAMES, 20, 1, 11, 1, 0f, 1f, -1, 0);
		float quieto = suelto.getAnimationIndex();
		// b is unregistered twice, with c removed and d created in between. The test then checks
		// that runs(250) no longer reaches a, which is also unregistered, so the repeated removal
		// must not relink anything.
		ZPunchAnimator b = new ZPunchAnimator(), c = new ZPunchAnimator();
		b.instance_unregister();
		c.instance_unregister();
		ZPunchAnimator d = new ZPunchAnimator();
		b.instance_unregister();
		a.instance_unregister();
		ZPunchAnimator.runs(250);
		assertEquals(quieto, suelto.getAnimationIndex(), 0f);
		d.instance_unregister();
	}

	@Test
	public void animatorPingPongFramesGoThereAndBack() {
		Object3D obj = new Object3D();
		ZPunchAnimator anim = new ZPunchAnimator(obj, ZPunchAnimator.ANIM_FRAMES, 20, 1, 11, 3, 0f, 1f, -1, 11);
		anim.run(250);
		// The index rises 0.25 per 250 ms to 0.5, which is frame 11 of 20, and then comes back
		// down. The sequence argument 3 reaches Object3D.animate unchanged.
		assertEquals(0.25f, obj.getAnimationIndex(), 1e-4f);
		assertEquals(3, obj.getAnimationSequence());
		anim.run(250);
		assertEquals(0.5f, obj.getAnimationIndex(), 1e-4f);
		anim.run(250);
		assertEquals(0.25f, obj.getAnimationIndex(), 1e-4f);
		anim.instance_unregister();
	}

	// Receptor de toques que apunta cuantos dedos hay en cada evento
	static class Dedos implements ZPunchTouchReceiverEx {
		List<Integer> cuentas = new ArrayList<Integer>();
		public boolean onStartAxisUpdateEx(int cnt, ZPunchTouch touch) { return true; }
		public boolean onAxisUpdateEx(int id, ZPunchTouch touch) { return true; }
		public boolean onEndAxisUpdateEx(int cnt, ZPunchTouch touch) { cuentas.add(cnt); return true; }
	}

	/**
	 * Builds a two-pointer event in which pointer 0 keeps id 0 and pointer 1 gets id1, so a test
	 * can pass an id too large for the touch tables.
	 */
	static MotionEvent dos(int action, float x0, float x1, int id1) {
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		props[0].id = 0;
		props[1].id = id1;
		coords[0].x = x0;
		coords[1].x = x1;
		return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
	}

	@Test
	public void touchReplaysHistoryAndTracksPointersDownAndUp() {
		ZPunchTouch touch = new ZPunchTouch();
		Dedos dedos = new Dedos();
		touch.receiverex = dedos;
		touch.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		MotionEvent mueve = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 100, 0);
		// addBatch makes 150 a history sample and 130 the current one. x ends at 130, and xabs
		// ends at 10: the final point is 30 px from the press, and the first 20 px count as zero.
		mueve.addBatch(20, 130, 100, 1f, 1f, 0);
		touch.onTouchEvent(mueve);
		assertEquals(130f, touch.x[0], 0f);
		assertEquals(10f, touch.xabs[0], 0f);
		touch.onTouchEvent(dos(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 130, 300, 1));
		assertTrue(touch.isdown[1]);
		assertEquals(300f, touch.xdown[1], 0f);
		touch.onTouchEvent(dos(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 130, 300, 1));
		assertFalse(touch.isdown[1]);
		assertTrue(touch.isdown[0]);
		// un dedo con id 10 o mas no cabe en las tablas y se ignora; un gesto cancelado suelta todos
		touch.onTouchEvent(dos(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 130, 300, 10));
		touch.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_CANCEL, 130, 100, 0));
		assertFalse(touch.isdown[0]);
		// There is one onEndAxisUpdateEx per event, with the number of fingers down after it:
		// press 1, batched move 1, second finger 2, its release 1, the ignored id-10 finger 1,
		// cancel 0.
		assertEquals(List.of(1, 1, 2, 1, 1, 0), dedos.cuentas);
	}

	@Test
	public void touchKeepsAnAbsolutePositionPastTheThreshold() {
		ZPunchTouch touch = new ZPunchTouch();
		touch.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		touch.onTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 150, 100, 0));
		// A move 50 px right of the press gives 30, and a move of only 10 px gives 0. So xabs
		// stays at its reference within 20 px of the press and adds only the excess beyond that.
		assertEquals(30f, touch.xabs[0], 0f);
		touch.onTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_MOVE, 110, 100, 0));
		assertEquals(0f, touch.xabs[0], 0f);
		touch.onTouchEvent(MotionEvent.obtain(0, 3, MotionEvent.ACTION_UP, 150, 100, 0));
		// The release keeps 30 as the reference. The next press at 200 moving to 190 stays at 30,
		// and moving to 160 (40 px left) takes off the 20 px excess, giving 10.
		assertEquals(30f, touch.xref[0], 0f);
		touch.onTouchEvent(MotionEvent.obtain(4, 4, MotionEvent.ACTION_DOWN, 200, 100, 0));
		touch.onTouchEvent(MotionEvent.obtain(4, 5, MotionEvent.ACTION_MOVE, 190, 100, 0));
		assertEquals(30f, touch.xabs[0], 0f);
		touch.onTouchEvent(MotionEvent.obtain(4, 6, MotionEvent.ACTION_MOVE, 160, 100, 0));
		assertEquals(10f, touch.xabs[0], 0f);
	}

	static String texto(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A 7-byte buffer forces many short reads, so reads often end at or cross the point where
		// one part gives way to the next.
		byte[] b = new byte[7];
		for (int n; (n = in.read(b)) >= 0;) out.write(b, 0, n);
		return out.toString("UTF-8");
	}

	@Test
	public void multiLoaderReadsTheFourPartsAsOneStream() throws IOException {
		ZPunchMultiLoader.resources = res();
		int[] partes = { R.raw.zpmodel_aa, R.raw.zpmodel_ab, R.raw.zpmodel_ac, R.raw.zpmodel_ad };
		StringBuilder esperado = new StringBuilder();
		for (int id : partes) esperado.append(texto(res().openRawResource(id)));
		// Resources are taken from the static field set above. The loader must return the four raw
		// parts back to back, both through read(byte[]) and through single-byte read().
		assertEquals(esperado.toString(), texto(new ZPunchMultiLoader()));
		ZPunchMultiLoader uno = new ZPunchMultiLoader();
		StringBuilder leido = new StringBuilder();
		for (int c; (c = uno.read()) >= 0;) leido.append((char) c);
		assertEquals(esperado.toString(), leido.toString());
	}

	@Test
	public void objectFiltersTranslationAndRotation() {
		Object3D obj = new Object3D();
		ZPunchObject zo = new ZPunchObject(obj);
		zo.k_filter = 0.25f;
		// Each of these calls moves x toward 8 by a quarter of the remaining gap: 0 + 0.25 * 8 =
		// 2, then 2 + 0.25 * 6 = 3.5.
		zo.translate(8f, 0f, 0f, false, true);
		assertEquals(2f, obj.getTranslationMatrix().get(3, 0), 1e-5f);
		zo.translate(8f, 0f, 0f, false, true);
		assertEquals(3.5f, obj.getTranslationMatrix().get(3, 0), 1e-5f);
		zo.translate(8f, 0f, 0f, true, true);
		assertEquals(0.4625f, obj.getTranslationMatrix().get(3, 0), 1e-5f);
		// The z rotation is filtered the same way, 0.25 * 2 = 0.5, and the rotation matrix holds
		// cos(0.5), so the applied angle is the filtered one.
		zo.rotate(0f, 0f, 2f, false, true);
		assertEquals(0.5f, zo.c_filtered, 0f);
		assertEquals((float) Math.cos(0.5), obj.getRotationMatrix().get(0, 0), 1e-5f);
	}

	@Test
	public void objectMirrorsAndInvertsCulling() {
		Object3D obj = new Object3D();
		ZPunchObject zo = new ZPunchObject(obj);
		// Mirroring flips the x axis in both the rotation and texture matrices and inverts
		// culling, because a mirrored mesh has its triangle winding reversed.
		zo.mirrored = true;
		zo.rotate(0f, 0f, 0f);
		assertEquals(-1f, obj.getRotationMatrix().get(0, 0), 0f);
		assertEquals(-1f, obj.getTextureMatrix().get(0, 0), 0f);
		assertTrue(obj.cullingIsInverted());
		zo.mirrored_texture = false;
		// rotate_paused reapplies the matrices, so clearing mirrored_texture alone unflips the
		// texture.
		zo.rotate_paused(false, true);
		assertEquals(1f, obj.getTextureMatrix().get(0, 0), 0f);
		zo.mirrored = false;
		zo.rotate(0f, 0f, 0f);
		assertEquals(1f, obj.getRotationMatrix().get(0, 0), 0f);
		assertFalse(obj.cullingIsInverted());
	}

	/**
	 * getDeclaredField sees only fields declared on o's own class, not inherited ones.
	 */
	static Object campo(Object o, String name) throws ReflectiveOperationException {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void putScoreKeepsTwoSlots() throws ReflectiveOperationException {
		// The activity is built without create(), so only the score fields are exercised.
		ZPunchActivity a = Robolectric.buildActivity(ZPunchActivity.class).get();
		a.put_score("100", -30, 2, 80);
		a.put_score("x2");
		a.put_score("BONUS", 5);
		// After three calls, slot 1 holds the latest string and its x offset of 5, and slot 2
		// holds the one before it. The first call's "100" is no longer stored in either slot.
		assertEquals("BONUS", campo(a, "score1_string"));
		assertEquals(100, campo(a, "score1_still"));
		assertEquals(5, campo(a, "score1_xdelta"));
		assertEquals("x2", campo(a, "score2_string"));
		assertEquals(0, campo(a, "score2_ydelta"));
	}

	@Test
	public void restoreRaisesALevelBelowOneAndANegativeRecordToZero() {
		// Seeds the preferences that the activity reads in create(). commit writes synchronously,
		// so the values are in place before the activity starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("ZPunchActivity", 0).edit()
				.putInt("zp_nivel", 0).putInt("zp_nivel2_record", 700).putInt("zp_nivel3_record", -5).commit();
		ZPunchActivity a = Robolectric.buildActivity(ZPunchActivity.class).create().get();
		assertEquals(1, a.zpnivel_alcanzado);
		// The record for level n sits at index n - 1, so zp_nivel2_record lands in
		// jugadorpuntos_records[1].
		assertEquals(700, a.jugadorpuntos_records[1]);
		assertEquals(0, a.jugadorpuntos_records[2]);
	}
}
