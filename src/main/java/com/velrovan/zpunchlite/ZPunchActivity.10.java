package com.velrovan.zpunchlite;

import android.app.Activity;
import android.content.Intent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.PowerManager;
import android.widget.Toast;
import com.threed.jpct.Object3D;
import com.threed.jpct.Texture;
import java.util.Random;

public class ZPunchActivity extends Activity {
	
	//random
	private static final Random rand = new Random(System.currentTimeMillis());
	// itself (for statics)
	private static ZPunchActivity activity = null;
	// enemy
	public static int enemy_id = 1;
	// wake lock
	private PowerManager.WakeLock powerwakelock;
    // rendering device state
    private ZPunchView view = null;
    private          int view_requestRender = 0;
    private ZPunchRenderer renderer = null;
    private ZPunchConsole console = null;
    // control rendering quality
    private int quality_max_changes = -1;
    private boolean quality = true;
    private int quality_transparency = 255;
    private int quality_must_wait = 10;
    private int quality_wait = quality_must_wait;
    private float quality_min_fps = 14, quality_max_fps = 28;
    // refresh cycle
    public float MAX_FPS = 30,
    			   FPS = MAX_FPS,
    			   FPS_unfiltered = FPS,
    			   FPS_filter = 0.20f,
				   FPS_INTERVAL = 1000/MAX_FPS;
    // sensor manager
    private boolean sensorEnabled;
    private SensorManager sensormanager;
    // sound effects
    private int sound_click_id;
    private int sound_sonoro1_id, sound_sonoro2_id, sound_sonoro3_id, sound_sonoro4_id, sound_sonoro5_zp_id, sound_sonoro5_rj_id;
    private int sound_sordo1_id, sound_sordo2_id;
    private int sound_suspiro1_id, sound_suspiro2_id, sound_suspiro3_id, sound_suspiro4_id;
    // player and zp state
    public boolean zpvivo;
    public float zpvida;
    public int zpnivel;
    public float zpvidaleft, zpvidaright;
    public boolean jugadorvivo;
    public float jugadorvida;
    public int jugadorpuntos, jugadorpuntos_multiplicador;
    public int jugadorpuntos_acumulados, jugadorpuntos_tiempo;
    // game objects
    private Object3D zp;
    private Texture zp_texture;
    private Object3D ring_base, ring_border, ring_cuerda, sala;
    private ZPunchAnimator zpanim;
    private ZPunchTexturePainter zpt0;
	private boolean overlay_need_repaint;
	
	
    // GAME, BACKGROUND THREAD ====================================================
    
    class ZPunchGame implements ZPunchTouchReceiverEx, ZPunchAnimatorReceiver {

    	// general status
    	public int animate_status = 0;
    	public int status = 0, status_selected = 21, status_delayed = 0, status_duration = 0;
    	// refresh status
		public float
                     last_left_x = 0, last_left_y = 0,
                     left_x = 0, left_y = 0, 
                     left_xx = 0, left_yy = 0, // actual frame x and y
                     left_x_inc = 0, left_y_inc = 0, // increment x and y
                     last_right_x = 0, last_right_y = 0,
		             right_x = 0, right_y = 0,
                     right_xx = 0, right_yy = 0, // actual frame x and y
                     right_x_inc = 0, right_y_inc = 0; // increment x and y
		
		// timed events for menus
		public long onEvent_lastbrowse = 0;
		public long onEvent_lastendgame = 0;
		public long onEvent_lastexit = 0;
		
		// zp AI status
	    public float zpblock_thre = 0.3f; // defensa a partir del cual bloquea el golpe de jugador con sonoro
	    public int zpblock_holdframesmax = 10; // número máximo de frames que tarda zp en defenderse
	    public int zpblock_holdframes = zpblock_holdframesmax; // siguientes frames de defensa
        
	    public int zpalerta_ataque = 0;
	    public int zpalerta_frames = 10,
	    		zpalerta_frames_rand = 10;
	    public int zppercepcion_ataque = 6;
	    public float zpataque_range = 160f, zpataque_thre = zpataque_range-0.5f, zpataque_thre_vida = -3.0f;
		    
