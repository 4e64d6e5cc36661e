/*
 * Keeps a static ring of text lines for on-screen logging. log() writes a line into the slot at
 * console_pos modulo console_count, marks it visible, echoes it to the Android verbose log and
 * moves the position on. draw() blits the visible lines with a GLFont onto a FrameBuffer, stepping
 * by xdelta and ydelta for each line. resize() creates the arrays on first use and empties every
 * line.
 */
package com.velrovan.zpunchlite;

import android.util.Log;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.RGBColor;

import glfont.GLFont;

class ZPunchConsole {
	
	private static final String TAG = "ZPunchConsole";
	
	/**
	 * Must stay above zero, since log and draw take slot positions modulo this count.
	 */
	public static int console_count = 10;
	public static String[] console_string = null;
	public static boolean[] console_visible = null;
	/**
	 * Next slot to write; once the ring has wrapped it also holds the oldest line, which draw puts
	 * first.
	 */
	private static int console_pos = 0;
	
	
	public static FrameBuffer fb = null;
	public static GLFont font = null;
	public static int xoffset = 10;
	public static int yoffset = 10;
	public static int xdelta = 0;
	public static int ydelta = 10;
	public static int transparency = 10;
	public static RGBColor color = RGBColor.WHITE;
	
	public static float fshow(float value, int decimals) {
		
		double r = 1.0;
		float rr = 1f;
		while (decimals > 0) {
			decimals--;
			r *= 10.0;
			rr /= 10f;
		}
		
		
		// Cuts the value down to the given decimals and adds one unit of the last place:
		// fshow(1.234f, 2) gives floor(123.4)/100 + 0.01 = 1.24.
		return (float)(Math.floor(value * r) / r) + rr;
		
	}
	
	public static float fshow(float value) {
		
		return fshow(value, 2);
		
	}
	
	public static void clear() {
		
		if (console_string == null)resize();
		
		for (int c = 0; c < console_count; c++) {
			
			console_visible[c] = false;
			
		}
		
	}
	
	public static void draw() {
		
		draw(fb, font);
		
	}
	
	public static void draw(FrameBuffer fb, GLFont font) {
		
		if (console_string == null)resize();
		
		for (int c = 0; c < console_count; c++) {
			
			// Without a font or a frame buffer, nothing is drawn.
			if (font == null)break;
			if (fb == null)break;
			
			if (console_visible[(console_pos + c) % console_count])
				font.blitString(fb, 
						console_string[(console_pos + c) % console_count],
						xoffset + (xdelta * c), yoffset + (ydelta * c), transparency, color
				);
			
		}
		
	}
	
	public static void log(String str) {
		
		if (console_string == null)resize();
		
		console_string[console_pos % console_count] = str;
		console_visible[console_pos % console_count] = true;

		Log.v(TAG, "Log/" + str);
		
		console_pos++;
		
	}
	
	public static boolean resize(int count) {
		
		console_count = count;
		console_string = new String[console_count];
		console_visible = new boolean[console_count];
		
		for (int c = 0; c < console_count; c++) {
			
			console_string[c] = "";
			console_visible[c] = false;
			
		}
		
		return true;
		
	}
	
	public static boolean resize() {
		
		return resize(console_count);
		
	}
	
}
