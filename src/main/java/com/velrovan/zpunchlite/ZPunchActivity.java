package com.velrovan.zpunchlite;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.World;
import com.threed.jpct.util.Overlay;

import glfont.GLFont;
import java.util.Random;

/**
 * The game Activity. It keeps the game state, the 3D scene, the audio and the settings, and it
 * saves and restores progress through its private SharedPreferences.
 */
public class ZPunchActivity extends Activity {

	private static final String TAG = "ZPunchActivity";
	private static String UID;
  
  	/**
  	 * The seed is the start-up time in milliseconds, so each run produces a different sequence.
  	 */
  	private static final Random rand = new Random(System.currentTimeMillis());
  
	// OBJS: zp guante_iz guante_de ring_base ring_border ring_cuerda sala 
  	private static int debug_value = 0;
	private static boolean debug_camera = false;
	private static boolean debug_camera_nopunch = false;
	private static boolean debug_console = false;
	private static boolean debug_fps = false;
	private static boolean debug_trace = false;
  
	private static boolean errorstate_lowmemory = false; 
	// Referencia a la Activity
	private static ZPunchActivity activity = null;
	// Limite del campo de vision
	public static float VIEWPORT_MIN_X = 0;
	public static float VIEWPORT_MAX_X = 1;
	public static float VIEWPORT_MIN_Y = 0;
	public static float VIEWPORT_MAX_Y = 1;
	
	// Identificador del enemigo
	public static int enemy_id = 1;
  
	// Variables para gestionar la energia
	private PowerManager powermanager;
	private PowerManager.WakeLock powerwakelock;
	// Contexto al que pertenece la Activity
	private Context context;
	private Resources resources;

	// Vista GL de la Activity
	private ZPunchView view;
	// Variable para controlar el refresco del view
	private int view_requestRender = 0;
	// Instancia de la clase que controla el motor 3D
	private ZPunchRenderer renderer;


	// Logica del juego
	private ZPunchGame game;
	private ZPunchTouch touch, default_touch;

	// Consola del juego para debug
	private ZPunchConsole console;
	// Buffer del motor 3D
	private FrameBuffer framebuffer;
	private boolean framebuffer_need_repaint;
	
	private int stored_counter = 0;
	private int quality_max_changes = -1;
	private boolean quality = true;
	private int quality_transparency = 255;
	private boolean quality_hd = false;
	private boolean quality_highres = false;
	private boolean quality_medres = false;
	private boolean quality_lowres = false;
	  
	/**
	 * Java instance initializers cannot use a field by its simple name before its declaration.
	 * Quality_must_wait must therefore stay above quality_wait, MAX_FPS above FPS and
	 * FPS_INTERVAL, and zpnivel above zpnivel_alcanzado. Otherwise the class will not compile.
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
	 * At the target of 30 this gives 1000 / 30 ≈ 33.3 ms per iteration.
	 */
	public float FPS_INTERVAL = (1000)/(MAX_FPS); // ms de cada iteracion para alcanzar MAX_FPS

  	/**
  	 * PI2 holds PI/2 and PI4 holds PI/4.
  	 */
  	private final float PI = 3.1415927f; // 3.14159265
	private final float PI2 = 1.5707964f; // 1.57079633
	private final float PI4 = 0.7853982f; // 0.785398163

	// Objetos de carga de las fuentes usadas por el juego
	private GLFont console_font = null;
	private GLFont round_font = null;
	private GLFont score_font = null;
	private GLFont small_font = null;
	// Strings e ints en uso para la puntuacion
	private String score1_string = "";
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
	private RGBColor color_white = new RGBColor(255,255,255);
	private RGBColor color_pink = new RGBColor(255,127,130);
	private int lightr = 194;
	private int lightg = 184;
	private int lightb = 184;
	/**
	 * The last_* values start equal to the current light, so the first comparison sees no change.
	 */
	private int last_lightr = lightr;
	private int last_lightg = lightg;
	private int last_lightb = lightb;
  
	// Sensor de movimiento (acelerometro)
	private boolean sensorEnabled = true;
	private SensorManager sensormanager = null;
	private Sensor accelerometer = null;
	private boolean powerEnabled = true;
  
