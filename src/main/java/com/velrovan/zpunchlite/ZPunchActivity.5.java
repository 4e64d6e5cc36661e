package com.velrovan.zpunchlite;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.util.Log;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

import glfont.GLFont;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * errorstate_lowmemory is set by any OutOfMemoryError during loading, and nothing here clears it.
 */
public class ZPunchActivity extends Activity {
	// errorstate
	private static boolean errorstate_lowmemory = false;
	
	// rectangulo de viewport
	public static float VIEWPORT_MIN_X = 0.0f;
	public static float VIEWPORT_MAX_X = 1.0f;
	public static float VIEWPORT_MIN_Y = 0.0f;
	public static float VIEWPORT_MAX_Y = 1.0f;
	
	private Resources resources = null;

	// quality selector
	private boolean quality_hd = false;  // override de hd
	private boolean quality_highres = false;  // > 256000 px
	private boolean quality_medres = false;  // > 128000 px
	private boolean quality_lowres = false;  // <= 128000 px

	/**
	 * Each load step has its own try, so one failed texture or font does not stop the rest.
	 */
	class ZPunchRenderer implements GLSurfaceView.Renderer {
		/**
		 * Carga de texturas
		 */
		public void initTexturesLoad() {
			// resolucion del viewport
			int xres = Math.round(VIEWPORT_MAX_X - VIEWPORT_MIN_X + 1);
			// Bounds are inclusive, hence the +1: a viewport of 0..479 by 0..799 gives 480x800.
			int yres = Math.round(VIEWPORT_MAX_Y - VIEWPORT_MIN_Y + 1);
			Log.v("ZPunchActivity", "initTexturesLoad/start with resolution " + xres + "x" + yres + ", density " + (xres * yres) + "px");

			// poner los modos de quality
			quality_highres = false;
			quality_medres = false;
			quality_lowres = false;
			// Thresholds are 320*800 = 256000 px and 400*320 = 128000 px, so exactly one quality
			// flag ends up set; e.g. 480x800 = 384000 is highres and 400x320 = 128000 is lowres.
			if ((xres * yres) > (320 * 800)) quality_highres = true;
			else if ((xres * yres) > (400 * 320)) quality_medres = true;
			else quality_lowres = true;

			// listar texturas
			Resources res = null;
			try {
				// Empties the manager before the names below are added again, since this runs on
				// every surface creation.
				TextureManager.getInstance().flush(); 
				res = getResources();
			}
			catch (java.lang.Exception e) { trace("exception"); }
			catch (java.lang.OutOfMemoryError e) { ZPunchActivity.trace("low-memory"); errorstate_lowmemory = true; }

			// If getResources failed, nothing is loaded and the texture fields keep whatever they
			// held before.
			if (res != null) {
				try {

					// textura zp
					if (quality_highres && !quality_hd) zp_texture = new Texture(res.openRawResource(R.raw.zp_tex1));
					else if (quality_medres) zp_texture = new Texture(res.openRawResource(R.raw.zp_tex1));
					else zp_texture = new Texture(res.openRawResource(R.raw.zp_tex1_low));
					zp_texture.keepPixelData(true);

				}
				catch (java.lang.Exception e) { trace("exception"); }
				catch (java.lang.OutOfMemoryError e) { ZPunchActivity.trace("low-memory"); errorstate_lowmemory = true; }

				// Cleared before the try so a failure below leaves null, not the previous overlay.
				overlay_texture = null;  // null, a texturear despues
				try {

					// texturas 3D
					Texture guante_texture, ring_base_texture, ring_border_texture, ring_cuerda_texture, sala_texture;
					// With quality_hd on a highres screen, medres is false, so the glove, zp, ring
					// base and overlay drop to their _low variants, while border, cuerda and sala
					// stay full size.
					if (quality_highres && !quality_hd) guante_texture = new Texture(res.openRawResource(R.raw.guantetexture));
					else if (quality_medres) guante_texture = new Texture(res.openRawResource(R.raw.guantetexture));
					else guante_texture = new Texture(res.openRawResource(R.raw.guantetexture_low));
					if (quality_highres && !quality_hd) ring_base_texture = new Texture(res.openRawResource(R.raw.ringtexture_base));
					else ring_base_texture = new Texture(res.openRawResource(R.raw.ringtexture_base_low));
					if (quality_highres) ring_border_texture = new Texture(res.openRawResource(R.raw.ringtexture_border));
					else ring_border_texture = new Texture(res.openRawResource(R.raw.ringtexture_border_low));
					if (quality_highres) ring_cuerda_texture = new Texture(res.openRawResource(R.raw.ringtexture_cuerda));
					else ring_cuerda_texture = new Texture(res.openRawResource(R.raw.ringtexture_cuerda_low));
					// The second argument (true) asks for the alpha channel, used only by sala and
					// the overlay.
					if (quality_highres) sala_texture = new Texture(res.openRawResource(R.raw.salatexture), true);
					else sala_texture = new Texture(res.openRawResource(R.raw.salatexture_low), true);

					// texturas overlay
					if (quality_highres && !quality_hd) overlay_texture = new Texture(res.openRawResource(R.raw.overlay_velrovan), true);
					else if (quality_medres) overlay_texture = new Texture(res.openRawResource(R.raw.overlay_velrovan), true);
					else overlay_texture = new Texture(res.openRawResource(R.raw.overlay_velrovan_low), true);
					// The painter is applied once in mode 1 and then detached; it is switched to
					// mode 2 and kept in overlay_loader for later use.
					overlay_texture.setEffect(overlay_loader = new ZPunchTexturePainter(1));
					overlay_texture.applyEffect();  // aplicar el efecto una vez
					overlay_texture.removeEffect();  // no lo sigas aplicando
					overlay_loader.mode(2);

					// registrar las texturas en jpct
					TextureManager.getInstance().addTexture("zp", zp_texture);
					TextureManager.getInstance().addTexture("guante", guante_texture);
					TextureManager.getInstance().addTexture("ring_base", ring_base_texture);
					TextureManager.getInstance().addTexture("ring_border", ring_border_texture);
					TextureManager.getInstance().addTexture("ring_cuerda", ring_cuerda_texture);
					TextureManager.getInstance().addTexture("sala", sala_texture);
					TextureManager.getInstance().addTexture("overlay", overlay_texture);

				}
				catch (java.lang.Exception e) { trace("exception"); }
				catch (java.lang.OutOfMemoryError e) { ZPunchActivity.trace("low-memory"); errorstate_lowmemory = true; }
			}
		}

