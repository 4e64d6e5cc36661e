/*
 * Holds a fixed array of animstore (32) animator slots, a counter, a link to a next sequence and a
 * ZPunchAnimatorSequenceVector. The no-argument and Object3D constructors make a fresh vector, the
 * latter setting its obj, while the vector constructor shares the caller's instance.
 */
package com.velrovan.zpunchlite;

import com.threed.jpct.Object3D;

class ZPunchAnimatorSequence {
	
	private ZPunchAnimatorSequenceVector vector = null;
	public ZPunchAnimator[] anim = null;
	public final int animstore = 32;
	public int animcount = 0;
	public ZPunchAnimatorSequence next = null;
	
	ZPunchAnimatorSequence() {
		vector = new ZPunchAnimatorSequenceVector();
		init_ZPunchAnimatorSequence();
	}
	ZPunchAnimatorSequence(ZPunchAnimatorSequenceVector vector) {
		this.vector = vector;
		init_ZPunchAnimatorSequence();
	}
	ZPunchAnimatorSequence(Object3D obj) {
		vector = new ZPunchAnimatorSequenceVector();
		vector.obj = obj;
		init_ZPunchAnimatorSequence();
	}
	
	private void init_ZPunchAnimatorSequence() {
		anim = new ZPunchAnimator[animstore];
	}
	
	public boolean add(int animtype, float begin1, float begin2, float begin3, float end1, float end2, float end3) {
		
		return false;
	}
	
	public boolean add(int animtype, float begin1, float begin2, float begin3) {
		
		return false;
	}
	
}
