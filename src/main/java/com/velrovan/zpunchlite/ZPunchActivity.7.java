package com.velrovan.zpunchlite;

import android.app.Activity;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.widget.Toast;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Matrix;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;
import com.threed.jpct.util.Overlay;

import glfont.GLFont;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hosts the jPCT world; the inner renderer reads and writes this activity's fields directly.
 */
public class ZPunchActivity extends Activity {

	private static int debug_value = 0;	// (para algún debugging puntual :)

	private static boolean debug_camera = false;		// (controla la visibilidad del overlay segun camat_auxlefty)
	private static boolean debug_console = false;		// (debugging mediante consola)
	private static boolean debug_fps = false; 			// (debugging mediante mensaje inferior, valores camara y fps)

	private static boolean errorstate_lowmemory = false;	// (estado de "low-memory" para mostrar un mensaje)


	/* ****************************************************************************************************
	 * Draw area
	 */

	public static float VIEWPORT_MIN_X = 0.0f;
	public static float VIEWPORT_MAX_X = 1.0f;
	public static float VIEWPORT_MIN_Y = 0.0f;
	public static float VIEWPORT_MAX_Y = 1.0f;


	/* ****************************************************************************************************
	 * Miembros privados
	 */
	
	private ZPunchRenderer renderer = null;
	private ZPunchGame game = null;
	private ZPunchConsole console = null;
	private FrameBuffer framebuffer = null;

	private boolean quality_highres = false;
	private boolean quality_medres = false;

	public float FPS = MAX_FPS;	// (frame rate)


	/* ****************************************************************************************************
	 * Assets
	 */
	
	private GLFont console_font;
	private GLFont round_font;
	private GLFont score_font;
	private GLFont small_font;
	
	private String score1_string;
	private int score1_still;
	private int score1_xdelta;

	private String score2_string;
	private int score2_still;
	private int score2_xdelta;

	private RGBColor color_black;
	private RGBColor color_white;
	private RGBColor color_pink;

	
	/* ****************************************************************************************************
	 * Iluminacion
	 */
	
	private int lightr;
	private int lightg;
	private int lightb;
	private int last_lightr;
	private int last_lightg;
	private int last_lightb;


	/* ****************************************************************************************************
	 * Parametros del juego
	 */
	
	public int zpnivel;
	public int jugadorpuntos;
	public int[] jugadorpuntos_records;


	/* ****************************************************************************************************
	 * Miembros del mundo
	 */
	
	private World world;
	private ZPunchObject zp_obj;
	private ZPunchObject guante_iz_obj;
	private ZPunchObject guante_de_obj;
	private ZPunchAnimator zpanim;

	private Overlay overlay;
	private int overlay_transparency;	// (transparencia del Overlay)
	
	private SimpleVector campos_copy;
	private SimpleVector campos;
	private SimpleVector campos_unfiltered;
	private SimpleVector camat;
	private SimpleVector camat_unfiltered;
	private float camat_auxlefty;
	private float camat_rotation;
	private float camat_rotation_unfiltered;

	private SimpleVector camup;	// (calculado en el onDraw activity.renderer)
	private SimpleVector camleft;	// (calculado en el onDraw activity.renderer)
	private SimpleVector worldup;

	public boolean endInitLoad_ready;
	public boolean endInitLoad_done;
	public boolean endEnemyLoad_ready;


	/* ****************************************************************************************************
	 * ZPunchRenderer (class)
	 * Este es el renderer!!
	 */

	class ZPunchRenderer implements GLSurfaceView.Renderer
	{

		public boolean working = false;
		/**
		 * When false, frames return early without drawing.
		 */
		public boolean enabled = true;

		/* ****************************************************************************************************
		 * onDrawFrame
		 */