	    // jugador ataque frames	
	    public int jugadorataque_frames = 7,
			   jugadorataque_frames_rand = 9;
	    public boolean jugadorataque_ataque_left = false;
	    public int jugadorataque_ataque = 0;
	    public int jugadorataque_ataque_hold_frames = 4;
	    public int jugadorataque_ataque_hold = 0;
	    public float jugadorataque_ataque_golpe = 3.0f;
		    	 	
	    public ZPunchConsole console = null;
		   
		// -------------
		// onEvent method lister
		// -------------
		public boolean onEvent(int eventid) {
            switch(eventid) {
            case 9990001 : // menu or back
            case 9990002 : // right
            	// Status 2 and 3 open menu 12. In 12, menu/back resumes status 2 and right asks to
            	// leave the game. In 13, 21, 22 and 30, right asks to exit the app. Statuses 16,
            	// 17, 19 and 41 to 43 return to status_selected on either key, and 40 asks to
            	// leave the game on either key.
            	switch(status) {
            	case 2 :
            	case 3 :
            	   switch(eventid) {
            	   case 9990001 :
            	   case 9990002 :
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
        	   case 9990001 :
			            playSound(sound_click_id);
       		            status = 2; 
			            view_requestRender = 10;
			            overlay_need_repaint = true;
         		        break;
        	   case 9990002 :
			            playSound(sound_click_id);
			            onEvent(9990022);
      		            break;
        	   }
        	   break;
            	case 13 :
            	case 21 :
            	case 22 :
            	case 30 :
            	    switch(eventid) {
            	    case 9990001 :
 		                playSound(sound_click_id);
              		    break;
            	    case 9990002 :
            		    playSound(sound_click_id);
            		    onEvent(9990019);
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
    	           case 9990001 :
    	           case 9990002 :
			            playSound(sound_click_id);
   		                status = status_selected; 
			            view_requestRender = 10;
			            overlay_need_repaint = true;
      		            break;
    	          }
    	          break;
            	case 40 :
            		onEvent(9990022);
            		break;
            	}
            	break;
            case 9990011 : // start level
                // The painter is applied once to the texture in mode 2 and then detached, so it
                // does not stay attached to zp_texture.
                zpt0.mode(2);
		        zp_texture.setEffect(zpt0);
		        zp_texture.applyEffect();
		        zp_texture.removeEffect();
  		        // Difficulty by zpnivel. Higher levels raise zpblock_thre and shorten
  		        // zpblock_holdframesmax, the alert frames and the player attack frames. They also
  		        // lower zpataque_thre below zpataque_range: 159.5 at level 1, then 158, 155, 153,
  		        // 150, 145, 135, 122, and 100 from level 9 up. Any level above 8 uses the last
  		        // set.
  		        switch(zpnivel) {
  		        case 1 :
  		        	zpblock_thre 		= 0.3f;
  			        zpblock_holdframesmax    = 10;

  			        zpalerta_ataque    = 0;
  			        zpalerta_frames    = 4;
  			        zpalerta_frames_rand     = 4;
  			        
  			        zppercepcion_ataque    = 6;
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
  			    default :
		        	// Levels 3 and up share these values. The inner switch sets the rest,
		        	// including zpblock_holdframesmax, which is not set here.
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
  		        // Must come after the table so the countdown starts from this level's maximum.
  		        zpblock_holdframes    = zpblock_holdframesmax;

  				zpvivo = true; zpvida = 1.0f; zpvidaleft = 1; zpvidaright = 1;
  				jugadorvivo = true; jugadorvida = 1.0f;
  				// The score carries over from jugadorpuntos_acumulados, while the multiplier and
  				// the time restart.
  				jugadorpuntos = jugadorpuntos_acumulados; jugadorpuntos_multiplicador = 1; jugadorpuntos_tiempo = 0;
				status = 3; 
				status_delayed = 0; 
				status_duration = 60;
			    view_requestRender = 10;
			    overlay_need_repaint = true; droptime();

			    // The animator is built once and then reset with the same parameters on later
			    // levels.
			    if(zpanim == null) 
				    zpanim = new ZPunchAnimator(zp,4,76,1,9,1,0f,0.5f,-1,0);
			    else 
				    zpanim.set(4,76,1,9,1,0f,0.5f,-1,0);

   		        animate_status = 1;
			    break;
            case 9990019 : // exit game, needs a second press within 3 seconds
        	    long onEvent_thisexit = System.currentTimeMillis();
        	    // The first press only shows a hint; since onEvent_lastexit starts at 0, the very
        	    // first press always lands there. The stamp is updated on every press, so pressing
        	    // again soon after a hint confirms.
        	    if(onEvent_thisexit - onEvent_lastexit < 3000) {
        	    	// Sensor input, rendering and the view are stopped and the wake lock let go
        	    	// before mustExit(). isHeld() is checked because releasing a lock that is not
        	    	// held throws.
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
            case 9990021 : // open browser, needs a second press within 5 seconds
        	    long onEvent_thisbrowse = System.currentTimeMillis();
        	    // Same two-press confirmation with a 5 second window. The browser is opened only
        	    // through the static activity.
        	    if(onEvent_thisbrowse - onEvent_lastbrowse < 5000) {
        	    	if(activity != null) activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://studio.example/zpunch")));
        	    } else
        	    	Toast.makeText(ZPunchActivity.this, "Se lanzará el navegador.\nEsto cerrará la aplicación.\nHaga clic otra vez para confirmar...", Toast.LENGTH_LONG).show();
        	    onEvent_lastbrowse = onEvent_thisbrowse;
        	    break;
            case 9990022 : // back to main menu, needs a second press within 5 seconds
        	    long onEvent_thisendgame = System.currentTimeMillis();
          	    // A confirmed return only switches to status_selected; no other game state is
          	    // reset here.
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
			// Always returns false, whatever the event did.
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
			// Status 30 stays put, 40 moves on to 43, and every other status falls back to 1.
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
			// Values 0 to 3 each pick a fixed sound, 1 in 6 each. Values 4 and 5 both fall to the
			// enemy sound, so it plays 2 times in 6; the zp variant plays only when enemy_id is 1.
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
			// Four equally likely sounds.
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
		
	    private long run_lasttime = 0, run_currenttime = 0;
		public float run_remaind_millis = 0;
	    	
		
		public void run(long millis) {
			// Nothing advances, not even the FPS figures, until this game's console is set.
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
       	    	// Quality is checked only once every quality_must_wait calls, and the gap between
       	    	// quality_min_fps (14) and quality_max_fps (28) keeps it from toggling back and
       	    	// forth. Because quality_max_changes starts at -1 and only gets more negative, the
       	    	// != 0 test does not stop switching; a positive start value would cap the number
       	    	// of switches.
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
       	    	// Fades the ring and room back in by 13 per call, about 20 calls from 0 to 255.
       	    	// They are made visible before the first step so the fade can be seen.
       	    	if(quality && quality_transparency < 255) {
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
    	        // Fades them out the same way and hides them only once they are fully transparent.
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
            // Turns the banked time into whole frames of FPS_INTERVAL each, at most three per
            // call. Whatever is left, including time beyond the cap, stays in run_remaind_millis
            // for the next call. At 30 fps the interval is about 33.3 ms, so 100 ms gives 3 frames
            // with 0.1 ms left over.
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
		public void run() {
		    // The elapsed time is the gap between two consecutive calls; droptime() resets both
		    // stamps so the gap restarts from now.
		    run_lasttime = run_currenttime;
		    run_currenttime = System.currentTimeMillis();
   		    run(run_currenttime - run_lasttime);
		}
		// drop time and remaining time
		public void droptime() {
		    // Used when play enters menu 12 or a level starts, so the next run() does not replay
		    // the paused time as catch-up frames.
		    run_lasttime = run_currenttime = System.currentTimeMillis();
	        run_remaind_millis = 0;
		}			
	}
}
