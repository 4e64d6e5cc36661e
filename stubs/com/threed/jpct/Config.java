/*
 * Stand-in for the jPCT-AE engine's Config (stubs/, not the real engine): only the settings the
 * game writes, kept as plain values.
 */
package com.threed.jpct;

public class Config {
	public static int maxPolysVisible = 4096;
	public static float farPlane = 1000f;
	public static float nearPlane = 1f;
}
