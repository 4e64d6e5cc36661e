/*
 * Same call order as ZPunchTouchReceiver, but each callback gets the ZPunchTouch itself for
 * reading its pointer arrays.
 */
package com.velrovan.zpunchlite;

interface ZPunchTouchReceiverEx
{
	boolean onStartAxisUpdateEx(int cnt, ZPunchTouch touch);
	boolean onAxisUpdateEx(int id, ZPunchTouch touch);
	boolean onEndAxisUpdateEx(int cnt, ZPunchTouch touch);
}
