/*
 * ZPunchTouch calls start with the down count, then one call per down pointer, then end.
 */
package com.velrovan.zpunchlite;

interface ZPunchTouchReceiver
{
	boolean onStartAxisUpdate(int cnt);
	boolean onAxisUpdate(int id, boolean isdown, float xrel, float yrel, float xabs, float yabs);
	boolean onEndAxisUpdate(int cnt);
}
