package com.velrovan.zpunchlite;

import android.app.Activity;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import java.util.Random;


public class ZPunchActivity extends Activity {

	private final static Random	rand					= new Random(System.currentTimeMillis());

	private static boolean		debug_camera			= false;
	private static boolean		debug_camera_nopunch	= false;
	private static boolean		debug_console			= false;

	public static int			enemy_id				= 1;

	private ZPunchConsole console							= null;

	private int						score1_still;
	private int						score1_ydelta;
	private int						score2_still;
	private int						score2_ydelta;

	private int						lightr;

	private int						sound_round_id;
	private int						sound_sonoro5_zp_id;
	private int						sound_sonoro5_rj_id;

	public boolean					zpvivo;

	public float					zpvida;
	public int						zpnivel;
	public int						zpnivel_alcanzado;
	public int						zpnivel_max;
	public float					zpvida_recupera;
	public float					zpvida_golpe1;
	public float					zpvida_golpe1_rand;
	public float					zpvida_golpe2;
	public float					zpvida_golpe2_rand;
	public float					zpvida_defensa;
	public float					zpvidaleft;
	public float					zpvidaright;

	public boolean					jugadorvivo;
	public float					jugadorvida;
	public float					jugadorvida_recupera;
	public float					jugadorvida_golpe;
	public float					jugadorvida_golpe_rand;
	public float					jugadorvida_defensa;

	public int						jugadorpuntos;
	public int						jugadorpuntos_multiplicador;
	public int						jugadorpuntos_acumulados;
	public int						jugadorpuntos_perdidos;
	public int						jugadorpuntos_tiempo;
	public int[]					jugadorpuntos_records;

	private Texture							zp_texture;
	private Object3D						guante_iz;
	private Object3D						guante_de;
	private ZPunchObject					zp_obj;
	private ZPunchObject					guante_iz_obj;
	private ZPunchObject					guante_de_obj;

	private ZPunchAnimator		zpanim;

	private ZPunchTexturePainter	zpt0;
	private ZPunchTexturePainter	zpt1;
	private ZPunchTexturePainter	zpt2;
	private ZPunchTexturePainter	zpt3;

	private int								overlay_transparency;

	private float							camfilter;
	private SimpleVector					campos;
	private SimpleVector					campos_unfiltered;
	private SimpleVector					camat;
	private SimpleVector					camat_unfiltered;
	private float							camat_auxleftx;
	private float							camat_auxlefty;
	private float							camat_auxrightx;
	private float							camat_auxrighty;
	private float							camat_auxyaw;
	private float							camat_auxpitch;

	private float							camat_rotation_filter;
	private float							camat_rotation;
	private float							camat_rotation_unfiltered;

	private SimpleVector					camleft;

	private float							accelerometerfilter;
	private float							accelerometerx;
	private float							accelerometery;
	private float							accelerometerz;

	private float							accelerometerx_unfiltered;
	private float							accelerometery_unfiltered;
	private float							accelerometerz_unfiltered;



	/**
	 * Per-frame game logic. animate_status holds request codes (1, 10, 12, 14, 16, 20, 22, 24, 26,
	 * 31, 41, 43, 45), which runframe consumes once. It then switches to the matching running code
	 * so an animation is started only once.
	 */
	class ZPunchGame implements	ZPunchTouchReceiverEx,ZPunchAnimatorReceiver {

		public int      animate_status          = 0;
		public int      status                  = 0;
		public int      status_delayed			= 0;
		public int      status_duration			= 0;

		public boolean  guante_left_pri			= true;
		public float	guante_left_x			= 0.0f;
		public float    guante_left_y			= 0.0f;
		public float	guante_right_x			= 0.0f;
		public float    guante_right_y			= 0.0f;

		public long		lasttouchdurationstep	= 40;
		public float	lasttouchdurationaccel	= 0.02f;
		public float	lasttouchdurationspeed_left		= 0;
		public float	lasttouchdurationspeed_right		= 0;
		public long		lasttouchdurationmax	= 450;
		public long		lastlefttouchduration	= 0;
		public long		lastrighttouchduration	= 0;

		public float	speed_filter			= 0.8f;
		public float	vz_clamp_max			= 0.035f;
		public float	vz_clamp_zpalerta		= 0.005f;
		public float	vz_clamp_zpesquiva		= 0.010f;
		public float	vz_clamp_min			= -0.005f;
		public float	vz_clamp_thre			= 0.015f;


