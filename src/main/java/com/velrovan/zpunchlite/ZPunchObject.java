/*
 * Lets touch input move and turn a jPCT Object3D relative to a saved base pose. Touch batches
 * arrive through the receiver callbacks, which map pointer ids to translate or rotate calls. Those
 * calls store target values, smooth them with a first-order filter weighted by k_filter, and
 * rebuild working matrices from copies of the base matrices before setting them on the object. The
 * updated flags let only the first pointer of each batch reset a matrix, so later pointers in that
 * batch stack on top. Calling base first captures the starting pose; otherwise identity matrices
 * serve as base.
 */
package com.velrovan.zpunchlite;

import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;

/*
ZPunchObject
purpouse : abstract the generics things in 3d object
*/
class ZPunchObject implements ZPunchTouchReceiver {

	private final float PI = 3.1415926535897932f;
	private final float PI2 = PI / 2.0f;
	
	public Object3D obj = null;
	public ZPunchTouch touch = null;
	/**
	 * Cleared by onStartAxisUpdate and set after the first matching pointer, so each batch resets
	 * each matrix at most once.
	 */
	private boolean translation_matrix_updated = false;
	private boolean rotation_matrix_updated = false;
	
	/**
	 * Weight of the new target in the smoothing; 1.0 applies targets at once. With 0.25, filtered
	 * 0 and target 8 give 2, then 3.5 on the next call.
	 */
	public float k_filter = 1.0f;
	
	public float a_filtered = 0.0f , b_filtered = 0.0f , c_filtered = 0.0f ;
	public float x_filtered = 0.0f , y_filtered = 0.0f , z_filtered = 0.0f ;
	
	/**
	 * Last requested targets, which the continue methods keep filtering toward when no new input
	 * arrives.
	 */
	public float a_continue = 0.0f , b_continue = 0.0f , c_continue = 0.0f ;
	public float x_continue = 0.0f , y_continue = 0.0f , z_continue = 0.0f ;
	
	public boolean mirrored = false;
	/**
	 * Has effect only while mirrored is true.
	 */
	public boolean mirrored_texture = true;
	
	private Matrix base_translation_matrix = null;
	private Matrix base_rotation_matrix = null;
	private Matrix base_texture_matrix = null;
	/**
	 * Built in setup as identity with entry (0,0) set to -1, which negates the X axis.
	 */
	private Matrix base_matrix_mirrorit = null;
	
	private Matrix translation_matrix = null;
	private Matrix rotation_matrix = null;
	private Matrix texture_matrix = null;
	
	/**
	 * Raw input is multiplied by these when use_scale is true; 0.0174532925 converts degrees to
	 * radians, so 90 becomes about 1.5708.
	 */
	public float translation_scale = 0.1f;
	public float rotation_scale = 0.0174532925f;
	
	public ZPunchObject() {
		super();
		
		obj = null;
		touch = null;
		
		setup();
	}
	public ZPunchObject(ZPunchTouch touch) {
		super();
		
		obj = null;
		this.touch = touch;
		
		setup();
	}
	public ZPunchObject(Object3D obj) {
		super();
		
		this.obj = obj;
		touch = null;
		
		setup();
	}
	public ZPunchObject(Object3D obj,boolean auto_touch) {
		super();
		this.obj = obj;
		if(auto_touch)
			touch = new ZPunchTouch();
		else
			touch = null;
		
		setup();
	}
	public ZPunchObject(Object3D obj,ZPunchTouch touch) {
		super();
		this.obj = obj;
		this.touch = touch;
		
		setup();
	}
	public ZPunchObject(boolean auto_touch) {
		super();
		if(auto_touch)
			touch = new ZPunchTouch();
		else
			touch = null;
		
		obj = null;
		
		setup();
	}
	
