/*
 * Stand-in for the jPCT-AE engine's Matrix (stubs/, not the real engine): a 4x4 row-major matrix
 * for row vectors (v' = v * M), with the translation in the last row. Rotations and products are
 * computed for real.
 */
package com.threed.jpct;

public class Matrix {
	private float[] m = new float[16];

	public Matrix() {
		for (int i = 0; i < 4; i++) m[i * 4 + i] = 1f;
	}

	public float get(int row, int col) {
		return m[row * 4 + col];
	}

	public void set(int row, int col, float value) {
		m[row * 4 + col] = value;
	}

	public Matrix cloneMatrix() {
		Matrix copia = new Matrix();
		copia.m = m.clone();
		return copia;
	}

	// this = this * other
	public void matMul(Matrix other) {
		float[] r = new float[16];
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				float s = 0f;
				for (int k = 0; k < 4; k++) s += m[row * 4 + k] * other.m[k * 4 + col];
				r[row * 4 + col] = s;
			}
		}
		m = r;
	}

	public void translate(float x, float y, float z) {
		m[12] += x;
		m[13] += y;
		m[14] += z;
	}

	public void rotateX(float angle) {
		rotateAxis(new SimpleVector(1, 0, 0), angle);
	}

	public void rotateY(float angle) {
		rotateAxis(new SimpleVector(0, 1, 0), angle);
	}

	public void rotateZ(float angle) {
		rotateAxis(new SimpleVector(0, 0, 1), angle);
	}

	// Multiplies by the rotation of angle radians about axis (Rodrigues' formula).
	public void rotateAxis(SimpleVector axis, float angle) {
		float len = (float) Math.sqrt(axis.x * axis.x + axis.y * axis.y + axis.z * axis.z);
		if (len == 0f) return;
		float x = axis.x / len, y = axis.y / len, z = axis.z / len;
		float c = (float) Math.cos(angle), s = (float) Math.sin(angle), t = 1f - c;
		Matrix rot = new Matrix();
		rot.m[0] = t * x * x + c;      rot.m[1] = t * x * y + s * z;  rot.m[2] = t * x * z - s * y;
		rot.m[4] = t * x * y - s * z;  rot.m[5] = t * y * y + c;      rot.m[6] = t * y * z + s * x;
		rot.m[8] = t * x * z + s * y;  rot.m[9] = t * y * z - s * x;  rot.m[10] = t * z * z + c;
		matMul(rot);
	}
}
