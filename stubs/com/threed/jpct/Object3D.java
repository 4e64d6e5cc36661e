/*
 * Stand-in for the jPCT-AE engine's Object3D (stubs/, not the real engine): no mesh is kept,
 * only what the game sets and reads: name, texture name, rotation, translation and texture
 * matrices, scale, transparency, visibility, culling and the last animation frame asked for.
 */
package com.threed.jpct;

public class Object3D {
	private String name = "object";
	private String textureName = null;
	private Matrix rotation = new Matrix();
	private Matrix translation = new Matrix();
	private Matrix textureMatrix = null;
	private float scale = 1f;
	private int transparency = -1;
	private boolean visible = true;
	private boolean cullingInverted = false;
	private float animateIndex = -1f;
	private int animateSequence = 0;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setTexture(String textureName) {
		this.textureName = textureName;
	}

	public String getTextureName() {
		return textureName;
	}

	public void strip() {
	}

	/**
	 * Empty in this stub, whereas jPCT's build prepares the mesh, computing its normals and
	 * bounds, before rendering.
	 */
	public void build() {
	}

	public void scale(float factor) {
		scale *= factor;
	}

	public void rotateX(float angle) {
		rotation.rotateX(angle);
	}

	public void rotateZ(float angle) {
		rotation.rotateZ(angle);
	}

	public void translate(float x, float y, float z) {
		translation.translate(x, y, z);
	}

	public Matrix getRotationMatrix() {
		return rotation;
	}

	public void setRotationMatrix(Matrix matrix) {
		rotation = matrix;
	}

	public Matrix getTranslationMatrix() {
		return translation;
	}

	public void setTranslationMatrix(Matrix matrix) {
		translation = matrix;
	}

	public Matrix getTextureMatrix() {
		return textureMatrix;
	}

	public void setTextureMatrix(Matrix matrix) {
		textureMatrix = matrix;
	}

	public void setTransparency(int transparency) {
		this.transparency = transparency;
	}

	public int getTransparency() {
		return transparency;
	}

	public void setVisibility(boolean visible) {
		this.visible = visible;
	}

	public boolean getVisibility() {
		return visible;
	}

	public void invertCulling(boolean inverted) {
		cullingInverted = inverted;
	}

	public boolean cullingIsInverted() {
		return cullingInverted;
	}

	/**
	 * Only records the index and sequence, whereas jPCT morphs the mesh to that point of its
	 * keyframe animation.
	 */
	public void animate(float index, int sequence) {
		animateIndex = index;
		animateSequence = sequence;
	}

	public float getAnimationIndex() {
		return animateIndex;
	}

	public int getAnimationSequence() {
		return animateSequence;
	}
}
