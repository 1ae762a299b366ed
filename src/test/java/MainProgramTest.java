/*
 * Checks that MainProgram.fingerprintFile prints a fingerprint that follows the file's bytes and
 * not its name, using one Rabin fingerprint over a random irreducible degree-53 polynomial. The
 * helper captures the printed line and cuts the value out of it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import Rabin.fingerprint.RabinFingerprintLong;
import Rabin.polynomial.Polynomial;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainProgramTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JUnit builds a new test object for each test, so each test draws its own polynomial, and
	 * values are only compared within one test.
	 */
	private final RabinFingerprintLong rabin = new RabinFingerprintLong(
			Polynomial.createIrreducible(53));

	@Test
	public void fingerprintFileIsTheSameForTheSameBytesOnly() throws Exception {
		String first = fingerprint("a.txt", "the same bytes, pushed one by one");
		String same = fingerprint("b.txt", "the same bytes, pushed one by one");
		String other = fingerprint("c.txt", "other bytes, pushed one by one");

		assertEquals(first, same);
		assertNotEquals(first, other);
	}

	// Prints the file's fingerprint with MainProgram.fingerprintFile and returns it.
	private String fingerprint(String name, String content) throws Exception {
		File file = folder.newFile(name);
		Files.write(file.toPath(), content.getBytes());
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(printed, true));
		try {
			MainProgram.fingerprintFile(file.getPath(), rabin);
		} finally {
			System.setOut(console);
		}
		String line = printed.toString().trim();
		assertTrue(line, line.startsWith(file.getPath() + ": ")
				&& line.endsWith(" seconds"));
		// For "/tmp/a.txt: 3f in 0.1 seconds" this returns "3f", the text between the path's ": "
		// and " in ".
		return line.substring(file.getPath().length() + 2, line.indexOf(" in "));
	}
}
