/*
 * Drives simple time-based animations of a jPCT Object3D or a ZPunchObject: each instance blends a
 * position, a rotation or a range of mesh keyframes from a begin value to an end value as a cycle
 * value runs from 0 to 1. Every constructed animator links itself into a static doubly linked list
 * whose tail is instance_last, and the static runs() and droptimes() walk that list from newest to
 * oldest. set() or one of the animtype_ methods stores the targets and, for an Object3D, copies
 * its current matrix. run() then advances the cycle, settles loop ends through the optional
 * listener and applies the blended pose on top of that copy.
 */
package com.velrovan.zpunchlite;

import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;

class ZPunchAnimator {
	
	/**
	 * Bit flags combined in animtype; run() applies position, then rotation, then frames, one step
	 * for each of those bits that is set.
	 */
	public static final int ANIM_POSITION = 1;
	public static final int ANIM_ROTATION = 2;
	public static final int ANIM_FRAMES = 4;
	public static final int ANIM_TOPOSITION = 8;
	public static final int ANIM_TOROTATION = 16;
	
	/**
	 * Bounds the unlink steps in instance_unregister_all; if the list still holds animators after
	 * this many steps, that method returns false.
	 */
	public static final int ANIM_MAX_COUNT = 9999;
	
	
	/**
	 * Newest registered animator; older ones are reached through each instance's instance_prev.
	 */
	private static ZPunchAnimator instance_last = null;
	
	
	public ZPunchAnimatorReceiver listener = null;
	public boolean enabled = true;
	public boolean done = false;
	public int uservalue = 0;
	/**
	 * Defaults to ANIM_FRAMES.
	 */
	public int animtype = 4;
	
	
	private Object3D obj = null;
	private ZPunchObject zpobj = null;
	
	
	private int totalframes = 1;
	private int beginframe = 0;
	private int endframe = 1;
	private Matrix base_translation_matrix = null;
	private float beginxpos = 0;
	private float endxpos = 0;
	private float beginypos = 0;
	private float endypos = 0;
	private float beginzpos = 0;
	private float endzpos = 0;
	private Matrix base_rotation_matrix = null;
	private float beginyaw = 0;	
	private float endyaw = 0;
	private float beginpitch = 0;
	private float endpitch = 0;
	private float beginroll = 0;
	private float endroll = 0;
	
	
	/**
	 * Progress through the current cycle; run() keeps it within 0 to 1 once loop ends are settled.
	 */
	public float currentcycle = 0f;
	/**
	 * The cycle after framemode shaping; for frame animations run() then replaces it with the
	 * keyframe index passed to animate.
	 */
	public float currentframe = 0f;
	private float speed = 1f;
	/**
	 * A positive value counts the repeats still left, -1 repeats forever, and 0 stops when the
	 * cycle ends.
	 */
	private int loops = 1;
	/**
	 * Mode 11 plays forward and back within one cycle; any other value maps the cycle straight to
	 * the frame.
	 */
	private int framemode = 0;
	private int sequence = 1;
	private ZPunchAnimator instance_prev = null;
	private ZPunchAnimator instance_next = null;
	
	
	public ZPunchAnimator() {
		instance_register();
	}
	
	/**
	 * The ZPunchObject constructors pass the still-null obj field to set(), so no base matrix is
	 * copied and run() drives zpobj through its own translate and rotate calls.
	 */
	public ZPunchAnimator(ZPunchObject zpobj, int animtype, float begin1, float begin2, float begin3, float end1, float end2, float end3, float currentcycle, float speed, int loops, int framemode) {
		this.zpobj = zpobj;
		set(obj, animtype, begin1, begin2, begin3, end1, end2, end3, currentcycle, speed, loops, framemode);
		instance_register();
	}
	
	public ZPunchAnimator(ZPunchObject zpobj, int animtype, int totalframes, int beginframe, int endframe, int sequence, float currentcycle, float speed, int loops, int framemode) {
		this.zpobj = zpobj;
		set(obj, animtype, totalframes, beginframe, endframe, sequence, currentcycle, speed, loops, framemode);
		instance_register();
	}
	
