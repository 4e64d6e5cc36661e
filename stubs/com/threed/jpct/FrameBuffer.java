/*
 * Stand-in for the jPCT-AE engine's FrameBuffer (stubs/, not the real renderer): its size, and the
 * strings blitted into it since the last clear, so that the HUD can be read.
 */
package com.threed.jpct;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class FrameBuffer {
	private final int width, height;
	private final ArrayList<String> strings = new ArrayList<String>();

	public FrameBuffer(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void clear() {
		strings.clear();
	}

	public void blitString(String text, int x, int y, int transparency, RGBColor color) {
		strings.add(text);
	}

	public List<String> getStrings() {
		return new ArrayList<String>(strings);
	}

	public void display() {
	}

	public void dispose() {
	}
}
