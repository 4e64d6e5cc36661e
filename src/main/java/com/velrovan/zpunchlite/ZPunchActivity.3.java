package com.velrovan.zpunchlite;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.SoundPool;
import android.util.Log;
import com.threed.jpct.Loader;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.World;

public class ZPunchActivity extends Activity {
	private World world;
	private ZPunchAnimator zpanim;

	private boolean overlay_need_repaint = false;

	private ZPunchGame game = null;

	private ZPunchObject guante_iz_obj;
	private ZPunchObject guante_de_obj;
	private ZPunchObject ring_base_obj;
	private ZPunchObject ring_border_obj;
	private ZPunchObject ring_cuerda_obj;
	private ZPunchObject sala_obj;

	private Object3D ring_base = null;
	private Object3D ring_border = null;
	private Object3D ring_cuerda = null; 
	private Object3D guante_de = null;
	private Object3D guante_iz = null;
	private Object3D sala = null;

	private Matrix blender_transform;

	/**
	 * These flags hand loading back and forth. initLoad runs only while initLoad_ready is true.
	 * Its thread sets endInitLoad_ready, and endInitLoad then sets initLoad_ready and
	 * endInitLoad_done again.
	 */
	public boolean initLoad_ready;
	public boolean endInitLoad_ready;
	public boolean endInitLoad_done;
	
	/**
	 * Static, so it outlives this activity instance. Any OutOfMemoryError during either phase sets
	 * it, and nothing here resets it.
	 */
	private static boolean errorstate_lowmemory = false;
	
	private SoundPool soundpool;
	private int sound_click_id;
	private int sound_round_id;
	private int sound_sonoro1_id;
	private int sound_sonoro2_id;
	private int sound_sonoro3_id;
	private int sound_sonoro4_id;
	private int sound_sonoro5_zp_id;
	private int sound_sonoro5_rj_id;
	private int sound_sordo1_id;
	private int sound_sordo2_id;
	private int sound_suspiro1_id;
	private int sound_suspiro2_id;
	private int sound_suspiro3_id;
	private int sound_suspiro4_id;

	private Context context = null;
	
	private int view_requestRender = 0;
	
	/**
	 * Second phase. It runs only after the loader thread has set endInitLoad_ready, and clears
	 * that flag first so the objects are added to the world once.
	 */
	public void endInitLoad() {
		Log.v("ZPunchActivity", "endInitLoad/start");
		if (endInitLoad_ready) {
			endInitLoad_ready = false;
			
			// Each object has its own block, so one failure does not stop the rest. A model whose
			// load failed is null here, so setName throws, the error is traced, and that object is
			// never added to the world.
			try {
				guante_iz.setName("guante_iz");
				world.addObject(guante_iz);
				guante_iz.setTexture("guante");
				guante_iz.strip();
				guante_iz.build();
			} catch (Exception e) { ZPunchActivity.trace("exception");
			} catch (OutOfMemoryError e) { ZPunchActivity.trace("low-memory"); ZPunchActivity.errorstate_lowmemory = true; }

			try {
				guante_de.setName("guante_de");
				world.addObject(guante_de);
				guante_de.setTexture("guante");
				guante_de.strip();
				guante_de.build();
			} catch (Exception e) { ZPunchActivity.trace("exception");
			} catch (OutOfMemoryError e) { ZPunchActivity.trace("low-memory"); ZPunchActivity.errorstate_lowmemory = true; }
			
			try {
				ring_base.setName("ring_base");
				world.addObject(ring_base);
				ring_base.setTexture("ring_base");
				ring_base.strip();
				ring_base.build();
			} catch (Exception e) { ZPunchActivity.trace("exception");
			} catch (OutOfMemoryError e) { ZPunchActivity.trace("low-memory"); ZPunchActivity.errorstate_lowmemory = true; }

			try {
				ring_border.setName("ring_border");
				world.addObject(ring_border);
				ring_border.setTexture("ring_border");
				ring_border.strip();
				ring_border.build();
			} catch (Exception e) { ZPunchActivity.trace("exception");
			} catch (OutOfMemoryError e) { ZPunchActivity.trace("low-memory"); ZPunchActivity.errorstate_lowmemory = true; }

			try {
				ring_cuerda.setName("ring_cuerda");
				world.addObject(ring_cuerda);
				ring_cuerda.setTexture("ring_cuerda");
				ring_cuerda.strip();
				ring_cuerda.build();
			} catch (Exception e) { ZPunchActivity.trace("exception");
			} catch (OutOfMemoryError e) { ZPunchActivity.trace("low-memory"); ZPunchActivity.errorstate_lowmemory = true; }
			
			try {
				sala.setName("sala");
				world.addObject(sala);
				sala.setTexture("sala");
				sala.strip();
				sala.build();
			} catch (Exception e) { ZPunchActivity.trace("exception");
			} catch (OutOfMemoryError e) { ZPunchActivity.trace("low-memory"); ZPunchActivity.errorstate_lowmemory = true; }
			
			try {
				world.buildAllObjects();
			} catch (Exception e) { ZPunchActivity.trace("exception");
			} catch (OutOfMemoryError e) { ZPunchActivity.trace("low-memory"); ZPunchActivity.errorstate_lowmemory = true; }

			// Re-enables initLoad, so a later call reloads everything from scratch.
			initLoad_ready = true;
			endInitLoad_done = true;
		}
	}