		/**
		 * Evento de creacion de superficie
		 */
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			Log.v("ZPunchActivity", "onSurfaceCreated/start");

			// cargar las texturas
			initTexturesLoad();

			// cargar fuentes
			Typeface standard_bold_typeface = null, impact_typeface = null;
			try { standard_bold_typeface = Typeface.create((String)null, Typeface.BOLD); }
			catch (java.lang.Exception e) { trace("exception"); }
			catch (java.lang.OutOfMemoryError e) { ZPunchActivity.trace("low-memory"); errorstate_lowmemory = true; }
			// A failure here leaves impact_typeface null, which skips all three impact fonts
			// below.
			try { impact_typeface = Typeface.createFromAsset(resources.getAssets(), "impact.ttf"); }
			catch (java.lang.Exception e) { trace("exception"); }
			catch (java.lang.OutOfMemoryError e) { ZPunchActivity.trace("low-memory"); errorstate_lowmemory = true; }
			
			// la fuente de la terminalilla
			if (standard_bold_typeface != null) {
				try {
					Paint paint = new Paint();
					// The console font is always 9 px without antialiasing, whatever the quality.
					paint.setAntiAlias(false);
					paint.setTypeface(standard_bold_typeface);
					paint.setTextSize(9.0f);
					console_font = new GLFont(paint);
				}
				catch (java.lang.Exception e) { trace("exception"); }
				catch (java.lang.OutOfMemoryError e) { ZPunchActivity.trace("low-memory"); errorstate_lowmemory = true; }
			}
			
			// fuentes "impact"
			if (impact_typeface != null) {
				try {
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					paint.setTypeface(impact_typeface);
					if (quality_highres) paint.setTextSize(30);
					else if (quality_medres) paint.setTextSize(18);
					else paint.setTextSize(12);
					// Only these glyphs are built: upper-case letters, 'x', digits, '!' and space.
					round_font = new GLFont(paint, "ABCDEFGHIJKLMNOPQRSTUVWXYZx0123456789! ");
				}
				catch (java.lang.Exception e) { trace("exception"); }
				catch (java.lang.OutOfMemoryError e) { ZPunchActivity.trace("low-memory"); errorstate_lowmemory = true; }
			}
			if (impact_typeface != null) {
				try {
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					paint.setTypeface(impact_typeface);
					if (quality_highres) paint.setTextSize(40);
					else if (quality_medres) paint.setTextSize(24);
					else paint.setTextSize(16);
					score_font = new GLFont(paint, "ABCDEFGHIJKLMNOPQRSTUVWXYZx0123456789! ");
				}
				catch (java.lang.Exception e) { trace("exception"); }
				catch (java.lang.OutOfMemoryError e) { ZPunchActivity.trace("low-memory"); errorstate_lowmemory = true; }
			}
			if (impact_typeface != null) {
				try {
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					paint.setTypeface(impact_typeface);
					if (quality_highres) paint.setTextSize(20);
					else if (quality_medres) paint.setTextSize(12);
					else paint.setTextSize(9);
					small_font = new GLFont(paint, "ABCDEFGHIJKLMNOPQRSTUVWXYZx0123456789! ");
				}
				catch (java.lang.Exception e) { trace("exception"); }
				catch (java.lang.OutOfMemoryError e) { ZPunchActivity.trace("low-memory"); errorstate_lowmemory = true; }
			}
		}

	}

	// objeto GLFont para las fuentes
	private GLFont console_font, round_font, score_font, small_font;

	// texturas fs
	private Texture zp_texture, overlay_texture;
	private ZPunchTexturePainter overlay_loader;

}
