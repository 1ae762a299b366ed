/*
 * Runs CalcFingerPrintOfFiles and GetListOfFiles over files made in a temporary folder. The scan
 * helper runs one worker thread over the given paths and reads its output back. Each non-empty
 * file gives one record: a name fingerprint, a three-char extension, a chunk count, then each
 * chunk's fingerprint and size.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Rabin.fingerprint.RabinFingerprintLong;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScanTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private CalcFingerPrintOfFiles worker;

	@Test
	public void workerWritesARecordForEachFile() throws Exception {
		DataInputStream in = scan(file("notes.txt", random(20000)));

		// The record starts with the fingerprint of the bare file name, over the worker's own
		// polynomial, cut to its low 32 bits.
		RabinFingerprintLong name = new RabinFingerprintLong(worker.polynomial);
		name.pushBytes("notes.txt".getBytes());
		assertEquals((int) name.getFingerprintLong(), in.readInt());
		assertEquals("txt", extension(in));
		// 20000 random bytes give a few chunks, each under 0xFFFF bytes, and their sizes add up to
		// the whole file.
		assertEquals(20000, chunkSizes(in, count(in)));
		assertEquals(-1, in.read());
	}

	@Test
	public void recordRules() throws Exception {
		DataInputStream in = scan(file("a.c", random(3000000)),
				file("Main.java", new byte[70000]), file("README", random(100)),
				file("empty.txt", new byte[0]));

		// 255 chunks or more: 0xFF, then the count as an int.
		in.readInt();
		// Extensions are padded with '0' or cut to three chars: "a.c" gives "c00", "Main.java"
		// gives "jav", and "README" gives "000".
		assertEquals("c00", extension(in));
		assertEquals(0xFF, in.readUnsignedByte());
		// At about 8 KiB a chunk, 3000000 bytes make some 366 chunks, which is past the one-byte
		// count.
		assertEquals(3000000, chunkSizes(in, in.readInt()));

		// Zero bytes never end a chunk, and a chunk of 0xFFFF bytes or more writes 0xFFFF and
		// then its size as an int.
		in.readInt();
		assertEquals("jav", extension(in));
		assertEquals(1, count(in));
		in.readLong();
		assertEquals(0xFFFF, in.readUnsignedShort());
		assertEquals(70000, in.readInt());

		in.readInt();
		assertEquals("000", extension(in));
		assertEquals(100, chunkSizes(in, count(in)));

		// The empty file has no chunks and writes nothing.
		assertEquals(-1, in.read());
	}

	@Test
	public void indexerListsAndCountsFilesButNotLinkedDirectoriesHugeFilesOrProc()
			throws Exception {
		File a = file("a.txt", new byte[1]);
		File b = file("sub/b.txt", new byte[1]);
		Files.createSymbolicLink(new File(folder.getRoot(), "link").toPath(),
				b.getParentFile().toPath());
		file("proc/status", new byte[1]);
		RandomAccessFile huge = new RandomAccessFile(file("huge.bin", new byte[0]), "rw");
		huge.setLength(4000000000L);
		huge.close();
		GetListOfFiles indexer = new GetListOfFiles();

		indexer.getListOfFiles(folder.getRoot().getPath());

		// If the link to sub were followed, b.txt would be listed a second time. proc/status and
		// the 4000000000-byte sparse huge.bin are left out, so only a.txt and b.txt are counted.
		assertEquals(2, indexer.counter);
		assertEquals(Arrays.asList(a.getCanonicalPath(), b.getCanonicalPath()),
				indexer.alFileAddress.stream().sorted().toList());
	}

	@Test
	public void aFileTheWorkerCannotReadIsLoggedAndWritesNothing() throws Exception {
		File missing = new File(folder.getRoot(), "gone.bin");

		// The worker's output stays empty for the missing file, and the last line of the log names
		// its path.
		assertEquals(-1, scan(missing).read());
		List<String> log = Files.readAllLines(Paths.get("log.txt"));
		assertTrue(log.get(log.size() - 1).contains(missing.getPath()));
	}

	@Test
	public void workerLoadsThePolynomialWhenItsFolderNameHasASpace() throws Exception {
		File classes = new File(CalcFingerPrintOfFiles.class.getProtectionDomain()
				.getCodeSource().getLocation().toURI());
		File copy = folder.newFolder("with space");
		Files.copy(new File(classes, "polynomial.dat").toPath(),
				new File(copy, "polynomial.dat").toPath());
		// With a null parent, the loader defines fresh classes from these folders. The copy in the
		// folder with a space comes first, so a lookup of polynomial.dat through this loader finds
		// that copy.
		URLClassLoader loader = new URLClassLoader(new URL[] { copy.toURI().toURL(),
				classes.toURI().toURL() }, null);

		Class<?> worker = loader.loadClass("CalcFingerPrintOfFiles");
		Object built = worker.getConstructor(int.class, DataOutputStream.class)
				.newInstance(0, null);
		assertNotNull(worker.getField("factory").get(built));
	}

	// Runs a worker built as MainProgram builds it over the files and reads back its out file.
	private DataInputStream scan(File... files) throws Exception {
		// newFile fails if out_0.txt already exists, so each test calls scan at most once.
		File out = folder.newFile("out_0.txt");
		DataOutputStream stream = new DataOutputStream(new FileOutputStream(out));
		worker = new CalcFingerPrintOfFiles(0, stream);
		for (File file : files)
			worker.fileAddress.add(file.getPath());
		Thread thread = new Thread(worker);
		thread.start();
		// Joining before the stream is closed makes sure every record is written before it is read
		// back.
		thread.join();
		stream.close();
		return new DataInputStream(new FileInputStream(out));
	}

	private File file(String path, byte[] content) throws IOException {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
		return file;
	}

	private static byte[] random(int size) {
		byte[] bytes = new byte[size];
		// Seeded with the size, so a given size gives the same bytes on every run and the chunking
		// can be repeated.
		new Random(size).nextBytes(bytes);
		return bytes;
	}

	private static String extension(DataInputStream in) throws IOException {
		return "" + in.readChar() + in.readChar() + in.readChar();
	}

	private static int count(DataInputStream in) throws IOException {
		int count = in.readUnsignedByte();
		assertTrue("count escape", count < 0xFF);
		return count;
	}

	// Reads each chunk's fingerprint and two-byte size, and returns the sizes' sum.
	private static long chunkSizes(DataInputStream in, int count) throws IOException {
		long sum = 0;
		for (int i = 0; i < count; i++) {
			in.readLong();
			int size = in.readUnsignedShort();
			assertTrue("size escape", size < 0xFFFF);
			sum += size;
		}
		return sum;
	}
}
