package com.velrovan.zpunchlite;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.threed.jpct.Config;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Loader;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.Texture;
import com.threed.jpct.World;
import com.threed.jpct.util.Overlay;
import java.util.Timer;
import java.util.TimerTask;
import javax.microedition.khronos.opengles.GL10;

public class ZPunchActivity extends Activity {

	/* APP ERRORS */
	
	private static boolean errorstate_lowmemory = false;
	
	/* VIEWPORT */
	
	public static float VIEWPORT_MIN_X = 0.0f;
	public static float VIEWPORT_MAX_X = 1.0f;
	public static float VIEWPORT_MIN_Y = 0.0f;
	public static float VIEWPORT_MAX_Y = 1.0f;
	
	/* GAME LEVELS CODES */
	
	public static int enemy_id = 1;

	/* APP */
	
	private Context context = null;
	
	private ZPunchView view = null;
	private int view_requestRender = 0;
	private ZPunchRenderer renderer = null;
	private ZPunchGame game = null;
	private ZPunchTouch touch = null;
	
	private FrameBuffer framebuffer = null;
	private boolean framebuffer_need_repaint = false;
	
	/* WORLD & OBJECTS */
	
	private boolean quality_hd = false;
	private boolean quality_highres = false;
	private boolean quality_medres = false;

	public float MAX_FPS = 30.0f;
	public float FPS_INTERVAL = 1000.0f / MAX_FPS;
	
	private World world;
	private Matrix blender_transform;
		
	private Object3D zp;	
	private Texture zp_texture;
	
	private ZPunchObject zp_obj;
	
	private ZPunchAnimator zpanim;
	
	private ZPunchTexturePainter zpt0;
	private ZPunchTexturePainter zpt1;
	private ZPunchTexturePainter zpt2;
	private ZPunchTexturePainter zpt3;
	
	/* OVERLAY */
	
	private Overlay overlay;
	private boolean overlay_need_repaint;
	private int overlay_transparency;

	/* BOOLEANS */
		
	public boolean endInitLoad_done;
	
	public boolean enemyLoad_ready;
	public boolean endEnemyLoad_ready;
	public boolean endEnemyLoad_done;
	public int endEnemyLoad_goto_status;
	
	/* ACCELEROMETERS */
	
	private float accelerometerx_unfiltered;
	private float accelerometery_unfiltered;
	private float accelerometerz_unfiltered;

	/* Methods: Enemy Load */
	
	public void enemyLoad(){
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
						// The pause gives a timer tick that already passed the enabled check time
						// to finish before the objects below are replaced.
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
							// Rotates -90 degrees about X. Each loaded object gets a clone, so
							// objects never share this matrix instance.
							blender_transform.rotateX(-(float) Math.PI / 2);
							
							int enemylevel_id = enemy_id;
							
							/* PNG TEXTURES */
							
							// Texture: 0
							System.gc();
							// Each texture loads in its own try, so a failure or out-of-memory on
							// one still lets the others load; any out-of-memory sets
							// errorstate_lowmemory.
							try {
						
								zpt0 = new ZPunchTexturePainter(2);
								
								// Full-size textures are used when highres is set without hd, or
								// when medres is set; otherwise the _low file. For example, hd and
								// highres both true with medres false loads zp_tex1_low.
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
									// From here until endEnemyLoad adds it back, the world holds
									// no zp object.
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
							overlay_need_repaint = true;
							Log.v("ZPunchActivity", "enemyLoad.Thread.run/done");
						
						} catch (Exception e) {
									
							// -> Exception
							trace("exception");
							e.printStackTrace();
							// The RuntimeException ends the loader thread, so endEnemyLoad_ready
							// stays false and the renderer is not re-enabled.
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
			// The value 9990011 goes to game.onEvent instead of becoming game.status; any other
			// value is stored as the new status.
			switch (this.endEnemyLoad_goto_status) {
				case 9990011:
					if(this.game!=null) this.game.onEvent(9990011);
					break;
				default:
					if (this.game != null)
						this.game.status = this.endEnemyLoad_goto_status;
					this.view_requestRender = 10;
					this.overlay_need_repaint = true;
					break;
			}
			// Re-arms enemyLoad only after the new object is in the world.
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
			
			// With no touch handler, the event is still consumed.
			if(touch!=null) return touch.onTouchEvent(event);
			else return true;
		
		}
			
		public boolean onKeyDown(int keyCode, KeyEvent msg) {
			
			// Returning true marks every key as handled by this view.
			return true;
			
		}
		
		public boolean onKeyUp(int keyCode, KeyEvent msg) {
			
			return true;
					
		}
		
		/* ACCELEROMETERS */
		
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
		}
		
		public void onSensorChanged(SensorEvent ev) {
			int i;
			String s = "";
			float a;
			
			
			for(i=0; i<ev.values.length; i++){
				a = ev.values[i];
				s += ", " + a;
			}
			
			// Update: Accelerometer Values
		    if(ev.values.length >= 3) {
		        // Remaps axes: x stays, y takes the negated z reading, z takes y. For example,
		        // values (0, 9.8, 0) give x 0, y 0, z 9.8. Events with fewer than three values are
		        // ignored.
		        accelerometerx_unfiltered = ev.values[0];
		        accelerometery_unfiltered = -ev.values[2];
		        accelerometerz_unfiltered = ev.values[1];
		    }
				
		}

	}
	
	/* ZPUNCH: RENDERER */
	
	class ZPunchRenderer implements GLSurfaceView.Renderer {
		
		/* VARIABLES */
		
		public boolean working;
		public boolean enabled;
		
		public Timer timer;
		public int timer_count = 0;
		public TimerTask task;
		
		// Constructor
		public ZPunchRenderer() {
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
			// The first tick comes after 1000 ms, then every Math.round(1000 / 30) = 33 ms.
			// FPS_INTERVAL is recomputed from MAX_FPS here.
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
												
												// Delayed statuses 17, 19 and 40 make the overlay
												// fully opaque; any other delayed value is cleared
												// without changing the status.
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
							view.requestRender(); // Warning: Hi-CPU-usage.
						}
	
					}
					
				}
				
			}, 1000, Math.round(FPS_INTERVAL = (1000 / MAX_FPS)));

		}

		// RENDERER: SURFACE CHANGED
		public void onSurfaceChanged(GL10 gl, int w, int h) {
		
			Log.v("ZPunchActivity", "onSurfaceChanged/start");
		
			/* VIEWPORT */
			VIEWPORT_MIN_X = 0;
			// Bounds are inclusive pixel indices: a 1280x720 surface gives 0..1279 and 0..719.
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
		
		public void enable(){
			// Toggles and traces only on a change of state, so repeated calls do nothing.
			if(!renderer.enabled){
				trace("render-enable", 2);
				renderer.enabled = true;
				// Animator times are dropped only once the initial load has finished.
				if(endInitLoad_done) ZPunchAnimator.droptimes();
			}			
		}
		
		public void disable(){
			if(renderer.enabled){
				trace("render-disable", 2);
				renderer.enabled = false;		
			}
		}
				
	}
	
}