	public ZPunchAnimator(Object3D obj, int animtype, float begin1, float begin2, float begin3, float end1, float end2, float end3, float currentcycle, float speed, int loops, int framemode) {
		this.obj = obj;
		set(obj, animtype, begin1, begin2, begin3, end1, end2, end3, currentcycle, speed, loops, framemode);
		instance_register();
	}
	
	public ZPunchAnimator(Object3D obj, int animtype, int totalframes, int beginframe, int endframe, int sequence, float currentcycle, float speed, int loops, int framemode) {
		this.obj = obj;
		set(obj, animtype, totalframes, beginframe, endframe, sequence, currentcycle, speed, loops, framemode);
		instance_register();
	}
	
	
	/**
	 * Unlinks the tail one step at a time and returns true as soon as the list is empty.
	 */
	public static boolean instance_unregister_all() {
		for (int maxcount = ANIM_MAX_COUNT; maxcount > 0; maxcount--) {
			if (instance_last == null)return true;
			instance_last.instance_unregister();
		}
		return false;
	}
	
	/**
	 * Appends this animator at the tail, where runs() and droptimes() reach it until it is
	 * unlinked.
	 */
	public boolean instance_register() {
		if (instance_last != null) {
			instance_prev = instance_last;
		}
		if (instance_last != null) {
			instance_last.instance_next = this;
		}
		instance_last = this;
		return true;
	}
	
	public boolean instance_unregister() {
		if (instance_last == this) {
			instance_last = instance_prev;
		}
		if (instance_prev != null) {
			instance_prev.instance_next = instance_next;
		}
		if (instance_next != null) {
			instance_next.instance_prev = instance_prev;
		}
		// An unlinked instance keeps no links, so unlinking it again (finalize) changes nothing.
		instance_prev = null;
		instance_next = null;
		return true;
	}
	
	public boolean set(Object3D obj, int animtype, float end1, float end2, float end3, float currentcycle, float speed, int loops, int framemode) {
		this.animtype = animtype;
		
		return true;
	}
	
	/**
	 * Each set bit hands the same six values to its animtype_ method, so with position and
	 * rotation both set the two triples serve as coordinates and as angles alike. Those methods
	 * overwrite animtype with a single flag, so the full mask is stored after them.
	 */
	public boolean set(Object3D obj, int animtype, float begin1, float begin2, float begin3, float end1, float end2, float end3, float currentcycle, float speed, int loops, int framemode) { //OBJETO
		if ((animtype&ANIM_POSITION) >0) {
			animtype_ANIM_POSITION(obj, begin1, begin2, begin3, end1, end2, end3, currentcycle, speed, loops, framemode);
		}
		if ((animtype&ANIM_ROTATION) >0) {
			animtype_ANIM_ROTATION(obj, begin1, begin2, begin3, end1, end2, end3, currentcycle, speed, loops, framemode);
		}
		this.animtype = animtype;
		
		return true;
	}
	
	public boolean set(int animtype, float begin1, float begin2, float begin3, float end1, float end2, float end3, float currentcycle, float speed, int loops, int framemode) {
		return set(obj, animtype, begin1, begin2, begin3, end1, end2, end3, currentcycle, speed, loops, framemode);
	}
	
	public boolean set(Object3D obj, int animtype, int totalframes, int beginframe, int endframe, int sequence, float currentcycle, float speed, int loops, int framemode){
		
		if ((animtype&ANIM_FRAMES) >0) {
			animtype_ANIM_FRAMES(obj, totalframes, beginframe, endframe, sequence, currentcycle, speed, loops, framemode);
		}
		this.animtype = animtype;
		
		return true;
	}
	
	public boolean set(int animtype, int totalframes, int beginframe, int endframe, int sequence, float currentcycle, float speed, int loops, int framemode) {
		return set(obj, animtype, totalframes, beginframe, endframe, sequence, currentcycle, speed, loops, framemode);
	}
	
