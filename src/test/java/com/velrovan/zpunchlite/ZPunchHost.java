package com.velrovan.zpunchlite;

import android.media.SoundPool;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.TextureManager;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

/**
 * Hace de anfitrion del juego bajo Robolectric: crea la Activity como lo hace Android, y hace la
 * parte del hilo GL (superficie y frames) y la del sistema (toques), que Robolectric no hace.
 */
class ZPunchHost {

	final ZPunchActivity activity;
	final int width, height;

	ZPunchHost(int width, int height) {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		this.width = width;
		this.height = height;
		activity = Robolectric.buildActivity(ZPunchActivity.class).setup().get();
		renderer().onSurfaceCreated(null, null);
		renderer().onSurfaceChanged(null, width, height);
	}

	// Campo privado de la Activity, por su nombre
	@SuppressWarnings("unchecked")
	<T> T get(String name) {
		try {
			Field f = ZPunchActivity.class.getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(activity);
		} catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
	}

	ZPunchActivity.ZPunchRenderer renderer() { return get("renderer"); }
	ZPunchActivity.ZPunchGame game() { return get("game"); }
	FrameBuffer framebuffer() { return get("framebuffer"); }

	// Un frame del hilo GL, y lo que espera en el hilo principal
	void frame() {
		renderer().onDrawFrame(null);
		ShadowLooper.idleMainLooper();
	}

	// Frames a unos 30 por segundo durante ms milisegundos; el reloj de Robolectric avanza igual
	void frames(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			frame();
			sleep(33);
			ShadowLooper.idleMainLooper(33, TimeUnit.MILLISECONDS);
		} while (System.currentTimeMillis() < end);
	}

	// Lanzado y con la pantalla de sonido (13) a la vista
	static ZPunchHost launched() {
		ZPunchHost host = new ZPunchHost(320, 470);
		host.waitInitLoad();
		return host;
	}

	// Desde la pantalla de sonido, por el menu y los niveles, hasta el combate (2) del nivel 1
	static ZPunchHost fighting() {
		ZPunchHost host = launched();
		host.tap(0.25f, 0.5f);
		host.tap(0.5f, 0.5f);
		host.tap(0.17f, 0.27f);
		for (int i = 0; i < 60 && host.game().status != 2; i++) host.frames(250);
		if (host.game().status != 2) throw new IllegalStateException("no fight: " + host.game().status);
		return host;
	}

	String toast() {
		CharSequence t = ShadowToast.getTextOfLatestToast();
		return t == null ? "" : t.toString();
	}

	ShadowSoundPool sounds() {
		return Shadows.shadowOf((SoundPool) get("soundpool"));
	}

	// Los pixeles de una textura registrada, leidos con el pintor del juego en modo pick
	static int[] pixels(String textureName) {
		ZPunchTexturePainter p = new ZPunchTexturePainter();
		p.texture_fill(TextureManager.getInstance().getTexture(textureName));
		return p.data;
	}

	static void sleep(long ms) {
		try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e); }
	}

	// Hasta que la carga inicial termina y endInitLoad ha puesto los objetos en el mundo
	void waitInitLoad() {
		for (int i = 0; i < 300 && !activity.endInitLoad_done; i++) frames(33);
		if (!activity.endInitLoad_done) throw new IllegalStateException("endInitLoad never ran");
		frame();
	}

	void touch(int action, float fx, float fy) {
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, fx * (width - 1), fy * (height - 1), 0);
		((android.view.View) get("view")).onTouchEvent(ev);
		ev.recycle();
	}

	// Una tecla, como el sistema la entrega a la ventana de la Activity
	void key(int keyCode) {
		activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		ShadowLooper.idleMainLooper();
	}

	// Ejecuta r y devuelve el estado con el que el juego termina el proceso, o null si no lo hace
	@SuppressWarnings("removal")
	static Integer exitOf(Runnable r) {
		final Integer[] exit = { null };
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission perm) { }
			@Override public void checkPermission(Permission perm, Object context) { }
			@Override public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			r.run();
		} catch (SecurityException e) {
			if (exit[0] == null) throw e;
		} finally {
			System.setSecurityManager(null);
		}
		return exit[0];
	}

	// Dedo abajo unos 100 ms, como un toque de verdad, y arriba
	void tap(float fx, float fy) {
		touch(MotionEvent.ACTION_DOWN, fx, fy);
		frames(100);
		touch(MotionEvent.ACTION_UP, fx, fy);
		frame();
	}
}
