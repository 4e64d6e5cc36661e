/*
 * Stand-in for the jPCT-AE engine's Camera (stubs/, not the real engine): position, viewing
 * direction and up vector, the side vector made from them, and the field of view.
 */
package com.threed.jpct;

public class Camera {
	private final SimpleVector position = new SimpleVector();
	private final SimpleVector direction = new SimpleVector(0, 0, 1);
	private final SimpleVector up = new SimpleVector(0, -1, 0);
	private float fov = 1.25f;

	public void setPosition(SimpleVector position) {
		this.position.set(position);
	}

	public void setOrientation(SimpleVector direction, SimpleVector up) {
		direction.normalize(this.direction);
		up.normalize(this.up);
	}

	public SimpleVector getSideVector() {
		SimpleVector side = up.calcCross(direction);
		return side.normalize(side);
	}

	public void setFOV(float fov) {
		this.fov = fov;
	}

	public float getFOV() {
		return fov;
	}
}
