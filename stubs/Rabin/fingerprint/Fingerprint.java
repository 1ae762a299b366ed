/*
 * Stand-in for the Rabin fingerprint library, which no registry serves: a fingerprint of the
 * bytes pushed since its last reset; T is the type of its value.
 */
package Rabin.fingerprint;

public interface Fingerprint<T> {

	void pushByte(byte b);

	void reset();
}
