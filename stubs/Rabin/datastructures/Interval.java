/*
 * Stand-in for the Rabin fingerprint library, which no registry serves: the bytes from start up
 * to, not including, end.
 */
package Rabin.datastructures;

public class Interval {

	private final long start;
	private final long end;

	public Interval(long start, long end) {
		this.start = start;
		this.end = end;
	}

	public Long getSize() {
		return end - start;
	}
}