	// Metricas de la pantalla
	private DisplayMetrics displaymetrics = null;
	
	// Audio
	private boolean audioEnabled = true;
	private boolean musicEnabled = false;
	// Indica si se usa el SoundPool
	private boolean audioSoundPoolEnabled = true;
	private AudioManager audiomanager = null;
	private SoundPool soundpool = null;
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
	public float zpvida = 1f;
	public int zpnivel = 1;
	public int zpnivel_alcanzado = zpnivel;
	public int zpnivel_max = 9;
	public float zpvida_recupera = 0.0005f;
	public float zpvida_golpe1 = 0.13f;
	public float zpvida_golpe1_rand = 0.11f;
	public float zpvida_golpe2 = 0.19f;
	public float zpvida_golpe2_rand = 0.17f;
	public float zpvida_defensa = 0.02f;
	public float zpvidaleft = 1f;
	public float zpvidaright = 1f;
	public boolean jugadorvivo = true;
	public float jugadorvida = 1f;
	public float jugadorvida_recupera = 0.0005f;
	public float jugadorvida_golpe = 0.19f;
	public float jugadorvida_golpe_rand = 0.17f;
	public float jugadorvida_defensa = 0.02f;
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
	private Texture zp_texture = null;
	// Entorno 3D
	private Object3D ring_base = null, ring_border = null, ring_cuerda = null, sala = null;

	// Wrappers y auxiliares
	private ZPunchObject zp_obj = null;
	private ZPunchObject guante_iz_obj = null;
	private ZPunchObject guante_de_obj = null;
	private ZPunchObject ring_base_obj = null;
	private ZPunchObject ring_border_obj = null;
	private ZPunchObject ring_cuerda_obj = null;
	private ZPunchObject sala_obj = null;
	private ZPunchAnimator zpanim = null;

	// Pintores de textura del modelo
	private ZPunchTexturePainter zpt0, zpt1, zpt2, zpt3;

	// Overlay que mostrar
	private Overlay overlay = null;
	private boolean overlay_need_repaint = false;
	// Estado de la carga del overlay
	private int overlay_loader_status = 0;

	// Texturas que utilizo para el renderizado
	private Texture overlay_texture = null;
	// Objeto para la carga de los componentes graficos del overlay
	private ZPunchTexturePainter overlay_loader = null;
    
	// Grado de la transparencia del overlay
	private int overlay_transparency = 0;
	private int overlay_transparency_unfiltered = 0;
  
	// Indica el retardo en el movimiento de la camara 
	private float camfilter = 0.1f;
	// Copia de la posicion de la camara
	private SimpleVector campos_copy = new SimpleVector();
	// Posicion de la camara
	private SimpleVector campos = new SimpleVector(0, (float)-5.0, (float)-2.5);
	/**
	 * Each unfiltered vector is a separate SimpleVector built from its filtered one, so the two
	 * start equal but changing one does not move the other.
	 */
	private SimpleVector campos_unfiltered = new SimpleVector(campos);
	// Hacia que punto mira la camara
	private SimpleVector camat = new SimpleVector(0, (float)1.5, (float)3.5);
	private SimpleVector camat_unfiltered = new SimpleVector(camat);
	// Auxiliares para el movimiento de la camara
	private float camat_auxleftx = 0;
	private float camat_auxlefty = 0;
	private float camat_auxrightx = 0;
	private float camat_auxrighty = 0;
	private float camat_auxyaw = 0;
	private float camat_auxpitch = 0;
	// Variables utilizadas para la rotacion de la camara al rededor del personaje
	// y sus constantes filtros
	private float camat_rotation_filter = camfilter / 2f;
	private float camat_rotation = 0;
	private float camat_rotation_unfiltered = camat_rotation;
	// Vectores de orientacion de la camara
	private SimpleVector camup = new SimpleVector(0,1,0);
	private SimpleVector camleft = new SimpleVector(-1,0,0);
	private SimpleVector worldup = new SimpleVector(0,-1,0);
  
