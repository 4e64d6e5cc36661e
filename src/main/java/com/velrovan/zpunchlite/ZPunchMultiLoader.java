/*
 * Reads the four raw resources zpmodel_aa to zpmodel_ad as one continuous InputStream, in that
 * order. The first part is opened on the first call. Whenever a read reports end of stream,
 * changestream() opens the next part and the read is tried again on it. The static resources field
 * must be set before any call, since every part is opened through it. Marking is not supported and
 * reset() always throws.
 */
package com.velrovan.zpunchlite;

import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;

class ZPunchMultiLoader  extends InputStream {
	
	private int index = 0;
	private InputStream stream = null;
	public static Resources resources = null;
	
	/**
	 * Each call moves to the next part and closes the one it leaves. After part four the stream is
	 * left on the last, already drained, part.
	 */
	private void changestream() throws IOException {
		InputStream previous = stream;
		index++;

		if (index == 1) {stream = resources.openRawResource(R.raw.zpmodel_aa);}
		if (index == 2) {stream = resources.openRawResource(R.raw.zpmodel_ab);}
		if (index == 3) {stream = resources.openRawResource(R.raw.zpmodel_ac);}
		if (index == 4) {stream = resources.openRawResource(R.raw.zpmodel_ad);}
		if (previous != null && previous != stream) previous.close();

		
	}
	
	@Override
	public int available() throws IOException {
		if (stream == null) changestream();
		
		int v = 0;
		if (stream == null) v = 0;
		else {
			v = stream.available();
			// A part with nothing available counts as used up here, so the next part is opened and
			// its count is returned.
			if (v <= 0) {
				changestream();
				v = stream.available();
			}
		}
		
		return v;
	}
	
	@Override
	public void close() throws IOException {
		// If nothing has been read yet, the first part is opened only to be closed.
		if (stream == null) changestream();
		
		if (stream != null) {
			stream.close();
		}
	}
	
	@Override
	public void mark(int readlimit) {
		
	}
	
	@Override
	public boolean markSupported() {
		return false;
	}
	
	@Override
	public int read() throws IOException {
		if (stream == null) changestream();
		
		int v = 0;
		if (stream == null) v = -1;
		else {
			v = stream.read();
			// At most one part boundary is crossed per call; past the last part, the second read
			// on the drained stream returns -1.
			if (v < 0) {
				changestream();
				v = stream.read();
			}
		}
		
		return v;
	}
	
	@Override
	public int read(byte[] b) throws IOException, NullPointerException {
		if (stream == null) changestream();
		
		int v = 0;
		if (stream == null) v = -1;
		else {
			v = stream.read(b);
			if (v < 0) {
				changestream();
				v = stream.read(b);
			}
		}
		
		return v;
	}
	
	@Override
	public int read(byte[] b, int off, int len) throws IOException,
			NullPointerException {
		if (stream == null) changestream();
		
		int v = 0;
		if (stream == null) v = -1;
		else {
			v = stream.read(b, off, len);
			if (v < 0) {
				changestream();
				v = stream.read(b, off, len);
			}
		}
		
		return v;
	}
	
	@Override
	public void reset() throws IOException {
		throw(new IOException());
	}
	
	@Override
	public long skip(long n) throws IOException {
		long v = 0;
		if (stream == null) changestream();
		if (stream == null) v = 0;
		else {
			// Skipping stays within the current part, so near a part's end it can skip fewer than
			// n bytes; it returns the count actually skipped.
			v = stream.skip(n);
		}
		
		return v;
	}
	
}
