/*
 * Public holder shared by ZPunchAnimatorSequence objects: an Object3D, a sequence reference, nine
 * floats and three flags, with no behavior of its own.
 */
package com.velrovan.zpunchlite;

import com.threed.jpct.Object3D;

class ZPunchAnimatorSequenceVector {
	
	
	public Object3D obj = null;
	public ZPunchAnimatorSequence first = null;
	public float lp1;
	public float lp2;
	public float lp3;
	public float llp1;
	public float llp2;
	public float llp3;
	public float p1;
	public float p2;
	public float p3;
	public boolean llu = false;
	public boolean lu = false;
	public boolean u = false;
	
}