		public boolean	left_set				= false;
		public float	last_left_x				= 0.0f;
		public float	last_left_y				= 0.0f;
		public float	left_x					= 0.0f;
		public float	left_x_default			= 0.3f;
		public float	left_y					= 0.0f;
		public float	left_y_default			= 0.80f;
		public float	left_xx					= 0.0f;
		public float	left_yy					= 0.0f;
		public float	left_vz					= 0.0f;
		public float	left_vz_rotationa		= 0.0f;
		public float	left_vz_rotationb		= 0.0f;
		public float	left_vz_rotationc		= 0.0f;
		public float	left_vz_translatez		= 0.0f;
		public float	left_x_speed			= 0;
		public float	left_y_speed			= 0;
		public float	left_speed				= 0;

		public boolean	right_set				= false;
		public float	last_right_x			= 0.0f;
		public float	last_right_y			= 0.0f;
		public float	right_y					= 0.0f;
		public float	right_xx				= 0.0f;
		public float	right_yy				= 0.0f;
		public float	right_vz				= 0.0f;
		public float	right_vz_rotationa		= 0.0f;
		public float	right_vz_rotationb		= 0.0f;
		public float	right_vz_rotationc		= 0.0f;
		public float	right_vz_translatez		= 0.0f;
		public float	right_x_speed			= 0;
		public float	right_y_speed			= 0;
		public float	right_speed				= 0;

		public float	zpblock_thre			= 0.3f;
		public int      zpalerta_ataque                 = 0;



