/*
 * Stand-in for the GLFont helper (stubs/, not the real one): strings are measured with the Paint
 * the font was made with, and only the characters of its alphabet are handed to the FrameBuffer.
 */
package glfont;

import android.graphics.Paint;
import android.graphics.Point;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.RGBColor;

public class GLFont {
	private final Paint paint;
	private final String alphabet;

	public GLFont(Paint paint) {
		this(paint, null);
	}

	public GLFont(Paint paint, String alphabet) {
		this.paint = new Paint(paint);
		this.alphabet = alphabet;
	}

	private String drawable(String s) {
		if (alphabet == null) return s;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			if (alphabet.indexOf(s.charAt(i)) >= 0) sb.append(s.charAt(i));
		}
		return sb.toString();
	}

	public Point getStringBounds(String s) {
		return new Point(Math.round(paint.measureText(drawable(s))), Math.round(paint.getTextSize()));
	}

	public void blitString(FrameBuffer buffer, String s, int x, int y, int transparency, RGBColor color) {
		buffer.blitString(drawable(s), x, y, transparency, color);
	}
}