	public void initLoad() {
		Log.v("ZPunchActivity", "initLoad/start");
		if (initLoad_ready) {
			// Cleared before the thread starts, so a second call cannot start a second loader
			// while this one runs.
			initLoad_ready = false;
			endInitLoad_ready = false;
			endInitLoad_done = false;
			new Thread() {
				@Override
				public void run() {
					Log.v("ZPunchActivity", "initLoad.Thread.run/start");
					
					// Prevent uninitialized resources
					Resources res = null;
					try { res = getResources(); }
					catch (Exception e) { trace("exception"); }
					catch (OutOfMemoryError e) { trace("low-memory"); errorstate_lowmemory = true; }
					// Returning here leaves initLoad_ready, endInitLoad_ready and endInitLoad_done
					// all false, so neither initLoad nor endInitLoad will run again.
					if (res == null) return;
					
					// Waits 750 ms before loading. An interrupt is only traced, and loading goes
					// on.
					try {Thread.sleep(750);} catch (InterruptedException e) { e.printStackTrace(); trace("sleep-exception"); }
					
					// Per-item failures are absorbed by the inner blocks. Anything that escapes
					// them is traced and rethrown as a RuntimeException on the loader thread.
					try {
						blender_transform = new Matrix();
						// Base rotation for the gloves. Each glove takes its own clone, so later
						// rotations do not change this shared matrix.
						blender_transform.rotateX((float) -Math.PI / 2);
						
						// Create SoundPool sounds
						System.gc();
						// When soundpool is null the id is not assigned and keeps its previous
						// value, 0 on first load.
						try { if (soundpool != null) sound_click_id = soundpool.load(context, R.raw.sound_click, 1);
						} catch (Exception e) { trace("exception");
						} catch (OutOfMemoryError e) { trace("low-memory"); errorstate_lowmemory = true; }
						try { if (soundpool != null) sound_round_id = soundpool.load(context, R.raw.sound_bell, 1);
						} catch (Exception e) { trace("exception");
						} catch (OutOfMemoryError e) { trace("low-memory"); errorstate_lowmemory = true; }
						try { if (soundpool != null) sound_sonoro1_id = soundpool.load(context, R.raw.sound_sonoro1, 1);
						} catch (Exception e) { trace("exception");
						} catch (OutOfMemoryError e) { trace("low-memory"); errorstate_lowmemory = true; }
						try { if (soundpool != null) sound_sonoro2_id = soundpool.load(context, R.raw.sound_sonoro2, 1);
						} catch (Exception e) { trace("exception");
						} catch (OutOfMemoryError e) { trace("low-memory"); errorstate_lowmemory = true; }
						try { if (soundpool != null) sound_sonoro3_id = soundpool.load(context, R.raw.sound_sonoro3, 1);
						} catch (Exception e) { trace("exception");
						} catch (OutOfMemoryError e) { trace("low-memory"); errorstate_lowmemory = true; }
						try { if (soundpool != null) sound_sonoro4_id = soundpool.load(context, R.raw.sound_sonoro4, 1);
						} catch (Exception e) { trace("exception");
						} catch (OutOfMemoryError e) { trace("low-memory"); errorstate_lowmemory = true; }
						try { if (soundpool != null) sound_sonoro5_zp_id = soundpool.load(context, R.raw.sound_sonoro5_zp, 1);
						} catch (Exception e) { trace("exception");
						} catch (OutOfMemoryError e) { trace("low-memory"); errorstate_lowmemory = true; }
						try { if (soundpool != null) sound_sonoro5_rj_id = soundpool.load(context, R.raw.sound_sonoro5_rj, 1);
						} catch (Exception e) { trace("exception");
						} catch (OutOfMemoryError e) { trace("low-memory"); errorstate_lowmemory = true; }
						try { if (soundpool != null) sound_sordo1_id = soundpool.load(context, R.raw.sound_sordo1, 1);
						} catch (Exception e) { trace("exception");
						} catch (OutOfMemoryError e) { trace("low-memory"); errorstate_lowmemory = true; }
						try { if (soundpool != null) sound_sordo2_id = soundpool.load(context, R.raw.sound_sordo2, 1);
						} catch (Exception e) { trace("exception");
						} catch (OutOfMemoryError e) { trace("low-memory"); errorstate_lowmemory = true; }
						try { if (soundpool != null) sound_suspiro1_id = soundpool.load(context, R.raw.sound_suspiro1, 1);
						} catch (Exception e) { trace("exception");
						} catch (OutOfMemoryError e) { trace("low-memory"); errorstate_lowmemory = true; }
						try { if (soundpool != null) sound_suspiro2_id = soundpool.load(context, R.raw.sound_suspiro2, 1);
						} catch (Exception e) { trace("exception");
						} catch (OutOfMemoryError e) { trace("low-memory"); errorstate_lowmemory = true; }
						try { if (soundpool != null) sound_suspiro3_id = soundpool.load(context, R.raw.sound_suspiro3, 1);
						} catch (Exception e) { trace("exception");
						} catch (OutOfMemoryError e) { trace("low-memory"); errorstate_lowmemory = true; }
						try { if (soundpool != null) sound_suspiro4_id = soundpool.load(context, R.raw.sound_suspiro4, 1);
						} catch  (Exception e) { trace("exception");
						} catch (OutOfMemoryError e) { trace("low-memory"); errorstate_lowmemory = true; }

						// Create objects
						System.gc();
						try {
							// Both gloves load the same model. Only the left one is marked
							// mirrored, with its texture left unmirrored.
							guante_iz = Loader.loadSerializedObject(res.openRawResource(R.raw.guantemodel));
							guante_iz_obj = new ZPunchObject(guante_iz, true);
							guante_iz.setRotationMatrix(blender_transform.cloneMatrix());
							guante_iz.scale(0.06f); guante_iz_obj.mirrored = true; guante_iz_obj.mirrored_texture = false;
							// On top of blender_transform this gives -π about X in total.
							guante_iz.rotateX((float) -Math.PI / 2);
							// Left glove at x = -15.4 and right at x = -11.4, so they sit 4 units
							// apart at the same height and depth.
							guante_iz.translate(-15.4f, -8.0f, -7.0f);
							// Kept last so it receives the object with its scale, rotations and
							// translation already applied.
							guante_iz_obj.base(guante_iz);
						} catch (Exception e) { trace("exception"); guante_iz = null; guante_iz_obj = null;
						} catch (OutOfMemoryError e) { trace("low-memory"); guante_iz = null; guante_iz_obj = null; errorstate_lowmemory = true; }
						
						System.gc();
						try {
							guante_de = Loader.loadSerializedObject(res.openRawResource(R.raw.guantemodel));
							guante_de_obj = new ZPunchObject(guante_de, true);
							guante_de.setRotationMatrix(blender_transform.cloneMatrix());
							guante_de.scale(0.06f); 
							guante_de.rotateX((float) -Math.PI / 2);
							guante_de.translate(-11.4f, -8.0f, -7.0f);
							guante_de_obj.base(guante_de);
						} catch (Exception e) { trace("exception"); guante_de = null; guante_de_obj = null;
						} catch (OutOfMemoryError e) { trace("low-memory"); guante_de = null; guante_de_obj = null; errorstate_lowmemory = true; }
						
						System.gc();
						try {
							ring_base = Loader.loadSerializedObject(res.openRawResource(R.raw.ringmodel_base));
							ring_base_obj = new ZPunchObject(ring_base, true);
							ring_base.scale(1.5f);
							ring_base.rotateX((float) -Math.PI / 2);
							// Only the ring base gets the extra half turn about Z. Its offset (y
							// 6.6, z 7.5) differs from border and rope, which share y -3.4.
							ring_base.rotateZ((float) Math.PI);
							ring_base.translate(0.0f, 6.6f, 7.5f);
							ring_base_obj.base(ring_base);
						} catch (Exception e) { trace("exception"); ring_base = null; ring_base_obj = null;
						} catch (OutOfMemoryError e) { trace("low-memory"); ring_base = null; ring_base_obj = null; errorstate_lowmemory = true; }
						
						System.gc();
						try {
							ring_border = Loader.loadSerializedObject(res.openRawResource(R.raw.ringmodel_border));
							ring_border_obj = new ZPunchObject(ring_border, true);
							ring_border.scale(1.5f);
							ring_border.rotateX((float) -Math.PI / 2);
							ring_border.translate(0.0f, -3.4f, 0.0f);
							ring_border_obj.base(ring_border);
						} catch (Exception e) { trace("exception"); ring_border = null; ring_border_obj = null;
						} catch (OutOfMemoryError e) { trace("low-memory"); ring_border = null; ring_border_obj = null; errorstate_lowmemory = true; }
						
						System.gc();
						try {
							ring_cuerda = Loader.loadSerializedObject(res.openRawResource(R.raw.ringmodel_cuerda));
							ring_cuerda_obj = new ZPunchObject(ring_cuerda, true);
							ring_cuerda.scale(1.5f);
							ring_cuerda.rotateX((float) -Math.PI / 2);
							ring_cuerda.translate(0.0f, -3.4f, 0.0f);
							ring_cuerda_obj.base(ring_cuerda);
						} catch (Exception e) { trace("exception"); ring_cuerda = null; ring_cuerda_obj = null;
						} catch (OutOfMemoryError e) { trace("low-memory"); ring_cuerda = null; ring_cuerda_obj = null; errorstate_lowmemory = true; }

						System.gc();
						try {
							sala = Loader.loadSerializedObject(res.openRawResource(R.raw.salamodel));
							sala_obj = new ZPunchObject(sala, true);
							sala.scale(2.0f);
							sala.rotateX((float) -Math.PI / 2);
							sala.translate(0.0f, -41.0f, 0.0f);
							sala_obj.base(sala);
						} catch (Exception e) { trace("exception"); sala = null; sala_obj = null;
						} catch (OutOfMemoryError e) { trace("low-memory"); sala = null; sala_obj = null; errorstate_lowmemory = true; }
						
						System.gc();
						if (zpanim != null) zpanim.instance_unregister();
						// Set even when some sounds or models failed, since each load absorbs its
						// own error. endInitLoad must cope with null objects.
						endInitLoad_ready = true;

						game.status = 13;

						view_requestRender = 10;
						overlay_need_repaint = true;
					} catch (Exception e) { trace("exception"); e.printStackTrace(); throw new RuntimeException(e); }
					catch (OutOfMemoryError e) { trace("low-memory"); errorstate_lowmemory = true; e.printStackTrace(); throw new RuntimeException(e); }
					Log.v("ZPunchActivity", "initLoad.Thread.run/end");
				}
			}.start();
		}
	}
}
