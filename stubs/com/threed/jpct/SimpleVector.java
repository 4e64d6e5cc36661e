/*
 * Stand-in for the jPCT-AE engine's SimpleVector (stubs/, not the real engine): a 3D vector with
 * the operations the game's camera uses, computed for real.
 */
package com.threed.jpct;

public class SimpleVector {
	public float x, y, z;

	public SimpleVector() {
	}

	public SimpleVector(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public SimpleVector(SimpleVector other) {
		set(other);
	}

	public void set(SimpleVector other) {
		x = other.x;
		y = other.y;
		z = other.z;
	}

	// Stores this vector with length 1 in dest and returns dest; a zero vector stays zero.
	public SimpleVector normalize(SimpleVector dest) {
		float len = (float) Math.sqrt(x * x + y * y + z * z);
		float f = (len == 0f) ? 0f : 1f / len;
		dest.x = x * f;
		dest.y = y * f;
		dest.z = z * f;
		return dest;
	}

	public SimpleVector calcCross(SimpleVector other) {
		return new SimpleVector(y * other.z - z * other.y, z * other.x - x * other.z, x * other.y - y * other.x);
	}

	// v = v * M, rotation part only
	public void rotate(Matrix matrix) {
		float nx = x * matrix.get(0, 0) + y * matrix.get(1, 0) + z * matrix.get(2, 0);
		float ny = x * matrix.get(0, 1) + y * matrix.get(1, 1) + z * matrix.get(2, 1);
		float nz = x * matrix.get(0, 2) + y * matrix.get(1, 2) + z * matrix.get(2, 2);
		x = nx;
		y = ny;
		z = nz;
	}
}
