package com.velrovan.zpunchlite;

import android.app.Activity;

public class ZPunchActivity extends Activity
{
	/**
	 * Mutable bounds used by every coordinate normalisation. MAX must differ from MIN on each
	 * axis, because the code divides by their difference.
	 */
	public static float VIEWPORT_MIN_X = 0.00f;
	public static float VIEWPORT_MAX_X = 1.00f;
	public static float VIEWPORT_MIN_Y = 0.00f;
	public static float VIEWPORT_MAX_Y = 1.00f;
	
	/*
	 * Game handler: receives touch axis updates and records the left and right hand positions.
	 */
	class ZPunchGame implements ZPunchTouchReceiverEx, ZPunchAnimatorReceiver
	{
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

		public static final int ANIMATE_IDLE = 0;
		/**
		 * For punch, esquiva and ataque, the SET_ code is one below its playing code. For block
		 * and KO it is one above.
		 */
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
        /**
         * Frame ranges laid out in one strip: idle 1-9, esquiva 10-20, enter block 21-24, hold
         * 24-25, exit 25-28, ataque 29-39, punches 40-48, KO 49-57, reincorporacion 58-76. The
         * block ranges share their end frames.
         */
        public static final int ANIM_IDLE_END = 9;
        public static final int ANIM_IDLE_BEGIN = ANIMATE_SET_IDLE;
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
        /**
         * Equals the last frame of the final range, so extending the strip means raising this too.
         */
        public static final int ANIM_FRAMES = 76;
        
        /**
         * Event codes sit in the 9990000 range so they cannot collide with status or animation
         * codes.
         */
        public static final int EVENT_NONE = 9990000;
        public static final int EVENT_OPTIONS = 9990001;
        public static final int EVENT_BACK = 9990002;
        public static final int EVENT_BROWSE = 9990021;
        public static final int EVENT_ENDGAME = 9990022;
        public static final int EVENT_BEGIN = 9990011;
        public static final int EVENT_EXIT = 9990019;
		
		public int animate_status = 0;
		public int frame_ratio= 1;
		public int status = 0;
		public int status_selected = STATUS_OVERLAY_MAIN_ZP;
		public int status_delayed = 0;
		public int status_duration = 0;
		public ZPunchTouch touch = null;
		public boolean guante_left_pri = true;
		public float guante_left_x = 0.0f;
		public float guante_left_y = 0.0f;
		public float guante_right_x = 0.0f;
		public float guante_right_y = 0.0f;
		public int lastcount = 0;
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
		public float speed_filter = 0.80f;
		public float vz_clamp_max = 0.035f;
		public float vz_clamp_zpalerta = 0.005f;
		public float vz_clamp_zpesquiva = 0.010f;
		public float vz_clamp_min = -0.005f;
		public float vz_clamp_thre = 0.015f;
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
		 * These start at -1 until pointer 0 reports in a non-run status.
		 */
		public float xupdate = -1;
		public float yupdate = -1;
		public float xstart = -1;
		public float ystart = -1;
		public boolean left_wasset = true;
		public boolean right_wasset = true;
		public long onEvent_lastbrowse = 0;
		public long onEvent_lastendgame = 0;
		public long onEvent_lastexit = 0;
		public float zpblock_thre = 0.3f;
		public int zpblock_holdframesmax = 10;
		/**
		 * This copies the max once at construction. Changing zpblock_holdframesmax later does not
		 * update it.
		 */
		public int zpblock_holdframes = zpblock_holdframesmax;
		public int zpalerta_ataque = 0;
		public int zpalerta_frames = 10;
		public int zpalerta_frames_rand = 10;
		/**
		 * This also copies zpalerta_frames once at construction.
		 */
		public int zpalerta_frames_current = zpalerta_frames;
		public int zppercepcion_ataque = 6;
		public float zpataque_range = 160f;
		/**
		 * 160 - 0.5 = 159.5, just under zpataque_range.
		 */
		public float zpataque_thre = 160f-0.5f;
		public float zpataque_thre_vida = -3f;
		public int jugadorataque_frames = 7;
		public int jugadorataque_frames_rand = 9;
		public boolean jugadorataque_ataque_left = false;
		public int jugadorataque_ataque = 0;
		public int jugadorataque_ataque_hold_frames = 4;
		public int jugadorataque_ataque_hold = 0;
		public float jugadorataque_ataque_golpe = 3f;
		public boolean initLoop = false;
		public ZPunchObject guante_iz_obj = null;
		public ZPunchObject guante_de_obj = null;
		public ZPunchConsole console = null;
		public float run_remaind_millis = 0;
		private long run_lasttime = 0;
		private long run_currenttime = 0;
		public int frames = 0;
		public int frames_painted = 0;
		
		
		
