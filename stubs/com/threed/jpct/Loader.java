/*
 * Stand-in for the jPCT-AE engine's Loader (stubs/, not the real engine): the serialized model is
 * read to its end, and a new empty Object3D stands for it.
 */
package com.threed.jpct;

import java.io.IOException;
import java.io.InputStream;

public class Loader {
	public static Object3D loadSerializedObject(InputStream is) {
		try {
			byte[] buffer = new byte[4096];
			while (is.read(buffer) >= 0) {
			}
			is.close();
		} catch (IOException e) {
			throw new RuntimeException("Loader: " + e.getMessage(), e);
		}
		return new Object3D();
	}
}
