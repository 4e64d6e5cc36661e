/*
 * Callbacks from ZPunchAnimator.run: endloop and endanimation return whether playback goes on, and
 * the result of animate is ignored.
 */
package com.velrovan.zpunchlite;

interface ZPunchAnimatorReceiver {
	public boolean endanimation();
	public boolean endloop(int loops);
	public boolean animate(float framepercent, float cyclepercent);
}
