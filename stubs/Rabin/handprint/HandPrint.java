/*
 * Stand-in for the Rabin fingerprint library, which no registry serves: splits a file into
 * content-defined chunks, streaming it, and keys each chunk's Interval by its fingerprint.
 */
package Rabin.handprint;

import Rabin.datastructures.BidiSortedMap;
import Rabin.datastructures.Interval;
import Rabin.fingerprint.RabinFingerprintLong;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class HandPrint {

	// A chunk ends where the low 13 bits of the window's fingerprint are all set, about every
	// 8 KiB; a window of zero bytes has fingerprint 0 and never ends one.
	private static final long BOUNDARY = 0x1FFF;

	private final BidiSortedMap<Long, Interval> fingers = new BidiSortedMap<Long, Interval>();

	public HandPrint(File file, FingerFactory factory) throws IOException {
		RabinFingerprintLong chunk = factory.getChunkFingerprint();
		RabinFingerprintLong window = factory.getWindowFingerprint();
		byte[] buffer = new byte[65536];
		long start = 0, end = 0;
		InputStream in = new FileInputStream(file);
		try {
			int read;
			while ((read = in.read(buffer)) >= 0) {
				for (int i = 0; i < read; i++, end++) {
					chunk.pushByte(buffer[i]);
					window.pushByte(buffer[i]);
					if ((window.getFingerprintLong() & BOUNDARY) == BOUNDARY) {
						fingers.put(chunk.getFingerprintLong(), new Interval(start, end + 1));
						chunk.reset();
						start = end + 1;
					}
				}
			}
		} finally {
			in.close();
		}
		if (end > start)
			fingers.put(chunk.getFingerprintLong(), new Interval(start, end));
	}

	public BidiSortedMap<Long, Interval> getAllFingers() {
		return fingers;
	}
}