		@Override
		public void onDrawFrame (GL10 gl) 
		{
			// OutOfMemoryError is an Error, not an Exception, so the two handlers never overlap.
			try
			{
				// Set only by the OutOfMemoryError handler below; it is cleared before the toast
				// so each occurrence is reported once, on the next frame.
				if (errorstate_lowmemory)
				{
					errorstate_lowmemory = false;
					Toast.makeText(ZPunchActivity.this, "Aviso: ¡¡memoria baja!!", Toast.LENGTH_LONG).show();
				}
				
				// Each early return leaves the frame neither cleared nor displayed.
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
				

				// Created once, lazily, because both status branches below call it; world and
				// framebuffer must already exist.
				if (overlay == null)
				{
					overlay = new Overlay(world, framebuffer, "overlay");
				}
				
				// The camera is given campos_copy, so campos itself is never passed to it.
				campos_copy.set(campos);
				world.getCamera().setPosition(campos_copy);
				camleft = world.getCamera().getSideVector();
	
				camat = camat.normalize(camat);
				// Built from the normalised camat, so camleft is zero if camat is parallel to
				// worldup.
				camleft = worldup.calcCross(camat);	// (camleft perpendicular a worldup y camat)

				Matrix camat_rotationMatrix = new Matrix();
				// Rolls camleft around the view axis by camat_rotation in the opposite sense; this
				// must happen before camup is derived so the roll carries into the up vector.
				camat_rotationMatrix.rotateAxis(camat, -camat_rotation);
				camleft.rotate(camat_rotationMatrix);

				// Crossing view and rolled side vectors gives an up vector perpendicular to both,
				// so the basis stays orthogonal.
				camup = camat.calcCross(camleft);	// calcula el vector que resulta de los otros 2
	
				camat = camat.normalize(camat);
				camup = camup.normalize(camup);
				camleft = camleft.normalize(camleft);
	
                world.getCamera().setOrientation(camat, camup);
                world.getCamera().setFOV(1.05f);

				// Status 10 skips the overlay, the game step and the animators; the scene is still
				// rendered.
				switch (game.status)
				{
					case 10:
						break;

					default:
						onDrawOverlay();

						// The game's references are refreshed every frame, so changes to these
						// fields reach it without further wiring.
						game.console = console;
						game.guante_iz_obj = guante_iz_obj;
						game.guante_de_obj = guante_de_obj;

						switch (game.status)
						{
							case 2:
							case 3:
								if (debug_camera)
								{
									if (camat_auxlefty > 0.0f)
									{
										overlay.setVisibility(true);
										// The computed value is also stored in
										// overlay_transparency, so after debug_camera is turned
										// off the overlay keeps that level at a tenth, e.g.
										// camat_auxlefty 0.5 stores 50 and later draws at 5.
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
									// Integer division shrinks the stored value tenfold without
									// changing it, so 255 left by another status gives 25 here and
									// any stored value from 1 to 9 gives 0 while the overlay stays
									// visible.
									overlay.setTransparency(overlay_transparency / 10);
								}
								else
								{
									overlay.setVisibility(false);
								}

								// Game and animators advance only in statuses 2 and 3; every other
								// drawn status calls the drop methods instead.
								game.run();
								ZPunchAnimator.runs();
								break;

							default:
								overlay.setVisibility(true);
								// Storing 255 means that returning to status 2 or 3 without
								// debug_camera starts from a transparency of 25.
								overlay.setTransparency(overlay_transparency = 255);

								game.droptime();
								ZPunchAnimator.droptimes();

								// zp_obj may still be null here, so it is checked before use.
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

                // Ambient light is pushed to the world only when a channel changes; since
                // last_light* start at 0, a starting light of 0,0,0 is never pushed until it
                // changes.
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
				
        		// Scene is rendered and drawn after the clear and before any text, so the text
        		// sits on top.
        		world.renderScene(framebuffer);
                world.draw(framebuffer);

				if (debug_console)
                {
	    			ZPunchConsole.draw(framebuffer, console_font);
                }

                // This line sits 12 pixels above the FPS line; both appear only after the initial
                // load has finished.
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

				// Both HUD layouts need all three fonts; until they exist nothing is drawn.
				if (round_font != null && score_font != null && small_font != null)
				{
					switch (game.status)
					{
						case	2
						:
						case	3
						:
							{
								int	ypos2 = 0;
								int ypos2inc = 0;
								int	ypos3 = 0;

								// Layout steps grow with quality: high 50/4/4, medium 30/2/2, low
								// 18/1/1 for ypos2, ypos2inc and ypos3.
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
								// Centred on the viewport: midpoint minus half the text width,
								// e.g. span 0 to 800 and width 200 give x = 300.
								round_font.blitString(
									framebuffer,
									round_string,
									Math.round(((VIEWPORT_MIN_X + VIEWPORT_MAX_X) / 2.0f) - (round_string_bounds.x / 2.0f)),
									ypos2,
									10,
									color_pink);

								String score_string = "" + jugadorpuntos;
								Point score_string_bounds = score_font.getStringBounds(score_string);
								// Placed under the round title: its top plus the gap plus the
								// title height.
								score_font.blitString(
									framebuffer,
									score_string,
									Math.round(((VIEWPORT_MIN_X + VIEWPORT_MAX_X) / 2.0f) - (score_string_bounds.x / 2.0f)),
									ypos2 + ypos2inc + round_string_bounds.y,
									10,
									color_white);

								// The score text drops by score1_still * ypos3 and passes
								// score1_still / 10 where other calls pass 10; e.g. still 30 with
								// medium quality gives an offset of 60 and 3, and any value below
								// 10 gives 0.
								if (score1_still > 0)
								{
									score_string_bounds = score_font.getStringBounds(score1_string);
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
									// This score uses round_font for both its bounds and its
									// drawing, unlike score1.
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
								// Only twelve slots are laid out as 4 rows of 3; records past
								// index 11 match no case and are drawn at 0,0.
								for (int ndx = 0; ndx < jugadorpuntos_records.length; ndx ++)
								{
									int pos_x = 0;
									int pos_y = 0;

									switch (ndx + 1)
									{
										case  1	// fila: 1x1
											:
											{
												// Each slot is a fraction of the viewport span; with
												// a viewport from 0 to 1024 wide this gives x = 56
												// and y = 354.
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

				// Display comes after every blit, so all text appears in this frame.
				if (framebuffer != null) {
                	framebuffer.display();
                }


				// (ahora hay que cargar lo que falte)
				if (endInitLoad_ready)
				{
					endInitLoad();
				}

				if (endEnemyLoad_ready)
				{
					endEnemyLoad();
				}

				// Cleared at the end of a frame that ran to completion.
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
	

}