	/**
	 * Clones the object's translation, rotation and, if present, texture matrices so every later
	 * reset returns to this pose. A null object returns false and leaves state unchanged; the obj
	 * field is not set here.
	 */
	public boolean base(Object3D obj) {
		if(obj==null)
			return false;
		
		base_translation_matrix = obj.getTranslationMatrix().cloneMatrix();
		base_rotation_matrix = obj.getRotationMatrix().cloneMatrix();
		base_texture_matrix = obj.getTextureMatrix();
		
		if(base_texture_matrix!=null)
			base_texture_matrix = base_texture_matrix.cloneMatrix();
		
		return true;
	}
	
	/**
	 * Every constructor ends here, registering this object as the touch receiver.
	 */
	public void setup() {
		if(touch!=null)
			touch.receiver = this;
		
		base_matrix_mirrorit = new Matrix();
		base_matrix_mirrorit.set(0,0,-1.0f);
	}
	
	public boolean translate(float x,float y,float z) {
		return translate(x,y,z,true,true);
	}
	public boolean translate(float x,float y,float z,boolean use_scale) {
		return translate(x,y,z,use_scale,true);
	}
	public boolean translate(float x,float y,float z,boolean use_scale,boolean reset) {
		x_continue = x;
		y_continue = y;
		z_continue = z;
		return translate_continue(use_scale,reset);
	}
	public boolean translate_continue() {
		return translate_continue(true,true);
	}
	public boolean translate_continue(boolean use_scale) {
		return translate_continue(use_scale,true);
	}
	
	public boolean translate_continue(boolean use_scale,boolean reset) {

		// Each call moves the filtered value k_filter of the way toward the target.
		x_filtered = x_filtered * (1.0f - k_filter) + x_continue * k_filter;
		y_filtered = y_filtered * (1.0f - k_filter) + y_continue * k_filter;
		z_filtered = z_filtered * (1.0f - k_filter) + z_continue * k_filter;
		
		// With no working matrix yet, a reset is forced so translate has something to act on.
		if(translation_matrix==null)
			reset = true;
		if( base_translation_matrix == null)
			base_translation_matrix = new Matrix();
		// Without reset the translation is added to the previous matrix, so repeated calls
		// accumulate.
		if(reset)
			translation_matrix = base_translation_matrix.cloneMatrix();
		
		// For example, x_filtered 20 times scale 0.1 moves 2 units.
		if(use_scale)
			translation_matrix.translate(x_filtered * translation_scale,y_filtered * translation_scale,z_filtered * translation_scale);
		else
			translation_matrix.translate(x_filtered,y_filtered,z_filtered);
		
		if(obj!=null) {
			if(translation_matrix!=null)
				obj.setTranslationMatrix(translation_matrix);
		}
		return true;
	}
	public boolean rotate(float a,float b,float c) {
		return rotate(a,b,c,true,true);
	}
	public boolean rotate(float a,float b,float c,boolean use_scale) {
		return rotate(a,b,c,use_scale,true);
	}
	public boolean rotate(float a,float b,float c,boolean use_scale,boolean reset) {
		a_continue = a;
		b_continue = b;
		c_continue = c;
		return rotate_continue(use_scale,reset);
	}
	public boolean rotate_continue() {
		return rotate_continue(true,true);
	}
	public boolean rotate_continue(boolean use_scale) {
		return rotate_continue(use_scale,true);
	}

