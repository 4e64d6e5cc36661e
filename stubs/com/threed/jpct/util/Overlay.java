/*
 * Stand-in for the jPCT-AE engine's Overlay (stubs/, not the real renderer): its visibility and
 * transparency.
 */
package com.threed.jpct.util;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.World;

public class Overlay {
	private boolean visible = true;
	private int transparency = -1;

	public Overlay(World world, FrameBuffer buffer, String textureName) {
	}

	public void setVisibility(boolean visible) {
		this.visible = visible;
	}

	public void setTransparency(int transparency) {
		this.transparency = transparency;
	}

	public void dispose() {
	}
}
