/*
 * Runs a touch-controlled 3D fight against an animated opponent: the activity builds a jPCT World
 * inside a GLSurfaceView, loads models, textures, fonts and sounds, and keeps level progress and
 * per-level records in SharedPreferences. A java.util.Timer ticks about every 33 ms and asks for
 * frames; onDrawFrame, on the GL thread, orients the camera, repaints the overlay, steps the inner
 * ZPunchGame and draws the scene, score text and debug text. Heavy loading runs on background
 * threads (initLoad, enemyLoad) that only raise ready flags, and onDrawFrame then calls
 * endInitLoad or endEnemyLoad so that World changes happen on the GL thread. ZPunchGame is a state
 * machine keyed on its status field: touch callbacks and onEvent move it between screens, and
 * runframe advances a fight in fixed steps of 1000/MAX_FPS ms, sharing glove, camera, health and
 * score fields with the activity.
 */
package com.velrovan.zpunchlite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;
import com.threed.jpct.Config;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Loader;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.threed.jpct.util.Overlay;

import glfont.GLFont;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;
import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

public class ZPunchActivity extends Activity {

	/**
	 * Log tag used by the trace helpers; the other log calls pass the class name as a literal
	 * instead.
	 */
	private static final String TAG = "ZPunchActivity";
	/**
	 * Random identifier built once in onCreate from rand; in this class it is only written to the
	 * log.
	 */
	private static String UID;
  
  	/**
  	 * Shared random source for enemy decisions, damage rolls, sound choices and score-message
  	 * offsets; seeded from the wall clock, so each run plays differently.
  	 */
  	private static final Random rand = new Random(System.currentTimeMillis());
  
	// OBJS: zp guante_iz guante_de ring_base ring_border ring_cuerda sala 
  	private static int debug_value = 0;
	/**
	 * Debug switches: debug_camera steers the camera from the accelerometer and the left touch
	 * instead of punch feedback, debug_camera_nopunch stops the punch-driven camera moves,
	 * debug_console draws the ZPunchConsole, debug_fps draws camera and timing lines, and
	 * debug_trace turns on the trace logging.
	 */
	private static boolean debug_camera = false;
	private static boolean debug_camera_nopunch = false;
	private static boolean debug_console = false;
	private static boolean debug_fps = false;
	private static boolean debug_trace = false;
  
	/**
	 * Raised by every OutOfMemoryError handler in the class; onDrawFrame clears it and shows one
	 * toast, so it only means that some allocation failed since the previous frame.
	 */
	private static boolean errorstate_lowmemory = false; 
	// Referencia a la Activity
	private static ZPunchActivity activity = null;
	// Limite del campo de vision
	public static float VIEWPORT_MIN_X = 0;
	/**
	 * Inclusive pixel bounds of the drawing area: onCreate sets them from the display and
	 * onSurfaceChanged from the surface, so MAX is the size minus one, e.g. 479 for a
	 * 480-pixel-wide surface. Touch input is normalised against these bounds and 2D text is placed
	 * with them.
	 */
	public static float VIEWPORT_MAX_X = 1;
	public static float VIEWPORT_MIN_Y = 0;
	public static float VIEWPORT_MAX_Y = 1;
	
	// Identificador del enemigo
	public static int enemy_id = 1;
  
	// Variables para gestionar la energia
	private PowerManager powermanager;
	/**
	 * Dim-screen wake lock, acquired in onResume and released in onPause, on a confirmed exit and
	 * in mustReleaseResources, each time only if it is held.
	 */
	private PowerManager.WakeLock powerwakelock;
	// Contexto al que pertenece la Activity
	private Context context;
	/**
	 * The same Resources object is also stored in the static ZPunchMultiLoader.resources by
	 * onCreate; mustReleaseResources clears both references.
	 */
	private Resources resources;

	// Vista GL de la Activity
	private ZPunchView view;
	// Variable para controlar el refresco del view
	private int view_requestRender = 0;
	// Instancia de la clase que controla el motor 3D
	private ZPunchRenderer renderer;


	// Logica del juego
	private ZPunchGame game;
	/**
	 * touch receives the view's touch events; default_touch keeps the game's own ZPunchTouch, and
	 * onCreate assigns that object to both.
	 */
	private ZPunchTouch touch, default_touch;

	// Consola del juego para debug
	private ZPunchConsole console;
	// Buffer del motor 3D
	private FrameBuffer framebuffer;
	private boolean framebuffer_need_repaint;
	
	/**
	 * Counts finished touch gestures (an update that drops from some pointers to none); it is
	 * restored and saved under the preference key "test".
	 */
	private int stored_counter = 0;
	/**
	 * Budget of automatic quality switches in ZPunchGame.run: every switch decrements it and
	 * switching stops only when it equals zero, so the starting value -1 never stops it, while a
	 * positive start would cap the number of switches.
	 */
	private int quality_max_changes = -1;
	/**
	 * When false the ring and hall models fade out to lighten frames; quality_transparency is
	 * their current alpha, moved by 13 per run call toward 255 or toward 0.
	 */
	private boolean quality = true;
	private int quality_transparency = 255;
	/**
	 * Only ever tested as !quality_hd next to quality_highres when choosing assets; while it is
	 * false the high-resolution branch is taken whenever quality_highres holds.
	 */
	private boolean quality_hd = false;
	/**
	 * Set by initTexturesLoad from the surface area; after it runs exactly one of highres, medres
	 * and lowres is true, and they pick asset variants, font sizes and text spacing.
	 */
	private boolean quality_highres = false;
	private boolean quality_medres = false;
	private boolean quality_lowres = false;
	  
	/**
	 * quality_wait counts run calls down from quality_must_wait; only when it reaches zero is FPS
	 * compared with quality_min_fps and quality_max_fps, so the decision is revisited every 10
	 * calls and the gap between 14 and 28 fps keeps it from flipping back and forth.
	 */
	private int quality_must_wait = 10;
	private int quality_wait = quality_must_wait;
	private float quality_min_fps = 14f;
	private float quality_max_fps = 28f;
	// Frecuencia de refresco y otras variables para el calculo de los fps.
	public float MAX_FPS = 30f; // frecuencia deseada de refresco
	public float FPS = MAX_FPS; // frecuencia actual de refresco
	public float FPS_unfiltered = FPS; // frecuencia actual de refresco sin filtro
	public float FPS_filter = 0.2f; // constante del filtro temporal en el calculo de los fps
	/**
	 * 1000/30 is 33.33 ms; the renderer timer rounds it to a 33 ms period and ZPunchGame.run
	 * recomputes it on every call.
	 */
	public float FPS_INTERVAL = (1000)/(MAX_FPS); // ms de cada iteracion para alcanzar MAX_FPS

  	private final float PI = 3.1415927f; // 3.14159265
	private final float PI2 = 1.5707964f; // 1.57079633
	private final float PI4 = 0.7853982f; // 0.785398163

	// Objetos de carga de las fuentes usadas por el juego
	private GLFont console_font = null;
	/**
	 * Built in onSurfaceCreated; the three impact fonts exist only if impact.ttf could be loaded,
	 * and the in-fight and level-screen text is drawn only when all three are non-null.
	 */
	private GLFont round_font = null;
	private GLFont score_font = null;
	private GLFont small_font = null;
	// Strings e ints en uso para la puntuacion
	private String score1_string = "";
	/**
	 * Slot 1 holds the newest floating score message and slot 2 the one before it. still is the
	 * remaining life of a message, lowered each step by ydelta + 1 and also used for its height
	 * and fade; xdelta is a horizontal pixel offset from the centred position.
	 */
	private int score1_still = 0;
	private int score1_xdelta = 0;
	private int score1_ydelta = 0;
	private String score2_string = "";
	private int score2_still = 0;
	private int score2_xdelta = 0;
	private int score2_ydelta = 0;
  
	// Estas variables configuran la iluminacion del modelo 3D
	// Son RGB color. Por ejemplo (13,13,13) es muy oscuro, o (255,255,255) es muy claro
	private RGBColor color_black = new RGBColor(13,13,13);
	/**
	 * Text colours: pink for the level title, white for scores and messages, near-black for the
	 * records on the level screen.
	 */
	private RGBColor color_white = new RGBColor(255,255,255);
	private RGBColor color_pink = new RGBColor(255,127,130);
	/**
	 * Ambient light applied by onDrawFrame; runframe raises lightr when the player is hit. The
	 * last_* copies hold the value last applied, so setAmbientLight runs only when something
	 * changed.
	 */
	private int lightr = 194;
	private int lightg = 184;
	private int lightb = 184;
	private int last_lightr = lightr;
	private int last_lightg = lightg;
	private int last_lightb = lightb;
  
	// Sensor de movimiento (acelerometro)
	private boolean sensorEnabled = true;
	/**
	 * If onCreate finds no sensor service, sensorEnabled becomes false and every register and
	 * unregister call is skipped.
	 */
	private SensorManager sensormanager = null;
	private Sensor accelerometer = null;
	/**
	 * False when no power service exists; no wake lock is created then and every lock call is
	 * skipped through the null check.
	 */
	private boolean powerEnabled = true;
  
	// Metricas de la pantalla
	private DisplayMetrics displaymetrics = null;
	
	// Audio
	private boolean audioEnabled = true;
	/**
	 * Starts off: background music plays only after the sound screen switches audio and music on,
	 * because playMediaPlayer checks both flags.
	 */
	private boolean musicEnabled = false;
	// Indica si se usa el SoundPool
	private boolean audioSoundPoolEnabled = true;
	private AudioManager audiomanager = null;
	private SoundPool soundpool = null;
	/**
	 * SoundPool sample ids filled by the initLoad thread; each one stays -1 when there is no pool
	 * or its own load fails.
	 */
	private int sound_click_id = -1;
	private int sound_round_id = -1;
	private int sound_sonoro1_id = -1;
	private int sound_sonoro2_id = -1;
	private int sound_sonoro3_id = -1;
	private int sound_sonoro4_id = -1;
	private int sound_sonoro5_zp_id = -1;
	private int sound_sonoro5_rj_id = -1;
	private int sound_sordo1_id = -1;
	private int sound_sordo2_id = -1;
	private int sound_suspiro1_id = -1;
	private int sound_suspiro2_id = -1;
	private int sound_suspiro3_id = -1;
	private int sound_suspiro4_id = -1;

	// Datos relacionado con los personajes del juego ZP y JUGADOR
	public boolean zpvivo = true;
	/**
	 * Opponent health from 1 down to 0; runframe recomputes it every step as the mean of
	 * zpvidaleft and zpvidaright, each side taking the hits of the glove on that side.
	 */
	public float zpvida = 1f;
	/**
	 * zpnivel is the level being played, 1..zpnivel_max; zpnivel_alcanzado is the highest unlocked
	 * level, restored and saved in the preferences.
	 */
	public int zpnivel = 1;
	public int zpnivel_alcanzado = zpnivel;
	public int zpnivel_max = 9;
	/**
	 * Regeneration per step while a side is below 0.9: at 30 steps per second 0.0005 adds 0.015
	 * per second.
	 */
	public float zpvida_recupera = 0.0005f;
	/**
	 * A weak hit removes zpvida_golpe1 plus up to zpvida_golpe1_rand, 0.13 to 0.24; a strong one
	 * 0.19 to 0.36; a hit on a holding block only zpvida_defensa.
	 */
	public float zpvida_golpe1 = 0.13f;
	public float zpvida_golpe1_rand = 0.11f;
	public float zpvida_golpe2 = 0.19f;
	public float zpvida_golpe2_rand = 0.17f;
	public float zpvida_defensa = 0.02f;
	public float zpvidaleft = 1f;
	public float zpvidaright = 1f;
	public boolean jugadorvivo = true;
	/**
	 * Player health from 1 to 0: an unblocked enemy punch removes jugadorvida_golpe plus up to
	 * jugadorvida_golpe_rand (0.19 to 0.36) and a blocked one jugadorvida_defensa; it regenerates
	 * 0.0005 per step below 0.9.
	 */
	public float jugadorvida = 1f;
	public float jugadorvida_recupera = 0.0005f;
	public float jugadorvida_golpe = 0.19f;
	public float jugadorvida_golpe_rand = 0.17f;
	public float jugadorvida_defensa = 0.02f;
	/**
	 * jugadorpuntos is the score of the running fight; the multiplier scales hit points and resets
	 * to 1 when the player is hit; acumulados is the score a fight starts from; perdidos is a
	 * penalty shown once as a negative message; tiempo counts fight steps for the time bonus.
	 */
	public int jugadorpuntos = 0;
	public int jugadorpuntos_multiplicador = 1;
	public int jugadorpuntos_acumulados = 0;
	public int jugadorpuntos_perdidos = 0;
	public int jugadorpuntos_tiempo = 0;
	// Puntos record en cada nivel
	public int[] jugadorpuntos_records = null;

	// Modelos 3D con sus texturas y su posicion
	// Contenedor de todos los objetos 3D
	private World world = null;

	// EL transform basado en Blender
	private Matrix blender_transform = null;

	// Personajes 3D
	private Object3D zp = null, guante_iz = null, guante_de = null;
	/**
	 * Opponent texture: created in initTexturesLoad, registered as "zp" and repainted at run time
	 * through the zpt painters.
	 */
	private Texture zp_texture = null;
	// Entorno 3D
	private Object3D ring_base = null, ring_border = null, ring_cuerda = null, sala = null;

	// Wrappers y auxiliares
	private ZPunchObject zp_obj = null;
	/**
	 * Wrappers that runframe moves and tilts through translate and rotate; onDrawFrame hands the
	 * glove wrappers to the game on every frame.
	 */
	private ZPunchObject guante_iz_obj = null;
	private ZPunchObject guante_de_obj = null;
	private ZPunchObject ring_base_obj = null;
	private ZPunchObject ring_border_obj = null;
	private ZPunchObject ring_cuerda_obj = null;
	private ZPunchObject sala_obj = null;
	/**
	 * Animator of the opponent model; enemyLoad drops it and onEvent(EVENT_BEGIN) then builds a
	 * new one around the current zp.
	 */
	private ZPunchAnimator zpanim = null;

	// Pintores de textura del modelo
	private ZPunchTexturePainter zpt0, zpt1, zpt2, zpt3;

	// Overlay que mostrar
	private Overlay overlay = null;
	/**
	 * Raised on every screen change; onDrawOverlay clears it, reloads the bitmap if game.status
	 * changed, and re-applies the painter to the overlay texture.
	 */
	private boolean overlay_need_repaint = false;
	// Estado de la carga del overlay
	private int overlay_loader_status = 0;

	// Texturas que utilizo para el renderizado
	private Texture overlay_texture = null;
	// Objeto para la carga de los componentes graficos del overlay
	private ZPunchTexturePainter overlay_loader = null;
    
	// Grado de la transparencia del overlay
	private int overlay_transparency = 0;
	/**
	 * overlay_transparency is the overlay alpha 0..255; during the fight onDrawFrame shows a tenth
	 * of it, so a hit that sets 179 draws at 17.
	 */
	private int overlay_transparency_unfiltered = 0;
  
	// Indica el retardo en el movimiento de la camara 
	private float camfilter = 0.1f;
	// Copia de la posicion de la camara
	private SimpleVector campos_copy = new SimpleVector();
	// Posicion de la camara
	private SimpleVector campos = new SimpleVector(0, -5.0f, -2.5f);
	/**
	 * The *_unfiltered vectors are targets written by runframe, which moves campos and camat 10%
	 * of the remaining way toward them each step; after 10 steps about 65% (1 - 0.9^10) of a jump
	 * is covered.
	 */
	private SimpleVector campos_unfiltered = new SimpleVector(campos);
	// Hacia que punto mira la camara
	private SimpleVector camat = new SimpleVector(0, 1.5f, 3.5f);
	private SimpleVector camat_unfiltered = new SimpleVector(camat);
	// Auxiliares para el movimiento de la camara
	private float camat_auxleftx = 0;
	/**
	 * Used only by the debug camera: yaw and pitch come from the accelerometer, the left and right
	 * offsets from the left touch position.
	 */
	private float camat_auxlefty = 0;
	private float camat_auxrightx = 0;
	private float camat_auxrighty = 0;
	private float camat_auxyaw = 0;
	private float camat_auxpitch = 0;
	// Variables utilizadas para la rotacion de la camara al rededor del personaje
	// y sus constantes filtros
	private float camat_rotation_filter = camfilter / 2f;
	/**
	 * Roll of the camera about its viewing direction in radians, filtered at half the camera rate
	 * (0.05 per step).
	 */
	private float camat_rotation = 0;
	private float camat_rotation_unfiltered = camat_rotation;
	// Vectores de orientacion de la camara
	private SimpleVector camup = new SimpleVector(0,1,0);
	/**
	 * camup and camleft are recomputed in every onDrawFrame from worldup and camat, so their
	 * initial values matter only before the first frame.
	 */
	private SimpleVector camleft = new SimpleVector(-1,0,0);
	/**
	 * Fixed reference for the cross products; it is (0,-1,0) because jPCT's y axis points down.
	 */
	private SimpleVector worldup = new SimpleVector(0,-1,0);
  
	// Filtro para la suavidad del sensor de movimiento
	// y los nuevos valores del acelerometro
	private float accelerometerfilter = 0.7f;
	/**
	 * Each runframe keeps 70% of the newest raw reading and 30% of the previous filtered value;
	 * raw readings come from onSensorChanged.
	 */
	private float accelerometerx = 0;
	private float accelerometery = 0;
	private float accelerometerz = 0;
	private float accelerometerx_unfiltered = accelerometerx;
	private float accelerometery_unfiltered = accelerometery;
	private float accelerometerz_unfiltered = accelerometerz;

	// Indica si se ha pulsado el boton de opciones
	private boolean options_pressed = false;

	// Para definir que sonido se reproduce en el MediaPlayer
	private int mediaplayer_track = -1;
	/**
	 * Looping background music; mediaplayer_track holds the raw resource id being played, or -1,
	 * so a repeated request for the same track does nothing.
	 */
	private MediaPlayer mediaplayer = null;
  
	// Instante de la ultima reproduccion de un sonido
	public long last_playSound = 0;
	// Lapso en milisegundos permitido para permitir un sonido
	public float lapse_playSound = 1000.0f;
	// Filtro para el lapso 
	public float lapse_playSound_filter = 0.5f;
	// Identificador del ultimo sonido reproducido
	public int playSoundTrack_id = -1;
  
	// Estado de la carga inicial y de la carga del enemigo
	public boolean initLoad_ready = true;
	/**
	 * Load handshake: initLoad clears initLoad_ready, its thread sets endInitLoad_ready,
	 * onDrawFrame then calls endInitLoad on the GL thread, which sets endInitLoad_done and re-arms
	 * initLoad_ready. The enemy flags follow the same pattern for enemyLoad and endEnemyLoad.
	 */
	public boolean endInitLoad_ready = false;
	public boolean endInitLoad_done = false;
	public boolean enemyLoad_ready = true;
	public boolean endEnemyLoad_ready = false;
	public boolean endEnemyLoad_done = false;
	/**
	 * Status applied when an enemy load finishes: EVENT_BEGIN starts the fight through onEvent,
	 * any other value is written to game.status.
	 */
	public int endEnemyLoad_goto_status = ZPunchGame.EVENT_BEGIN;
	

	/**
	 * Logs the caller's location when debug_trace is set: element 0 of a fresh stack trace is this
	 * method, so element 1 is the method that called trace.
	 */
	public static void trace() {
		if (debug_trace) {
			Throwable t = new Throwable();
			Log.v(TAG, "catch @line " + t.getStackTrace()[1].getLineNumber() + ", method " + t.getStackTrace()[1].getClassName() + "." + t.getStackTrace()[1].getMethodName() + ", file " + t.getStackTrace()[1].getFileName());
		}
	}
	public static void trace(String msg) {
		if (debug_trace) {
			Throwable t = new Throwable();
			Log.v(TAG, msg + " @line " + t.getStackTrace()[1].getLineNumber() + ", method " + t.getStackTrace()[1].getClassName() + "." + t.getStackTrace()[1].getMethodName() + ", file " + t.getStackTrace()[1].getFileName());
		}
	}
	/**
	 * level picks a deeper stack element; the renderer's enable and disable pass 2 so the log
	 * names whoever called them.
	 */
	public static void trace(String msg, int level) {
		if (debug_trace) {
			Throwable t = new Throwable();
			Log.v(TAG, msg + " @line " + t.getStackTrace()[level].getLineNumber() + ", method " + t.getStackTrace()[level].getClassName() + "." + t.getStackTrace()[level].getMethodName() + ", file " + t.getStackTrace()[level].getFileName());
		}
	}
	