	public boolean rotate_continue(boolean use_scale,boolean reset) {
		a_filtered = a_filtered * (1.0f - k_filter) + a_continue * k_filter;
		b_filtered = b_filtered * (1.0f - k_filter) + b_continue * k_filter;
		c_filtered = c_filtered * (1.0f - k_filter) + c_continue * k_filter;
		
		if(rotation_matrix==null)
			reset = true;
		if(base_rotation_matrix==null)
			base_rotation_matrix = new Matrix();
		if(base_texture_matrix==null)
			base_texture_matrix = new Matrix();
		if(reset)
			rotation_matrix = base_rotation_matrix.cloneMatrix();
		if(reset)
			texture_matrix = base_texture_matrix.cloneMatrix();
		
		// Mirroring is applied only on reset, directly after the base copy, so the flip sits
		// beneath the rotations; culling is inverted to match.
		if(reset && mirrored==true)
			rotation_matrix.matMul(base_matrix_mirrorit);
		if(reset && mirrored==true && mirrored_texture==true)
			texture_matrix.matMul(base_matrix_mirrorit);
		if(reset && obj!=null)
			obj.invertCulling(mirrored);
		
		// Rotations run Z, X, then Y, driven by c, b and a respectively.
		if(use_scale) {
			rotation_matrix.rotateZ(c_filtered*rotation_scale);
			rotation_matrix.rotateX(b_filtered*rotation_scale);
			rotation_matrix.rotateY(a_filtered*rotation_scale);
		}
		else {
			rotation_matrix.rotateZ(c_filtered);
			rotation_matrix.rotateX(b_filtered);
			rotation_matrix.rotateY(a_filtered);
		}
		
		if(obj!=null) {
			if(rotation_matrix!=null)
				obj.setRotationMatrix(rotation_matrix);
			if(texture_matrix!=null)
				obj.setTextureMatrix(texture_matrix);
		}
		
		return true;
	}
	
	/**
	 * Rebuilds the rotation from the current filtered angles without a filter step, so a change to
	 * mirrored can be applied without moving the angles.
	 */
	public boolean rotate_paused(boolean use_scale,boolean reset) {
		
		if(rotation_matrix==null)
			reset = true;
		if(base_rotation_matrix==null)
			base_rotation_matrix = new Matrix();
		if(base_texture_matrix==null)
			base_texture_matrix = new Matrix();
		if(reset)
			rotation_matrix = base_rotation_matrix.cloneMatrix();
		if(reset)
			texture_matrix = base_texture_matrix.cloneMatrix();
		
		if(reset && mirrored==true)
			rotation_matrix.matMul(base_matrix_mirrorit);
		if(reset && mirrored==true && mirrored_texture==true)
			texture_matrix.matMul(base_matrix_mirrorit);
		if(reset && obj!=null)
			obj.invertCulling(mirrored);
		
		if(use_scale) {
			rotation_matrix.rotateZ(c_filtered*rotation_scale);
			rotation_matrix.rotateX(b_filtered*rotation_scale);
			rotation_matrix.rotateY(a_filtered*rotation_scale);
		}
		else {
			rotation_matrix.rotateZ(c_filtered);
			rotation_matrix.rotateX(b_filtered);
			rotation_matrix.rotateY(a_filtered);
		}
		
		if(obj!=null) {
			if(rotation_matrix!=null)
				obj.setRotationMatrix(rotation_matrix);
			if(texture_matrix!=null)
				obj.setTextureMatrix(texture_matrix);
		}
		
		return true;
	}
	
	@Override
	public boolean onStartAxisUpdate(int cnt) {
		translation_matrix_updated = false;
		rotation_matrix_updated = false;
		return true;
	}
	
	@Override
	public boolean onAxisUpdate(int id,boolean isdown,float xrel,float yrel,float xabs,float yabs) {
		
		if(base_translation_matrix==null)
			base_translation_matrix = new Matrix();
		if(base_rotation_matrix==null)
			base_rotation_matrix = new Matrix();
		
		if(id==0) {
			translate(xabs,0,-yabs,true,!translation_matrix_updated);
			translation_matrix_updated = true;
		}
		if(id==1) {
			translate(xabs,yabs,0,true,!translation_matrix_updated);
			translation_matrix_updated = true;
		}
		if(id==2) {
			rotate(-xabs,-yabs,0,true,!rotation_matrix_updated);
			rotation_matrix_updated = true;
		}
		if(id==3) {
			rotate(0,-yabs,-xabs,true,!rotation_matrix_updated);
			rotation_matrix_updated = true;
		}
		return true;
	}
	
	@Override
	public boolean onEndAxisUpdate(int cnt) {
		return true;
	}

}
