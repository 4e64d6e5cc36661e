/*
 * Stand-in for the jPCT-AE engine's World (stubs/, not the real engine): the objects, the ambient
 * light and the camera. Nothing is rendered.
 */
package com.threed.jpct;

import java.util.ArrayList;

public class World {
	private final ArrayList<Object3D> objects = new ArrayList<Object3D>();
	private final Camera camera = new Camera();
	private final int[] ambient = { 0, 0, 0 };

	public synchronized int addObject(Object3D obj) {
		objects.add(obj);
		return objects.size() - 1;
	}

	public synchronized void removeObject(Object3D obj) {
		objects.remove(obj);
	}

	public synchronized Object3D getObjectByName(String name) {
		for (Object3D obj : objects) {
			if (obj.getName().equals(name)) return obj;
		}
		return null;
	}

	public void buildAllObjects() {
	}

	public void setAmbientLight(int r, int g, int b) {
		ambient[0] = r;
		ambient[1] = g;
		ambient[2] = b;
	}

	public Camera getCamera() {
		return camera;
	}

	public void renderScene(FrameBuffer buffer) {
	}

	public void draw(FrameBuffer buffer) {
	}
}
