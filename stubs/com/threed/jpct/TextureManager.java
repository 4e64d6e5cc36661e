/*
 * Stand-in for the jPCT-AE engine's TextureManager (stubs/, not the real engine): the textures
 * by name.
 */
package com.threed.jpct;

import java.util.HashMap;

public class TextureManager {
	private static final TextureManager instance = new TextureManager();
	private final HashMap<String, Texture> textures = new HashMap<String, Texture>();

	public static TextureManager getInstance() {
		return instance;
	}

	public synchronized void addTexture(String name, Texture texture) {
		textures.put(name, texture);
	}

	public synchronized Texture getTexture(String name) {
		return textures.get(name);
	}

	public synchronized void flush() {
		textures.clear();
	}
}