		public ZPunchGame(boolean auto_touch)
		{
			// Runs the start and end batch handlers once so the per-batch state begins as if an
			// empty batch had just been processed.
			onStartAxisUpdateEx(0, null);
			onEndAxisUpdateEx(0, null);
			// Only when auto_touch is true does the game create its own touch source and register
			// itself as its receiver. Otherwise touch stays null and nothing is registered here.
			if (auto_touch)
				touch = new ZPunchTouch();
			if (touch != null)
				touch.receiverex = this;
			run_currenttime = System.currentTimeMillis();
			// Both touch-down timestamps start at construction time in wall-clock milliseconds, so
			// the first elapsed-time readings are measured from creation.
			lastlefttouchdown = lastrighttouchdown = run_currenttime;
			// These flags belong to the enclosing activity, not to the game object.
			zpvivo = true;
			jugadorvivo = true;
		}
		
		@Override
		public boolean onStartAxisUpdateEx(int count, ZPunchTouch touch)
		{
			// Clears both hand flags at the start of each batch, so after it only the hands
			// reported in that batch read as set. The touch argument is not used.
			left_set = false;
			right_set = false;
			return true;
		}

		// True when both the start and the end point lie inside the given rectangle
		public boolean touchIsIn(float xs, float ys, float xe, float ye, float xmin, float ymin, float xmax, float ymax)
		{
			return xs >= xmin && xs <= xmax && ys >= ymin && ys <= ymax &&
					xe >= xmin && xe <= xmax && ye >= ymin && ye <= ymax;
		}

		@Override
		public boolean onAxisUpdateEx(int axis, ZPunchTouch touch)
		{
			System.currentTimeMillis();
			switch (status)
			{
			case STATUS_RUN:
			case STATUS_RUN_NOATAQUE:
				// The hand assignment is decided only when lastcount is 0. Pointer 0 becomes the
				// left hand if it is left of the viewport's horizontal midpoint, which is 0.5 with
				// the default 0..1 bounds. Later updates keep that assignment even if the fingers
				// cross.
				if (lastcount == 0)
					first_is_left = touch.x[0]*1f<((ZPunchActivity.VIEWPORT_MIN_X+ZPunchActivity.VIEWPORT_MAX_X)/2.0f);
				// Only pointers 0 and 1 map to hands; any further pointers are ignored while
				// running.
				if (axis <= 1)
				{
					// If the first pointer started on the right, the roles swap and pointer 1
					// drives the left glove.
					if (axis == 0 && first_is_left || 
							axis == 1 && !first_is_left)
					{
						left_set = true;
						// Maps the raw coordinate into the viewport range. With bounds 0.1..0.9, x
						// = 0.3 gives (0.3-0.1)/0.8 = 0.25. Touches outside the viewport give
						// values below 0 or above 1.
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
			// In menu and overlay states only pointer 0 is tracked, as a single cursor in
			// xupdate/yupdate.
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
	}

	private ZPunchTouch touch = null;
	public boolean zpvivo;
	public boolean jugadorvivo;
}
