package com.velrovan.zpunchlite;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import com.threed.jpct.World;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/*
 ZPunchActivity

 Main activity: sets up the GL view, sensors, wake lock and audio,
 and forwards lifecycle and menu events to the game.
 */
public class ZPunchActivity extends Activity { 

/**
 * Seeded from the clock at class load, so each process run draws a different sequence.
 */
private static final Random rand = new Random(System.currentTimeMillis()); 

private static boolean errorstate_lowmemory = false;

private static ZPunchActivity activity = null; 

public static float VIEWPORT_MIN_X = 0.0f;
public static float VIEWPORT_MAX_X = 1.0f;
public static float VIEWPORT_MIN_Y = 0.0f;
public static float VIEWPORT_MAX_Y = 1.0f;
public static int enemy_id = 1;

private Context context = null;
private Resources resources = null; 
private ZPunchView view = null;
private int view_requestRender = 0;
private ZPunchRenderer renderer = null;
private ZPunchGame game = null;
private ZPunchTouch touch = null;
private ZPunchTouch default_touch = null;
private ZPunchConsole console = null;

@Override
protected void onCreate(Bundle savedinstancestate) {
		// totalMemory() is the heap currently allocated to the VM, not its maximum.
		Log.v("ZPunchActivity","onCreate/start"+" heapSize = "+Runtime.getRuntime().totalMemory());
    	super.onCreate(savedinstancestate); 

		{ jugadorpuntos_records = new int[zpnivel_max]; for (int ni=0; ni<zpnivel_max; ++ni) { jugadorpuntos_records[ni] = 0; } mustRestore(); }

        // Each setup step has its own try block, so a failure in one still lets the later steps
        // run. OutOfMemoryError is an Error, not an Exception, so it needs its own catch, which
        // sets the static low-memory flag.
        try {
	        activity = this; 
	        console = new ZPunchConsole();
            context = this.getBaseContext();

	        // Chained assignment: the activity and ZPunchMultiLoader share one Resources instance.
	        resources = 
	        ZPunchMultiLoader.resources = getResources();

	        view = new ZPunchView(getApplication());
	        setContentView(view);
			{ view.setEGLConfigChooser(new GLSurfaceView.EGLConfigChooser() {
			    @Override
			    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
			    	EGLConfig[] configs=new EGLConfig[1];  
			    	int[] config_spec=new int[]{
			    		EGL10.EGL_DEPTH_SIZE, 16, 
			    		EGL10.EGL_NONE
				    };
			    	// Asks only for a 16-bit depth buffer and takes the first matching config.
			    	egl.eglChooseConfig(display,config_spec,configs,1,new int[1]);
			        return configs[0]; 
			}}); }
	        view.setRenderer(renderer = new ZPunchRenderer()); 
	        // Frames are drawn only when requestRender() is called, not continuously.
	        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

	        game = new ZPunchGame(true);
	        touch = default_touch = game.touch;
	        game.status = 10;
	        view_requestRender = 10;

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
            // A missing service turns its feature flag off, so later calls are skipped instead of
            // dereferencing null.
            sensormanager = (SensorManager)getSystemService(Context.SENSOR_SERVICE); 
			if (sensormanager == null) sensorEnabled = false;
            if (sensorEnabled) accelerometer = sensormanager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); 
		}
		catch (Exception e1) { trace("exception"); }
		catch (OutOfMemoryError e1) { trace("low-memory"); errorstate_lowmemory = true; }

        try {
            powermanager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (powermanager == null) powerEnabled = false;
            // While held, this keeps the screen on (dimmed) during play. It is acquired in
            // onResume and released in onPause.
            if (powerEnabled) powerwakelock = powermanager.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK,	
                "ZPunchActivity");
        }
		catch (Exception e1) { trace("exception"); }
		catch (OutOfMemoryError e1) { trace("low-memory"); errorstate_lowmemory = true; }

        try {
            audiomanager = (AudioManager)getSystemService(Context.AUDIO_SERVICE); 
			if (audiomanager == null) audioEnabled = false;
            // Up to 32 sounds can play at once. The last argument, srcQuality 0, is the default.
            if (audioEnabled && audioSoundPoolEnabled) soundpool = new SoundPool(32,AudioManager.STREAM_MUSIC,0);
            // Makes the hardware volume keys adjust the music stream, which is the one all sounds
            // here play on.
            if (audioEnabled) setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
		catch (Exception e1) { trace("exception"); }
		catch (OutOfMemoryError e1) { trace("low-memory"); errorstate_lowmemory = true; }

		try { 
	        // Gives a value in [0, 639196420).
	        UID = "random-" + rand.nextInt(639196420);
            Log.v("ZPunchActivity","UID is "+UID);
		}
		catch (Exception e1) { trace("exception"); }
		catch (OutOfMemoryError e1) { trace("low-memory"); errorstate_lowmemory = true; }

		try { 
            int UID_crc = 0; for (int idx=0; idx < UID.length(); ++idx) { UID_crc += (int) UID.charAt(idx); }
            enemy_id = 1;
		} catch (Exception e1) { trace("exception"); }
		catch (OutOfMemoryError e1) { trace("low-memory"); errorstate_lowmemory = true; }

        try {
        Display display =
        ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        VIEWPORT_MIN_X = 0.0f;
        // The maximum is the last pixel index: a 480-pixel-wide display gives 479.
        VIEWPORT_MAX_X = display.getWidth()-1;  
        VIEWPORT_MIN_Y = 0.0f;  
        VIEWPORT_MAX_Y = display.getHeight()-1;  

		} catch (Exception e1) { trace("exception"); }
		catch (OutOfMemoryError e1) { trace("low-memory"); errorstate_lowmemory = true; }

        try { 
            initPreLoad();
            initLoad();
		} catch (Exception e1) { trace("exception"); }
        catch (OutOfMemoryError e1) { trace("low-memory"); errorstate_lowmemory = true; }
	}
 
	@Override  
    protected void onPause() {
		Log.v("ZPunchActivity","onPause/start");
    	super.onPause();

		// The sensor listener and the renderer are stopped before the wake lock is released, so
		// nothing keeps updating in the background.
		if (sensorEnabled)  sensormanager.unregisterListener((ZPunchView)view);
 		renderer.disable();  view.onPause();
        // The isHeld() check guards against releasing a lock that is not held, which throws.
        if (powerwakelock != null && powerwakelock.isHeld()) powerwakelock.release();
  
        mustExit();
   	} 
	 
	@Override 
    protected void onResume() {
		Log.v("ZPunchActivity","onResume/start");
    	super.onResume();   

	 view.onResume();
     if (sensorEnabled) sensormanager.registerListener((ZPunchView)view,
             accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
     renderer.enable();
	 if (powerwakelock != null && !powerwakelock.isHeld()) powerwakelock.acquire();
   	} 
	 
	@Override 
    protected void onStop() { 
		Log.v("ZPunchActivity","onStop/start");	 
    	// Runs from both onStop and onDestroy, so a normal finish calls it twice. It must handle
    	// an already released state.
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
        // super is not called, so Back never finishes the activity. The game decides what to do.
        if (game != null) game.onEvent(9990002);
    }

	@Override   
    public void onConfigurationChanged(Configuration newconfig) {
		super.onConfigurationChanged(newconfig);
		Log.v("ZPunchActivity","onConfigurationChanged/start");
	}
	 
	@Override // -- optionsmenu --
    public boolean onCreateOptionsMenu(Menu menu) {	 
		// Returning true lets the Menu key trigger onPrepareOptionsMenu, which forwards it to the
		// game as event 9990001.
		return true;  
	}
	 
	@Override 
    public boolean onPrepareOptionsMenu(Menu menu) {	 
	    options_pressed = true;
        if (game != null) game.onEvent(9990001);
    	return super.onPrepareOptionsMenu(menu);
	}
	 
	@Override 
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
	}
	 
	@Override 
    public boolean onOptionsItemSelected(MenuItem menuitem) {	 
		return false; 
	} 
	  
	private static String UID;
	
    private int lightr,lightg,lightb;
	private boolean sensorEnabled;
	private SensorManager sensormanager; 
	private Sensor accelerometer;
	private boolean powerEnabled; 
    private PowerManager powermanager; 
    private PowerManager.WakeLock powerwakelock;
	private boolean audioEnabled;
	private boolean musicEnabled;
	private boolean audioSoundPoolEnabled;
	private AudioManager audiomanager;
	private SoundPool soundpool;
	
	public int zpnivel_max;
	public int[] jugadorpuntos_records;
	
	private World world;

	private boolean options_pressed;
	private int mediaplayer_track;
	private MediaPlayer mediaplayer; 
	 
	public long last_playSound;
	public float lapse_playSound;
	public float lapse_playSound_filter;
	public int playSoundTrack_id;
   
	// Decodes MP3 frames from startMs for up to maxMs into 16-bit little-endian PCM
	public static byte[] decode(String path, int startMs, int maxMs) throws IOException, DecoderException {
        ByteArrayOutputStream outStream= new ByteArrayOutputStream(1024);
        float totalMs= 0;
        boolean seeking= true;
        InputStream inputStream= null;
        try {
        Bitstream bitstream= new Bitstream(inputStream);
        Decoder decoder= new Decoder();
        boolean done = false; 
        while (!done) {
            // Frames before startMs are read and skipped without decoding. closeFrame() must
            // follow every readFrame(), skipped frames included.
            Header frameHeader= bitstream.readFrame();
            if (frameHeader == null) { done= true; } else {
                totalMs += frameHeader.ms_per_frame();
                if (totalMs >= startMs) { seeking= false; }
                if (!seeking) {
                    SampleBuffer output= (SampleBuffer) decoder.decodeFrame(frameHeader, bitstream);
                    short[] pcm= output.getBuffer();
                    for (short s : pcm) {
                        // Little-endian, low byte first: 0x1234 is written as 0x34, 0x12. For -2
                        // (0xFFFE), the mask gives 0xFE, 0xFF.
                        outStream.write(s & 0xff);
                        outStream.write((s >> 8 ) & 0xff);
                    }
                }
				// The frame that crosses startMs + maxMs is still included, so the output can run
				// past maxMs by up to one frame.
				if (totalMs >= (startMs + maxMs)) { done= true; }
            }
            bitstream.closeFrame();
        }

        return outStream.toByteArray(); 
        } catch (BitstreamException e) { throw new IOException("Bitstream error: "+ e); } finally { inputStream.close(); }
    }

	private boolean stopMediaPlayer() {
    	boolean stopped = false;
    	if (mediaplayer != null) {
            mediaplayer.stop();
            // Resetting the track to -1 means the next playMediaPlayer call always starts a new
            // player.
            mediaplayer.release(); mediaplayer = null; mediaplayer_track = -1; stopped = true;
    	}
    	return stopped;
	}
	
	private boolean playMediaPlayer(int track_id) {
    	boolean success = false;
    	// Asking for the track already playing returns false and does not restart it.
    	if (track_id != mediaplayer_track) {
	    	if (mediaplayer != null) stopMediaPlayer();
            
            if (mediaplayer == null && audioEnabled && musicEnabled) {
                mediaplayer = MediaPlayer.create(context, track_id);
                mediaplayer.setLooping(true);
                float volume = 0.750f; mediaplayer.setVolume(volume, volume);
                mediaplayer.start(); mediaplayer_track = track_id; success = true;
    	    }
    	}
    	return success;
	}

	public int stopSound(int sound_id) {
    	int success = -1;
    	if (!audioEnabled) { success = -1; } else { 
	    	if (soundpool != null) { soundpool.stop(sound_id); }
	    	success = 0;
    	}
    	return success;
	}
	
	public int playSound(int sound, int min_lapse) {
    	int success = -1;
    	if (audioEnabled) { 
            // low-pass filtered interval between sounds, used to throttle playback
            lapse_playSound = (1.0f-lapse_playSound_filter) * lapse_playSound
                    + lapse_playSound_filter * (System.currentTimeMillis() - last_playSound);
            // The throttle threshold is 250 / min_lapse ms: min_lapse 1 needs 250 ms and 5 needs
            // 50 ms. With filter 0.5, a smoothed 100 ms and a gap of 400 ms, the lapse becomes
            // 250, which does not pass. Because last_playSound only updates on a pass, the gap
            // keeps growing. With min_lapse 0 the float threshold is infinite, so no sound ever
            // plays.
            if (lapse_playSound > 250.0f / min_lapse) {
	            if (audiomanager != null) {
	            	float volume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);
	            	// Scales to 0..1: a stream volume of 9 out of 15 gives 0.6.
	            	volume = volume / audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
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
	
	public int playSoundLoop(int sound) {
    	int success = -1;
    	if (audioEnabled) { 
	        if (audiomanager != null) {
            	float volume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);
            	volume = volume / audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            	// A loop value of -1 repeats the sound until stopSound is called with the returned
            	// stream ID.
            	if (soundpool != null) success = soundpool.play(sound,volume,volume,1,-1,1.0f);
	        }
    	}
    	return success;
	}
	
	public int playSoundTrack(int sound) {
    	int success = -1;
    	if (audioEnabled) {
	    	// Only one looping track is kept: the previous stream is stopped before a new one
	    	// starts. A negative sound only stops.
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
}