	// Filtro para la suavidad del sensor de movimiento
	// y los nuevos valores del acelerometro
	private float accelerometerfilter = (float) 0.7;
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
	public boolean endInitLoad_ready = false;
	public boolean endInitLoad_done = false;
	public boolean enemyLoad_ready = true;
	public boolean endEnemyLoad_ready = false;
	public boolean endEnemyLoad_done = false;
	public int endEnemyLoad_goto_status = 9990011;
	

	/**
	 * Frame 1 of a fresh Throwable's stack trace is the method that called trace. The Throwable is
	 * created only when debug_trace is set.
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
	 * Level picks the stack frame: 1 is the caller and 2 is the caller's caller. A level beyond
	 * the stack depth throws ArrayIndexOutOfBoundsException.
	 */
	public static void trace(String msg, int level) {
		if (debug_trace) {
			Throwable t = new Throwable();
			Log.v(TAG, msg + " @line " + t.getStackTrace()[level].getLineNumber() + ", method " + t.getStackTrace()[level].getClassName() + "." + t.getStackTrace()[level].getMethodName() + ", file " + t.getStackTrace()[level].getFileName());
		}
	}
	
	/**
	 * This is a two-slot history. The previous score moves to slot 2, the new one takes slot 1,
	 * and whatever was in slot 2 is dropped.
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
	 * The shorter overloads pass ydelta 0, and where it is left out, still 100.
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
	 * There are two phases. First the live objects are stopped or released: the media player, the
	 * SoundPool, the wake lock, the sensor listener, the renderer and the view. Then the
	 * references are set to null. The sensor listener is unregistered with view, and the renderer
	 * is disabled, before those fields are nulled. Moving the nulling block above these calls
	 * would turn them into no-ops.
	 */
	private void mustReleaseResources() {
		if (mediaplayer != null) {
			// El MediaPlayer se detiene
			stopMediaPlayer();
		}
		if (soundpool != null) {
			soundpool.release();
		}
		// The wake lock is released only if it is held.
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
	    // Static fields of ZPunchMultiLoader and ZPunchConsole are cleared too, because they
	    // outlive this instance.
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
		// The game's inner references are cleared before game itself is set to null, since after
		// that they can no longer be reached from here.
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
		// The static back-reference to the Activity is dropped last.
		if (activity != null) {
			activity = null;
		}
	}
	/**
	 * The data is saved first, then the renderer task and timer are cancelled before
	 * mustReleaseResources drops the renderer, and only then does the process end. Putting the
	 * exit before any of these steps would skip them.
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
	 * Every value read here defaults to the field's current value, so this can run again without
	 * losing anything. The records loop only runs once jugadorpuntos_records has been allocated.
	 */
	private void mustRestore() { 
		SharedPreferences sharedpreferences = getPreferences(MODE_PRIVATE);
		stored_counter = sharedpreferences.getInt("test", stored_counter);
		zpnivel_alcanzado = sharedpreferences.getInt("zp_nivel", zpnivel_alcanzado);
		// A stored zero or negative level is raised to 1, so the reached level is never below the
		// first level.
		if (zpnivel_alcanzado <= 0) { zpnivel_alcanzado = 1; }
		if (jugadorpuntos_records != null) {
			for(int it=0; it < jugadorpuntos_records.length; it++) {
				// The key index is it+1, so slot 0 is stored as "zp_nivel1_record". The current
				// array value is the default, so a missing key leaves that slot unchanged.
				jugadorpuntos_records[it] = sharedpreferences.getInt("zp_nivel" + (it+1) + "_record", jugadorpuntos_records[it]);
				if (jugadorpuntos_records[it] < 0) { jugadorpuntos_records[it] = 0; }
			}
		}
	}
	/**
	 * The keys must match mustRestore exactly: "test", "zp_nivel" and "zp_nivelN_record", where N
	 * runs from 1 to the array length. Records are written only when jugadorpuntos_records is
	 * non-null.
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
			// Retries counts total attempts, not extra ones: mustBackup(3) commits at most three
			// times (3, 2, 1), because a failure at retries 1 gives 0 and stops. Each retry builds
			// a fresh editor from the current fields. If the last attempt fails, nothing reports
			// it.
			if ((retries-1) > 0) { mustBackup(retries-1); }
		}
	}
	private void mustBackup() {
		mustBackup(3);
	}


}
