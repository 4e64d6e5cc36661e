package com.velrovan.zpunchlite;

import android.app.Activity;
import android.widget.Toast;

public class ZPunchActivity extends Activity {

	private static int debug_value = 0;
	public static int enemy_id = 1;
	
	private int view_requestRender = 0;
	private int stored_counter = 0;

	private boolean audioEnabled;
	private boolean musicEnabled;

	private int sound_click_id;
	public int zpnivel;
	public int zpnivel_alcanzado;
	public int zpnivel_max;

	public int jugadorpuntos_acumulados;
	public int jugadorpuntos_perdidos;
	public int[] jugadorpuntos_records;

	private boolean overlay_need_repaint;

	class ZPunchGame implements ZPunchTouchReceiverEx, ZPunchAnimatorReceiver {
		public int status = 0;
		public int status_selected = 21;
		
		public float guante_left_x = 0.0f;
		public float guante_left_y = 0.0f;
		public float guante_right_x = 0.0f;
		public float guante_right_y = 0.0f;
		
		public int lastcount = 0;
		public long lastlefttouchdown = 0;
		public long lastrighttouchdown = 0;
		public long lastlefttouchduration = 0;
		public long lastlefttouchdurationpeak = 0;
		public long lastrighttouchduration = 0;
		public long lastrighttouchdurationpeak = 0;
		
		/*
		 *  Distancia relativa minima entre las manos o la distancia de los guantes
		 */
		public float vz_clamp_zpesquiva = 0.01f;
		public float separation_x = 0.4f;
		public boolean left_set = false;
		public float left_x = 0.0f;
		public float left_x_default = 0.3f;
		public float left_y = 0.0f;
		public float left_y_default = 0.8f;
		public float left_vz = 0.0f;
		public boolean right_set = false;
		public float right_x = 0.0f;
		public float right_x_default = 0.7f;
		public float right_y = 0.0f;
		public float right_y_default = 0.8f;
		public float right_vz = 0.0f;
		
		public boolean first_is_left = true;
		
		public float xupdate = -1.0f;
		public float yupdate = -1.0f;
		public float xstart = -1.0f;
		public float ystart = -1.0f;

		public boolean left_wasset = true;
		public boolean right_wasset = true;

		@Override
		public boolean onEndAxisUpdateEx(int count, ZPunchTouch event) {
			debug_value++;
			
			switch(status) {
			case 2: // Play ZPesquiva
			case 3: // Play ZPesquiva
				// A hand's press is timed only while the other hand's vz is below
				// vz_clamp_zpesquiva and the other hand has no pending duration, so only one hand
				// is timed at a time.
				if (right_vz < vz_clamp_zpesquiva && lastrighttouchduration <= 0) {
					if (left_set == false && left_wasset == true) {
						// Release edge (set before, not set now): the press length is stored both
						// as the peak and as the running duration.
						lastlefttouchdurationpeak = System.currentTimeMillis() - lastlefttouchdown;
						lastlefttouchduration = lastlefttouchdurationpeak;
					} else if (left_set == true && left_wasset == false) {
						// Press edge (not set before, set now): remember when this hand went down.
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
				// Must run after both edge checks, which compare the current set flags against the
				// previous call's.
				left_wasset = left_set;
				right_wasset = right_set;
				
				// A hand with no touch snaps back to its resting position (0.3, 0.8) or (0.7,
				// 0.8).
				if (left_set == false) {
					left_x = left_x_default;
					left_y = left_y_default;
				}
				if (right_set == false) {
					right_x = right_x_default;
					right_y = right_y_default;
				}
				
				// Keeps left_x as the leftmost touch when the two touches cross. first_is_left
				// flips on every swap so it tracks which finger is now on the left.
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
				
				// Enforces a minimum glove gap of separation_x around the midpoint. Example: left
				// 0.5, right 0.7, gap 0.4 gives centre 0.6, so the gloves go to 0.4 and 0.8.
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
				// The first finger down marks where the gesture started.
				if (lastcount == 0 && count > 0) {
					xstart = xupdate;
					ystart = yupdate;
				}
				// Menus act only when the last finger lifts. touchIsIn is given both the start and
				// the end point of the gesture.
				if (lastcount > 0 && count == 0) {
					switch(status) {
					case 40:
					case 41: /* no disponible (params) */
					case 42: /* no disponible (music) */
					case 43: /* no disponible (images) */
					case 12: /* pause */
					case 17: /* gameover */
					case 19: /* orden de pelea */
						int touchwas = 0;
						// Zones are tested in order and a later match overwrites an earlier one,
						// so the last matching zone wins.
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
						case 2:
						case 4:
							playSound(sound_click_id);
							switch(status) {
							case 40:
								onEvent(9990021);
								break;
							case 41:
								status = 42;
								break;
							case 42:
								status = 43;
								break;
							case 43:
								// Leaving the last info screen returns to the selected game mode
								// screen.
								status = status_selected;
								break;
							case 12:
								status = 2;
								break;
							case 17:
								switch(touchwas) {
								case 4:
									zpnivel += 1;
									// Going past zpnivel_max returns to mode selection instead of
									// starting another level.
									if (zpnivel > zpnivel_max) {
										status = status_selected;
									} else {
										onEvent(9990011);
									}
									break;
								}
								break;
							case 19:
								onEvent(9990011);
								break;
							}
							view_requestRender = 10;
							overlay_need_repaint = true;
							break;
						case 3:
							playSound(sound_click_id);
							switch(status) {
							case 40:
								onEvent(9990022);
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
								onEvent(9990022);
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
								// The left arrow cycles modes 21 → 30 → 22 → 21. The right arrow
								// cycles them in the opposite direction.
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
									// Single mode always fights enemy 1.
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
							onEvent(9990019);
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
						// A level can be chosen only if it is both reached and within zpnivel_max.
						// Other cells fall to the branch below.
						if (touchwas3 > 0 && touchwas3 <= zpnivel_alcanzado && touchwas3 <= zpnivel_max) {
							playSound(sound_click_id);
							zpnivel = touchwas3;
							jugadorpuntos_acumulados = 0;
							// Level n starts from the record of level n-1, stored at index n-2.
							// Example: level 3 takes jugadorpuntos_records[1] and sets
							// jugadorpuntos_perdidos to 30000. Level 1 starts at 0 points and
							// leaves jugadorpuntos_perdidos unchanged.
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
							playSound(sound_click_id);
							// Cells up to zpnivel_max are locked levels. Cells beyond it go to the
							// "not available" screen, status 40.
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
					// Clears the start point so the next gesture records a fresh one.
					xstart = -1.0f;
					ystart = -1.0f;
				}
				break;
			}
			// Counts every release of the last finger, in any status, including play.
			if (lastcount > 0 && count == 0) {
				stored_counter += 1;
			}
			// Updated last because both release checks above compare against the previous call's
			// count.
			lastcount = count;
			return true;
		}
	}
}