	/**
	 * Pushes a floating message: the slot 1 message moves to slot 2, dropping whatever slot 2
	 * held, and the new text takes slot 1. runframe lowers still every step and onDrawFrame draws
	 * a slot while its still is positive.
	 */
	public void put_score(final String msg, final int xdelta, final int ydelta, final int still) {
		score2_string = score1_string;
		score2_still = score1_still;
		score2_xdelta = score1_xdelta;
		score2_ydelta = score1_ydelta;
		
		score1_string = msg;
		score1_still = still;
		score1_xdelta = xdelta;
		score1_ydelta = ydelta;
	}
	/**
	 * Shorter overloads default ydelta to 0 and still to 100; with ydelta 0 runframe removes 1 per
	 * step, so a plain message lasts 100 steps.
	 */
	public void put_score(final String msg, final int xdelta, final int still) {
		put_score(msg, xdelta, 0, still);
	}
	public void put_score(final String msg, final int xdelta) {
		put_score(msg, xdelta, 0, 100);
	}
	public void put_score(final String msg) {
		put_score(msg, 0, 0, 100);
	}
	
	
	/**
	 * Stops music, releases the SoundPool and wake lock, unregisters the sensor listener and
	 * pauses rendering first, then drops references, including static ones held by
	 * ZPunchMultiLoader and ZPunchConsole. The renderer timer is not cancelled here, but its task
	 * checks view and renderer for null, so once these are cleared its ticks do nothing.
	 */
	private void mustReleaseResources() {
		if (mediaplayer != null) {
			// El MediaPlayer se detiene
			stopMediaPlayer();
		}
		if (soundpool != null) {
			soundpool.release();
		}
		// WakeLock.release on a lock that is not held throws, hence the isHeld check.
		if ((powerwakelock != null) && (powerwakelock.isHeld())) {
			powerwakelock.release();
		}
		if (sensormanager != null) {
			sensormanager.unregisterListener(view);
		}
		if (renderer != null) {
			renderer.disable();
		}
		if (view != null) {
			view.onPause();
		}
		if (soundpool != null) {
			soundpool = null;
		}
		if (audiomanager != null) {
			audiomanager = null;
		}
		if (powerwakelock != null) {
			powerwakelock = null;
		}
		if (sensormanager != null) {
			sensormanager = null;
		}
		if (accelerometer != null) {
			accelerometer = null;
		}
		if (powermanager != null) {
			powermanager = null;
		}
		if (resources != null) {
			resources = null;
		}
	    if(ZPunchMultiLoader.resources != null) {
	      ZPunchMultiLoader.resources = null;
	    }
		if (console != null) {
			console = null;
		}
		if (framebuffer != null) {
			framebuffer = null;
		}
		if (renderer != null) {
			renderer = null;
		}
		if (view != null) {
			view = null;
		}
		if (context != null) {
			context = null;
		}
		// The game keeps its own references to the glove wrappers and the console; they are
		// cleared before the game itself.
		if ((game != null) && (game.guante_iz_obj != null)) {
			game.guante_iz_obj = null;
		}
		if ((game != null) && (game.guante_de_obj != null)) {
			game.guante_de_obj = null;
		}
		if ((game != null) && (game.console != null)) {
			game.console = null;
		}
		if (game != null) {
			game = null;
		}
		if (touch != null) {
			touch = null;
		}
		if (default_touch != null) {
			default_touch = null;
		}
		if (world != null) {
			world = null;
		}
		if (zpanim != null) {
			zpanim = null;
		}
		if (ZPunchConsole.console_string != null) {
			ZPunchConsole.console_string = null;
		}
		if (ZPunchConsole.console_visible != null) {
			ZPunchConsole.console_visible = null;
		}
		if (ZPunchConsole.fb != null) {
			ZPunchConsole.fb = null;
		}
		if (ZPunchConsole.font != null) {
			ZPunchConsole.font = null;
		}
		if (console_font != null) {
			console_font = null;
		}
		if (round_font != null) {
			round_font = null;
		}
		if (score_font != null) {
			score_font = null;
		}
		if (small_font != null) {
			small_font = null;
		}
		if (overlay != null) {
			overlay = null;
		}
		if (zp != null) {
			zp = null;
		}
		if (zp_texture != null) {
			zp_texture = null;
		}
		if (overlay_texture != null) {
			overlay_texture = null;
		}
		if (guante_iz != null) {
			guante_iz = null;
		}
		if (guante_de != null) {
			guante_de = null;
		}
		if (ring_base != null) {
			ring_base = null;
		}
		if (ring_border != null) {
			ring_border = null;
		}
		if (ring_cuerda != null) {
			ring_cuerda = null;
		}
		if (sala != null) {
			sala = null;
		}
		if (zp_obj != null) {
			zp_obj = null;
		}
		if (guante_iz_obj != null) {
			guante_iz_obj = null;
		}
		if (guante_de_obj != null) {
			guante_de_obj = null;
		}
		if (ring_base_obj != null) {
			ring_base_obj = null;
		}
		if (ring_border_obj != null) {
			ring_border_obj = null;
		}
		if (ring_cuerda_obj != null) {
			ring_cuerda_obj = null;
		}
		if (sala_obj != null) {
			sala_obj = null;
		}
		if (zpt0 != null) {
			zpt0 = null;
		}
		if (zpt1 != null) {
			zpt1 = null;
		}
		if (zpt2 != null) {
			zpt2 = null;
		}
		if (zpt3 != null) {
			zpt3 = null;
		}
		if (overlay_loader != null) {
			overlay_loader = null;
		}
		// The static self reference is cleared last; onEvent uses it to start the browser intent
		// for EVENT_BROWSE.
		if (activity != null) {
			activity = null;
		}
	}
	/**
	 * Saves progress, cancels the renderer's task and timer so no more ticks run, releases
	 * everything and ends the process with System.exit(0); it is reached from onPause and from a
	 * confirmed EVENT_EXIT.
	 */
	private void mustExit() {
		mustBackup();
		if (renderer != null) {
			if (renderer.task != null) {
				renderer.task.cancel();
			}
		}
		if (renderer != null) {
			if (renderer.timer != null) {
				renderer.timer.cancel();
			}
		}
		if (renderer != null) {
			renderer.task = null;
		}
		if (renderer != null) {
			renderer.timer = null;
		}
		mustReleaseResources();
		System.exit(0);
	}
	/**
	 * Reads progress from the activity's private preferences, using the current field values as
	 * defaults; jugadorpuntos_records must already be allocated or the records are skipped.
	 */
	private void mustRestore() { 
		SharedPreferences sharedpreferences = getPreferences(MODE_PRIVATE);
		stored_counter = sharedpreferences.getInt("test", stored_counter);
		zpnivel_alcanzado = sharedpreferences.getInt("zp_nivel", zpnivel_alcanzado);
		// Clamps stored values: a level of 0 or less becomes 1 and a negative record becomes 0.
		if (zpnivel_alcanzado <= 0) { zpnivel_alcanzado = 1; }
		if (jugadorpuntos_records != null) {
			for(int it=0; it < jugadorpuntos_records.length; it++) {
				// Keys are 1-based: index 0 is stored as zp_nivel1_record, index 8 as
				// zp_nivel9_record.
				jugadorpuntos_records[it] = sharedpreferences.getInt("zp_nivel" + (it+1) + "_record", jugadorpuntos_records[it]);
				if (jugadorpuntos_records[it] < 0) { jugadorpuntos_records[it] = 0; }
			}
		}
	}
	/**
	 * Writes the same keys mustRestore reads and commits synchronously; when a commit fails it
	 * recurses with one retry fewer, so mustBackup(3) makes at most three attempts: calls with 3,
	 * 2 and 1, and in the last one (1-1) > 0 is false.
	 */
	private void mustBackup(final int retries) {
		SharedPreferences sharedpreferences = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor sharedpreferenceseditor = sharedpreferences.edit();
		sharedpreferenceseditor.putInt("test", stored_counter);
		sharedpreferenceseditor.putInt("zp_nivel", zpnivel_alcanzado);
		if (jugadorpuntos_records != null) {
			for(int it=0; it < jugadorpuntos_records.length; it++) {
				sharedpreferenceseditor.putInt("zp_nivel" + (it+1) + "_record", jugadorpuntos_records[it]);
			}
		}
		// Reintenta el commit si falla
		if (!sharedpreferenceseditor.commit()) {
			if ((retries-1) > 0) { mustBackup(retries-1); }
		}
	}
	private void mustBackup() {
		mustBackup(3);
	}


/*
 ZPunchActivity

 Main activity: sets up the GL view, sensors, wake lock and audio,
 and forwards lifecycle and menu events to the game.
 */
@Override
protected void onCreate(Bundle savedinstancestate) {
		// Builds everything in separate try blocks, so one failure does not stop the later steps
		// and an OutOfMemoryError only raises errorstate_lowmemory. The view, renderer and game
		// must exist before initLoad, whose thread uses them.
		Log.v("ZPunchActivity","onCreate/start"+" heapSize = "+Runtime.getRuntime().totalMemory());
    	super.onCreate(savedinstancestate); 

		{ jugadorpuntos_records = new int[zpnivel_max]; for (int ni=0; ni<zpnivel_max; ++ni) { jugadorpuntos_records[ni] = 0; } mustRestore(); }

        // The records array gets one zero per level before mustRestore, which only fills an
        // existing array.
        try {
	        activity = this; 
	        console = new ZPunchConsole();
            context = this.getBaseContext();

	        // The same Resources object goes to ZPunchMultiLoader, which enemyLoad uses as the
	        // stream source of the opponent model.
	        resources = 
	        ZPunchMultiLoader.resources = getResources();

	        view = new ZPunchView(getApplication());
	        setContentView(view);
			{ view.setEGLConfigChooser(new GLSurfaceView.EGLConfigChooser() {
			    @Override
			    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
			    	// Asks for a config with a depth buffer of at least 16 bits and takes the
			    	// first match; configs[0] stays null if none is found.
			    	EGLConfig[] configs=new EGLConfig[1];  
			    	int[] config_spec=new int[]{
			    		EGL10.EGL_DEPTH_SIZE, 16, 
			    		EGL10.EGL_NONE
				    };
			    	egl.eglChooseConfig(display,config_spec,configs,1,new int[1]);
			        return configs[0]; 
			}}); }
	        // RENDERMODE_WHEN_DIRTY draws only on requestRender, which the renderer's timer
	        // issues; the ZPunchRenderer constructor starts that timer.
	        view.setRenderer(renderer = new ZPunchRenderer()); 
	        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

	        // Status 10 is STATUS_OVERLAY_LOGO; onDrawFrame skips overlay and game logic in it
	        // until the initLoad thread moves the game to 13.
	        game = new ZPunchGame(true);
	        touch = default_touch = game.touch;
	        game.status = 10;
	        view_requestRender = 10;

            // world is null on a first creation; if it is already set, onCreate returns here and
            // skips the sensor, audio, viewport and loading setup below.
            if (world != null) return;
            {
            world = new World(); 
            world.setAmbientLight(lightr,lightg,lightb); 
            world.buildAllObjects();
            }

		}
		catch (Exception e1) { trace("exception"); }
		catch (OutOfMemoryError e1) { trace("low-memory"); errorstate_lowmemory = true; }

