/*
 * Splits each queued file into chunks with HandPrint and writes one binary record per file to its
 * DataOutputStream: a 32-bit hash of the file name, a three-char extension, a chunk count, then
 * each chunk's 64-bit fingerprint and size. The constructor loads the polynomial from the
 * polynomial.dat resource and builds both the chunker factory and a name hasher from it. A caller
 * fills fileAddress and runs the object on a thread. The run empties the list and adds each file's
 * length to processedDataSize, which MainProgram reads and resets.
 */
import Rabin.datastructures.BidiSortedMap;
import Rabin.datastructures.Interval;
import Rabin.fingerprint.RabinFingerprintLong;
import Rabin.handprint.FingerFactory;
import Rabin.handprint.HandPrint;
import Rabin.polynomial.Polynomial;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Map;
import java.util.Vector;

public class CalcFingerPrintOfFiles implements Runnable {

	public DataOutputStream out;
	public Vector<String> fileAddress;
	public Polynomial polynomial;
	public FingerFactory factory;
	public byte[] buffer;
	RabinFingerprintLong rabin;
	public long processedDataSize;
	int threadNum = -1;

	public CalcFingerPrintOfFiles(int threadNum,
			DataOutputStream out) {
		fileAddress = new Vector<String>();
		buffer = new byte[65536];
		processedDataSize = 0;

		try {
			InputStream fis = this.getClass().getResourceAsStream("polynomial.dat");
			ObjectInputStream ois = new ObjectInputStream(fis);
			this.polynomial = (Polynomial) ois.readObject();
			ois.close();

			// Create a factory.
			this.factory = new FingerFactory(polynomial, 8);

			// Create a fingerprint calculator for the polynomial.

			rabin = new RabinFingerprintLong(polynomial);

			this.out = out;
			this.threadNum = threadNum;

		} catch (Exception e) {
			BLLogger.logData(e.getMessage());
		}
	}

	public void run() {
		try {
			calcFingerPrint();
			// Throws ThreadDeath, an Error, so the Exception handler below does not catch it.
			Thread.currentThread().stop();

		} catch (Exception e) {
			BLLogger.logData(e.getMessage());

		}
	}

	public void calcFingerPrint() {
		for (int i = 0; i < fileAddress.size(); i++) {
			try {
				System.out.println(fileAddress.get(i));

				getFingerPrints(new File(fileAddress.get(i)));

			} catch (Exception ex) {
				// A failing file is logged and the loop goes on to the next one.
				BLLogger.logData(ex.getMessage());
			}
		}
		// MainProgram treats an empty list as an idle worker and hands it a new batch.
		fileAddress.clear();
	}

	private void getFingerPrints(File file) throws IOException {
		// Counted before chunking, so files that fail or yield no chunks still add to progress.
		processedDataSize += file.length();

		HandPrint hand1 = new HandPrint(file, this.factory);

		// Get a sorted array of all the chunk values.
		BidiSortedMap<Long, Interval> fingers = hand1.getAllFingers();

		rabin.reset();
		long r = -1;
		// A file with no chunks writes nothing at all.
		if (fingers.size() > 0) {
			rabin.pushBytes(file.getName().getBytes());
			r = rabin.getFingerprintLong();

			// Only the low 32 bits of the name fingerprint are kept.
			out.writeInt((int) r);
			// extension, padded with '0' characters to exactly three chars
			String str = file.getName().indexOf(".") != -1 ? file.getName()
					.substring(file.getName().lastIndexOf(".") + 1) : "";
			// Example: "a.tar.gz" gives "gz", then "gz000", then "gz0"; "readme" gives "000";
			// "x.jpeg" gives "jpe". Each writeChar emits two bytes.
			str = str + "000";
			str = str.substring(0, 3);
			for (int i = 0; i < str.length(); i++) {
				out.writeChar(str.charAt(i));
			}

			// write number of chunks
			if (fingers.size() >= 255) {
				// Counts 0 to 254 fit one byte; 300 is written as FF followed by 00 00 01 2C.
				out.writeByte((byte) (-1)); // marker value=-1
				out.writeInt(fingers.size());
			} else
				out.writeByte((byte) fingers.size());

			byte[] data = new byte[2]; // for generating the small chunk size
			// writing the fingerprint and size of each chunk
			for (Map.Entry<Long, Interval> entry : fingers.entrySet()) {
				try {
					out.writeLong(entry.getKey());

					int chunkSize = entry.getValue().getSize().intValue();

					// 4096 is written high byte first as 10 00; sizes of 65535 and up become FF FF
					// plus a four-byte int.
					if (chunkSize < 0xFFFF) {
						data[0] = (byte) (chunkSize & 0xff);
						data[1] = (byte) (chunkSize >> 8 & 0xff);

						out.writeByte(data[1]);
						out.writeByte(data[0]);

					} else {
						out.writeByte((byte) 0xFF);
						out.writeByte((byte) 0xFF);
						out.writeInt(chunkSize);
					}

				} catch (Exception e) {
					BLLogger.logData(e.getMessage());
				}
			}
		}
	}
}