		/**
		 * One game tick, in order: counters, animation requests, damage painting, round status,
		 * filters, gloves and hits, enemy alertness, glove objects, overlay, enemy attack and
		 * camera, defeat check.
		 */
		public void runframe() {

			frames++;

			jugadorpuntos_tiempo++;

			// Score labels move by ydelta + 1 per frame. A ydelta of 2 uses 3 per frame, with 0 as
			// the floor.
			score1_still -= score1_ydelta + 1;
			if ( score1_still < 0 ) {
				score1_still = 0;
			}
			score2_still -= score2_ydelta + 1;
			if ( score2_still < 0 ) {
				score2_still = 0;
			}

			// Regeneration stops only once the value is 0.9 or above, so it can end up to one step
			// past 0.9.
			if ( zpvidaleft < 0.9f ) {
				zpvidaleft += zpvida_recupera;
			}
			if ( zpvidaright < 0.9f ) {
				zpvidaright += zpvida_recupera;
			}

			// left side animations use the mirrored model
			switch ( animate_status ) {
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

				// Cases 1 and 10/14 change state only if zpanim is set. Without it the request
				// stays pending and is retried on the next frame.
				case 1:
					if ( zpanim != null ) {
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
					// The enemy attack lands when jugadorataque_ataque counts down to 1.
					// rand.nextInt requires jugadorataque_frames_rand > 0.
					jugadorataque_ataque = jugadorataque_frames + rand.nextInt(jugadorataque_frames_rand);
					if ( debug_console ) {
						ZPunchConsole.log("ANIMATE_SET_ATAQUE_LEFT");
					}
					if ( debug_console ) {
						ZPunchConsole.log("  jugadorataque_ataque = " + jugadorataque_ataque);
					}

					// Playback speed is inversely proportional to the countdown, so the wind-up
					// lasts as long as the wait. Example: countdown 12 with the short base gives 2
					// * 8.4 / 13.2 = 1.27.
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
						zpblock_holdframes = Math.round(rand.nextFloat() * zpblock_holdframesmax + 1.0f);
					}
					break;

				case 43:
					if ( zpanim != null ) {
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

			// zpvida is recomputed only here. Damage dealt by the punches later in this frame
			// reaches the defeat check on the next frame.
			zpvida = (zpvidaleft + zpvidaright) / 2.0f;

			// enemy damage is painted on its texture, left and right halves alternately
			if ( frames % 60 == 0 ) {
				frames_painted++;
				if ( zp_texture != null ) {
					ZPunchTexturePainter painter;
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
					// The band is reset to 0..1 after painting, so a later use of the same painter
					// object isn't limited to the 0.21..0.48 band.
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
								// Each idle frame has the same random chance to start an attack.
								// The threshold moves with enemy health through
								// zpataque_thre_vida. Left or right is a coin flip.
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
			// Status 3 waits status_duration frames, then plays the round sound and starts the
			// fight (status 2).
			case 3:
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

			// Speed is half the per-frame touch delta, smoothed with speed_filter 0.8. left_speed
			// is the squared magnitude scaled by 10000, so a speed of 0.01 gives 1.0.
			left_x_speed = left_x_speed * (1.0f - speed_filter) + (left_xx - last_left_x) * 0.5f * speed_filter;
			left_y_speed = left_y_speed * (1.0f - speed_filter) + (left_yy - last_left_y) * 0.5f * speed_filter;
			left_speed = (left_x_speed * left_x_speed + left_y_speed * left_y_speed) * 10000.0f;
			// Forward drive for the left glove is +x minus y. The right glove uses -x minus y
			// further down, so both count moving toward the middle.
			left_vz = left_x_speed - left_y_speed;
			if ( !left_set ) {
				left_vz = 0.0f;
			}
			// a short tap pushes the glove forward for a while
			if ( lastlefttouchduration > 0 && lastlefttouchduration < lasttouchdurationmax ) {
				lasttouchdurationspeed_left += lasttouchdurationaccel;
				left_y_speed -= lasttouchdurationspeed_left;
				left_vz += lasttouchdurationspeed_left;
				guante_left_y = 0.3f;
				if ( left_vz > vz_clamp_max / 2.0f ) {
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
							// A sideways speed above 0.02 counts as a hook and uses golpe2 damage.
							// The multiplier always rises by a random 0..zpnivel. A straight punch
							// raises it only when the damage roll lands in the upper half of its
							// range. rand.nextInt needs zpnivel >= 0.
							if ( left_x_speed > 0.02f ) {
								if ( zp_obj != null ) {
									zp_obj.rotate(0.2f,0.1f,0.0f,false,true);
								}
								play_sonoro();
								float restavida = zpvida_golpe2 + rand.nextFloat() * zpvida_golpe2_rand;
								zpvidaleft -= restavida;
								animate_status = 14;
								// Worked example: restavida 0.07 and multiplier 3 give round(7.0)
								// * 10 * 3 = 210 points.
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
								if ( restavida > zpvida_golpe1 + zpvida_golpe1_rand * 0.5f ) {
									int subemultiplicador = rand.nextInt(zpnivel + 1);
									jugadorpuntos_multiplicador += subemultiplicador;
									if ( subemultiplicador > 0 ) {
										put_score("x" + jugadorpuntos_multiplicador,-rand.nextInt(30),rand.nextInt(5) + 95);
									}
								}
							}
							// The value is rounded from [1, max+1), so it can land on max+1. The
							// cap below brings it back to max.
							zpblock_holdframes += Math.round(rand.nextFloat() * zpblock_holdframesmax + 1.0f);
							if ( zpblock_holdframes > zpblock_holdframesmax ) {
								zpblock_holdframes = zpblock_holdframesmax;
							}
						}
						break;
					// State 42 is the enemy's raised guard. The punch only chips zpvida_defensa
					// off, without points.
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
			// Example: at the clamp 0.035, (0.035 - 0.015) / 0.035 * 10.4 = 5.94, capped to pi/2.
			// Values below pi/20 snap to 0, so small pushes don't tilt the glove.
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
			// At vz_clamp_max 0.035 this gives 6.3, capped to 6. The lower vz clamp of -0.005
			// gives -0.9, the glove pulled back.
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
				zpalerta_ataque = zpalerta_frames_current;
				zpalerta_frames_current = zpalerta_frames + rand.nextInt(zpalerta_frames_rand);
			} else if ( zpalerta_ataque > zpalerta_frames_current ) {
				zpalerta_ataque = zpalerta_frames_current;
				zpalerta_frames_current = zpalerta_frames + rand.nextInt(zpalerta_frames_rand);
			} else {
				// A still player lets the counter climb back toward a restart. Movement that isn't
				// forward lowers it only down to zppercepcion_ataque. A forward push lowers it
				// down to 1.
				if ( !(left_vz > vz_clamp_zpalerta) && !(right_vz > vz_clamp_zpalerta) ) {
					if ( !(left_speed > vz_clamp_zpalerta) && !(right_speed > vz_clamp_zpalerta) ) {
						zpalerta_ataque++;
					} else if ( zpalerta_ataque > zppercepcion_ataque ) {
						zpalerta_ataque--;
					}
				} else if ( zpalerta_ataque > 1 ) {
					zpalerta_ataque--;
				}
				// At 1, a forward push triggers a dodge (12/22) with probability zpblock_thre,
				// otherwise a block (41). The counter resets even when the enemy is busy and
				// doesn't react.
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

			// The block holds for zpblock_holdframes frames, then state 45 starts the
			// guard-lowering animation.
			if ( animate_status == 42 ) {
				zpblock_holdframes--;
				if ( zpblock_holdframes <= 0 ) {
					zpblock_holdframes = 0;
					animate_status = 45;
				}
			}

			last_left_x = left_xx;
			last_left_y = left_yy;
			if ( guante_iz_obj != null ) {
				guante_iz_obj.k_filter = 0.25f;
			}
			// While stunned, the gloves are only translated, with fixed offsets, and keep their
			// last rotation.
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
						guante_iz_obj.translate(1.5f + (guante_left_x - 0.5f) * 8.0f,-2.0f + (guante_left_y - 0.5f) * 8.0f,left_vz_translatez,false,true);
					}
				} else if ( guante_iz_obj != null ) {
					guante_iz_obj.translate(1.5f + (guante_left_x - 0.5f) * 8.0f,1.5999999f + (guante_left_y - 0.5f) * 14.0f,left_vz_translatez,false,true);
				}

				last_right_x = right_xx;
				last_right_y = right_yy;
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

			// Transparency goes from 5 at rest up to 23 at the translatez cap of 6.
			if ( left_vz_translatez > 0.0f ) {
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
				// The overlay never fades below round(150 * (1 - jugadorvida)). Example: health
				// 0.6 stops it at 60, with steps of 6. At health 0.1 or lower it stops fading.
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

			// The countdown stops at 1 rather than 0, so the enemy-attack branch below runs on
			// every frame until it sets jugadorataque_ataque to 0 itself.
			if ( jugadorataque_ataque > 1 ) {
				jugadorataque_ataque--;
			}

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
				// A punch is blocked only if the glove on the attacked side is held down
				// (left_set/right_set), hardly pushed (translatez under 1) and on its own side of
				// the 0.5 centre.
				if ( jugadorataque_ataque_left ) {
					if ( left_vz_translatez < 1.0f && guante_left_x < 0.5f && left_set ) {
						anula_ataque = true;
					}
				} else if ( right_vz_translatez < 1.0f && guante_right_x > 0.5f && right_set ) {
					anula_ataque = true;
				}
				if ( jugadorvivo ) {
					if ( jugadorpuntos_perdidos > 0 ) {
						put_score("-" + jugadorpuntos_perdidos);
						jugadorpuntos_perdidos = 0;
					}
					if ( !anula_ataque ) {
						if ( jugadorataque_ataque_hold == 0 ) {
							if ( jugadorvida > 0.0f ) {
								jugadorvida -= jugadorvida_golpe + rand.nextFloat() * jugadorvida_golpe_rand;
							}
							if ( jugadorvida > 0.0f ) {
								// The multiplier goes back to 1 only if the player survives the
								// punch.
								jugadorpuntos_multiplicador = 1;
							}
							if ( jugadorvida < 0.0f ) {
								jugadorvida = 0.0f;
								jugadorvivo = false;
								playSound(sound_round_id);
								status_delayed = 19;
								// A knockout costs zpnivel * 10000 of the accumulated points, with
								// 0 as the floor. The loss is kept in jugadorpuntos_perdidos for a
								// later "-N" score.
								jugadorpuntos_acumulados -= zpnivel * 10000;
								if ( jugadorpuntos_acumulados < 0 ) {
									jugadorpuntos_acumulados = 0;
								}
								jugadorpuntos_perdidos = zpnivel * 10000;
								status_duration = 45;
							}
							// Example: health 0.5 sets the overlay to round(64) + 128 = 192 and
							// lightr to 25 + 194 = 219.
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
					// A glove pulled back (translatez < 0) takes priority. Otherwise the camera
					// follows a glove pushed past 1. Left wins ties.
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
				// zpvivo makes the bonus, records and level advance happen once per defeat. zpvida
				// stays at or below 0 over the following frames.
				if ( zpvivo ) {
					// enemy defeated: time bonus, records and next level
					int puntos_tiempo = Math.round(3.15E08f / jugadorpuntos_tiempo / jugadorpuntos_tiempo) * 10 * zpnivel;
					jugadorpuntos += puntos_tiempo;
					put_score("BONUS TIEMPO +" + puntos_tiempo);
					jugadorpuntos_acumulados = jugadorpuntos;
					// Records are indexed by zpnivel - 1, so levels are counted from 1. The length
					// check guards the upper end only.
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
					// At the last level status_delayed becomes 40, otherwise 17. zpnivel_alcanzado
					// only ever grows and is capped at zpnivel_max.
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
					zpvivo = false;
				}
				// A lower k_filter makes the enemy move more slowly while it goes down.
				if ( zp_obj != null ) {
					zp_obj.k_filter = 0.09f;
				}
				// The defeat animation is requested only once. States 30 and 31 mean it is already
				// queued or playing.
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