        try {
            sensormanager = (SensorManager)getSystemService(Context.SENSOR_SERVICE); 
			// Without a sensor service sensorEnabled turns false, and onResume, onPause and exit
			// skip the listener calls.
			if (sensormanager == null) sensorEnabled = false;
            if (sensorEnabled) accelerometer = sensormanager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); 
		}
		catch (Exception e1) { trace("exception"); }
		catch (OutOfMemoryError e1) { trace("low-memory"); errorstate_lowmemory = true; }

        try {
            powermanager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (powermanager == null) powerEnabled = false;
            // SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, while the lock is held between
            // onResume and the next release.
            if (powerEnabled) powerwakelock = powermanager.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK,	
                "ZPunchActivity");
        }
		catch (Exception e1) { trace("exception"); }
		catch (OutOfMemoryError e1) { trace("low-memory"); errorstate_lowmemory = true; }

        try {
            audiomanager = (AudioManager)getSystemService(Context.AUDIO_SERVICE); 
			if (audiomanager == null) audioEnabled = false;
            // Up to 32 simultaneous streams on the music stream; setVolumeControlStream makes the
            // volume keys adjust that same stream.
            if (audioEnabled && audioSoundPoolEnabled) soundpool = new SoundPool(32,AudioManager.STREAM_MUSIC,0);
            if (audioEnabled) setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
		catch (Exception e1) { trace("exception"); }
		catch (OutOfMemoryError e1) { trace("low-memory"); errorstate_lowmemory = true; }

		try { 
	        UID = "random-" + rand.nextInt(639196420);
            Log.v("ZPunchActivity","UID is "+UID);
		}
		catch (Exception e1) { trace("exception"); }
		catch (OutOfMemoryError e1) { trace("low-memory"); errorstate_lowmemory = true; }

		try { 
            enemy_id = 1;
		} catch (Exception e1) { trace("exception"); }
		catch (OutOfMemoryError e1) { trace("low-memory"); errorstate_lowmemory = true; }

        try {
        Display display =
        ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        VIEWPORT_MIN_X = 0.0f;
        // Inclusive bounds: a 480x800 display gives MAX_X 479 and MAX_Y 799. onSurfaceCreated runs
        // before onSurfaceChanged, so the first initTexturesLoad still sizes its assets from these
        // display values.
        VIEWPORT_MAX_X = display.getWidth()-1;  
        VIEWPORT_MIN_Y = 0.0f;  
        VIEWPORT_MAX_Y = display.getHeight()-1;  

		} catch (Exception e1) { trace("exception"); }
		catch (OutOfMemoryError e1) { trace("low-memory"); errorstate_lowmemory = true; }

        try { 
            // initPreLoad is empty; initLoad starts the background thread that loads sounds and
            // scenery.
            initPreLoad();
            initLoad();
		} catch (Exception e1) { trace("exception"); }
        catch (OutOfMemoryError e1) { trace("low-memory"); errorstate_lowmemory = true; }
	}
 
	/**
	 * Stops input, rendering and the wake lock, then mustExit saves progress and ends the process
	 * with System.exit.
	 */
	@Override  
    protected void onPause() {
		Log.v("ZPunchActivity","onPause/start");
    	super.onPause();

		if (sensorEnabled)  sensormanager.unregisterListener(view);
 		renderer.disable();  view.onPause();
        if (powerwakelock != null && powerwakelock.isHeld()) powerwakelock.release();
  
        mustExit();
   	} 
	 
	/**
	 * Mirrors onPause: resumes the GL thread, registers the accelerometer at normal rate, enables
	 * the renderer and takes the wake lock if it is not already held.
	 */
	@Override 
    protected void onResume() {
		Log.v("ZPunchActivity","onResume/start");
    	super.onResume();   

	 view.onResume();
     if (sensorEnabled) sensormanager.registerListener(view,
             accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
     renderer.enable();
	 if (powerwakelock != null && !powerwakelock.isHeld()) powerwakelock.acquire();
   	} 
	 
	/**
	 * Releases everything before super.onStop; mustReleaseResources checks each field, so a second
	 * call from onDestroy finds little left to do.
	 */
	@Override 
    protected void onStop() { 
		Log.v("ZPunchActivity","onStop/start");	 
    	mustReleaseResources();
        super.onStop();
   	} 
	 
	@Override 
    protected void onDestroy() {	 
		Log.v("ZPunchActivity","onDestroy/start"); 
   		mustReleaseResources();
        super.onDestroy(); 
   	} 

	@Override
    public void onBackPressed() { 
        // Back is sent to the game as EVENT_BACK and super is not called, so the key does not
        // finish the activity; onEvent decides between pausing, returning to the menu and a
        // confirmed exit.
        if (game != null) game.onEvent(ZPunchGame.EVENT_BACK);
    }

	@Override   
    public void onConfigurationChanged(Configuration newconfig) {
		// Configuration changes only log; nothing is rebuilt here.
		super.onConfigurationChanged(newconfig);
		Log.v("ZPunchActivity","onConfigurationChanged/start");
	}
	 
	@Override // -- optionsmenu --
    public boolean onCreateOptionsMenu(Menu menu) {	 
		// Returning true lets the Menu key trigger onPrepareOptionsMenu, which forwards it to the
		// game as EVENT_OPTIONS.
		return true;  
	}
	 
	@Override 
    public boolean onPrepareOptionsMenu(Menu menu) {	 
	    options_pressed = true;
        if (game != null) game.onEvent(ZPunchGame.EVENT_OPTIONS);
    	// The menu is empty: false leaves the panel unprepared, so every Menu press calls this again.
    	return false;
	}
	 
	@Override 
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
	}
	 
	@Override 
    public boolean onOptionsItemSelected(MenuItem menuitem) {	 
		// No menu items exist, so no selection is handled.
		return false; 
	} 
	  
	// Decodes MP3 frames from startMs for up to maxMs into 16-bit little-endian PCM
	public static byte[] decode(String path, int startMs, int maxMs) throws IOException, DecoderException {
        // Frames are skipped, not decoded, until the running total of header durations reaches
        // startMs; the duration is added before the test, so the frame that crosses startMs is
        // decoded. With 26 ms frames and startMs 100, frames ending at 26, 52 and 78 ms are
        // skipped and the one ending at 104 ms is the first decoded.
        ByteArrayOutputStream outStream= new ByteArrayOutputStream(1024);
        float totalMs= 0;
        boolean seeking= true;
        InputStream inputStream= new FileInputStream(path);
        try {
        Bitstream bitstream= new Bitstream(inputStream);
        Decoder decoder= new Decoder();
        boolean done = false; 
        while (!done) {
            Header frameHeader= bitstream.readFrame();
            if (frameHeader == null) { done= true; } else {
                totalMs += frameHeader.ms_per_frame();
                if (totalMs >= startMs) { seeking= false; }
                if (!seeking) {
                    SampleBuffer output= (SampleBuffer) decoder.decodeFrame(frameHeader, bitstream);
                    short[] pcm= output.getBuffer();
                    for (int i= 0; i < output.getBufferLength(); i++) {
                        short s= pcm[i];
                        // Each 16-bit sample is written low byte first, giving little-endian PCM
                        // in the order the decoder's buffer holds it.
                        outStream.write(s & 0xff);
                        outStream.write((s >> 8 ) & 0xff);
                    }
                }
				// Decoding stops after the frame that reaches startMs + maxMs, or at end of
				// stream. With 26 ms frames, startMs 100 and maxMs 50, frames ending at 104, 130
				// and 156 ms are decoded, 78 ms of audio.
				if (totalMs >= (startMs + maxMs)) { done= true; }
            }
            // closeFrame runs for skipped frames as well, which moves the bitstream on to the next
            // frame.
            bitstream.closeFrame();
        }

        return outStream.toByteArray(); 
        } catch (BitstreamException e) { throw new IOException("Bitstream error: "+ e); } finally { inputStream.close(); }
    }

	/**
	 * Returns true only if a player existed; resetting mediaplayer_track to -1 lets the next
	 * playMediaPlayer call start any track.
	 */
	private boolean stopMediaPlayer() {
    	boolean stopped = false;
    	if (mediaplayer != null) {
            mediaplayer.stop();
            mediaplayer.release(); mediaplayer = null; mediaplayer_track = -1; stopped = true;
    	}
    	return stopped;
	}
	
	/**
	 * Called on rendering timer ticks with the track for the current status; it acts only when the
	 * track differs from mediaplayer_track, so a steady status costs nothing. A new player starts
	 * only with audio and music enabled; otherwise the old one is stopped and none replaces it, so
	 * mediaplayer_track stays -1.
	 */
	private boolean playMediaPlayer(int track_id) {
    	boolean success = false;
    	if (track_id != mediaplayer_track) {
	    	if (mediaplayer != null) stopMediaPlayer();
            
            if (mediaplayer == null && audioEnabled && musicEnabled) {
                mediaplayer = MediaPlayer.create(context, track_id);
                mediaplayer.setLooping(true);
                // Music plays at 75% of the stream volume on both channels.
                float volume = 0.750f; mediaplayer.setVolume(volume, volume);
                mediaplayer.start(); mediaplayer_track = track_id; success = true;
    	    }
    	}
    	return success;
	}

	/**
	 * Returns -1 when audio is disabled and 0 otherwise, whether or not a pool existed to stop the
	 * stream.
	 */
	public int stopSound(int sound_id) {
    	int success = -1;
    	if (!audioEnabled) { success = -1; } else { 
	    	if (soundpool != null) { soundpool.stop(sound_id); }
	    	success = 0;
    	}
    	return success;
	}
	
	/**
	 * Throttles effects with a smoothed gap: the time since the last played sound is averaged
	 * 50/50 into lapse_playSound, and the sound plays only if that average exceeds 250/min_lapse
	 * ms. With min_lapse 1: from 1000, a 100 ms gap gives 550 and plays, a following 50 ms gap
	 * gives 300 and plays, another 50 ms gives 175 and is dropped. last_playSound moves only when
	 * a sound plays, so dropped calls see a growing gap.
	 */
	public int playSound(int sound, int min_lapse) {
    	int success = -1;
    	if (audioEnabled) { 
            // low-pass filtered interval between sounds, used to throttle playback
            lapse_playSound = (1.0f-lapse_playSound_filter) * lapse_playSound
                    + lapse_playSound_filter * (System.currentTimeMillis() - last_playSound);
            if (lapse_playSound > 250.0f / min_lapse) {
	            if (audiomanager != null) {
	            	// Volume is the stream's current level as a fraction of its maximum, e.g.
	            	// level 7 of 15 plays at about 0.47.
	            	float volume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);
	            	volume = volume / audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	            	// SoundPool.play returns the new stream id, or 0 if it could not start; that
	            	// value is what this method returns.
	            	if (soundpool != null) success = soundpool.play(sound,volume,volume,1,0,1.0f);
	            }
	            last_playSound = System.currentTimeMillis();
            }
    	}
    	return success;
	}
	
	public int playSound(int sound) {
		return playSound(sound,1);
	}
	
	/**
	 * Same volume rule as playSound, but the sound loops forever (loop -1) and is never throttled.
	 */
	public int playSoundLoop(int sound) {
    	int success = -1;
    	if (audioEnabled) { 
	        if (audiomanager != null) {
            	float volume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);
            	volume = volume / audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            	if (soundpool != null) success = soundpool.play(sound,volume,volume,1,-1,1.0f);
	        }
    	}
    	return success;
	}
	
	/**
	 * Keeps at most one looping track: the stream stored from the previous call is stopped first,
	 * and a non-negative sound id starts a new loop whose stream id is remembered. stopSoundTrack
	 * passes -1 to stop without starting.
	 */
	public int playSoundTrack(int sound) {
    	int success = -1;
    	if (audioEnabled) {
	    	if (playSoundTrack_id != -1) { stopSound(playSoundTrack_id); }
	    	if (sound > -1) { 
		    	success = playSoundLoop(sound); playSoundTrack_id = success;
	    	}
    	}
    	return success;
	}
	
	public int stopSoundTrack() {
    	return playSoundTrack(-1);
    }

	public void initPreLoad() {}

	/**
	 * Runs on the GL thread from onDrawFrame after the initLoad thread raised endInitLoad_ready;
	 * clearing the flag first makes it run once per load. Each model is named, added to the world,
	 * given the texture name registered in initTexturesLoad, stripped and built in its own try, so
	 * a model left null by a failed load only skips its own block. Setting endInitLoad_done allows
	 * the debug text and the animator reset in enable.
	 */
	public void endInitLoad() {
		Log.v("ZPunchActivity", "endInitLoad/start");
		if (endInitLoad_ready) {
			endInitLoad_ready = false;
			
			try {
				guante_iz.setName("guante_iz");
				world.addObject(guante_iz);
				// Both gloves share the "guante" texture; it is registered by onSurfaceCreated,
				// which precedes every frame and so every call of this method.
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

			initLoad_ready = true;
			endInitLoad_done = true;
		}
	}

	/**
	 * Starts one background loader at a time: initLoad_ready is cleared here and only endInitLoad
	 * sets it again. The thread waits 750 ms, loads every sound into the SoundPool and
	 * deserialises the glove, ring and hall models with their placement, then hands off through
	 * endInitLoad_ready and moves the game to status 13, the sound screen.
	 */
	public void initLoad() {
		Log.v("ZPunchActivity", "initLoad/start");
		if (initLoad_ready) {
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
					// Without Resources nothing can be read; the thread ends, and initLoad_ready
					// stays false, so initLoad does nothing on later calls.
					if (res == null) return;
					
					try {Thread.sleep(750);} catch (InterruptedException e) { e.printStackTrace(); trace("sleep-exception"); }
					
					try {
						blender_transform = new Matrix();
						// A -90 degree rotation about X that the gloves and the opponent receive
						// as their rotation matrix; cloneMatrix gives each model its own matrix so
						// later rotations of one do not move another.
						blender_transform.rotateX((float) -Math.PI / 2);
						
						// Create SoundPool sounds
						System.gc();
						// Each sound loads in its own try, so one missing sample leaves only its
						// own id at -1.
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
							// Both gloves deserialise the same model at scale 0.06; the left one
							// is flagged mirrored with an unmirrored texture and placed at x -15.4
							// against -11.4 for the right one.
							guante_iz = Loader.loadSerializedObject(res.openRawResource(R.raw.guantemodel));
							guante_iz_obj = new ZPunchObject(guante_iz, true);
							guante_iz.setRotationMatrix(blender_transform.cloneMatrix());
							guante_iz.scale(0.06f); guante_iz_obj.mirrored = true; guante_iz_obj.mirrored_texture = false;
							guante_iz.rotateX((float) -Math.PI / 2);
							guante_iz.translate(-15.4f, -8.0f, -7.0f);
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
							// Only the ring base gets an extra half-turn about Z after the common
							// -90 degree X rotation.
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
						// The World is changed only on the GL thread: this flag makes the next
						// onDrawFrame call endInitLoad. Status 13 shows the sound screen, and the
						// repaint flags make the overlay load its bitmap.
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

	/* Methods: Enemy Load */
	
	public void enemyLoad(){
		// Swaps in the opponent model off the GL thread. Rendering is disabled first, so
		// onDrawFrame returns early and the timer stops asking for frames while zp and the
		// painters change; the thread loads the four damage painters, paints the clean picture
		// into zp_texture, removes the old zp from the world, deserialises a new one, drops the
		// animator, raises endEnemyLoad_ready and re-enables rendering so that the next frame
		// finishes in endEnemyLoad.
		Log.v("ZPunchActivity", "enemyLoad/start");
		
		// Control: Enemy Load
		if(this.enemyLoad_ready){
			this.enemyLoad_ready = false;
			this.endEnemyLoad_ready = false;
			this.endEnemyLoad_done = false;

			// Thread
			new Thread(){
				public void run(){
					// Enter: Thread
					
					// Disable: Renderer
					if(renderer!=null) renderer.disable();
					
					// Sleep
					try {
						Thread.sleep(150);
					} catch (InterruptedException e) {
						e.printStackTrace();
						trace("sleep-exception");
					}
					
					// Context.
					Resources res = null;
					
					Log.v("ZPunchActivity", "enemyLoad.Thread.run/start");
								
					/* RESOURCES */
					try {
						res = getResources();
					}
					catch (Exception e) {
						trace("exception");
					}
					catch (OutOfMemoryError e) {
						trace("low-memory");
						errorstate_lowmemory = true;
					}
								
					/* WORLD */
					if(res!=null){
						
						trace("enemyLoad.Thread.running");
						
						// Enter: Try
						try{
							blender_transform = new Matrix();
							blender_transform.rotateX(-(float) Math.PI / 2);
							
							/* PNG TEXTURES */
							
							// Texture: 0
							System.gc();
							try {
						
								// zpt0 to zpt3 are the opponent's texture painters by damage band,
								// chosen in runframe from side health (0.85 or more, below 0.85,
								// below 0.5, below 0.15); each takes the full image on high and
								// medium resolution and the _low image otherwise.
								zpt0 = new ZPunchTexturePainter(2);
								
								if (quality_highres && !quality_hd) {
									zpt0.load_image(res.openRawResource(R.raw.zp_tex1)); // Common
								}
								else {
									if (quality_medres) {
										zpt0.load_image(res.openRawResource(R.raw.zp_tex1)); // Common
									}
									else {
										zpt0.load_image(res.openRawResource(R.raw.zp_tex1_low)); // Common
									}
								}
								
							}
							
							catch (Exception e) {
								trace("exception");
							}
							catch (OutOfMemoryError e) {
								trace("low-memory");
								errorstate_lowmemory = true;
							}
							
							// Texture: 1
							System.gc();
							try {
						
								zpt1 = new ZPunchTexturePainter(2);
								
								if (quality_highres && !quality_hd) {
									zpt1.load_image(res.openRawResource(R.raw.zp_tex2)); // Common
								}
								else {
									if (quality_medres) {
										zpt1.load_image(res.openRawResource(R.raw.zp_tex2)); // Common
									}
									else {
										zpt1.load_image(res.openRawResource(R.raw.zp_tex2_low)); // Common
									}
								}
								
							}
							
							catch (Exception e) {
								trace("exception");
							}
							catch (OutOfMemoryError e) {
								trace("low-memory");
								errorstate_lowmemory = true;
							}
							
							// Texture: 2
							System.gc();
							try {
						
								zpt2 = new ZPunchTexturePainter(2);
								
								if (quality_highres && !quality_hd) {
									zpt2.load_image(res.openRawResource(R.raw.zp_tex3)); // Common
								}
								else {
									if (quality_medres) {
										zpt2.load_image(res.openRawResource(R.raw.zp_tex3)); // Common
									}
									else {
										zpt2.load_image(res.openRawResource(R.raw.zp_tex3_low)); // Common
									}
								}
								
							}
							
							catch (Exception e) {
								trace("exception");
							}
							catch (OutOfMemoryError e) {
								trace("low-memory");
								errorstate_lowmemory = true;
							}

							// Texture: 3
							System.gc();
							try {
						
								zpt3 = new ZPunchTexturePainter(2);
								
								if (quality_highres && !quality_hd) {
									zpt3.load_image(res.openRawResource(R.raw.zp_tex4)); // Common
								}
								else {
									if (quality_medres) {
										zpt3.load_image(res.openRawResource(R.raw.zp_tex4)); // Common
									}
									else {
										zpt3.load_image(res.openRawResource(R.raw.zp_tex4_low)); // Common
									}
								}
								
							}
							
							catch (Exception e) {
								trace("exception");
							}
							catch (OutOfMemoryError e) {
								trace("low-memory");
								errorstate_lowmemory = true;
							}
							
							trace("enemyLoad.Thread.running");
							
							/* JPCT TEXTURES */
							
							// Texture: Set & Apply: Create texture
							System.gc();
							try{
								
								// Texture: Load
								zp_texture.setEffect(zpt0); 
								// Same set, apply, remove sequence as for the overlay texture:
								// every enemy load starts zp_texture from zpt0's picture.
								// zp_texture comes from onSurfaceCreated, and this thread is
								// started from onDrawOverlay on the GL thread, so it already
								// exists.
								zp_texture.applyEffect();
								zp_texture.removeEffect();
								
							}
							catch (Exception e) {
								trace("exception");
							}
							catch (OutOfMemoryError e) {
								trace("low-memory");
								errorstate_lowmemory = true;
							}
							
							/* JPCT OBJECTS */
							
							trace("enemyLoad.Thread.running");
							
							System.gc();
							try{
								
								if (zp_obj!=null) {
									zp_obj = null;
								}
								
								if (zp!=null) {
									// The old model leaves the world here, off the GL thread,
									// while rendering is disabled.
									world.removeObject(zp);
								}
								
								if (zp!=null) zp = null;
								zp = null;
								zp_obj = null;
								
							}
							catch (Exception e) {
								trace("exception");
								zp = null;
								zp_obj = null;
							}
							catch (OutOfMemoryError e) {
							
								trace("low-memory");				
								zp = null;
								zp_obj = null;
								errorstate_lowmemory = true;
							
							}
							
							trace("enemyLoad.Thread.running");
							
							System.gc();
							// The new model is read with ZPunchMultiLoader as its source, while
							// the scenery models read raw resources directly; it gets the same
							// rotation matrix as the gloves.
							try{
								
								// Load: Serialized(world)
								zp = Loader.loadSerializedObject(new ZPunchMultiLoader());
									
								// New: ZPunchObject
								zp_obj = new ZPunchObject(zp, true);
									
								// Set: Matrix
								zp.setRotationMatrix(blender_transform.cloneMatrix());
									
								// Config: Base
								zp_obj.base(zp);  
								
							}
							catch (Exception e) {
								trace("exception");
								zp = null;
								zp_obj = null;
							}
							catch (OutOfMemoryError e) {
							
								trace("low-memory");				
								zp = null;
								zp_obj = null;
								errorstate_lowmemory = true;
							
							}
							
							
							/* JPCT ANIMATIONS */
							
							// ZPunch: Animator: Unregister
							System.gc();
							// Unregistering and dropping the animator makes onEvent(EVENT_BEGIN)
							// build a new one bound to the new zp.
							if (zpanim!=null) {
								zpanim.instance_unregister();
							}
							if (zpanim!=null) {
								zpanim = null;
							}
							
							trace("enemyLoad.Thread.running");
							
							/* DONE */
						
							// Ready: Enemy load.
							endEnemyLoad_ready = true;
							
							// Session
							view_requestRender = 10;
							// With endEnemyLoad_ready raised just above, the first frame after
							// rendering is re-enabled calls endEnemyLoad, which adds the new zp to
							// the world on the GL thread.
							overlay_need_repaint = true;
							Log.v("ZPunchActivity", "enemyLoad.Thread.run/done");
						
						} catch (Exception e) {
									
							// -> Exception
							trace("exception");
							e.printStackTrace();
							throw new RuntimeException(e);
											
						} catch (OutOfMemoryError e) {
						
							trace("low-memory");
									
							// -> Exception
							e.printStackTrace();
							errorstate_lowmemory = true;						
							throw new RuntimeException(e);
								
						}
						
						// Exit: Thread
						Log.v("ZPunchActivity", "enemyLoad.Thread.run/end");
						
						// Enable: Renderer
						if(renderer!=null) renderer.enable();
						
					}
					
				}
				
			// Thread: Start	
			}.start();
			
		}
	
	}
	
	/* Methods: End Enemy Load */
	
	public void endEnemyLoad(){
		// GL-thread half of the enemy load, called from onDrawFrame: it adds and builds the new zp
		// with texture "zp", rebuilds the world, applies endEnemyLoad_goto_status and re-arms
		// enemyLoad_ready so another level can load later.
		Log.v("ZPunchActivity", "endEnemyLoad/start");
		
		// Control: End Enemy Load
		if(endEnemyLoad_ready) {

			this.endEnemyLoad_ready = false;
		
			/* JPCT OBJECTS */
			
			trace("endEnemyLoad.running");
			
			try{
					
				zp.setName("zp");
				world.addObject(zp);	
				zp.setTexture("zp");
				zp.strip();
				zp.build();
		
			} catch (Exception e) {
					
				trace("exception");
					
			} catch (OutOfMemoryError e) {
					
				trace("low-memory");
				errorstate_lowmemory = true;
					
			}
				
			// World: Build
			try{
				
				this.world.buildAllObjects();
				
			} catch (Exception e) {
						
				// -> Exception
				trace("exception");
									
			} catch (OutOfMemoryError e) {
				
				trace("low-memory");
						
				// -> Exception
				errorstate_lowmemory = true;						
						
			}
			
			trace("endEnemyLoad.running");
												
			/* DONE */
			
			// Session	
			this.endEnemyLoad_done = true;
			// EVENT_BEGIN goes to game.onEvent instead of becoming game.status; any other value is
			// stored as the new status.
			switch (this.endEnemyLoad_goto_status) {
				case ZPunchGame.EVENT_BEGIN:
					// onEvent(EVENT_BEGIN) resets both fighters, sets the level's difficulty and
					// creates the animator for the new zp, so it must come after the addObject
					// above.
					if(this.game!=null) this.game.onEvent(ZPunchGame.EVENT_BEGIN);
					break;
				default:
					if (this.game != null)
						this.game.status = this.endEnemyLoad_goto_status;
					this.view_requestRender = 10;
					this.overlay_need_repaint = true;
					break;
			}
			this.enemyLoad_ready = true;			
			Log.v("ZPunchActivity", "endEnemyLoad/end");
			
		}
	
	}

	/* ZPUNCH: VIEW */
	class ZPunchView extends GLSurfaceView implements SensorEventListener {
	
		// Constructor
		public ZPunchView(Context context, AttributeSet attrs) {
			super(context, attrs);
			
		}
	
		// Constructor
		public ZPunchView(Context context) {
			super(context);
			
		}
			
		// Event: On-Touch
		public boolean onTouchEvent(MotionEvent event) {
			
			// Touch goes to whichever ZPunchTouch is current; without one the event is still
			// reported as consumed.
			if(touch!=null) return touch.onTouchEvent(event);
			else return true;
		
		}
			
		public boolean onKeyDown(int keyCode, KeyEvent msg) {
			
			// Every key is reported as handled at the view by returning true, for key-down and
			// key-up alike.
			return true;
			
		}
		
		public boolean onKeyUp(int keyCode, KeyEvent msg) {
			
			return true;
					
		}
		
		/* ACCELEROMETERS */
		
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
		}
		
		/**
		 * Stores raw readings only; runframe filters them. Axes are remapped: x from values[0], y
		 * from the negated values[2], z from values[1]; events with fewer than three values are
		 * ignored.
		 */
		public void onSensorChanged(SensorEvent ev) {
			// Update: Accelerometer Values
		    if(ev.values.length >= 3) {
		        accelerometerx_unfiltered = ev.values[0];
		        accelerometery_unfiltered = -ev.values[2];
		        accelerometerz_unfiltered = ev.values[1];
		    }
				
		}

	}

	/* ****************************************************************************************************
	 * ZPunchRenderer (class)
	 * Este es el renderer!!
	 */

	/* ZPUNCH: RENDERER */
	
	class ZPunchRenderer implements GLSurfaceView.Renderer {
		
		/* VARIABLES */
		
		public boolean working = false;
		/**
		 * working is set by a timer tick when it asks for a frame and cleared by onDrawFrame, so
		 * no new request is made while one is pending; enabled is switched by enable and disable.
		 */
		public boolean enabled = true;
		
		public Timer timer;
		/**
		 * Counts timer ticks; with frame_ratio 15 only every 15th tick (about every 495 ms) does
		 * the game work below, with frame_ratio 1 every tick does.
		 */
		public int timer_count = 0;
		public TimerTask task;
		
		// Constructor
		public ZPunchRenderer() {
			// Sets jPCT's global limits (5000 visible polygons, far plane 400, near plane 0.004)
			// before any World is rendered, then starts the frame timer.
			Log.v("ZPunchActivity", "ZPunchRenderer/start");
			this.working = false;
			this.enabled = true;
			
			// Configure: Max visible polygons
			Config.maxPolysVisible = 5000;
			
			// Configure: Far Plane
			Config.farPlane = 400;
			
			// Configure: Near Plane
			Config.nearPlane = 0.004f;
						
			// Timer: Start
			this.timer = new Timer("ZPunchRenderer");
			// Ticks start 1000 ms after construction, every round(1000/30) = 33 ms; they run on
			// the timer thread and only request frames, while drawing happens in onDrawFrame on
			// the GL thread.
			this.timer.scheduleAtFixedRate(this.task = new TimerTask(){
				
				@Override
				public void run() {
					
					// Timer: Count
					timer_count++;
					
					// Enter: Timer.tasks
					if(view!=null && renderer!=null && !renderer.working && renderer.enabled){
						
						/* GAME: CODE */
						
						// Control: Game
						if(game!=null){
							
							// Control: Count
							if(timer_count%game.frame_ratio==0) {
							
									// Control: Delayed Status
									if(game.status_delayed!=0){
										
										// Control: Duration
										if(game.status_duration>0) game.status_duration--;
										else {
											
											// Configure: Change Status
											switch(game.status_delayed){
												
												// A delayed status waits status_duration counted
												// ticks and then shows the win (17), KO (19) or info
												// (40) screen with a fully opaque overlay; runframe
												// sets these after a knockout, during the fight,
												// where every tick is counted, so 45 ticks is about
												// 1.5 s.
												case 17:
													// Configure
													game.status = 17;
													view_requestRender = 10;
													overlay_need_repaint = true;
													overlay_transparency = 255;
													overlay.setTransparency(overlay_transparency);
													break;											

												case 19:
													// Configure
													game.status = 19;
													view_requestRender = 10;
													overlay_need_repaint = true;
													overlay_transparency = 255;
													overlay.setTransparency(overlay_transparency);													
													break;
											
												case 40:
													// Configure
													game.status = 40;
													view_requestRender = 10;
													overlay_need_repaint = true;
													overlay_transparency = 255;
													overlay.setTransparency(overlay_transparency);													
													break;
	
											}
											
											// Control
											game.status_duration = 0;
											game.status_delayed = 0;
											
										}
										
									}
									
									/* RENDER */
												
									// Render: World
									renderer.working = true;
											
									// Render: Menu, Game
									switch(game.status) {
	
									// Render: In-Game
									case 2:
									// Both branches request a render; view_requestRender is only
									// counted down here and does not decide whether a frame is
									// requested.
									case 3:
										view.requestRender();
										if(view_requestRender>0) view_requestRender--;
										break;
	
									// Default: Render
									default:
										view.requestRender(); // Warning: Hi-CPU-usage.
										if(view_requestRender>0) view_requestRender--;
										break;
									}
									
									/* RENDER: SOUND */
									
									// Control: Status 
									switch(game.status){
	
										// Default: Menu
										default:
											// The track is chosen per status on every counted
											// tick; playMediaPlayer ignores repeats of the current
											// track, so only a status change starts new music.
											playMediaPlayer(R.raw.sound_ost_menu);
											break;
									
										// Game: OST
										case 2:
										case 3:
											playMediaPlayer(R.raw.sound_ost_ingame);
											break;
									
										// Win: OST
										case 17:
										case 40:
											playMediaPlayer(R.raw.sound_ost_win);
											break;
									
									}
									
									/* RENDER: FRAME-RATIO */

									// Control Status
									switch(game.status){
									
										// Default: Menu
										default:
											// Menus do this work about twice a second (every 15th
											// 33 ms tick); the fight does it on every tick.
											game.frame_ratio = 15;
											break;
									
										// Game: In-Game
										case 2:
										case 3:
											game.frame_ratio = 1;
											break;
									
									}
										
							}
							
						}
						
						// Render: World
						else {
							// Before the game exists every tick asks for a frame.
							view.requestRender(); // Warning: Hi-CPU-usage.
						}
	
					}
					
				}
				
			}, 1000, Math.round(FPS_INTERVAL = (1000 / MAX_FPS)));

		}

		// RENDERER: SURFACE CHANGED
		public void onSurfaceChanged(GL10 gl, int w, int h) {
		
			// Runs after onSurfaceCreated and on every resize: the viewport bounds take the
			// surface size and a new FrameBuffer and Overlay replace the old ones, which are
			// disposed first. On failure framebuffer stays null and onDrawFrame returns early.
			Log.v("ZPunchActivity", "onSurfaceChanged/start");
		
			/* VIEWPORT */
			VIEWPORT_MIN_X = 0;
			VIEWPORT_MAX_X = (w - 1);
			VIEWPORT_MIN_Y = 0;
			VIEWPORT_MAX_Y = (h - 1);
	
			// Try
			try {
				
				/* FRAMEBUFFER */
				
				// Config
				if(framebuffer!=null) framebuffer.dispose();
				if(overlay!=null) overlay.dispose();
				framebuffer = null;
				overlay = null;
				framebuffer = new FrameBuffer(gl, w, h);
				// The Overlay is tied to this framebuffer and to the "overlay" texture registered
				// in initTexturesLoad, so it is rebuilt whenever the framebuffer is.
				overlay = new Overlay(world, framebuffer, "overlay");
				framebuffer_need_repaint = true;
				overlay_need_repaint = true;
										
			} catch (Exception e) {
				
				trace("exception");
				framebuffer = null;
			
			} catch (OutOfMemoryError e) {
			
				trace("low-memory");
				errorstate_lowmemory = true;
				framebuffer = null;
			
			}
					
		}
		
		/**
		 * Sets the flag only when it was off; once the first load has finished (endInitLoad_done)
		 * it also calls ZPunchAnimator.droptimes.
		 */
		public void enable(){
			if(!renderer.enabled){
				trace("render-enable", 2);
				renderer.enabled = true;
				if(endInitLoad_done) ZPunchAnimator.droptimes();
			}			
		}
		
		/**
		 * Only clears the flag; timer ticks then stop requesting frames and onDrawFrame returns
		 * before drawing.
		 */
		public void disable(){
			if(renderer.enabled){
				trace("render-disable", 2);
				renderer.enabled = false;		
			}
		}

		/**
		 * Carga de texturas
		 * Each load step has its own try, so one failed texture or font does not stop the rest.
		 */
		public void initTexturesLoad() {
			// resolucion del viewport
			int xres = Math.round(VIEWPORT_MAX_X - VIEWPORT_MIN_X + 1);
			// Resolution comes from the viewport bounds, which on the first surface still hold the
			// display size set in onCreate, because onSurfaceCreated runs before onSurfaceChanged.
			int yres = Math.round(VIEWPORT_MAX_Y - VIEWPORT_MIN_Y + 1);
			Log.v("ZPunchActivity", "initTexturesLoad/start with resolution " + xres + "x" + yres + ", density " + (xres * yres) + "px");

			// poner los modos de quality
			quality_highres = false;
			quality_medres = false;
			quality_lowres = false;
			// Area thresholds: above 256000 pixels is high, above 128000 medium, otherwise low;
			// 480x800 (384000) is high, 480x320 (153600) medium and 320x240 (76800) low.
			if ((xres * yres) > (320 * 800)) quality_highres = true;
			else if ((xres * yres) > (400 * 320)) quality_medres = true;
			else quality_lowres = true;

			// listar texturas
			Resources res = null;
			try {
				// Empties the TextureManager so the names below are registered fresh each time a
				// surface is created.
				TextureManager.getInstance().flush(); 
				res = getResources();
			}
			catch (java.lang.Exception e) { trace("exception"); }
			catch (java.lang.OutOfMemoryError e) { ZPunchActivity.trace("low-memory"); errorstate_lowmemory = true; }

			if (res != null) {
				try {

					// textura zp
					if (quality_highres && !quality_hd) zp_texture = new Texture(res.openRawResource(R.raw.zp_tex1));
					else if (quality_medres) zp_texture = new Texture(res.openRawResource(R.raw.zp_tex1));
					else zp_texture = new Texture(res.openRawResource(R.raw.zp_tex1_low));
					// Keeps the pixel data after upload; later setEffect and applyEffect calls
					// repaint zp_texture from that data.
					zp_texture.keepPixelData(true);

				}
				catch (java.lang.Exception e) { trace("exception"); }
				catch (java.lang.OutOfMemoryError e) { ZPunchActivity.trace("low-memory"); errorstate_lowmemory = true; }

				overlay_texture = null;  // null, a texturear despues
				try {

					// texturas 3D
					Texture guante_texture, ring_base_texture, ring_border_texture, ring_cuerda_texture, sala_texture;
					// The glove follows the three-way rule, the ring base has only a full and a
					// low version, and border, ropes and hall use the full version only at high
					// resolution.
					if (quality_highres && !quality_hd) guante_texture = new Texture(res.openRawResource(R.raw.guantetexture));
					else if (quality_medres) guante_texture = new Texture(res.openRawResource(R.raw.guantetexture));
					else guante_texture = new Texture(res.openRawResource(R.raw.guantetexture_low));
					if (quality_highres && !quality_hd) ring_base_texture = new Texture(res.openRawResource(R.raw.ringtexture_base));
					else ring_base_texture = new Texture(res.openRawResource(R.raw.ringtexture_base_low));
					if (quality_highres) ring_border_texture = new Texture(res.openRawResource(R.raw.ringtexture_border));
					else ring_border_texture = new Texture(res.openRawResource(R.raw.ringtexture_border_low));
					if (quality_highres) ring_cuerda_texture = new Texture(res.openRawResource(R.raw.ringtexture_cuerda));
					else ring_cuerda_texture = new Texture(res.openRawResource(R.raw.ringtexture_cuerda_low));
					// The second Texture argument true enables the alpha channel, used for the
					// hall and the overlay.
					if (quality_highres) sala_texture = new Texture(res.openRawResource(R.raw.salatexture), true);
					else sala_texture = new Texture(res.openRawResource(R.raw.salatexture_low), true);

					// texturas overlay
					if (quality_highres && !quality_hd) overlay_texture = new Texture(res.openRawResource(R.raw.overlay_velrovan), true);
					else if (quality_medres) overlay_texture = new Texture(res.openRawResource(R.raw.overlay_velrovan), true);
					else overlay_texture = new Texture(res.openRawResource(R.raw.overlay_velrovan_low), true);
					// overlay_loader is created here and kept for onDrawOverlay; after one paint
					// with its initial settings it is switched to mode 2.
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
			// Runs on the GL thread whenever a surface is created: textures first, then fonts. The
			// console font uses the bold system typeface at 9 px; the three impact fonts need
			// impact.ttf from the assets and scale with resolution.
			Log.v("ZPunchActivity", "onSurfaceCreated/start");

			// cargar las texturas
			initTexturesLoad();

			// cargar fuentes
			Typeface standard_bold_typeface = null, impact_typeface = null;
			try { standard_bold_typeface = Typeface.create((String)null, Typeface.BOLD); }
			catch (java.lang.Exception e) { trace("exception"); }
			catch (java.lang.OutOfMemoryError e) { ZPunchActivity.trace("low-memory"); errorstate_lowmemory = true; }
			try { impact_typeface = Typeface.createFromAsset(resources.getAssets(), "impact.ttf"); }
			catch (java.lang.Exception e) { trace("exception"); }
			catch (java.lang.OutOfMemoryError e) { ZPunchActivity.trace("low-memory"); errorstate_lowmemory = true; }
			
			// la fuente de la terminalilla
			if (standard_bold_typeface != null) {
				try {
					Paint paint = new Paint();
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
					// Sizes for high, medium and low resolution: round font 30/18/12, score font
					// 40/24/16, small font 20/12/9.
					if (quality_highres) paint.setTextSize(30);
					else if (quality_medres) paint.setTextSize(18);
					else paint.setTextSize(12);
					// GLFont is built for the listed glyphs only: capitals, the lowercase x of
					// multiplier text, digits, '!' and space.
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

    /**
     * Runs on each repaint request from onDrawFrame. The bitmap is reloaded into overlay_loader
     * only when game.status differs from overlay_loader_status, while the painter is re-applied to
     * overlay_texture in mode 6 on every repaint. Entering status 9 also starts enemyLoad, and the
     * three main-menu screens record themselves in status_selected.
     */
    public void onDrawOverlay() {
        if (overlay_need_repaint) {
            overlay_need_repaint = false;

            // switch loading of bitmap
            if (game != null) {
            if (game.status != overlay_loader_status) {
            Resources res = null;
            try {
                res = getResources();
            } catch (Exception e) {
                trace("exception");
            } catch (OutOfMemoryError e) {
                trace("low-memory");
                errorstate_lowmemory = true;
            }
            if (res != null) {
            switch (game.status) {
            // Any status without its own case here shows the default bitmap.
            default: // logo
                if (quality_highres && !quality_hd) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_velrovan));
                } // high-res
                else if (quality_medres) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_velrovan));
                } // med-res
                else {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_velrovan_low));
                } // low-res
                break;
            case 41: // help1
                if (quality_highres && !quality_hd) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_help1));
                } // high-res
                else if (quality_medres) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_help1));
                } // med-res
                else {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_help1_low));
                } // low-res
                break;
            case 42: // help2
                if (quality_highres && !quality_hd) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_help2));
                } // high-res
                else if (quality_medres) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_help2));
                } // med-res
                else {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_help2_low));
                } // low-res
                break;
            case 43: // help3
                if (quality_highres && !quality_hd) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_help3));
                } // high-res
                else if (quality_medres) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_help3));
                } // med-res
                else {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_help3_low));
                } // low-res
                break;
            case 40: // info
                if (quality_highres && !quality_hd) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_info));
                } // high-res
                else if (quality_medres) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_info));
                } // med-res
                else {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_info_low));
                } // low-res
                break;
            case 21: // seleccion
                if (quality_highres && !quality_hd) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_seleccionz));
                } // high-res
                else if (quality_medres) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_seleccionz));
                } // med-res
                else {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_seleccionz_low));
                } // low-res
                // Return actions from help, info and finished fights go to status_selected, so the
                // menu mode last shown is remembered here.
                if (game != null)
                    game.status_selected = 21;
                break;
            case 22: // seleccion
                if (quality_highres && !quality_hd) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_seleccionrlite));
                } // high-res
                else if (quality_medres) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_seleccionrlite));
                } // med-res
                else {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_seleccionrlite_low));
                } // low-res
                if (game != null)
                    game.status_selected = 22;
                break;
            case 30: // seleccionando
                if (quality_highres && !quality_hd) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_selecciono));
                } // high-res
                else if (quality_medres) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_selecciono));
                } // med-res
                else {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_selecciono_low));
                } // low-res
                if (game != null)
                    game.status_selected = 30;
                break;
            case 13: // sonido
                if (quality_highres && !quality_hd) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_sonido));
                } // high-res
                else if (quality_medres) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_sonido));
                } // med-res
                else {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_sonido_low));
                } // low-res
                break;
            case 9: // loading
                if (quality_highres && !quality_hd) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_loading));
                } // high-res
                else if (quality_medres) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_loading));
                } // med-res
                else {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_loading_low));
                } // low-res
                // Bitmaps load only on a status change, so enemyLoad is started once per entry
                // into status 9, while the loading bitmap is up.
                enemyLoad();// load current enemy for game
                break;
            case 12: // paused
                if (quality_highres && !quality_hd) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_pausa));
                } // high-res
                else if (quality_medres) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_pausa));
                } // med-res
                else {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_pausa_low));
                } // low-res
                break;
            case 16: // levels
                if (quality_highres && !quality_hd) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_levels));
                } // high-res
                else if (quality_medres) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_levels));
                } // med-res
                else {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_levels_low));
                } // low-res
                // partsres picks the texture scale for the highlighted level cells: 2 on high and
                // medium resolution, 1 on low.
                int partsres;
                if (quality_highres && !quality_hd) {
                    partsres = 2;
                } // high-res-512
                else if (quality_medres) {
                    partsres = 2;
                } // med-res-512
                else {
                    partsres = 1;
                } // low-res-256
                switch (partsres) {
                default:
                    break;
                case 1: // 256
                case 2: // 512
                case 3: // 1024
                {
                    // Cell rectangles are laid out for a 256x512 image and scaled: partsres 2
                    // gives width 256 and height 512, so level 1 is (3,88)-(84,191); partsres 1
                    // halves both sizes with integer division, giving (1,44)-(42,95).
                    Rect[] parts = null;
                    // we use each part for logic positioning
                    int width = 0;
                    int height = 0;
                    switch (partsres) {
                    case 1:
                        width = 128;
                        height = 256;
                        break; // 256
                    case 2:
                        width = 256;
                        height = 512;
                        break; // 512
                    case 3:
                        width = 512;
                        height = 1024;
                        break; // 1024
                    default:
                        break;
                    }

                    if (zpnivel_alcanzado > 0) {
                        // One rectangle per unlocked level in three columns by three rows; level 1
                        // is the default branch, and the zpnivel_max bound keeps ipart + 1 within
                        // 1..9.
                        parts = new Rect[zpnivel_alcanzado];
                        for (int ipart = 0; ipart < zpnivel_alcanzado && ipart < zpnivel_max; ipart++) {
                        switch (ipart + 1) {
                        default:
                            parts[ipart] = new Rect(width * 3 / 256, height * 88 / 512, width * 84 / 256, height * 191 / 512);
                            break;
                        case 2:
                            parts[ipart] = new Rect(width * 84 / 256, height * 88 / 512, width * 168 / 256, height * 191 / 512);
                            break;
                        case 3:
                            parts[ipart] = new Rect(width * 168 / 256, height * 88 / 512, width * 252 / 256, height * 191 / 512);
                            break;
                        case 4:
                            parts[ipart] = new Rect(width * 3 / 256, height * 191 / 512, width * 84 / 256, height * 297 / 512);
                            break;
                        case 5:
                            parts[ipart] = new Rect(width * 84 / 256, height * 191 / 512, width * 168 / 256, height * 297 / 512);
                            break;
                        case 6:
                            parts[ipart] = new Rect(width * 168 / 256, height * 191 / 512, width * 252 / 256, height * 297 / 512);
                            break;
                        case 7:
                            parts[ipart] = new Rect(width * 3 / 256, height * 297 / 512, width * 84 / 256, height * 403 / 512);
                            break;
                        case 8:
                            parts[ipart] = new Rect(width * 84 / 256, height * 297 / 512, width * 168 / 256, height * 403 / 512);
                            break;
                        case 9:
                            parts[ipart] = new Rect(width * 168 / 256, height * 297 / 512, width * 252 / 256, height * 403 / 512);
                            break;
                        } // switch
                        }
                    } // levels reached

                    if (quality_highres && !quality_hd) {
                        // The active-level bitmap is loaded together with the rectangles of the
                        // unlocked cells.
                        overlay_loader.load_image(res.openRawResource(R.raw.overlay_levels_active), parts);
                    } // high-res
                    else if (quality_medres) {
                        overlay_loader.load_image(res.openRawResource(R.raw.overlay_levels_active), parts);
                    } // med-res
                    else {
                        overlay_loader.load_image(res.openRawResource(R.raw.overlay_levels_active_low), parts);
                    } // low-res

                } // part loads
                    break;
                } // switch load parts
                break;
                case 19: // ko
                    if (quality_highres && !quality_hd) {
                        overlay_loader.load_image(res.openRawResource(R.raw.overlay_ko));
                    } // high-res
                    else if (quality_medres) {
                        overlay_loader.load_image(res.openRawResource(R.raw.overlay_ko));
                    } // med-res
                    else {
                        overlay_loader.load_image(res.openRawResource(R.raw.overlay_ko_low));
                    } // low-res
                    break;
                case 17: // win round
                    if (quality_highres && !quality_hd) {
                        overlay_loader.load_image(res.openRawResource(R.raw.overlay_win));
                    } // high-res
                    else if (quality_medres) {
                        overlay_loader.load_image(res.openRawResource(R.raw.overlay_win));
                    } // med-res
                    else {
                        overlay_loader.load_image(res.openRawResource(R.raw.overlay_win_low));
                    } // low-res
                    break;
                case 2:
                case 3: // hit
                    if (quality_highres && !quality_hd) {
                        overlay_loader.load_image(res.openRawResource(R.raw.overlay_golpe));
                    } // high-res
                    else if (quality_medres) {
                        overlay_loader.load_image(res.openRawResource(R.raw.overlay_golpe));
                    } // med-res
                    else {
                        overlay_loader.load_image(res.openRawResource(R.raw.overlay_golpe_low));
                    } // low-res
                    break;
                } // switch bitmap overlay
            } // error-finished
            // Recorded even when Resources could not be read, so the same status is not tried
            // again.
            overlay_loader_status = game.status;
            } // != status
            } // != null

            // overlay texture
            overlay_loader.mode(6);
            // The painter's current image is pushed into overlay_texture on every repaint, whether
            // or not the bitmap changed.
            overlay_texture.setEffect(overlay_loader);
            overlay_texture.applyEffect();
            overlay_texture.removeEffect();

            // request further renders of the gl view
            view_requestRender = 10;
        } // repaint
    }

		/* ****************************************************************************************************
		 * onDrawFrame
		 */

		@Override
		public void onDrawFrame (GL10 gl) 
		{
			// Draws one frame on the GL thread: low-memory toast, camera frame, overlay refresh,
			// one game step during the fight, scene, text, display, and finally the GL-thread
			// halves of pending loads. Every path that reaches the end or an early return clears
			// renderer.working so the timer can request the next frame.
			try
			{
				// Set only by the OutOfMemoryError handler below; it is cleared before the toast
				// so each occurrence is reported once, on the next frame. The GL thread has no
				// looper, so the toast is shown from the main thread.
				if (errorstate_lowmemory)
				{
					errorstate_lowmemory = false;
					runOnUiThread(new Runnable() { public void run() {
						Toast.makeText(ZPunchActivity.this, "Aviso: ¡¡memoria baja!!", Toast.LENGTH_LONG).show();
					}});
				}
				
				// An early return still clears renderer.working, otherwise the timer would never
				// request another frame.
				if (framebuffer == null)
				{
					renderer.working = false;
					return;
				}

				
				if (renderer.enabled == false)
				{
					renderer.working = false;
					return;
				}

				if (game == null)
				{
					renderer.working = false;
					return;
				}
				

				// Rebuilds the Overlay when a framebuffer exists but the overlay does not.
				if (overlay == null)
				{
					overlay = new Overlay(world, framebuffer, "overlay");
				}
				
				campos_copy.set(campos);
				world.getCamera().setPosition(campos_copy);
				camleft = world.getCamera().getSideVector();
	
				// Builds an orthonormal camera frame: camat is normalised, camleft = worldup x
				// camat is perpendicular to both, rotating it about camat by -camat_rotation rolls
				// the view, and camup = camat x camleft completes the frame. With camat (0,0,1)
				// and no roll, camleft is (-1,0,0) and camup (0,-1,0).
				camat = camat.normalize(camat);
				camleft = worldup.calcCross(camat);	// (camleft perpendicular a worldup y camat)

				Matrix camat_rotationMatrix = new Matrix();
				camat_rotationMatrix.rotateAxis(camat, -camat_rotation);
				camleft.rotate(camat_rotationMatrix);

				camup = camat.calcCross(camleft);	// calcula el vector que resulta de los otros 2
	
				camat = camat.normalize(camat);
				camup = camup.normalize(camup);
				camleft = camleft.normalize(camleft);
	
                world.getCamera().setOrientation(camat, camup);
                world.getCamera().setFOV(1.05f);

				switch (game.status)
				{
					// Status 10, the logo, draws the scene only: no overlay refresh and no game
					// step.
					case 10:
						break;

					default:
						onDrawOverlay();

						// The game's console and glove references are re-pointed every frame, so
						// wrappers replaced by a new load are picked up without further wiring.
						game.console = console;
						game.guante_iz_obj = guante_iz_obj;
						game.guante_de_obj = guante_de_obj;

						switch (game.status)
						{
							case 2:
							case 3:
								// With the debug camera the overlay strength follows
								// camat_auxlefty instead of the damage value.
								if (debug_camera)
								{
									if (camat_auxlefty > 0.0f)
									{
										overlay.setVisibility(true);
										overlay.setTransparency(overlay_transparency = Math.round(camat_auxlefty * 100.0f));
									}
									else
									{
										overlay.setVisibility(false);
									}
								}
								else if (overlay_transparency > 0)
								{
									overlay.setVisibility(true);
									// The damage overlay is shown at a tenth of its value, so the
									// 128..256 a hit sets draws at 12..25.
									overlay.setTransparency(overlay_transparency / 10);
								}
								else
								{
									overlay.setVisibility(false);
								}

								// game.run advances the fight by the wall time since its previous
								// call; ZPunchAnimator.runs follows it.
								game.run();
								ZPunchAnimator.runs();
								break;

							default:
								overlay.setVisibility(true);
								overlay.setTransparency(overlay_transparency = 255);

								// Outside the fight the game clock is reset every frame, so
								// leaving a menu or the pause screen does not make run catch up on
								// the time spent there.
								game.droptime();
								ZPunchAnimator.droptimes();

								if (zp_obj != null)
								{
									zp_obj.mirrored = false;
								}
								if (zp_obj != null)
								{
									zp_obj.rotate_paused(false, true);
								}
								break;
						}
	                	break;
				}

				// ---

                if (framebuffer != null) {
                	framebuffer.clear();
                }

                // Ambient light is re-applied only when runframe changed it, e.g. lightr 224 after
                // a hit that leaves 0.4 health.
                if (	lightr != last_lightr
                	||	lightg != last_lightg
                	||	lightb != last_lightb
                	)
                {
	                last_lightr = lightr;
	                last_lightg = lightg;
	                last_lightb = lightb;
	                
	        		world.setAmbientLight(lightr, lightg, lightb);
	        	}
				
        		// The scene, including the overlay, is rendered and drawn before any text, so the
        		// blitted text sits on top.
        		world.renderScene(framebuffer);
                world.draw(framebuffer);

				if (debug_console)
                {
	    			ZPunchConsole.draw(framebuffer, console_font);
                }

                // Debug lines sit 16 and 4 pixels above the bottom edge and appear only once the
                // first load has finished.
                if (debug_fps && endInitLoad_done && console_font != null)
                {
	                console_font.blitString(
		                	framebuffer
		                ,	""
		                + "campos"
		                + "="
		                + "("
		                + ZPunchConsole.fshow(campos_unfiltered.x)
		                + ","
		                + ZPunchConsole.fshow(campos_unfiltered.y)
		                + ","
		                + ZPunchConsole.fshow(campos_unfiltered.z)
		                + ")"
		                + " "
		                + "camat"
		                + "="
		                + "("
		                + ZPunchConsole.fshow(camat_unfiltered.x)
		                + ","
		                + ZPunchConsole.fshow(camat_unfiltered.y)
		                + ","
		                + ZPunchConsole.fshow(camat_unfiltered.z)
		                + ","
		                + ZPunchConsole.fshow(camat_rotation_unfiltered)
		                + ")"
	                	,	5
	                	,	(int) (VIEWPORT_MAX_Y)
	                	-	4
	                	-	12
	                	,	10
	                	,	RGBColor.WHITE
	                	);
                }

                if (debug_fps && endInitLoad_done && console_font != null)
                {
	                console_font.blitString(
		                	framebuffer
		                ,	""
		                	+ Math.round(FPS)
		                	+ "fps"
		                	+ ", STA="
		                	+ game.status 
		                	+ ":"
		                	+ game.status_duration
		                	+ ", anim="
		                	+ (zpanim == null
		                		? "nil"
		                		: (zpanim.done
		                			? "end("
		   		                	+ zpanim.currentframe
		                			+ ":"
		                			+ zpanim.currentcycle
		                			+ ")"
		                			: "run("
			   		                + zpanim.currentframe
			                		+ ":"
			                		+ zpanim.currentcycle
			                		+ ")"
		                			)
		                		)
		                	+ ":"		// (ani_status)
		                	+ game.animate_status 
		                	+ ", DEBUG=" 
		                	+ debug_value
		                	+ ", FOV=" 
		                	+ ZPunchConsole.fshow(world.getCamera().getFOV())
	                	,	5
	                	,	(int) (VIEWPORT_MAX_Y)
	                	-	4
	                	,	10
	                	,	RGBColor.WHITE
	                	);
                }

				// All text below needs the three impact fonts; without impact.ttf neither the
				// fight text nor the records are drawn.
				if (round_font != null && score_font != null && small_font != null)
				{
					switch (game.status)
					{
						case	2
						:
						case	3
						:
							{
								// ypos2 is the top margin, ypos2inc the gap below the level title
								// and ypos3 the pixels a message rises per unit of still; all
								// three scale with resolution.
								int	ypos2 = 0;
								int ypos2inc = 0;
								int	ypos3 = 0;

								if (quality_highres)
									ypos2 = 50;
								else if (quality_medres)
									ypos2 = 30;
								else
									ypos2 = 18;

								if (quality_highres)
									ypos2inc = 4;
								else if (quality_medres)
									ypos2inc = 2;
								else
									ypos2inc = 1;
								
								if (quality_highres)
									ypos3 = 4;
								else if (quality_medres)
									ypos3 = 2;
								else
									ypos3 = 1;
									
								String round_string = "COMBATE " + zpnivel;
								Point round_string_bounds = round_font.getStringBounds(round_string);
								// Centred text: x = round(centre - width/2); with MAX_X 479 the
								// centre is 239.5, so a 100-pixel string starts at 190.
								round_font.blitString(
									framebuffer,
									round_string,
									Math.round(((VIEWPORT_MIN_X + VIEWPORT_MAX_X) / 2.0f) - (round_string_bounds.x / 2.0f)),
									ypos2,
									10,
									color_pink);

								String score_string = "" + jugadorpuntos;
								Point score_string_bounds = score_font.getStringBounds(score_string);
								score_font.blitString(
									framebuffer,
									score_string,
									Math.round(((VIEWPORT_MIN_X + VIEWPORT_MAX_X) / 2.0f) - (score_string_bounds.x / 2.0f)),
									ypos2 + ypos2inc + round_string_bounds.y,
									10,
									color_white);

								if (score1_still > 0)
								{
									score_string_bounds = score_font.getStringBounds(score1_string);
									// A floating message starts low and rises as still falls: on
									// high resolution still 100 puts it at 50 + 4 + 400 = 454 and
									// still 1 at 58, while the transparency argument still/10
									// fades it from 10 down to 0.
									score_font.blitString(
										framebuffer,
										score1_string,
										Math.round(((VIEWPORT_MIN_X + VIEWPORT_MAX_X) / 2.0f) - (score_string_bounds.x / 2.0f)) + score1_xdelta,
										ypos2 + ypos2inc + score1_still * ypos3,
										score1_still / 10,
										color_white);
								}

								if (score2_still > 0)
								{
									// The older message is measured and drawn with the round font.
									score_string_bounds = round_font.getStringBounds(score2_string);
									round_font.blitString(
										framebuffer,
										score2_string,
										Math.round(((VIEWPORT_MIN_X + VIEWPORT_MAX_X) / 2.0f) - (score_string_bounds.x / 2.0f)) + score2_xdelta,
										ypos2 + ypos2inc + score2_still * ypos3,
										score2_still / 10,
										color_white);
								}
							}
							break;
						
						case	16
						:
							// ATENCION:
							// la formula es:
							// f(min, max, ratio) = (ratio * (max - min)) + min
							// entre: {VIEWPORT_MIN, VIEWPORT_MAX}, ratio_x, {VIEWPORT_MIN, VIEWPORT_MAX}, ratio_y

							if (jugadorpuntos_records != null)
							{
								// Each record is drawn at fixed fractions of the viewport for its
								// cell: on a 480x800 surface level 1 goes to x
								// round(0.0546875*479) = 26 and y round(0.34570312*799) = 276.
								for (int ndx = 0; ndx < jugadorpuntos_records.length; ndx ++)
								{
									int pos_x = 0;
									int pos_y = 0;

									switch (ndx + 1)
									{
										case  1	// fila: 1x1
											:
											{
												pos_x = Math.round(VIEWPORT_MIN_X + (0.05468750f * (VIEWPORT_MAX_X - VIEWPORT_MIN_X)));
												pos_y = Math.round(VIEWPORT_MIN_Y + (0.34570312f * (VIEWPORT_MAX_Y - VIEWPORT_MIN_Y)));
											}
											break;

										case  2	// fila: 1x2
											:
											{
												pos_x = Math.round(VIEWPORT_MIN_X + (0.38281250f * (VIEWPORT_MAX_X - VIEWPORT_MIN_X)));
												pos_y = Math.round(VIEWPORT_MIN_Y + (0.34570312f * (VIEWPORT_MAX_Y - VIEWPORT_MIN_Y)));
											}
											break;

										case  3	// fila: 1x3
											:
											{
												pos_x = Math.round(VIEWPORT_MIN_X + (0.71093750f * (VIEWPORT_MAX_X - VIEWPORT_MIN_X)));
												pos_y = Math.round(VIEWPORT_MIN_Y + (0.34570312f * (VIEWPORT_MAX_Y - VIEWPORT_MIN_Y)));
											}
											break;

										case  4	// fila: 2x1
											:
											{
												pos_x = Math.round(VIEWPORT_MIN_X + (0.05468750f * (VIEWPORT_MAX_X - VIEWPORT_MIN_X)));
												pos_y = Math.round(VIEWPORT_MIN_Y + (0.55273437f * (VIEWPORT_MAX_Y - VIEWPORT_MIN_Y)));
											}
											break;

										case  5	// fila: 2x2
											:
											{
												pos_x = Math.round(VIEWPORT_MIN_X + (0.38281250f * (VIEWPORT_MAX_X - VIEWPORT_MIN_X)));
												pos_y = Math.round(VIEWPORT_MIN_Y + (0.55273437f * (VIEWPORT_MAX_Y - VIEWPORT_MIN_Y)));
											}
											break;

										case  6	// fila: 2x3
											:
											{
												pos_x = Math.round(VIEWPORT_MIN_X + (0.71093750f * (VIEWPORT_MAX_X - VIEWPORT_MIN_X)));
												pos_y = Math.round(VIEWPORT_MIN_Y + (0.55273437f * (VIEWPORT_MAX_Y - VIEWPORT_MIN_Y)));
											}
											break;

										case  7	// fila: 3x1
											:
											{
												pos_x = Math.round(VIEWPORT_MIN_X + (0.05468750f * (VIEWPORT_MAX_X - VIEWPORT_MIN_X)));
												pos_y = Math.round(VIEWPORT_MIN_Y + (0.75976562f * (VIEWPORT_MAX_Y - VIEWPORT_MIN_Y)));
											}
											break;

										case  8	// fila: 3x2
											:
											{
												pos_x = Math.round(VIEWPORT_MIN_X + (0.38281250f * (VIEWPORT_MAX_X - VIEWPORT_MIN_X)));
												pos_y = Math.round(VIEWPORT_MIN_Y + (0.75976562f * (VIEWPORT_MAX_Y - VIEWPORT_MIN_Y)));
											}
											break;

										case  9	// fila: 3x3
											:
											{
												pos_x = Math.round(VIEWPORT_MIN_X + (0.71093750f * (VIEWPORT_MAX_X - VIEWPORT_MIN_X)));
												pos_y = Math.round(VIEWPORT_MIN_Y + (0.75976562f * (VIEWPORT_MAX_Y - VIEWPORT_MIN_Y)));
											}
											break;

										case 10	// fila: 4x1
											:
											{
												pos_x = Math.round(VIEWPORT_MIN_X + (0.05468750f * (VIEWPORT_MAX_X - VIEWPORT_MIN_X)));
												pos_y = Math.round(VIEWPORT_MIN_Y + (0.96289062f * (VIEWPORT_MAX_Y - VIEWPORT_MIN_Y)));
											}
											break;

										case 11	// fila: 4x2
											:
											{
												pos_x = Math.round(VIEWPORT_MIN_X + (0.38281250f * (VIEWPORT_MAX_X - VIEWPORT_MIN_X)));
												pos_y = Math.round(VIEWPORT_MIN_Y + (0.96289062f * (VIEWPORT_MAX_Y - VIEWPORT_MIN_Y)));
											}
											break;

										case 12	// fila: 4x3
											:
											{
												pos_x = Math.round(VIEWPORT_MIN_X + (0.71093750f * (VIEWPORT_MAX_X - VIEWPORT_MIN_X)));
												pos_y = Math.round(VIEWPORT_MIN_Y + (0.96289062f * (VIEWPORT_MAX_Y - VIEWPORT_MIN_Y)));
											}
											break;
									}

									small_font.blitString(
										framebuffer,
										"" + jugadorpuntos_records[ndx],
										pos_x,
										pos_y,
										10,
										color_black);
								}
							}				
							break;
					}
				}

				if (framebuffer != null) {
                	framebuffer.display();
                }


				// (ahora hay que cargar lo que falte)
				if (endInitLoad_ready)
				{
					// Pending loads are finished here, after the frame is shown and on the GL
					// thread that owns the world.
					endInitLoad();
				}

				if (endEnemyLoad_ready)
				{
					endEnemyLoad();
				}

				renderer.working = false;
			}
			catch (Exception ex)
            {
				trace("exception");
            	ex.printStackTrace();
            }
			catch (OutOfMemoryError errm)
            {
				trace("low-memory");
                errorstate_lowmemory = true;
            }
		}
	}

    // GAME, BACKGROUND THREAD ====================================================
    
	/*
	 * Game handler: receives touch axis updates and records the left and right hand positions.
	 */
	class ZPunchGame implements ZPunchTouchReceiverEx, ZPunchAnimatorReceiver
	{
		/**
		 * Main status values: 2 is the fight, 3 the countdown before it during which the enemy
		 * never starts a punch, and the STATUS_OVERLAY_* values are the screens onDrawOverlay
		 * paints.
		 */
		public static final int STATUS_IDLE = 0;
		public static final int STATUS_BLOCKING = 1;
		public static final int STATUS_RUN = 2;
		public static final int STATUS_RUN_NOATAQUE = 3;
		public static final int STATUS_OTHER = 99;

		public static final int STATUS_OVERLAY_LOADING = 9;
		public static final int STATUS_OVERLAY_LOGO = 10;
		public static final int STATUS_OVERLAY_PAUSED = 12;
		public static final int STATUS_OVERLAY_SOUND = 13;
		public static final int STATUS_OVERLAY_LEVEL = 16;
		public static final int STATUS_OVERLAY_WIN = 17;
		public static final int STATUS_OVERLAY_KO = 19;
		public static final int STATUS_OVERLAY_MAIN_ZP = 21;
		public static final int STATUS_OVERLAY_MAIN_RJ = 22;
		public static final int STATUS_OVERLAY_MAIN_OTHER = 30;
		public static final int STATUS_OVERLAY_INFO = 40;
		public static final int STATUS_OVERLAY_HELP_1 = 41;
		public static final int STATUS_OVERLAY_HELP_2 = 42;
		public static final int STATUS_OVERLAY_HELP_3 = 43;

		/**
		 * ANIMATE_SET_* codes are requests that runframe turns into an animator setup, switching
		 * animate_status to a running code; endanimation then maps 40 (entering block) to 43,
		 * keeps 30 (knocked out), and sends anything else to 1, which runframe turns into the idle
		 * loop and status 0.
		 */
		public static final int ANIMATE_IDLE = 0;
		public static final int ANIMATE_PUNCH_LEFT = 11;
		public static final int ANIMATE_SET_PUNCH_LEFT = 10;
		public static final int ANIMATE_ESQUIVA_LEFT = 13;
		public static final int ANIMATE_SET_ESQUIVA_LEFT = 12;
		public static final int ANIMATE_PUNCH_LEFT_LATERAL = 15;
		public static final int ANIMATE_SET_PUNCH_LEFT_LATERAL = 14;
		public static final int ANIMATE_PUNCH_RIGHT = 21;
		public static final int ANIMATE_SET_PUNCH_RIGHT = 20;
		public static final int ANIMATE_ESQUIVA_RIGHT = 23;
		public static final int ANIMATE_SET_ESQUIVA_RIGHT = 22;
		public static final int ANIMATE_PUNCH_RIGHT_LATERAL = 25;
		public static final int ANIMATE_SET_PUNCH_RIGHT_LATERAL = 24;
        public static final int ANIMATE_SET_IDLE = 1;
        public static final int ANIM_IDLE_END = 9;
        public static final int ANIM_IDLE_BEGIN = ANIMATE_SET_IDLE;
        /**
         * Frame ranges of the opponent animation, 76 frames in all; runframe and onEvent pass the
         * same numbers to zpanim.set as literals.
         */
        public static final int ANIM_PUNCH_LEFT_BEGIN = 40;
        public static final int ANIM_PUNCH_LEFT_END = 48;
        public static final int ANIM_PUNCH_RIGHT_BEGIN = 40;
        public static final int ANIM_PUNCH_RIGHT_END = 48;
        public static final int ANIM_PUNCH_BEGIN = ANIM_PUNCH_LEFT_BEGIN;
        public static final int ANIM_PUNCH_END = ANIM_PUNCH_LEFT_END;
        public static final int ANIM_PUNCH_LEFT_LATERAL_BEGIN = 40;
        public static final int ANIM_PUNCH_LEFT_LATERAL_END = 48;
        public static final int ANIM_PUNCH_RIGHT_LATERAL_BEGIN = 40;
        public static final int ANIM_PUNCH_RIGHT_LATERAL_END = 48;
		
        public static final int ANIMATE_ATAQUE_LEFT = 17;
        public static final int ANIMATE_SET_ATAQUE_LEFT = 16;
        public static final int ANIMATE_ATAQUE_RIGHT = 27;
        public static final int ANIMATE_SET_ATAQUE_RIGHT = 26;
        public static final int ANIMATE_ENTER_BLOCK = 40;
        public static final int ANIMATE_SET_ENTER_BLOCK = 41;
        public static final int ANIMATE_HOLD_BLOCK = 42;
        public static final int ANIMATE_SET_HOLD_BLOCK = 43;
        public static final int ANIMATE_EXIT_BLOCK = 44;
        public static final int ANIMATE_SET_EXIT_BLOCK = 45;
        public static final int ANIMATE_KO = 30;
        public static final int ANIMATE_SET_KO = 31;
        public static final int ANIM_PUNCH_LATERAL_BEGIN = ANIM_PUNCH_LEFT_BEGIN;
        public static final int ANIM_PUNCH_LATERAL_END = ANIM_PUNCH_LEFT_END;
        public static final int ANIM_ESQUIVA_LEFT_BEGIN = 10;
        public static final int ANIM_ESQUIVA_LEFT_END = 20;
        public static final int ANIM_ESQUIVA_RIGHT_BEGIN = 10;
        public static final int ANIM_ESQUIVA_RIGHT_END = 20;
        public static final int ANIM_ESQUIVA_BEGIN = ANIM_ESQUIVA_LEFT_BEGIN;
        public static final int ANIM_ESQUIVA_END = ANIM_ESQUIVA_LEFT_END;
        public static final int ANIM_ATAQUE_LEFT_BEGIN = 29;
        public static final int ANIM_ATAQUE_LEFT_END = 39;
        public static final int ANIM_ATAQUE_RIGHT_BEGIN = 29;
        public static final int ANIM_ATAQUE_RIGHT_END = 39;
        public static final int ANIM_ATAQUE_BEGIN = ANIM_ATAQUE_LEFT_BEGIN;
        public static final int ANIM_ATAQUE_END = ANIM_ATAQUE_LEFT_END;
        public static final int ANIM_HOLD_BLOCK_BEGIN = 24;
        public static final int ANIM_HOLD_BLOCK_END = 25;
        public static final int ANIM_ENTER_BLOCK_BEGIN = 21;
        public static final int ANIM_ENTER_BLOCK_END = 24;
        public static final int ANIM_EXIT_BLOCK_BEGIN = 25;
        public static final int ANIM_EXIT_BLOCK_END = 28;
        public static final int ANIM_KO_BEGIN = 49;
        public static final int ANIM_KO_END = 57;
        public static final int ANIM_REINCORPORACION_BEGIN = 58;
        public static final int ANIM_REINCORPORACION_END = 76;
        public static final int ANIM_FRAMES = 76;
        
        /**
         * Event ids lie far outside the status and animation ranges; onEvent dispatches on them.
         */
        public static final int EVENT_NONE = 9990000;
        public static final int EVENT_OPTIONS = 9990001;
        public static final int EVENT_BACK = 9990002;
        public static final int EVENT_BROWSE = 9990021;
        public static final int EVENT_ENDGAME = 9990022;
        public static final int EVENT_BEGIN = 9990011;
        public static final int EVENT_EXIT = 9990019;
		
		public int animate_status = 0;
		/**
		 * Set by the renderer timer: 15 in menus, 1 in the fight.
		 */
		public int frame_ratio= 1;
		public int status = 0;
		/**
		 * Main-menu mode to return to, recorded by onDrawOverlay for statuses 21, 22 and 30.
		 */
		public int status_selected = STATUS_OVERLAY_MAIN_ZP;
		/**
		 * A non-zero status_delayed is applied by the renderer timer after status_duration counted
		 * ticks; status 3 also uses status_duration as its countdown in runframe.
		 */
		public int status_delayed = 0;
		public int status_duration = 0;
		public ZPunchTouch touch = null;
		/**
		 * Glove positions used for drawing, in viewport fractions, derived from left/right in
		 * onEndAxisUpdateEx and overridden by runframe during tap pushes.
		 */
		public boolean guante_left_pri = true;
		public float guante_left_x = 0.0f;
		public float guante_left_y = 0.0f;
		public float guante_right_x = 0.0f;
		public float guante_right_y = 0.0f;
		public int lastcount = 0;
		/**
		 * Tap push: a press shorter than lasttouchdurationmax (450 ms) pushes the glove forward
		 * for a few steps; each step the push speed grows by lasttouchdurationaccel and the
		 * remaining duration drops by lasttouchdurationstep (40 ms).
		 */
		public long lastlefttouchdown = 0;
		public long lastrighttouchdown = 0;
		public long lasttouchdurationstep = 40;
		public float lasttouchdurationaccel = 0.02f;
		public float lasttouchdurationspeed_left = 0;
		public float lasttouchdurationspeed_right = 0;
		public long lasttouchdurationmax = 450;
		public long lastlefttouchduration = 0;
		public long lastlefttouchdurationpeak = 0;
		public long lastrighttouchduration = 0;
		public long lastrighttouchdurationpeak = 0;
		/**
		 * Glove speeds keep weight 0.8 on the newest half-difference of position.
		 */
		public float speed_filter = 0.80f;
		/**
		 * Forward-speed limits for vz: above 0.035 a glove lands a blow and is clamped, above
		 * 0.005 the opponent notices movement, above 0.010 it reacts by dodging or blocking, above
		 * 0.015 the glove starts to tilt, and below -0.005 values are clamped.
		 */
		public float vz_clamp_max = 0.035f;
		public float vz_clamp_zpalerta = 0.005f;
		public float vz_clamp_zpesquiva = 0.010f;
		public float vz_clamp_min = -0.005f;
		public float vz_clamp_thre = 0.015f;
		/**
		 * Minimum horizontal gap between the two gloves, as a fraction of the viewport width.
		 */
		public float separation_x = 0.40f;
		public boolean left_set = false;
		public float last_left_x = 0;
		public float last_left_y = 0;
		public float left_x = 0;
		public float left_x_default = 0.30f;
		public float left_y = 0;
		public float left_y_default = 0.80f;
		public float left_xx = 0;
		public float left_yy = 0;
		public float left_x_inc = 0;
		public float left_y_inc = 0;
		public float left_vz = 0;
		public float left_vz_rotationa = 0;
		public float left_vz_rotationb = 0;
		public float left_vz_rotationc = 0;
		public float left_vz_translatez = 0;
		public float left_x_speed = 0;
		public float left_y_speed = 0;
		public float left_speed = 0;
		public long left_time = 0;
		public int left_status = 0;
		public boolean right_set = false;
		public float last_right_x = 0;
		public float last_right_y = 0;
		public float right_x = 0;
		public float right_x_default = 0.70f;
		public float right_y = 0;
		public float right_y_default = 0.80f;
		public float right_xx = 0;
		public float right_yy = 0;
		public float right_x_inc = 0;
		public float right_y_inc = 0;
		public float right_vz = 0;
		public float right_vz_rotationa = 0;
		public float right_vz_rotationb = 0;
		public float right_vz_rotationc = 0;
		public float right_vz_translatez = 0;
		public float right_x_speed = 0;
		public float right_y_speed = 0;
		public float right_speed = 0;
		public long right_time = 0;
		public int right_status = 0;
		public boolean first_is_left = true;
		/**
		 * Menu touches: xupdate/yupdate follow pointer 0, xstart/ystart hold its position at
		 * touch-down, and -1 marks no gesture.
		 */
		public float xupdate = -1;
		public float yupdate = -1;
		public float xstart = -1;
		public float ystart = -1;
		public boolean left_wasset = false;
		public boolean right_wasset = false;
		/**
		 * Time of the previous press for each double-press confirmation.
		 */
		public long onEvent_lastbrowse = 0;
		public long onEvent_lastendgame = 0;
		public long onEvent_lastexit = 0;
		/**
		 * Difficulty per level, set in onEvent(EVENT_BEGIN): zpblock_thre is the chance the
		 * opponent dodges rather than blocks, zpblock_holdframesmax bounds a block, zpalerta_*
		 * pace its reactions, zppercepcion_ataque limits how far mere movement lowers its alert
		 * counter, and zpataque_* give its punch chance per step.
		 */
		public float zpblock_thre = 0.3f;
		public int zpblock_holdframesmax = 10;
		public int zpblock_holdframes = zpblock_holdframesmax;
		public int zpalerta_ataque = 0;
		public int zpalerta_frames = 10;
		public int zpalerta_frames_rand = 10;
		public int zpalerta_frames_current = zpalerta_frames;
		public int zppercepcion_ataque = 6;
		public float zpataque_range = 160f;
		public float zpataque_thre = 160f-0.5f;
		public float zpataque_thre_vida = -3f;
		public int jugadorataque_frames = 7;
		public int jugadorataque_frames_rand = 9;
		public boolean jugadorataque_ataque_left = false;
		/**
		 * Enemy punch state: jugadorataque_ataque counts down to 1, where the punch resolves;
		 * jugadorataque_ataque_hold then runs jugadorataque_ataque_hold_frames steps of camera
		 * shake scaled by jugadorataque_ataque_golpe.
		 */
		public int jugadorataque_ataque = 0;
		public int jugadorataque_ataque_hold_frames = 4;
		public int jugadorataque_ataque_hold = 0;
		public float jugadorataque_ataque_golpe = 3f;
		public boolean initLoop = false;
		public ZPunchObject guante_iz_obj = null;
		public ZPunchObject guante_de_obj = null;
		public ZPunchConsole console = null;
		/**
		 * Time not yet consumed by whole simulation steps, carried from one run call to the next.
		 */
		public float run_remaind_millis = 0;
		private long run_lasttime = 0;
		private long run_currenttime = 0;
		public int frames = 0;
		public int frames_painted = 0;
		
		
		
		/**
		 * Runs the start and end touch callbacks once with count 0 to clear the hand flags and
		 * gesture state, then creates its own ZPunchTouch and registers itself as its receiverex.
		 */
		public ZPunchGame(boolean auto_touch)
		{
			onStartAxisUpdateEx(0, null);
			onEndAxisUpdateEx(0, null);
			if (auto_touch)
				touch = new ZPunchTouch();
			if (touch != null)
				touch.receiverex = this;
			run_currenttime = System.currentTimeMillis();
			lastlefttouchdown = lastrighttouchdown = run_currenttime;
			zpvivo = true;
			jugadorvivo = true;
		}
		
		/**
		 * Clears both hand flags; only onAxisUpdateEx sets them again, so a hand whose pointer is
		 * not reported before onEndAxisUpdateEx counts as lifted there.
		 */
		@Override
		public boolean onStartAxisUpdateEx(int count, ZPunchTouch touch)
		{
			left_set = false;
			right_set = false;
			return true;
		}

		// True when both the start and the end point lie inside the given rectangle
		public boolean touchIsIn(float xs, float ys, float xe, float ye, float xmin, float ymin, float xmax, float ymax)
		{
			// Requiring both ends inside means a drag that starts on one button and ends on
			// another selects nothing.
			return xs >= xmin && xs <= xmax && ys >= ymin && ys <= ymax &&
					xe >= xmin && xe <= xmax && ye >= ymin && ye <= ymax;
		}

		/**
		 * Stores one pointer of a touch update. In the fight, pointers 0 and 1 become the left and
		 * right hand; elsewhere only pointer 0 is tracked for the menus.
		 */
		@Override
		public boolean onAxisUpdateEx(int axis, ZPunchTouch touch)
		{
			switch (status)
			{
			case STATUS_RUN:
			case STATUS_RUN_NOATAQUE:
				// On the first update of a gesture the sides are fixed: pointer 0 is the left hand
				// if it starts left of the centre.
				if (lastcount == 0)
					first_is_left = touch.x[0]<((ZPunchActivity.VIEWPORT_MIN_X+ZPunchActivity.VIEWPORT_MAX_X)/2.0f);
				if (axis <= 1)
				{
					// Coordinates become viewport fractions, e.g. x 240 on a 0..479 viewport gives
					// 0.501.
					if (axis == 0 && first_is_left || 
							axis == 1 && !first_is_left)
					{
						left_set = true;
						left_x = (touch.x[axis]-ZPunchActivity.VIEWPORT_MIN_X)/(ZPunchActivity.VIEWPORT_MAX_X-ZPunchActivity.VIEWPORT_MIN_X);
						left_y = (touch.y[axis]-ZPunchActivity.VIEWPORT_MIN_Y)/(ZPunchActivity.VIEWPORT_MAX_Y-ZPunchActivity.VIEWPORT_MIN_Y);
						left_time = touch.t[axis];
					}
					else 
					{
						right_set = true;
						right_x = (touch.x[axis]-ZPunchActivity.VIEWPORT_MIN_X)/(ZPunchActivity.VIEWPORT_MAX_X-ZPunchActivity.VIEWPORT_MIN_X);
						right_y = (touch.y[axis]-ZPunchActivity.VIEWPORT_MIN_Y)/(ZPunchActivity.VIEWPORT_MAX_Y-ZPunchActivity.VIEWPORT_MIN_Y);
						right_time = touch.t[axis];
					}
				}
				break;
			default:
				if (axis == 0)
				{
					xupdate = (touch.x[axis]-ZPunchActivity.VIEWPORT_MIN_X)/(ZPunchActivity.VIEWPORT_MAX_X-ZPunchActivity.VIEWPORT_MIN_X);
					yupdate = (touch.y[axis]-ZPunchActivity.VIEWPORT_MIN_Y)/(ZPunchActivity.VIEWPORT_MAX_Y-ZPunchActivity.VIEWPORT_MIN_Y);
				}
				break;
			}
			return true;
		}

		/**
		 * Finishes a touch update. In the fight it times taps for the push, puts lifted hands at
		 * their defaults, swaps sides if the hands crossed and spaces the gloves; on other screens
		 * it stores the start point at touch-down and, on release, hit-tests start and end against
		 * the screen's zones and acts.
		 */
		@Override
		public boolean onEndAxisUpdateEx(int count, ZPunchTouch event) {
			debug_value++;
			
			switch(status) {
			case 2: // Play ZPesquiva
			case 3: // Play ZPesquiva
				// A tap is timed only while the other glove is neither pushing nor in a tap push:
				// a release stores the press length, a press stores the press time.
				if (right_vz < vz_clamp_zpesquiva && lastrighttouchduration <= 0) {
					if (left_set == false && left_wasset == true) {
						lastlefttouchdurationpeak = System.currentTimeMillis() - lastlefttouchdown;
						lastlefttouchduration = lastlefttouchdurationpeak;
					} else if (left_set == true && left_wasset == false) {
						lastlefttouchdown = System.currentTimeMillis();
					}
				}
				if (left_vz < vz_clamp_zpesquiva && lastlefttouchduration <= 0) {
					if (right_set == false && right_wasset == true) {
						lastrighttouchdurationpeak = System.currentTimeMillis() - lastrighttouchdown;
						lastrighttouchduration = lastrighttouchdurationpeak;
					} else if (right_set == true && right_wasset == false) {
						lastrighttouchdown = System.currentTimeMillis();
					}
				}
				// wasset keeps this update's flags so the next update can see press and release
				// edges.
				left_wasset = left_set;
				right_wasset = right_set;
				
				if (left_set == false) {
					left_x = left_x_default;
					left_y = left_y_default;
				}
				if (right_set == false) {
					right_x = right_x_default;
					right_y = right_y_default;
				}
				
				// Crossed hands swap positions and flip first_is_left, so the same pointers stay
				// with their new sides on later updates.
				if (left_set == true && right_set == true && left_x > right_x) {
					first_is_left = !first_is_left;
					// Dar Vuelta...
					float t;
					t = left_x;
					left_x = right_x;
					right_x = t;
					t = left_y;
					left_y = right_y;
					right_y = t;
				}
				
				// Gloves closer than separation_x are spread around their midpoint: left 0.4 and
				// right 0.6 become 0.3 and 0.7.
				if ( (left_x + separation_x) > right_x) {
					float centerx = (left_x + right_x) / 2.0f;
					guante_left_x = centerx - (separation_x/2.0f);
					guante_right_x = centerx + (separation_x/2.0f);
				} else {
					guante_left_x = left_x;
					guante_right_x = right_x;
				}
				guante_left_y = left_y;
				guante_right_y = right_y;
				break;
			default:
				// Touch-down edge (from no pointers to some) stores the start; xupdate was set by
				// onAxisUpdateEx in this same update.
				if (lastcount == 0 && count > 0) {
					xstart = xupdate;
					ystart = yupdate;
				}
				if (lastcount > 0 && count == 0) {
					switch(status) {
					case 40:
					case 41: /* no disponible (params) */
					case 42: /* no disponible (music) */
					case 43: /* no disponible (images) */
					case 12: /* pause */
					case 17: /* gameover */
					case 19: /* orden de pelea */
						// Screens with a bottom bar: zone 1 is the top strip, 2 the middle, 3
						// bottom left, 4 bottom right; the last matching test wins, so a gesture
						// on the shared edge y 0.1630 counts as zone 2.
						int touchwas = 0;
						if (touchIsIn(xstart, ystart, xupdate, yupdate, 0.0000f, 0.0000f, 1.0000f, 0.1630f)) {
							touchwas = 1;
						}
						if (touchIsIn(xstart, ystart, xupdate, yupdate, 0.0000f, 0.1630f, 1.0000f, 0.8691f)) {
							touchwas = 2;
						}
						if (touchIsIn(xstart, ystart, xupdate, yupdate, 0.0000f, 0.8691f, 0.4199f, 1.0000f)) {
							touchwas = 3;
						}
						if (touchIsIn(xstart, ystart, xupdate, yupdate, 0.4199f, 0.8691f, 1.0000f, 1.0000f)) {
							touchwas = 4;
						}
						switch(touchwas) {
						// Zones 2 and 4 go forward: info asks to open the browser, help pages
						// advance, pause resumes, the KO screen restarts the level, and on the win
						// screen only zone 4 moves to the next level.
						case 2:
						case 4:
							playSound(sound_click_id);
							switch(status) {
							case 40:
								onEvent(EVENT_BROWSE);
								break;
							case 41:
								status = 42;
								break;
							case 42:
								status = 43;
								break;
							case 43:
								status = status_selected;
								break;
							case 12:
								status = 2;
								break;
							case 17:
								switch(touchwas) {
								case 4:
									zpnivel += 1;
									// After the last level the game returns to the menu mode
									// instead of starting another fight.
									if (zpnivel > zpnivel_max) {
										status = status_selected;
									} else {
										onEvent(EVENT_BEGIN);
									}
									break;
								}
								break;
							case 19:
								onEvent(EVENT_BEGIN);
								break;
							}
							view_requestRender = 10;
							overlay_need_repaint = true;
							break;
						// Zone 3 goes back: end-game confirmation from info or pause, the previous
						// help page, or the menu from the KO screen.
						case 3:
							playSound(sound_click_id);
							switch(status) {
							case 40:
								onEvent(EVENT_ENDGAME);
								break;
							case 41:
								status = status_selected;
								break;
							case 42:
								status = 41;
								break;
							case 43:
								status = 42;
								break;
							case 12:
								onEvent(EVENT_ENDGAME);
								break;
							case 19:
								status = status_selected;
								break;
							}
							view_requestRender = 10;
							overlay_need_repaint = true;
							break;
						}
						break;
					case 13: /* On/Off */
						int touchwas1 = 0;
						// Sound screen: the left half of the middle band turns sound and music on,
						// the right half turns both off; the corner zones have no action. Either
						// choice returns to the menu mode.
						if (touchIsIn(xstart, ystart, xupdate, yupdate, 0.0000f, 0.2500f, 0.5000f, 0.7500f)) {
							touchwas1 = 1;
						}
						if (touchIsIn(xstart, ystart, xupdate, yupdate, 0.5000f, 0.2500f, 1.0000f, 0.7500f)) {
							touchwas1 = 2;
						}
						if (touchIsIn(xstart, ystart, xupdate, yupdate, 0.0000f, 0.0000f, 0.5000f, 0.2500f)) {
							touchwas1 = 11;
						}
						if (touchIsIn(xstart, ystart, xupdate, yupdate, 0.5000f, 0.0000f, 1.0000f, 0.2500f)) {
							touchwas1 = 12;
						}
						if (touchIsIn(xstart, ystart, xupdate, yupdate, 0.0000f, 0.7500f, 0.5000f, 1.0000f)) {
							touchwas1 = 21;
						}
						if (touchIsIn(xstart, ystart, xupdate, yupdate, 0.5000f, 0.7500f, 1.0000f, 1.0000f)) {
							touchwas1 = 22;
						}
						switch(touchwas1) {
						case 1:
						case 2:
							switch(touchwas1) {
							case 1:
								audioEnabled = true;
								musicEnabled = true;
								{
									System.gc();
									System.gc();
								}
								break;
							case 2:
								audioEnabled = false;
								musicEnabled = false;
								break;
							}
							playSound(sound_click_id);
							status = status_selected;
							view_requestRender = 10;
							overlay_need_repaint = true;
							break;
						}
						break;
					case 30: // Seleccion de Modo de Juego (Online)
					case 22: // Seleccion de Modo de Juego (Versus) y ZPesquiva
					case 21: // Seleccion de Modo de Juego (Single)
						int  touchwas2 = 0;
						// Tocar para Ver Versión
						if (touchIsIn(xstart, ystart, xupdate, yupdate, 0.0000f, 0.0000f, 1.0000f, 0.1630f)) {
							touchwas2 = 1;
						}
						// Menu zones: 1 the top strip for info, 2 and 4 the side arrows that cycle
						// the three modes, 3 and 7 select, 5 exit, 6 help.
						if (touchIsIn(xstart, ystart, xupdate, yupdate, 0.0000f, 0.2617f, 0.0977f, 0.7227f)) {
							touchwas2 = 2;
						}
						if (touchIsIn(xstart, ystart, xupdate, yupdate, 0.0977f, 0.2617f, 0.8594f, 0.7227f)) {
							touchwas2 = 3;
						}
						if (touchIsIn(xstart, ystart, xupdate, yupdate, 0.8594f, 0.2617f, 1.0000f, 0.7227f)) {
							touchwas2 = 4;
						}
						if (touchIsIn(xstart, ystart, xupdate, yupdate, 0.0000f, 0.8691f, 0.3711f, 1.0000f)) {
							touchwas2 = 5;
						}
						if (touchIsIn(xstart, ystart, xupdate, yupdate, 0.3711f, 0.8691f, 0.5663f, 1.0000f)) {
							touchwas2 = 6;
						}
						if (touchIsIn(xstart, ystart, xupdate, yupdate, 0.5664f, 0.8691f, 1.0000f, 1.0000f)) {
							touchwas2 = 7;
						}
						switch(touchwas2) {
						case 1:
							playSound(sound_click_id);
							status = 40;
							view_requestRender = 10;
							overlay_need_repaint = true;
							Toast.makeText(ZPunchActivity.this, "ZPunch! versión Lite\n1.0 Build 61", Toast.LENGTH_LONG).show();
							break;
						case 2:
						case 4:
							playSound(sound_click_id);
							// Cambiar de modo de juego hacia un lado u otro
							if (touchwas2 == 2) {
								// The left arrow cycles 21 to 30 to 22 to 21; the right arrow runs
								// the other way.
								switch(status) {
								case 21:
									status = 30;
									break;
								case 22:
									status = 21;
									break;
								case 30:
									status = 22;
									break;
								}
							}
							if (touchwas2 == 4) {
								switch(status) {
								case 21:
									status = 22;
									break;
								case 22:
									status = 30;
									break;
								case 30:
									status = 21;
									break;
								}
							}
							view_requestRender = 10;
							overlay_need_repaint = true;
							break;
						case 3:
						case 7:
							playSound(sound_click_id);
							// Only mode 21 is playable: 22 and 30 show a not-available toast and
							// the info screen, while 21 sets enemy 1 and opens the level grid.
							switch(status) {
							case 22:
							case 30:
								playSound(sound_click_id);
								Toast.makeText(ZPunchActivity.this, "No disponible en esta versión...", Toast.LENGTH_LONG).show();
								status = 40;
								view_requestRender = 10;
								overlay_need_repaint = true;
								break;
							default:
								if (status == 30) {
									Toast.makeText(ZPunchActivity.this, "¡Cada pocos días agregamos\nluchadores nuevos!\n\n¿Quieres ayudar a decidir\nquien será el próximo?\n\n¡¡Vota en!!\nhttp://games.example/zpunch", Toast.LENGTH_LONG).show();
									break;
								}
								switch(status) {
								case 21:
									enemy_id = 1;
									break;
								}
								status = 16;
								view_requestRender = 10;
								overlay_need_repaint = true;
								break;
							}
							break;
						case 5:
							playSound(sound_click_id);
							onEvent(EVENT_EXIT);
							break;
						case 6:
							playSound(sound_click_id);
							status = 41;
							view_requestRender = 10;
							overlay_need_repaint = true;
							break;
						}
						break;
					case 16: {
						int touchwas3 = 0;
						// Rejilla de niveles, 3 columnas por 4 filas; gana la ultima zona que coincide
						if (touchIsIn(xstart, ystart, xupdate, yupdate, 0.01171875f, 0.171875f, 0.328125f, 0.37304688f)) { // 1
							touchwas3 = 1;
						}
						if (touchIsIn(xstart, ystart, xupdate, yupdate, 0.328125f, 0.171875f, 0.65625f, 0.37304688f)) {
							touchwas3 = 2;
						}
						if (touchIsIn(xstart, ystart, xupdate, yupdate, 0.65625f, 0.171875f, 0.984375f, 0.37304688f)) {
							touchwas3 = 3;
						}
						if (touchIsIn(xstart, ystart, xupdate, yupdate, 0.01171875f, 0.37304688f, 0.328125f, 0.5800781f)) { //4
							touchwas3 = 4;
						}
						if (touchIsIn(xstart, ystart, xupdate, yupdate, 0.328125f, 0.37304688f, 0.65625f, 0.5800781f)) {
							touchwas3 = 5;
						}
						if (touchIsIn(xstart, ystart, xupdate, yupdate, 0.65625f, 0.37304688f, 0.984375f, 0.5800781f)) {
							touchwas3 = 6;
						}
						if (touchIsIn(xstart, ystart, xupdate, yupdate, 0.01171875f, 0.5800781f, 0.328125f, 0.7871094f)) { // 7
							touchwas3 = 7;
						}
						if (touchIsIn(xstart, ystart, xupdate, yupdate, 0.328125f, 0.5800781f, 0.65625f, 0.7871094f)) {
							touchwas3 = 8;
						}
						if (touchIsIn(xstart, ystart, xupdate, yupdate, 0.65625f, 0.5800781f, 0.984375f, 0.7871094f)) {
							touchwas3 = 9;
						}
						if (touchIsIn(xstart, ystart, xupdate, yupdate, 0.01171875f, 0.7871094f, 0.328125f, 0.9902344f)) { // 10
							touchwas3 = 10;
						}
						if (touchIsIn(xstart, ystart, xupdate, yupdate, 0.328125f, 0.7871094f, 0.65625f, 0.9902344f)) {
							touchwas3 = 11;
						}
						if (touchIsIn(xstart, ystart, xupdate, yupdate, 0.65625f, 0.7871094f, 0.984375f, 0.9902344f)) {
							touchwas3 = 12;
						}
						// A cell opens only if unlocked and within zpnivel_max. Levels above 1
						// start from the previous level's record and queue a penalty of
						// level*10000, shown at the first enemy punch: level 3 starts from
						// records[1] with 30000. Status 9 then loads the enemy.
						if (touchwas3 > 0 && touchwas3 <= zpnivel_alcanzado && touchwas3 <= zpnivel_max) {
							playSound(sound_click_id);
							zpnivel = touchwas3;
							jugadorpuntos_acumulados = 0;
							if (zpnivel > 1 && zpnivel <= jugadorpuntos_records.length) {
								jugadorpuntos_acumulados = jugadorpuntos_records[zpnivel-2];
							}
							if (zpnivel > 1 && zpnivel <= jugadorpuntos_records.length) {
								jugadorpuntos_perdidos = zpnivel * 10000;
							}
							status = 9;
							view_requestRender = 10;
							overlay_need_repaint = true;
						} else if (touchwas3 > 0) {
							// Locked cells in range only warn; cells 10 to 12 lie beyond
							// zpnivel_max and lead to the info screen.
							playSound(sound_click_id);
							if (touchwas3 <= zpnivel_max) {
								Toast.makeText(ZPunchActivity.this, "Nivel bloqueado, completa otros niveles para poder acceder a este.", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(ZPunchActivity.this, "No disponible en esta versión.", Toast.LENGTH_LONG).show();
								status = 40;
								view_requestRender = 10;
								overlay_need_repaint = true;
								break;
							}
						}
						break;
					}
					}
					// The gesture is consumed, so the start resets to -1.
					xstart = -1.0f;
					ystart = -1.0f;
				}
				break;
			}
			// Counts each completed gesture for the saved counter.
			if (lastcount > 0 && count == 0) {
				stored_counter += 1;
			}
			lastcount = count;
			return true;
		}

		// -------------
		// onEvent method lister
		// -------------
		public boolean onEvent(int eventid) {
            // Handles Menu and Back by screen: in the fight both pause; in pause Menu resumes and
            // Back asks to end the game; on main menus Back asks to exit; on other screens both
            // return to status_selected, and info asks to end the game. Always returns false.
            switch(eventid) {
            case EVENT_OPTIONS : // menu or back
            case EVENT_BACK : // right
            	switch(status) {
            	case 2 :
            	case 3 :
            	   switch(eventid) {
            	   case EVENT_OPTIONS :
            	   case EVENT_BACK :
			            playSound(sound_click_id);
 		                status = 12; 
			            view_requestRender = 10;
			            overlay_need_repaint = true;
			            droptime();
            		   break;
            	   }
            	  break;
            	case 12 :
           	   switch(eventid) {
        	   case EVENT_OPTIONS :
			            playSound(sound_click_id);
       		            status = 2; 
			            view_requestRender = 10;
			            overlay_need_repaint = true;
         		        break;
        	   case EVENT_BACK :
			            playSound(sound_click_id);
			            onEvent(EVENT_ENDGAME);
      		            break;
        	   }
        	   break;
            	case 13 :
            	case 21 :
            	case 22 :
            	case 30 :
            	    switch(eventid) {
            	    case EVENT_OPTIONS :
 		                playSound(sound_click_id);
              		    break;
            	    case EVENT_BACK :
            		    playSound(sound_click_id);
            		    onEvent(EVENT_EXIT);
          		        break;
            	    }
            	    break; 
            	case 16 :
            	case 17 :
            	case 19 :
            	case 41 :
            	case 42 :
            	case 43 :
           	       switch(eventid) {
    	           case EVENT_OPTIONS :
    	           case EVENT_BACK :
			            playSound(sound_click_id);
   		                status = status_selected; 
			            view_requestRender = 10;
			            overlay_need_repaint = true;
      		            break;
    	          }
    	          break;
            	case 40 :
            		onEvent(EVENT_ENDGAME);
            		break;
            	}
            	break;
            // Starts a fight at zpnivel: repaints the opponent texture from zpt0, sets the level's
            // difficulty, resets both fighters, sets status 3 with a 60-step countdown (2 s at 30
            // fps) and creates or reprograms the animator. It is also reached from the GL thread
            // through endEnemyLoad.
            case EVENT_BEGIN : // start level
                // zpt0 must exist; enemyLoad creates it before raising the flag that leads here.
                zpt0.mode(2);
		        zp_texture.setEffect(zpt0);
		        zp_texture.applyEffect();
		        zp_texture.removeEffect();
  		        switch(zpnivel) {
  		        case 1 :
  		        	zpblock_thre 		= 0.3f;
  			        zpblock_holdframesmax    = 10;

  			        zpalerta_ataque    = 0;
  			        zpalerta_frames    = 4;
  			        zpalerta_frames_rand     = 4;
  			        
  			        zppercepcion_ataque    = 6;
  			        // Enemy punch chance per step is (zpataque_range - (zpataque_thre +
  			        // zpataque_thre_vida*zpvida)) / zpataque_range: level 1 at full health gives
  			        // (160 - 156.5)/160, about 2.2%, and at half health 2/160, about 1.25%.
  			        zpataque_range   = 160f; zpataque_thre    = zpataque_range-0.5f; zpataque_thre_vida    = -3.0f;
  			        
	  	        	jugadorataque_frames    = 7;
  			        jugadorataque_frames_rand    = 9;
  			    	break;
  		        case 2 :
  		        	zpblock_thre 		= 0.7f;
  			        zpblock_holdframesmax    = 6;

  			        zpalerta_ataque    = 0;
  			        zpalerta_frames    = 3;
  			        zpalerta_frames_rand     = 3;
  			        
  			        zppercepcion_ataque    = 4;
  			        zpataque_range   = 160f; zpataque_thre    = zpataque_range-2f; zpataque_thre_vida    = -2.0f;
  			        
	  	        	jugadorataque_frames    = 5;
  			        jugadorataque_frames_rand    = 7;
  			    	break;
  			    // Levels 3 and up share these values and vary the rest below; on level 9 at full
  			    // health the threshold is 100 - 0.25 = 99.75, about a 38% chance per step.
  			    default :
		        	zpblock_thre 		= 0.9f;
			        
			        zpalerta_ataque    = 0;
			        
			        zppercepcion_ataque    = 2;
			        zpataque_range   = 160f; zpataque_thre_vida    = -1.0f;
  			        
  			        jugadorataque_frames    = 4;
  			        switch(zpnivel) {
  			        case 3 :
				        zpalerta_frames    = 2;
				        zpalerta_frames_rand     = 2;
				        
				        zpataque_thre    = zpataque_range-5f; 
			    		        	
  				        jugadorataque_frames_rand    = 6;
  				        zpblock_holdframesmax    = 5;
  				        break;
  			        case 4 :
				        zpalerta_frames    = 2;
				        zpalerta_frames_rand     = 2;
				        
				        zpataque_thre    = zpataque_range-7f; 
			    		        	
  				        jugadorataque_frames_rand    = 5;
  				        zpblock_holdframesmax    = 5;
  				        break;
  			        case 5 :
				        zpalerta_frames    = 1;
				        zpalerta_frames_rand     = 2;
				        
				        zpataque_thre    = zpataque_range-10f; 
			    		        	
  				        jugadorataque_frames_rand    = 4;
  				        zpblock_holdframesmax    = 4;
  				        break;
  			        case 6 :
				        zpalerta_frames    = 1;
				        zpalerta_frames_rand     = 1;
				        
				        zpataque_thre    = zpataque_range-15f; 
			    		        	
  				        jugadorataque_frames_rand    = 4;
  				        zpblock_holdframesmax    = 4;
  				        break;
  			        case 7 :
				        zpalerta_frames    = 1;
				        zpalerta_frames_rand     = 1;
				        
				        zpataque_thre    = zpataque_range-25f; 
			    		        	
  				        jugadorataque_frames_rand    = 4;
  				        zpblock_holdframesmax    = 3;
  				        break;
  			        case 8 :
				        zpalerta_frames    = 1;
				        zpalerta_frames_rand     = 1;
				        
				        zpataque_thre    = zpataque_range-38f; 
			    		        	
  				        jugadorataque_frames_rand    = 3;
  				        zpblock_holdframesmax    = 3;
  				        break;
  				
  				    default :
				        zpalerta_frames    = 1;
				        zpalerta_frames_rand     = 1;
				        
				        zpataque_thre    = zpataque_range-60f;
				        
  				        jugadorataque_frames_rand    = 3;
  				        zppercepcion_ataque    = 1;
  				        zpblock_holdframesmax    = 2;
  			            zpataque_thre_vida    = -0.25f;
  				        break;
  			        }
  			        break;
  			    }
  		        
  		        jugadorataque_ataque    = 0;
  		        jugadorataque_ataque_hold_frames    = 4;
  		    	jugadorataque_ataque_hold = 0;
  		    	jugadorataque_ataque_golpe    = 3f;
  		    	jugadorataque_ataque_left    = false;
  		        // The block length starts at the level maximum.
  		        zpblock_holdframes    = zpblock_holdframesmax;

  				zpvivo = true; zpvida = 1.0f; zpvidaleft = 1; zpvidaright = 1;
  				jugadorvivo = true; jugadorvida = 1.0f;
  				jugadorpuntos = jugadorpuntos_acumulados; jugadorpuntos_multiplicador = 1; jugadorpuntos_tiempo = 0;
				// Status 3 is the countdown; runframe rings the bell and switches to 2 when
				// status_duration reaches 0.
				status = 3; 
				status_delayed = 0; 
				status_duration = 60;
			    view_requestRender = 10;
			    // droptime keeps the time spent loading from turning into catch-up steps.
			    overlay_need_repaint = true; droptime();

			    // A new animator is bound to the current zp; an existing one is reprogrammed with
			    // the idle range 1..9.
			    if(zpanim == null) 
				    zpanim = new ZPunchAnimator(zp,4,76,1,9,1,0f,0.5f,-1,0);
			    else 
				    zpanim.set(4,76,1,9,1,0f,0.5f,-1,0);

   		        // 1 is ANIMATE_SET_IDLE, handled by the next runframe.
   		        animate_status = 1;
			    break;
            case EVENT_EXIT : // exit game, needs a second press within 3 seconds
        	    long onEvent_thisexit = System.currentTimeMillis();
        	    // Double press: a second exit within 3000 ms of the previous one shuts down like
        	    // onPause and then ends the process; presses 4 s apart only show the toast each
        	    // time.
        	    if(onEvent_thisexit - onEvent_lastexit < 3000) {
        	    	if(sensorEnabled) sensormanager.unregisterListener(view);
  		            renderer.disable();
  		            view.onPause();
                    if(powerwakelock != null && powerwakelock.isHeld())
			            powerwakelock.release();
  	                mustExit(); 
      		    } else
      		    	Toast.makeText(ZPunchActivity.this, "Pulse de nuevo para salir...", Toast.LENGTH_SHORT).show();
      		    onEvent_lastexit = onEvent_thisexit;
      		    break;     
            case EVENT_BROWSE : // open browser, needs a second press within 5 seconds
        	    long onEvent_thisbrowse = System.currentTimeMillis();
        	    // Same double-press rule with a 5000 ms window; the confirmed press starts a view
        	    // intent for a web address.
        	    if(onEvent_thisbrowse - onEvent_lastbrowse < 5000) {
        	    	if(activity != null) activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://studio.example/zpunch")));
        	    } else
        	    	Toast.makeText(ZPunchActivity.this, "Se lanzará el navegador.\nEsto cerrará la aplicación.\nHaga clic otra vez para confirmar...", Toast.LENGTH_LONG).show();
        	    onEvent_lastbrowse = onEvent_thisbrowse;
        	    break;
            case EVENT_ENDGAME : // back to main menu, needs a second press within 5 seconds
        	    long onEvent_thisendgame = System.currentTimeMillis();
          	    // A confirmed end returns to the menu mode last selected.
          	    if(onEvent_thisendgame - onEvent_lastendgame < 5000) {
        	        status = status_selected;
        	        view_requestRender = 10;
        			overlay_need_repaint = true;
        	    } else
        	    	Toast.makeText(ZPunchActivity.this, "Volver al menú principal.\nPulse de nuevo para continuar...", Toast.LENGTH_LONG).show();
        	    onEvent_lastendgame = onEvent_thisendgame;
        	    break;
            default :
            	break;
            }
			return false;
		}
		
		
		// ------------------
		// animate() to animate action and status
		// ------------------
		@Override
		public boolean animate( float currentframe, float currentcycle ) {
			return true;
		}
		// ------------------
		// endloop() animation each loop (cycle) end
		// ------------------
		@Override
		public boolean endloop(int loop) {
			return true;
		}
		// ------------------
		// endanimation() animation end
		// ------------------
		@Override
		public boolean endanimation() {
			// Called when an animation finishes: entering the block (40) continues into the hold
			// (43), the knockout (30) stays down, and any other finished animation requests idle
			// (1).
			switch(animate_status) {
		    case 30 :
			    animate_status = 30;
			    break;
		    case 40 :
		    	animate_status = 43;
		    	break;
		    default :
		    	animate_status = 1;
		    	break;
		    }
			return true;
		}
	        
		// ---
		// play sonoro random
		// ---
		public void play_sonoro() {
			// Picks one of six: four shared impact sounds, while cases 4 and 5 both play the
			// enemy-specific one, giving it a 2-in-6 chance.
			switch(rand.nextInt(6)) {
			case 0 : playSound(sound_sonoro1_id ); break;
			case 1 : playSound(sound_sonoro2_id ); break;
			case 2 : playSound(sound_sonoro3_id ); break;
			case 3 : playSound(sound_sonoro4_id ); break;
			default : 
				switch(enemy_id) {
				   case 1 :
			           playSound(sound_sonoro5_zp_id ); 
			           break;
			       default : 
			    	   playSound(sound_sonoro5_rj_id ); 
			    	   break;
				}
				break;
			}
		}	
		
		// ---
		// play suspiro random
		// ---
		public void play_suspiro() {
			switch(rand.nextInt(4)) {
			case 0 : playSound(sound_suspiro1_id ); break;
			case 1 : playSound(sound_suspiro2_id ); break;
			case 2 : playSound(sound_suspiro3_id ); break;
			default : playSound(sound_suspiro4_id ); break;
			}
		}	
		// ---
		// play sordo random
		// ---
		public void play_sordo() {
			switch(rand.nextInt(2)) {
			case 0 : playSound(sound_sordo1_id ); break;
			case 1 : playSound(sound_sordo2_id ); break;
			}
		}	
			
		// ---
		// RUN GAME
		// ---
		
		public void run(long millis) {
			// Advances the fight by millis of wall time in fixed steps. FPS is smoothed 80/20: 50
			// ms after 30 fps gives 30*0.8 + 20*0.2 = 28. Elapsed time joins run_remaind_millis
			// and at most three 33.33 ms steps run per call with the rest carried: 50 ms gives one
			// step and 16.67 ms left, 200 ms three steps and 100 ms left. Without a console, set
			// by onDrawFrame, it returns at once.
			if(console == null) return;
            // fps unfiltered exact to show it in the right corner
            FPS_unfiltered = 1000f/millis;
            // interpolated, weight FPS_filter
    		FPS = FPS* (1-FPS_filter)  +  FPS_unfiltered * FPS_filter;
            FPS_unfiltered = 1000f/millis;
            // adds time of actual cycle to remaining time of previous cycle
            run_remaind_millis += millis;

    		// intervals between frames
    		FPS_INTERVAL = 1000/MAX_FPS;
    		// stop calculation if too slow: at most 3 frames per call
    		long maxlooplimit = 3;
            switch(status) {
            case 2 :
            case 3 :

       	    	// control quality of rendering
       	    	quality_wait--;
       	    	// Quality is checked every 10 calls: below 14 fps the scenery fades out, above 28
       	    	// fps it fades back in, and a budget of exactly 0 freezes the setting.
       	    	if(quality_wait <= 0) {
       	    		quality_wait = quality_must_wait;
       	    		if(FPS < quality_min_fps && quality && quality_max_changes != 0) {
       	    			quality_max_changes--;
       	    			quality = false;
       	    		}
       	    		if(FPS > quality_max_fps && !quality && quality_max_changes != 0) {
       	    			quality_max_changes--;
       	    			quality = true;
       	    		}
               	}
       	    	if(quality && quality_transparency < 255) {
    	        	// Fades move 13 per call, so 0 to 255 takes 20 calls; the scenery is made
    	        	// visible at the start of a fade-in and hidden only when a fade-out reaches 0.
    	        	quality_transparency += 13;
    	        	if(quality_transparency >= 255) quality_transparency = 255;
    	            ring_base.setVisibility(true);
    	            ring_border.setVisibility(true);
    	            ring_cuerda.setVisibility(true);
    	            sala.setVisibility(true);
 	        	    ring_base.setTransparency(quality_transparency);
 	        	    ring_border.setTransparency(quality_transparency);
 	        	    ring_cuerda.setTransparency(quality_transparency);
 	        	    sala.setTransparency(quality_transparency);
       	    	}
    	        if(!quality && quality_transparency > 0) {
    	        	quality_transparency -= 13;
    	        	if(quality_transparency <= 0) {
    	        	    quality_transparency = 0;
    	        	    ring_base.setVisibility(false);
    	        	    ring_border.setVisibility(false);
    	        	    ring_cuerda.setVisibility(false);
    	                sala.setVisibility(false);
    	        	}
    	        	ring_base.setTransparency(quality_transparency);
    	        	ring_border.setTransparency(quality_transparency);
    	        	ring_cuerda.setTransparency(quality_transparency);
    	        	sala.setTransparency(quality_transparency);
    	        }
 	        
            long loop_cycles = 0;
            while(run_remaind_millis > FPS_INTERVAL) { // just calculate possible times
	            run_remaind_millis -= FPS_INTERVAL; 
	            loop_cycles++;
	            if(--maxlooplimit <= 0) break;
            }

    		// set listener for async events, each cycle
            if(zpanim != null) zpanim.listener = this;

			// run incrementally, one frame per elapsed interval
            if(loop_cycles > 0) {
            	// interpolate from the previous position to the current one
            	left_x_inc = ( left_x - ( last_left_x ) )/loop_cycles;
            	left_y_inc = ( left_y - ( last_left_y ) )/loop_cycles;
            	
            	right_x_inc = ( right_x - ( last_right_x ) )/loop_cycles;
            	right_y_inc = ( right_y - ( last_right_y ) )/loop_cycles;
            	
            	left_xx = last_left_x;
            	left_yy = last_left_y;
            	
            	right_xx = last_right_x;
            	right_yy = last_right_y;
            	
            	while(loop_cycles > 0) {
	            	left_xx += left_x_inc;
	            	left_yy += left_y_inc;
	            	right_xx += right_x_inc;
	            	right_yy += right_y_inc;
	            	runframe();
	                loop_cycles--;
            	}
            }
            break;
            default :
            	break;
            }
		}
		/**
		 * Measures wall time since the previous call; droptime resets the reference so the next
		 * call sees almost none.
		 */
		public void run() {
		    run_lasttime = run_currenttime;
		    run_currenttime = System.currentTimeMillis();
   		    run(run_currenttime - run_lasttime);
		}
		// drop time and remaining time
		public void droptime() {
		    // Sets both time stamps to now and discards the carried remainder.
		    run_lasttime = run_currenttime = System.currentTimeMillis();
	        run_remaind_millis = 0;
		}			

		/**
		 * One fixed simulation step: counters and regeneration, animation requests, damage
		 * painting on the texture, the enemy's punch decision, filtered camera and accelerometer,
		 * glove speeds and blows, enemy alertness and block timing, glove placement, the enemy
		 * punch with camera shake, and finally the knockout check.
		 */
		public void runframe() {

			frames++;

			jugadorpuntos_tiempo++;

			// Messages fade by ydelta + 1 per step: still 100 with ydelta 2 is gone after 34
			// steps.
			score1_still -= score1_ydelta + 1;
			if ( score1_still < 0 ) {
				score1_still = 0;
			}
			score2_still -= score2_ydelta + 1;
			if ( score2_still < 0 ) {
				score2_still = 0;
			}

			if ( zpvidaleft < 0.9f ) {
				zpvidaleft += zpvida_recupera;
			}
			if ( zpvidaright < 0.9f ) {
				zpvidaright += zpvida_recupera;
			}

			// left side animations use the mirrored model
			switch ( animate_status ) {
				// Requests for the left side use the mirrored model; idle, right-side and knockout
				// requests use it unmirrored.
				case 1:
				case 20:
				case 22:
				case 24:
				case 26:
				case 31:
					if ( zp_obj != null ) {
						zp_obj.mirrored = false;
					}
					break;

				case 10:
				case 12:
				case 14:
				case 16:
					if ( zp_obj != null ) {
						zp_obj.mirrored = true;
					}
					break;
			}
			switch ( animate_status ) {

				case 1:
					if ( zpanim != null ) {
						// Idle request: loop frames 1..9 and reset the model's offsets and tilt,
						// then status 0, the only state in which the enemy starts punches or
						// reacts to the player.
						zpanim.set(4,76,1,9,1,0.0f,0.5f,-1,11);
						animate_status = 0;
					}
					if ( zp_obj != null ) {
						zp_obj.translate(0.0f,0.0f,0.0f,false,true);
					}
					if ( zp_obj != null ) {
						zp_obj.rotate(0.0f,0.0f,0.0f,false,true);
					}
					break;

				case 10:
				case 14:
					if ( zpanim != null ) {
						if ( zp_obj != null ) {
							zp_obj.translate(0.0f,0.0f,0.3f,false,true);
						}

						// Both hit reactions play frames 40..48 and move on to 11; the lateral one
						// (14) also tilts the model 0.2 about z.
						if ( animate_status == 14 ) {
							zpanim.set(4,76,40,48,1,0.0f,2.0f,0,0);
							if ( zp_obj != null ) {
								zp_obj.rotate(0.0f,0.1f,0.2f,false,true);
							}
						} else {
							zpanim.set(4,76,40,48,1,0.0f,2.0f,0,0);
							if ( zp_obj != null ) {
								zp_obj.rotate(0.0f,0.1f,0.0f,false,true);
							}
						}
						animate_status = 11;
					}
					break;

				case 12:
					// Dodge: frames 10..20 with the model shifted 0.6 on z and turned 0.3, plus a
					// sigh sound.
					zpanim.set(4,76,10,20,1,0.0f,1.5f,0,0);
					if ( zp_obj != null ) {
						zp_obj.translate(0.0f,0.0f,0.6f,false,true);
					}
					if ( zp_obj != null ) {
						zp_obj.rotate(0.0f,0.3f,0.0f,false,true);
					}
					play_suspiro();
					animate_status = 13;
					break;

				case 16:
					// Enemy punch: its lead time is jugadorataque_frames plus 0..frames_rand-1,
					// 7..15 on level 1, and the swing animation speeds up to fit it: 10 steps give
					// 2*8.4/11, about 1.53.
					jugadorataque_ataque = jugadorataque_frames + rand.nextInt(jugadorataque_frames_rand);
					if ( debug_console ) {
						ZPunchConsole.log("ANIMATE_SET_ATAQUE_LEFT");
					}
					if ( debug_console ) {
						ZPunchConsole.log("  jugadorataque_ataque = " + jugadorataque_ataque);
					}

					if ( jugadorataque_frames < 15 ) {
						zpanim.set(4,76,29,39,1,0.0f,2.0f * (8.4f / (jugadorataque_ataque * 1.1f)),0,0);
					} else {
						zpanim.set(4,76,29,39,1,0.0f,2.0f * (14.4f / (jugadorataque_ataque * 1.1f)),0,0);
					}
					if ( zp_obj != null ) {
						zp_obj.translate(0.0f,0.0f,0.0f,false,true);
					}
					if ( zp_obj != null ) {
						zp_obj.rotate(0.0f,0.0f,0.0f,false,true);
					}
					animate_status = 17;
					break;

				case 20:
				case 24:
					if ( zpanim != null ) {
						if ( zp_obj != null ) {
							zp_obj.translate(0.0f,0.0f,0.3f,false,true);
						}

						if ( animate_status == 24 ) {
							zpanim.set(4,76,40,48,1,0.0f,2.0f,0,0);
							if ( zp_obj != null ) {
								zp_obj.rotate(0.0f,0.1f,-0.2f,false,true);
							}
						} else {
							zpanim.set(4,76,40,48,1,0.0f,2.0f,0,0);
							if ( zp_obj != null ) {
								zp_obj.rotate(0.0f,0.1f,0.0f,false,true);
							}
						}
						animate_status = 21;
					}
					break;

				case 22:
					zpanim.set(4,76,10,20,1,0.0f,1.5f,0,0);
					if ( zp_obj != null ) {
						zp_obj.translate(0.0f,0.0f,0.6f,false,true);
					}
					if ( zp_obj != null ) {
						zp_obj.rotate(0.0f,0.3f,0.0f,false,true);
					}
					play_suspiro();
					animate_status = 23;
					break;

				case 26:
					jugadorataque_ataque = jugadorataque_frames + rand.nextInt(jugadorataque_frames_rand);
					if ( debug_console ) {
						ZPunchConsole.log("ANIMATE_SET_ATAQUE_RIGHT");
					}
					if ( debug_console ) {
						ZPunchConsole.log("  jugadorataque_ataque = " + jugadorataque_ataque);
					}

					if ( jugadorataque_frames < 15 ) {
						zpanim.set(4,76,29,39,1,0.0f,2.0f * (8.4f / (jugadorataque_ataque * 1.1f)),0,0);
					} else {
						zpanim.set(4,76,29,39,1,0.0f,2.0f * (14.4f / (jugadorataque_ataque * 1.1f)),0,0);
					}
					if ( zp_obj != null ) {
						zp_obj.translate(0.0f,0.0f,0.0f,false,true);
					}
					if ( zp_obj != null ) {
						zp_obj.rotate(0.0f,0.0f,0.0f,false,true);
					}
					animate_status = 27;
					break;

				case 31:
					// Knockout request: enemy-specific sound and frames 49..57; endanimation then
					// keeps 30.
					switch ( enemy_id ) {
					case 1:
						playSound(sound_sonoro5_zp_id);
						break;
					default:
						playSound(sound_sonoro5_rj_id);
						break;
					}
					if ( zpanim != null ) {
						zpanim.set(4,76,49,57,1,0.0f,0.5f,0,0);
						animate_status = 30;
					}
					break;

				case 41:
					if ( zpanim != null ) {
						zpanim.set(4,76,21,24,1,0.0f,2.5f,0,0);
						animate_status = 40;
						// The hold is round(rand*max + 1), 1..11 steps when the maximum is 10.
						zpblock_holdframes = Math.round(rand.nextFloat() * zpblock_holdframesmax + 1.0f);
					}
					break;

				case 43:
					if ( zpanim != null ) {
						// Hold loop over frames 24..25 until zpblock_holdframes runs out below.
						zpanim.set(4,76,24,25,1,0.0f,0.5f,-1,11);
						animate_status = 42;
					}
					if ( zp_obj != null ) {
						zp_obj.translate(0.0f,0.0f,0.0f,false,true);
					}
					if ( zp_obj != null ) {
						zp_obj.rotate(0.0f,0.0f,0.0f,false,true);
					}
					break;

				case 45:
					if ( zpanim != null ) {
						zpanim.set(4,76,25,28,1,0.0f,2.5f,0,0);
						animate_status = 44;
					}
					break;
			}

			// Overall health is the mean of both sides, so one side at 0 and the other at 0.5
			// gives 0.25.
			zpvida = (zpvidaleft + zpvidaright) / 2.0f;

			// enemy damage is painted on its texture, left and right halves alternately
			if ( frames % 60 == 0 ) {
				frames_painted++;
				if ( zp_texture != null ) {
					ZPunchTexturePainter painter;
					// Every 60 steps the left half is repainted and 30 steps later the right half,
					// with the painter matching that side's health; apply_plot cycles 1..4 with
					// frames_painted, and the range goes back to 0..1 afterwards.
					if ( zpvidaleft < 0.15f ) {
						painter = zpt3;
					} else if ( zpvidaleft < 0.5f ) {
						painter = zpt2;
					} else if ( zpvidaleft < 0.85f ) {
						painter = zpt1;
					} else {
						painter = zpt0;
					}
					painter.mode(518);
					painter.apply_begin_percent = 0.21f;
					painter.apply_end_percent = 0.48f;
					painter.apply_plot = frames_painted % 4 + 1;
					zp_texture.setEffect(painter);
					zp_texture.applyEffect();
					zp_texture.removeEffect();
					painter.apply_begin_percent = 0.0f;
					painter.apply_end_percent = 1.0f;
				}
			} else if ( frames % 60 == 30 && zp_texture != null ) {
				ZPunchTexturePainter painter;
				if ( zpvidaright < 0.15f ) {
					painter = zpt3;
				} else if ( zpvidaright < 0.5f ) {
					painter = zpt2;
				} else if ( zpvidaright < 0.85f ) {
					painter = zpt1;
				} else {
					painter = zpt0;
				}
				painter.mode(1030);
				painter.apply_begin_percent = 0.21f;
				painter.apply_end_percent = 0.48f;
				painter.apply_plot = frames_painted % 4 + 1;
				zp_texture.setEffect(painter);
				zp_texture.applyEffect();
				zp_texture.removeEffect();
				painter.apply_begin_percent = 0.0f;
				painter.apply_end_percent = 1.0f;
			}

			switch ( status ) {
			case 2:
				switch ( animate_status ) {
					case 0:
						if ( jugadorvivo ) {
							if ( zpvivo || zpvida > 0.05f ) {
								// Only in status 2 and while idle: each step rolls the punch
								// chance set in EVENT_BEGIN and picks a side at random.
								if ( rand.nextFloat() * zpataque_range > zpataque_thre + zpataque_thre_vida * zpvida ) {
									if ( rand.nextBoolean() ) {
										animate_status = 16;
										jugadorataque_ataque_left = true;
									} else {
										animate_status = 26;
										jugadorataque_ataque_left = false;
									}
								}
							}
						}
						break;
					default:
						break;
				}
				break;
			case 3:
				// Countdown: 60 steps (2 s) after EVENT_BEGIN, then the bell and status 2.
				if ( status_duration > 0 ) {
					status_duration--;
				} else {
					playSound(sound_round_id);
					status		= 2;
					status_duration = 0;
				}
				break;
			}

			// low-pass filters for camera and accelerometer
			campos.x = campos.x * (1.0f - camfilter) + campos_unfiltered.x * camfilter;
			campos.y = campos.y * (1.0f - camfilter) + campos_unfiltered.y * camfilter;
			campos.z = campos.z * (1.0f - camfilter) + campos_unfiltered.z * camfilter;
			camat.x = camat.x * (1.0f - camfilter) + camat_unfiltered.x * camfilter;
			camat.y = camat.y * (1.0f - camfilter) + camat_unfiltered.y * camfilter;
			camat.z = camat.z * (1.0f - camfilter) + camat_unfiltered.z * camfilter;
			camat_rotation = camat_rotation * (1.0f - camat_rotation_filter) + camat_rotation_unfiltered * camat_rotation_filter;
			accelerometerx = accelerometerx * (1.0f - accelerometerfilter) + accelerometerx_unfiltered * accelerometerfilter;
			accelerometery = accelerometery * (1.0f - accelerometerfilter) + accelerometery_unfiltered * accelerometerfilter;
			accelerometerz = accelerometerz * (1.0f - accelerometerfilter) + accelerometerz_unfiltered * accelerometerfilter;

			// Speeds are half the per-step change, filtered with weight 0.8; left_vz = x_speed -
			// y_speed, so the left glove moving right or up the screen (touch y grows downward)
			// counts as forward.
			left_x_speed = left_x_speed * (1.0f - speed_filter) + (left_xx - last_left_x) * 0.5f * speed_filter;
			left_y_speed = left_y_speed * (1.0f - speed_filter) + (left_yy - last_left_y) * 0.5f * speed_filter;
			left_speed = (left_x_speed * left_x_speed + left_y_speed * left_y_speed) * 10000.0f;
			left_vz = left_x_speed - left_y_speed;
			if ( !left_set ) {
				left_vz = 0.0f;
			}
			// a short tap pushes the glove forward for a while
			if ( lastlefttouchduration > 0 && lastlefttouchduration < lasttouchdurationmax ) {
				// A 200 ms tap runs 5 steps (200, 160, 120, 80, 40 ms left), adding push speeds
				// from 0.02 up to 0.10; taps of 450 ms or more give no push.
				lasttouchdurationspeed_left += lasttouchdurationaccel;
				left_y_speed -= lasttouchdurationspeed_left;
				left_vz += lasttouchdurationspeed_left;
				guante_left_y = 0.3f;
				if ( left_vz > vz_clamp_max / 2.0f ) {
					// While the push is still slow the glove x is set to -32.5, far outside the
					// 0..1 range; once vz passes half of vz_clamp_max it moves to the centre, 0.5.
					guante_left_x = 0.5f;
				} else {
					guante_left_x = -32.5f;
				}
				if ( lastlefttouchduration >= lasttouchdurationstep ) {
					lastlefttouchduration -= lasttouchdurationstep;
				} else {
					lastlefttouchduration = 0;
				}
			} else {
				lasttouchdurationspeed_left = 0.0f;
				guante_left_y = left_y;
			}
			// left glove reaches the enemy
			if ( zpvida > 0.0f && left_vz > vz_clamp_max ) {
				left_vz = vz_clamp_max;
				switch ( animate_status ) {
					case 0:
					case 17:
					case 27:
						if ( jugadorataque_ataque_hold <= 0 ) {
							// A fast sideways move (x speed above 0.02) is a strong hit:
							// 0.19..0.36 damage, reaction 14 and a multiplier rise of 0..zpnivel.
							// Points are round(100*damage)*10*multiplier, so 0.25 at multiplier 1
							// scores 250.
							if ( left_x_speed > 0.02f ) {
								if ( zp_obj != null ) {
									zp_obj.rotate(0.2f,0.1f,0.0f,false,true);
								}
								play_sonoro();
								float restavida = zpvida_golpe2 + rand.nextFloat() * zpvida_golpe2_rand;
								zpvidaleft -= restavida;
								animate_status = 14;
								int sumapuntos = Math.round(100.0f * restavida) * 10 * jugadorpuntos_multiplicador;
								jugadorpuntos += sumapuntos;
								put_score("" + sumapuntos,-30 - rand.nextInt(30),2,rand.nextInt(25) + 75);
								jugadorpuntos_multiplicador += rand.nextInt(zpnivel + 1);
								put_score("x" + jugadorpuntos_multiplicador,-rand.nextInt(30),rand.nextInt(5) + 95);
							} else {
								if ( zp_obj != null ) {
									zp_obj.rotate(0.1f,0.2f,0.0f,false,true);
								}
								play_sonoro();
								float restavida = zpvida_golpe1 + rand.nextFloat() * zpvida_golpe1_rand;
								zpvidaleft -= restavida;
								animate_status = 10;
								int sumapuntos = Math.round(100.0f * restavida) * 10 * jugadorpuntos_multiplicador;
								jugadorpuntos += sumapuntos;
								put_score("" + sumapuntos,-30 - rand.nextInt(30),2,rand.nextInt(25) + 75);
								// A weak hit raises the multiplier only when its damage is in the
								// upper half of the range, above 0.185.
								if ( restavida > zpvida_golpe1 + zpvida_golpe1_rand * 0.5f ) {
									int subemultiplicador = rand.nextInt(zpnivel + 1);
									jugadorpuntos_multiplicador += subemultiplicador;
									if ( subemultiplicador > 0 ) {
										put_score("x" + jugadorpuntos_multiplicador,-rand.nextInt(30),rand.nextInt(5) + 95);
									}
								}
							}
							// Every counted blow lengthens the next block, capped at the maximum.
							zpblock_holdframes += Math.round(rand.nextFloat() * zpblock_holdframesmax + 1.0f);
							if ( zpblock_holdframes > zpblock_holdframesmax ) {
								zpblock_holdframes = zpblock_holdframesmax;
							}
						}
						break;
					// Against a held block only 0.02 damage lands, with a dull sound.
					case 42:
						if ( zp_obj != null ) {
							zp_obj.rotate(0.2f,0.3f,0.0f,false,true);
						}
						play_sordo();
						zpvidaleft -= zpvida_defensa;
						break;
					default:
						break;
				}
			}
			if ( left_vz < vz_clamp_min ) {
				left_vz = vz_clamp_min;
			}
			// Tilt grows with forward speed past 0.015: rotationa = (vz - 0.015)/0.035*10.4, so vz
			// 0.016 gives about 0.30; results under pi/20 are zeroed and both tilts are capped at
			// pi/2.
			left_vz_rotationa = left_vz > vz_clamp_thre ? (left_vz - vz_clamp_thre) / vz_clamp_max * 1.3f * 2.0f * 4.0f : 0.0f;
			if ( left_vz_rotationa < 0.15707964f ) {
				left_vz_rotationa = 0.0f;
			}
			if ( left_vz_rotationa > 1.5707964f ) {
				left_vz_rotationa = 1.5707964f;
			}
			left_vz_rotationb = left_vz > vz_clamp_thre ? (left_vz - vz_clamp_thre) / vz_clamp_max * 1.7f * 6.0f : 0.0f;
			if ( left_vz_rotationb < 0.15707964f ) {
				left_vz_rotationb = 0.0f;
			}
			if ( left_vz_rotationb > 1.5707964f ) {
				left_vz_rotationb = 1.5707964f;
			}
			left_vz_rotationc = -left_x_speed * 20.0f;
			if ( left_vz_rotationc < -1.5707964f ) {
				left_vz_rotationc = -1.5707964f;
			}
			if ( left_vz_rotationc > 1.5707964f ) {
				left_vz_rotationc = 1.5707964f;
			}
			// Forward offset is vz*180 capped at 6: the clamp 0.035 gives 6.3, so a landed glove
			// sits at 6.
			left_vz_translatez = left_vz * 180.0f;
			if ( left_vz_translatez > 6.0f ) {
				left_vz_translatez = 6.0f;
			}

			right_x_speed = right_x_speed * (1.0f - speed_filter) + (right_xx - last_right_x) * 0.5f * speed_filter;
			right_y_speed = right_y_speed * (1.0f - speed_filter) + (right_yy - last_right_y) * 0.5f * speed_filter;
			right_speed = (right_x_speed * right_x_speed + right_y_speed * right_y_speed) * 10000.0f;
			right_vz = -right_x_speed - right_y_speed;
			if ( !right_set ) {
				right_vz = 0.0f;
			}
			if ( lastrighttouchduration > 0 && lastrighttouchduration < lasttouchdurationmax ) {
				lasttouchdurationspeed_right += lasttouchdurationaccel;
				right_y_speed -= lasttouchdurationspeed_right;
				right_vz += lasttouchdurationspeed_right;
				guante_right_y = 0.3f;
				if ( right_vz > vz_clamp_max / 2.0f ) {
					guante_right_x = 0.5f;
				} else {
					guante_right_x = 33.5f;
				}
				if ( lastrighttouchduration >= lasttouchdurationstep ) {
					lastrighttouchduration -= lasttouchdurationstep;
				} else {
					lastrighttouchduration = 0;
				}
			} else {
				lasttouchdurationspeed_right = 0.0f;
				guante_right_y = right_y;
			}
			// right glove reaches the enemy
			if ( zpvida > 0.0f && right_vz > vz_clamp_max ) {
				right_vz = vz_clamp_max;
				switch ( animate_status ) {
					case 0:
					case 17:
					case 27:
						if ( jugadorataque_ataque_hold <= 0 ) {
							// Mirror of the left rule: the right glove hits strong when moving
							// left faster than 0.02.
							if ( right_x_speed < -0.02f ) {
								if ( zp_obj != null ) {
									zp_obj.rotate(-0.2f,0.1f,0.0f,false,true);
								}
								play_sonoro();
								float restavida = zpvida_golpe2 + rand.nextFloat() * zpvida_golpe2_rand;
								zpvidaright -= restavida;
								animate_status = 24;
								int sumapuntos = Math.round(100.0f * restavida) * 10 * jugadorpuntos_multiplicador;
								jugadorpuntos += sumapuntos;
								put_score("" + sumapuntos,rand.nextInt(30) + 30,2,rand.nextInt(25) + 75);
								jugadorpuntos_multiplicador += rand.nextInt(zpnivel + 1);
								put_score("x" + jugadorpuntos_multiplicador,rand.nextInt(30),rand.nextInt(5) + 95);
							} else {
								if ( zp_obj != null ) {
									zp_obj.rotate(-0.1f,0.2f,0.0f,false,true);
								}
								play_sonoro();
								float restavida = zpvida_golpe1 + rand.nextFloat() * zpvida_golpe1_rand;
								zpvidaright -= restavida;
								animate_status = 20;
								int sumapuntos = Math.round(100.0f * restavida) * 10 * jugadorpuntos_multiplicador;
								jugadorpuntos += sumapuntos;
								put_score("" + sumapuntos,rand.nextInt(30) + 30,2,rand.nextInt(25) + 75);
								if ( restavida > zpvida_golpe1 + zpvida_golpe1_rand * 0.5f ) {
									int subemultiplicador = rand.nextInt(zpnivel + 1);
									jugadorpuntos_multiplicador += subemultiplicador;
									if ( subemultiplicador > 0 ) {
										put_score("x" + jugadorpuntos_multiplicador,rand.nextInt(30),rand.nextInt(5) + 95);
									}
								}
							}
							zpblock_holdframes += Math.round(rand.nextFloat() * zpblock_holdframesmax + 1.0f);
							if ( zpblock_holdframes > zpblock_holdframesmax ) {
								zpblock_holdframes = zpblock_holdframesmax;
							}
						}
						break;
					case 42:
						if ( zp_obj != null ) {
							zp_obj.rotate(-0.2f,0.3f,0.0f,false,true);
						}
						play_sordo();
						zpvidaright -= zpvida_defensa;
						break;
					default:
						break;
				}
			}
			if ( right_vz < vz_clamp_min ) {
				right_vz = vz_clamp_min;
			}
			right_vz_rotationa = right_vz > vz_clamp_thre ? (right_vz - vz_clamp_thre) / vz_clamp_max * 1.3f * 2.0f * 4.0f : 0.0f;
			if ( right_vz_rotationa < 0.15707964f ) {
				right_vz_rotationa = 0.0f;
			}
			if ( right_vz_rotationa > 1.5707964f ) {
				right_vz_rotationa = 1.5707964f;
			}
			right_vz_rotationb = right_vz > vz_clamp_thre ? (right_vz - vz_clamp_thre) / vz_clamp_max * 1.7f * 6.0f : 0.0f;
			if ( right_vz_rotationb < 0.15707964f ) {
				right_vz_rotationb = 0.0f;
			}
			if ( right_vz_rotationb > 1.5707964f ) {
				right_vz_rotationb = 1.5707964f;
			}
			right_vz_rotationc = -right_x_speed * 20.0f;
			if ( right_vz_rotationc < -1.5707964f ) {
				right_vz_rotationc = -1.5707964f;
			}
			if ( right_vz_rotationc > 1.5707964f ) {
				right_vz_rotationc = 1.5707964f;
			}
			right_vz_translatez = right_vz * 180.0f;
			if ( right_vz_translatez > 6.0f ) {
				right_vz_translatez = 6.0f;
			}

			// enemy alertness: counts down while the player moves, may dodge or block at 1
			if ( zpalerta_ataque == 0 ) {
				// The counter is refilled to zpalerta_frames_current whenever it is 0 or above it,
				// and a new target of zpalerta_frames plus 0..rand-1 is drawn. In between, calm
				// hands raise it, movement without pushing lowers it down to zppercepcion_ataque,
				// and a push lowers it to 1, where a push above 0.010 triggers a dodge with chance
				// zpblock_thre or else a block.
				zpalerta_ataque = zpalerta_frames_current;
				zpalerta_frames_current = zpalerta_frames + rand.nextInt(zpalerta_frames_rand);
			} else if ( zpalerta_ataque > zpalerta_frames_current ) {
				zpalerta_ataque = zpalerta_frames_current;
				zpalerta_frames_current = zpalerta_frames + rand.nextInt(zpalerta_frames_rand);
			} else {
				if ( !(left_vz > vz_clamp_zpalerta) && !(right_vz > vz_clamp_zpalerta) ) {
					if ( !(left_speed > vz_clamp_zpalerta) && !(right_speed > vz_clamp_zpalerta) ) {
						zpalerta_ataque++;
					} else if ( zpalerta_ataque > zppercepcion_ataque ) {
						zpalerta_ataque--;
					}
				} else if ( zpalerta_ataque > 1 ) {
					zpalerta_ataque--;
				}
				if ( zpalerta_ataque == 1 ) {
					if ( left_vz > vz_clamp_zpesquiva ) {
						if ( zpvida > 0.0f && animate_status == 0 ) {
							if ( rand.nextFloat() <= zpblock_thre ) {
								animate_status = 12;
							} else {
								animate_status = 41;
							}
						}
						zpalerta_ataque = 0;
					} else if ( right_vz > vz_clamp_zpesquiva ) {
						if ( zpvida > 0.0f && animate_status == 0 ) {
							if ( rand.nextFloat() <= zpblock_thre ) {
								animate_status = 22;
							} else {
								animate_status = 41;
							}
						}
						zpalerta_ataque = 0;
					}
				}
			}

			// A held block counts down and then requests the exit animation (45).
			if ( animate_status == 42 ) {
				zpblock_holdframes--;
				if ( zpblock_holdframes <= 0 ) {
					zpblock_holdframes = 0;
					animate_status = 45;
				}
			}

			// This step's positions become the base for the next step's speeds and interpolation.
			last_left_x = left_xx;
			last_left_y = left_yy;
			last_right_x = right_xx;
			last_right_y = right_yy;
			if ( guante_iz_obj != null ) {
				guante_iz_obj.k_filter = 0.25f;
			}
			// While an enemy hit plays out the gloves are only moved, not tilted, and sit 10 units
			// further on y (8 instead of -2).
			if ( jugadorataque_ataque_hold > 0 ) {
				if ( guante_iz_obj != null ) {
					guante_iz_obj.translate(2.0f + (guante_left_x - 0.5f) * 8.0f,8.0f + (guante_left_y - 0.5f) * 8.0f,left_vz_translatez,false,true);
				}
				if ( guante_de_obj != null ) {
					guante_de_obj.translate(-2.0f + (guante_right_x - 0.5f) * 8.0f,8.0f + (guante_right_y - 0.5f) * 8.0f,right_vz_translatez,false,true);
				}
			} else {
				if ( left_vz > 0.0f ) {
					if ( guante_iz_obj != null ) {
						guante_iz_obj.rotate(1.5f - left_vz_rotationa,left_vz_rotationb,left_vz_rotationc,false,true);
					}
				} else if ( left_set ) {
					if ( guante_iz_obj != null ) {
						guante_iz_obj.rotate(1.5f,0.0f,0.0f,false,true);
					}
				} else if ( guante_iz_obj != null ) {
					guante_iz_obj.rotate(0.0f,(guante_left_pri ? 0.2f : 0.0f) + 0.19999999f,0.0f,false,true);
				}
				if ( left_set ) {
					if ( guante_iz_obj != null ) {
						// Placement maps viewport fractions to scene units: left x 0.3 gives 1.5 +
						// (-0.2)*8 = -0.1, and a lifted hand uses the other y formula, 1.6 + (0.8
						// - 0.5)*14 = 5.8.
						guante_iz_obj.translate(1.5f + (guante_left_x - 0.5f) * 8.0f,-2.0f + (guante_left_y - 0.5f) * 8.0f,left_vz_translatez,false,true);
					}
				} else if ( guante_iz_obj != null ) {
					guante_iz_obj.translate(1.5f + (guante_left_x - 0.5f) * 8.0f,1.5999999f + (guante_left_y - 0.5f) * 14.0f,left_vz_translatez,false,true);
				}

				if ( guante_de_obj != null ) {
					guante_de_obj.k_filter = 0.25f;
				}
				if ( right_vz > 0.0f ) {
					if ( guante_de_obj != null ) {
						guante_de_obj.rotate(-1.5f + right_vz_rotationa,right_vz_rotationb,right_vz_rotationc,false,true);
					}
				} else if ( right_set ) {
					if ( guante_de_obj != null ) {
						guante_de_obj.rotate(-1.5f,0.0f,0.0f,false,true);
					}
				} else if ( guante_de_obj != null ) {
					guante_de_obj.rotate(-0.0f,(!guante_left_pri ? 0.2f : 0.0f) + 0.19999999f,0.0f,false,true);
				}
				if ( right_set ) {
					if ( guante_de_obj != null ) {
						guante_de_obj.translate(-1.5f + (guante_right_x - 0.5f) * 8.0f,-2.0f + (guante_right_y - 0.5f) * 8.0f,right_vz_translatez,false,true);
					}
				} else if ( guante_de_obj != null ) {
					guante_de_obj.translate(-1.5f + (guante_right_x - 0.5f) * 8.0f,1.5999999f + (guante_right_y - 0.5f) * 14.0f,right_vz_translatez,false,true);
				}
			}

			if ( left_vz_translatez > 0.0f ) {
				// Glove transparency rises with the forward offset: 6 gives round(23), a glove at
				// rest 5.
				guante_iz.setTransparency(Math.round(left_vz_translatez * 3.0f + 5.0f));
			} else {
				guante_iz.setTransparency(Math.round(5.0f));
			}
			if ( right_vz_translatez > 0.0f ) {
				guante_de.setTransparency(Math.round(right_vz_translatez * 3.0f + 5.0f));
			} else {
				guante_de.setTransparency(Math.round(5.0f));
			}

			if ( jugadorvida < 0.9f ) {
				jugadorvida += jugadorvida_recupera;
			}
			// the damage overlay fades faster the more health the player has
			if ( overlay_transparency > 0 ) {
				// The overlay fades only while above a floor of round(150*(1 - health)), in steps
				// of 10, 8, 6, 4 or 2 by health band: at 0.6 health the floor is 60 and it drops 6
				// per step, and at 0.1 or less it stops fading.
				if ( overlay_transparency > Math.round(150.0f * (1.0f - jugadorvida)) ) {
					if ( jugadorvida > 0.9f ) {
						overlay_transparency -= 10;
					} else if ( jugadorvida > 0.7f ) {
						overlay_transparency -= 8;
					} else if ( jugadorvida > 0.5f ) {
						overlay_transparency -= 6;
					} else if ( jugadorvida > 0.3f ) {
						overlay_transparency -= 4;
					} else if ( jugadorvida > 0.1f ) {
						overlay_transparency -= 2;
					}
				}
				if ( overlay_transparency < 0 ) {
					overlay_transparency = 0;
				}
			}

			// Counts the enemy punch down to 1, where it stays until the punch is resolved below.
			if ( jugadorataque_ataque > 1 ) {
				jugadorataque_ataque--;
			}

			// Debug camera: yaw accumulates from sideways tilt beyond ±1, pitch follows forward
			// tilt, and the left touch shifts the camera.
			if ( debug_camera ) {
				if ( accelerometerx < -1.0f ) {
					camat_auxyaw += (accelerometerx + 1.0f) / 30.0f;
				} else if ( accelerometerx > 1.0f ) {
					camat_auxyaw += (accelerometerx - 1.0f) / 30.0f;
				} else {
					camat_auxyaw += 0.0f;
				}
				if ( accelerometerz < -1.0f ) {
					camat_auxpitch = -(accelerometerz + 1.0f) / 2.0f;
				} else if ( accelerometerz > 1.0f ) {
					camat_auxpitch = -(accelerometerz - 1.0f) / 2.0f;
				} else {
					camat_auxpitch = 0.0f;
				}
				if ( camat_auxpitch > 1.5707964f ) {
					camat_auxpitch = 1.5707964f;
				}
				if ( camat_auxpitch < -1.5707964f ) {
					camat_auxpitch = -1.5707964f;
				}
				if ( left_x < left_x_default - 0.1f ) {
					camat_auxleftx = -(left_x - left_x_default + 0.1f) * 1.2f;
				} else if ( left_x > left_x_default + 0.1f ) {
					camat_auxleftx = -(left_x - left_x_default - 0.1f) * 1.2f;
				} else {
					camat_auxleftx = 0.0f;
				}
				if ( left_y < left_y_default - 0.1f ) {
					camat_auxlefty = -(left_y - left_y_default + 0.1f) * 0.4f;
				} else if ( left_y > left_y_default + 0.1f ) {
					camat_auxlefty = -(left_y - left_y_default - 0.1f) * 0.4f;
				} else {
					camat_auxlefty = 0.0f;
				}
				if ( left_x < left_x_default - 0.1f ) {
					camat_auxrightx = -(left_x - left_x_default + 0.1f) * 1.2f;
				} else if ( left_x > left_x_default + 0.1f ) {
					camat_auxrightx = -(left_x - left_x_default - 0.1f) * 1.2f;
				} else {
					camat_auxrightx = 0.0f;
				}
				if ( left_y < left_y_default - 0.1f ) {
					camat_auxrighty = -(left_y - left_y_default + 0.1f) * 0.4f;
				} else if ( left_y > left_y_default + 0.1f ) {
					camat_auxrighty = -(left_y - left_y_default - 0.1f) * 0.4f;
				} else {
					camat_auxrighty = 0.0f;
				}
				camat_unfiltered.x = 1.0f * (float) Math.cos(camat_auxyaw) * (float) Math.cos(camat_auxpitch);
				camat_unfiltered.y = 1.0f * (float) Math.sin(camat_auxpitch);
				camat_unfiltered.z = 1.0f * (float) Math.sin(camat_auxyaw) * (float) Math.cos(camat_auxpitch);
				campos_unfiltered.x += camat_auxlefty * camat_unfiltered.x + camat_auxleftx * camleft.x;
				campos_unfiltered.y += camat_auxlefty * camat_unfiltered.y + camat_auxleftx * camleft.y;
				campos_unfiltered.z += camat_auxlefty * camat_unfiltered.z + camat_auxleftx * camleft.z;
			} else if ( jugadorataque_ataque == 1 ) {
				// the enemy punch lands unless the glove on that side is guarding
				boolean anula_ataque = false;
				// The punch is blocked if the glove on that side is resting on its own half: for
				// the left side it needs translatez below 1, guante_left_x below 0.5 and a touch;
				// the right side mirrors this.
				if ( jugadorataque_ataque_left ) {
					if ( left_vz_translatez < 1.0f && guante_left_x < 0.5f && left_set ) {
						anula_ataque = true;
					}
				} else if ( right_vz_translatez < 1.0f && guante_right_x > 0.5f && right_set ) {
					anula_ataque = true;
				}
				if ( jugadorvivo ) {
					// The level-entry penalty is shown once, at the first enemy punch of the
					// fight.
					if ( jugadorpuntos_perdidos > 0 ) {
						put_score("-" + jugadorpuntos_perdidos);
						jugadorpuntos_perdidos = 0;
					}
					if ( !anula_ataque ) {
						if ( jugadorataque_ataque_hold == 0 ) {
							// First step of an unblocked punch: health loses 0.19..0.36, the
							// multiplier resets while alive, and the hold starts at 4 steps.
							if ( jugadorvida > 0.0f ) {
								jugadorvida -= jugadorvida_golpe + rand.nextFloat() * jugadorvida_golpe_rand;
							}
							if ( jugadorvida > 0.0f ) {
								jugadorpuntos_multiplicador = 1;
							}
							// Knocked out: the KO screen follows after 45 counted ticks, the
							// carried score loses zpnivel*10000 but not below 0, and the same
							// amount is queued as the next penalty.
							if ( jugadorvida < 0.0f ) {
								jugadorvida = 0.0f;
								jugadorvivo = false;
								playSound(sound_round_id);
								status_delayed = 19;
								jugadorpuntos_acumulados -= zpnivel * 10000;
								if ( jugadorpuntos_acumulados < 0 ) {
									jugadorpuntos_acumulados = 0;
								}
								jugadorpuntos_perdidos = zpnivel * 10000;
								status_duration = 45;
							}
							// Overlay strength and red light follow lost health: at 0.4 health the
							// overlay is 77 + 128 = 205 and lightr 30 + 194 = 224.
							overlay_transparency = Math.round((1.0f - jugadorvida) * 128.0f) + 128;
							lightr = Math.round((1.0f - jugadorvida) * 50.0f) + 194;
							play_sonoro();
							jugadorataque_ataque_hold = jugadorataque_ataque_hold_frames;
						} else if ( jugadorataque_ataque_hold > 1 ) {
							jugadorataque_ataque_hold--;
						} else {
							jugadorataque_ataque = 0;
							jugadorataque_ataque_hold = 0;
						}
						if ( jugadorataque_ataque_left ) {
							// Camera shake scales with the hold: hold 4 shifts campos x by 4*3/1.2
							// = 10 and camat x by 48, positive for a left punch and negative for a
							// right one, shrinking as the hold counts down.
							campos_unfiltered.x = jugadorataque_ataque_hold * jugadorataque_ataque_golpe / 1.2f;
						} else {
							campos_unfiltered.x = -jugadorataque_ataque_hold * jugadorataque_ataque_golpe / 1.2f;
						}
						campos_unfiltered.z = -2.5f + jugadorataque_ataque_hold * jugadorataque_ataque_golpe / 1.2f;
						if ( jugadorataque_ataque_left ) {
							camat_unfiltered.x = jugadorataque_ataque_hold * jugadorataque_ataque_golpe * 4.0f;
						} else {
							camat_unfiltered.x = -jugadorataque_ataque_hold * jugadorataque_ataque_golpe * 4.0f;
						}
						camat_unfiltered.y = 1.5f - jugadorataque_ataque_hold * jugadorataque_ataque_golpe / 2.0f;
					} else {
						// A blocked punch costs 0.02 health, ends the attack at once and only
						// nudges the camera slightly.
						campos_unfiltered.z = -2.5f + jugadorataque_ataque_hold * jugadorataque_ataque_golpe / 1.2f / 1.0f;
						camat_unfiltered.y = 1.5f - jugadorataque_ataque_hold * jugadorataque_ataque_golpe / 2.0f / 10.0f;
						if ( jugadorvida > 0.0f ) {
							jugadorvida -= jugadorvida_defensa;
						}
						jugadorataque_ataque = 0;
						jugadorataque_ataque_hold = 0;
						play_sordo();
					}
				}
			} else if ( !debug_camera_nopunch ) {
				if ( jugadorvivo ) {
					// the camera follows the glove that is further forward
					campos_unfiltered.x = 0.0f;
					// The camera follows the more forward glove: with the right glove at its
					// maximum offset 6 it moves to z 0.5, looks 1.2 to the side and rolls 0.6; a
					// glove pulled back (negative offset) moves the camera back instead.
					if ( left_vz_translatez < right_vz_translatez ) {
						if ( left_vz_translatez < 0.0f ) {
							campos_unfiltered.z = -2.5f + left_vz_translatez;
							camat_unfiltered.x = left_vz_translatez / 10.0f;
							camat_unfiltered.y = 1.0f + left_vz_translatez / 10.0f;
							camat_rotation_unfiltered = -left_vz_translatez / 6.0f;
						} else if ( right_vz_translatez > 1.0f ) {
							campos_unfiltered.z = -2.5f + right_vz_translatez / 2.0f;
							camat_unfiltered.x = -right_vz_translatez / 5.0f;
							camat_unfiltered.y = 1.0f + right_vz_translatez / 10.0f;
							camat_rotation_unfiltered = right_vz_translatez / 10.0f;
							if ( camat_unfiltered.x < -3.8f ) {
								camat_unfiltered.x = -3.8f;
							}
							if ( camat_rotation_unfiltered > 0.8f ) {
								camat_rotation_unfiltered = 0.8f;
							}
						} else {
							campos_unfiltered.z = -2.5f;
							camat_unfiltered.x = 0.0f;
							camat_unfiltered.y = 1.0f;
							camat_rotation_unfiltered = 0.0f;
						}
					} else if ( right_vz_translatez < 0.0f ) {
						campos_unfiltered.z = -2.5f + right_vz_translatez;
						camat_unfiltered.x = -right_vz_translatez / 10.0f;
						camat_unfiltered.y = 1.0f + right_vz_translatez / 10.0f;
						camat_rotation_unfiltered = right_vz_translatez / 6.0f;
					} else if ( left_vz_translatez > 1.0f ) {
						campos_unfiltered.z = -2.5f + left_vz_translatez / 2.0f;
						camat_unfiltered.x = left_vz_translatez / 10.0f;
						camat_unfiltered.y = 1.0f + left_vz_translatez / 10.0f;
						camat_rotation_unfiltered = -left_vz_translatez / 10.0f;
						if ( camat_unfiltered.x > 3.8f ) {
							camat_unfiltered.x = 3.8f;
						}
						if ( camat_rotation_unfiltered < -0.8f ) {
							camat_rotation_unfiltered = -0.8f;
						}
					} else {
						campos_unfiltered.z = -2.5f;
						camat_unfiltered.x = 0.0f;
						camat_unfiltered.y = 1.0f;
						camat_rotation_unfiltered = 0.0f;
					}
				} else {
					// player knocked down
					campos_unfiltered.x = 0.0f;
					campos_unfiltered.y = -1.0f;
					campos_unfiltered.z = -2.5f;
					camat_unfiltered.x = 0.0f;
					camat_unfiltered.y = 1.5f;
					camat_unfiltered.z = 3.5f;
					camat_rotation_unfiltered = 1.0f;
				}
			}

			if ( zpvida <= 0.0f ) {
				if ( zpvivo ) {
					// enemy defeated: time bonus, records and next level
					int puntos_tiempo = Math.round(3.15E08f / jugadorpuntos_tiempo / jugadorpuntos_tiempo) * 10 * zpnivel;
					jugadorpuntos += puntos_tiempo;
					put_score("BONUS TIEMPO +" + puntos_tiempo);
					jugadorpuntos_acumulados = jugadorpuntos;
					// A new per-level record is saved at once; picking the next level later starts
					// from it.
					if ( jugadorpuntos_records != null && zpnivel <= jugadorpuntos_records.length && jugadorpuntos_acumulados > jugadorpuntos_records[zpnivel - 1] ) {
						jugadorpuntos_records[zpnivel - 1] = jugadorpuntos_acumulados;
						if ( rand.nextFloat() > 0.4 ) {
							put_score("NUEVO RECORD!!",0,115);
						} else {
							put_score("HAS BATIDO TU RECORD!!",0,115);
						}
						mustBackup();
					}
					playSound(sound_round_id);
					// The last level leads to the info screen, other levels to the win screen
					// after 75 counted ticks, unlocking the next level.
					if ( zpnivel >= zpnivel_max ) {
						status_delayed = 40;
					} else {
						status_delayed = 17;
						if ( zpnivel + 1 > zpnivel_alcanzado ) {
							zpnivel_alcanzado = zpnivel + 1;
							if ( zpnivel_alcanzado > zpnivel_max ) {
								zpnivel_alcanzado = zpnivel_max;
							}
							mustBackup();
						}
					}
					status_duration = 75;
					// zpvivo false makes this block run once per knockout.
					zpvivo = false;
				}
				if ( zp_obj != null ) {
					// The model follows its targets more slowly while down, and the knockout
					// animation is requested unless it is already running.
					zp_obj.k_filter = 0.09f;
				}
				switch ( animate_status ) {
					case 30:
					case 31:
						break;
					default:
						animate_status = 31;
						break;
				}
			} else {
				if ( zp_obj != null ) {
					zp_obj.k_filter = 0.25f;
				}
				if ( zp_obj != null ) {
					zp_obj.translate_continue(false,true);
				}
				if ( zp_obj != null ) {
					zp_obj.rotate_continue(false,true);
				}
			}
		}
	}

}