	/**
	 * Resets done and the run() clock and copies the object's translation matrix, so each frame's
	 * offset is laid on the pose held at this call instead of piling up.
	 */
	public boolean animtype_ANIM_POSITION(Object3D obj, float beginxpos, float beginypos, float beginzpos, float endxpos, float endypos, float endzpos, float currentcycle, float speed, int loops, int framemode) {
		animtype = ANIM_POSITION;
		done = false;
		run_currenttime = System.currentTimeMillis();
		if (obj != null) base_translation_matrix = (obj.getTranslationMatrix()).cloneMatrix();
		this.beginxpos = beginxpos;
		this.beginypos = beginypos;
		this.beginzpos = beginzpos;
		this.endxpos = endxpos;
		this.endypos = endypos;
		this.endzpos = endzpos;
		this.currentcycle = currentcycle;
		this.speed = speed;
		this.loops = loops;
		this.framemode = framemode;
		
		return true;
	}
	
	/**
	 * Works like the position variant but copies the rotation matrix and stores yaw, pitch and
	 * roll.
	 */
	public boolean animtype_ANIM_ROTATION(Object3D obj, float beginyaw, float beginpitch, float beginroll, float endyaw, float endpitch, float endroll, float currentcycle, float speed, int loops, int framemode) {
		animtype = ANIM_ROTATION;
		done = false;
		run_currenttime = System.currentTimeMillis();
		if (obj != null) base_rotation_matrix = (obj.getRotationMatrix()).cloneMatrix();
		this.beginyaw = beginyaw;
		this.beginpitch = beginpitch;
		this.beginroll = beginroll;
		this.endyaw = endyaw;
		this.endpitch = endpitch;
		this.endroll = endroll;
		this.currentcycle = currentcycle;
		this.speed = speed;
		this.loops = loops;
		this.framemode = framemode;
		
		return true;
	}
	
