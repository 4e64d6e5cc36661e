/*
 * Stand-in for the jPCT-AE engine's Texture (stubs/, not the real engine): the image is decoded
 * with BitmapFactory and its ARGB pixels are kept here, where effects change them.
 */
package com.threed.jpct;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class Texture {
	private int width, height;
	private int[] pixels;
	private ITextureEffect effect = null;

	public Texture(InputStream is) {
		this(is, false);
	}

	public Texture(InputStream is, boolean useAlpha) {
		Bitmap image = BitmapFactory.decodeStream(is);
		if (image == null) throw new RuntimeException("Texture: the image could not be decoded");
		width = image.getWidth();
		height = image.getHeight();
		pixels = new int[width * height];
		image.getPixels(pixels, 0, width, 0, 0, width, height);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void keepPixelData(boolean keep) {
	}

	public void setEffect(ITextureEffect effect) {
		this.effect = effect;
	}

	public void removeEffect() {
		effect = null;
	}

	// The effect gets the current pixels as source and a copy of them as dest, which then
	// becomes the texture's pixels.
	public void applyEffect() {
		if (effect == null) return;
		effect.init(this);
		int[] dest = pixels.clone();
		effect.apply(dest, pixels);
		pixels = dest;
	}
}
