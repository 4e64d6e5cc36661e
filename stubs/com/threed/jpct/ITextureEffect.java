/*
 * Stand-in for the jPCT-AE engine's ITextureEffect (stubs/, not the real engine): an effect that
 * Texture.applyEffect hands its pixels to.
 */
package com.threed.jpct;

public interface ITextureEffect {
	void init(Texture texture);
	void apply(int[] dest, int[] source);
	boolean containsAlpha();
}