	/**
	 * beginframe and endframe are keyframe numbers out of totalframes; no matrix is copied.
	 */
	public boolean animtype_ANIM_FRAMES(Object3D obj, int totalframes, int beginframe, int endframe, int sequence, float currentcycle, float speed, int loops, int framemode) {
		animtype = ANIM_FRAMES;
		done = false;
		run_currenttime = System.currentTimeMillis();
		this.totalframes = totalframes;
		this.beginframe = beginframe;
		this.endframe = endframe;
		this.sequence = sequence;
		this.currentcycle = currentcycle;
		this.speed = speed;
		this.loops = loops;
		this.framemode = framemode;
		
		return true;
	}
	
	
	@Override protected void finalize() throws Throwable {
		instance_unregister();
		super.finalize();
	}
	
	
	/**
	 * Adds speed times the elapsed seconds to the cycle (speed 2 over 250 ms adds 0.5). It returns
	 * false and applies no pose when the cycle is not usable, when 1000 passes leave it above 1,
	 * or when the listener refuses the end.
	 */
	public boolean run(long millis) {
		currentcycle += speed * millis / 1000f;
		if (currentcycle - 1f < currentcycle) { //false when the cycle is too large or not finite
			int maxloops = 999;
			// Each pass uses up one whole cycle: with loops 2 and cycle 1.3, loops drops to 1,
			// endloop(1) is called and the cycle becomes 0.3. Once the cycle is pinned at 1, the
			// next pass breaks out.
			do { //loops
				boolean proceed = true;
				if (currentcycle > 1f) {
					
					if (loops > 0) {
						loops--;
						if (listener != null) proceed = listener.endloop(loops);
						if (proceed) currentcycle -= 1f;
						else currentcycle = 1f;
					} else if (loops == -1) {
						if (listener != null) proceed = listener.endloop(loops);
						if (proceed) currentcycle -= 1f;
						else currentcycle = 1f;
					} else {
						// With no listener, or when the listener returns true, the animation is done
						// and the end pose is applied. A listener returning false makes run()
						// return false without it.
						if (listener != null) proceed = listener.endanimation();
						currentcycle = 1f;
						if (!proceed) return false;
						done = true;
					}
				} else break;
			} while (--maxloops >= 0);
			if (maxloops < 0) return false;
			if (currentcycle < 0f)currentcycle = 0f;
			if (currentcycle < 1f) ;
			else currentcycle = 1f;
			// Mode 11 example: cycle 0.25 gives frame 0.5, cycle 0.75 gives 0.5 again, and cycle 1
			// gives 0.
			switch (framemode) {
				default:
					currentframe = currentcycle;
					break;
				case 11:
					if (currentcycle < 0.5f) currentframe = currentcycle * 2f;
					else currentframe = 2f - (currentcycle * 2f);
					break;
				
			}
			// Blend weight: each value is begin*(1-frame)+end*frame, so begin 0 and end 10 at
			// frame 0.3 give 3.
			float currentframe_mayor = 1f - currentframe;
			// The listener sees the shaped frame before any pose is applied, and its return value
			// is ignored.
			if (listener != null) listener.animate(currentframe, currentcycle);
			if ((animtype&ANIM_POSITION) >0) {
				if (obj != null) {
					// Starting from the copied matrix means the offset replaces the last frame's
					// offset instead of adding to it.
					Matrix matrix = base_translation_matrix.cloneMatrix();
					matrix.translate(
							(beginxpos * currentframe_mayor + endxpos * currentframe), 
							(beginypos * currentframe_mayor + endypos * currentframe), 
							(beginzpos * currentframe_mayor + endzpos * currentframe)
							);
					obj.setTranslationMatrix(matrix);
				} else if (zpobj != null) { //ZPUNCH OBJECT
					zpobj.translate(
							(beginxpos * currentframe_mayor + endxpos * currentframe), 
							(beginypos * currentframe_mayor + endypos * currentframe), 
							(beginzpos * currentframe_mayor + endzpos * currentframe),
							false, true
							);
				}
			}
			if ((animtype&ANIM_ROTATION) >0) {
				if (obj != null) {
					Matrix matrix = base_rotation_matrix.cloneMatrix();
					// Angles go onto the copy about Z, then X, then Y.
					matrix.rotateZ(beginroll * currentframe_mayor + endroll * currentframe);
					matrix.rotateX(beginpitch * currentframe_mayor + endpitch * currentframe);
					matrix.rotateY(beginyaw * currentframe_mayor + endyaw * currentframe);
					obj.setRotationMatrix(matrix);
				} else if (zpobj != null) { //ZPUNCH OBJECT
					zpobj.rotate(
							(beginyaw * currentframe_mayor + endyaw * currentframe), 
							(beginpitch * currentframe_mayor + endpitch * currentframe),
							(beginroll * currentframe_mayor + endroll * currentframe),
							false, true
							);
				}
			}
			if ((animtype&ANIM_FRAMES) >0) {
				// Maps the blend to jPCT's 0 to 1 keyframe index: totalframes 10, beginframe 1 and
				// endframe 10 at 0.5 give (1+4.5-1)/10 = 0.45.
				currentframe = (beginframe + ((currentframe) * (endframe - beginframe)) - 1) / totalframes;
				if (obj != null) {
					obj.animate(currentframe, sequence);
				} else if (zpobj != null) {
					if (zpobj.obj != null) { //ZPUNCH OBJECT
						zpobj.obj.animate(currentframe, sequence);
					}
				}
			}
			
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Passes the time since the last run(), set or droptime; on an animator with none of these,
	 * the clock starts at zero, so the first call counts the whole system clock as elapsed.
	 */
	public boolean run() {
		run_lasttime = run_currenttime; run_currenttime = System.currentTimeMillis();
		return run(run_currenttime - run_lasttime);
	}
	/**
	 * Restarts the clock, so the next run() counts almost no elapsed time.
	 */
	public void droptime() {
		run_lasttime = run_currenttime = System.currentTimeMillis();
	}
	
	public static void droptimes() {
		ZPunchAnimator anim = instance_last;
		while (anim != null) {
			anim.droptime();
			anim = anim.instance_prev;
		}
	}
	/**
	 * Walks from newest to oldest and ignores each run's result.
	 */
	public static void runs(long millis) {
		ZPunchAnimator anim = instance_last;
		while (anim != null) {
			anim.run(millis);
			anim = anim.instance_prev;
		}
	}
	
	public static void runs() {
		ZPunchAnimator anim = instance_last;
		while (anim != null) {
			anim.run();
			anim = anim.instance_prev;
		}
	}
	
	private long run_lasttime = 0;
	private long run_currenttime = 0;
	
	public boolean isdone() {
		return done;
	}
	
	
}
