import Rabin.fingerprint.Fingerprint;
import Rabin.handprint.FingerFactory;
import Rabin.handprint.HandPrint;
import Rabin.polynomial.Polynomial;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JTextArea;

public class MainProgram {

	static boolean debugMode = false;
	public static int counter;
	public static int threadNum = 4;
	public static int queueSize = 10000;
	public static int sleepTime = 15000;
	public static ArrayList<String> alFileAddress = new ArrayList<String>();
	public static int totalNumberofFiles = 0;
	public static CalcFingerPrintOfFiles[] calcFingerPrintOfFiles;
	public static Thread[] threads;
	public static GetListOfFiles getListOfFiles = new GetListOfFiles();
	public static Thread thread_getFile;
	public static DataOutputStream[] outLogger;
	public static int progress = 0;
	public static JTextArea txt_log = null;

	public static void main(String[] args) {
		try {

			int i = 0, percentageDataSize;

			// There is one worker and one out_i.txt per processor. The initial value of threadNum
			// is replaced here.
			threadNum = Runtime.getRuntime().availableProcessors();

			outLogger = new DataOutputStream[threadNum];
			calcFingerPrintOfFiles = new CalcFingerPrintOfFiles[threadNum];
			threads = new Thread[threadNum];
			long usedSpaceOnDisk = getUsedSpaceOnDisk();
			long proccessedDataSize = 0;
			int percentageDataSize_previousValue = 0;
			showMessage("Program starts at: " + new Date());
			showMessage("Prcentenges can be jumped :D ");
			long t1 = System.currentTimeMillis();

			// creating the output loggers
			for (i = 0; i < threadNum; i++) {
				outLogger[i] = new DataOutputStream(
						new FileOutputStream("out_" + i + ".txt"));
				calcFingerPrintOfFiles[i] = new CalcFingerPrintOfFiles(i,	outLogger[i]);
			}

			// getting list of all files on the machine
			thread_getFile = new Thread(getListOfFiles);
			thread_getFile.start();

			// delay for file indexing
			Thread.currentThread().sleep(sleepTime);
			// The indexer only grows the shared list during the timed slices while it is resumed,
			// not while workers are being refilled.
			suspendIndexer();

			int counter_thread = 0;
			boolean stop = false;

			// while fileAddressQueue is not empty or the indexer has not finished
			while (getListOfFiles.alFileAddress.size() != 0 || !stop) {

				// for each thread, assign the work to ...
				for (int j = 0; j < threadNum; j++) {

					// if thread has been finished its work, assign new
					// task to itself
					if (calcFingerPrintOfFiles[j].fileAddress.size() == 0) {
						// A worker gets up to 10000 paths and a new Thread, because a thread
						// cannot be started twice.
						fillQueueOfWorker(calcFingerPrintOfFiles[j]);
						counter_thread++;

						if (debugMode)
							showMessage("thread num: " + counter_thread
									+ new Date());

						// updating percentage of process
						proccessedDataSize += calcFingerPrintOfFiles[j].processedDataSize;
						calcFingerPrintOfFiles[j].processedDataSize = 0;

						// start the thread
						threads[j] = new Thread(calcFingerPrintOfFiles[j]);
						threads[j].start();
					}

				}

				// while file address queue has fewer than 100K addresses,
				// let the indexing thread run for a while
				if (!stop) {
					if (getListOfFiles.alFileAddress.size() < 100000) {
						thread_getFile.resume();
						Thread.currentThread().sleep(sleepTime);
						suspendIndexer();

						// garbage collector
						System.gc();

						for (int jj = 0; jj < outLogger.length; jj++)
							outLogger[jj].flush();

					}

					// if getListOfFiles thread is finished, set stop to
					// true
					if (!thread_getFile.isAlive())
						stop = true;
				}

				// pause for 10 seconds if all files index from list of
				// files
				if (getListOfFiles.alFileAddress.size() != 0 && stop)
					Thread.currentThread().sleep(10 * 1000);

				// For example, 50 GB processed out of 200 GB used gives 25. The product times 100
				// stays within a long.
				percentageDataSize = (int) ((proccessedDataSize * 100) / usedSpaceOnDisk);
				if (percentageDataSize != percentageDataSize_previousValue) {
					showMessage(percentageDataSize + "% is completed.");
					percentageDataSize_previousValue = percentageDataSize;
				}

			}

			// wait until all theads completed their work.
			boolean finishGeneratingHashValue = false;
			// The run counts as finished once every worker list is empty. Workers clear their
			// lists only after their last file, so this waits for the final batches.
			while (!finishGeneratingHashValue) {
				finishGeneratingHashValue = true;
				for (int j = 0; j < threadNum; j++)
					if (calcFingerPrintOfFiles[j].fileAddress.size() != 0) {
						finishGeneratingHashValue = false;
					}

				Thread.currentThread().sleep(10 * 1000);
			}

			for (int j = 0; j < outLogger.length; j++)
				outLogger[j].close();

			long t2 = System.currentTimeMillis();
			showMessage("generating hash values ends at: " + new Date());
			showMessage("total run time in ms: " + (t2 - t1));

			showMessage("start comperssing results");

			// COMPRESSES  DATA ON THE STREAM FORMAT INTO THE ZIP FILE FORMAT.
			byte[] buf = new byte[1024];
			// The random suffix keeps one run from overwriting an earlier archive. The number may
			// be negative, which puts a '-' in the name.
			String outFilename = "outfile" + (new Random().nextInt())
					+ ".zip";
			ZipOutputStream out = new ZipOutputStream(
					new FileOutputStream(outFilename));
			out.setLevel(9);

			// The out files were closed above, so each one is complete when it is copied into its
			// own entry.
			for (int j = 0; j < threadNum; j++) {

				FileInputStream in = new FileInputStream("out_" + j
						+ ".txt");
				out.putNextEntry(new ZipEntry("out_" + j + ".txt"));

				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}

				out.closeEntry();
				in.close();
			}

			String os_info_file = "os_info";
			out.putNextEntry(new ZipEntry(os_info_file));
			// The entry holds OS name, architecture, version and the indexed file count, one per
			// line.
			String osInfo = System.getProperty("os.name") + '\n'
					+ System.getProperty("os.arch") + '\n'
					+ System.getProperty("os.version")
					+ "\ntotal number of files:" + totalNumberofFiles;
			out.write(osInfo.getBytes(), 0, osInfo.getBytes().length);
			out.closeEntry();

			out.close();

			showMessage("100% is completed.");

			showMessage("Please upload the zip file. Follow the rest of instruction. Thank you so much.");

		} catch (Exception e) {
			BLLogger.logData(e.getMessage());
			showMessage(e.getMessage());

		}
	}

	public static void showMessage(String message) {
		System.out.println(message);
		if (txt_log != null) {
			// The newest message goes on top. The immediate update lets text appear even while
			// main holds the event thread.
			txt_log.setText(message + "\n" + txt_log.getText());
			txt_log.update(txt_log.getGraphics());
		}
	}

	/**
	 * This is the sum over all roots of total minus free space, and it serves as the 100% mark.
	 */
	private static long getUsedSpaceOnDisk() {
		Long usedSpace = 0L;
		File[] roots = File.listRoots();
		for (int i = 0; i < roots.length; i++) {
			usedSpace += (roots[i].getTotalSpace() - roots[i].getFreeSpace());
		}
		return usedSpace;
	}

	/**
	 * The indexer is suspended only while this thread holds the locks that it takes (the log,
	 * System.out and the shared list), so it never stops holding one that others wait for.
	 */
	private static void suspendIndexer() {
		synchronized (BLLogger.class) {
			synchronized (System.out) {
				synchronized (getListOfFiles.alFileAddress) {
					thread_getFile.suspend();
				}
			}
		}
	}

	private static void fillQueueOfWorker(CalcFingerPrintOfFiles calcFP) {
		// At most 10000 paths are taken from the front. With 25000 queued, 15000 remain.
		int toIndex = Math.min(queueSize, getListOfFiles.alFileAddress.size());

		for (int i = 0; i < toIndex; i++)
			calcFP.fileAddress.add(getListOfFiles.alFileAddress.get(i));

		// Clearing the subList removes the copied prefix and keeps the remaining order.
		getListOfFiles.alFileAddress.subList(0, toIndex).clear();

	}

	/**
	 * Feeds the whole file byte by byte into the reset fingerprint, then prints it with the
	 * elapsed seconds.
	 */
	public static void fingerprintFile(String filename, Fingerprint<?> rabin)
			throws Exception {
		rabin.reset();
		long start = System.currentTimeMillis();
		InputStream stream = new FileInputStream(filename);

		try {
			byte[] data = new byte[4096];
			int next;
			while ((next = stream.read(data)) >= 0)
				for (int i = 0; i < next; i++)
					rabin.pushByte(data[i]);
		} finally {
			stream.close();
		}

		long end = System.currentTimeMillis();
		System.out.println(filename + ": " + rabin.toString() + " in "
				+ (((double) (end - start)) / 1000) + " seconds");
	}

	private static void testChunkingFiles() throws IOException {

		// This polynomial is created fresh, while workers load theirs from polynomial.dat.
		Polynomial p = Polynomial.createIrreducible(53);

		// Create a factory that uses the polynomial.
		FingerFactory factory = new FingerFactory(p, 8);

		HandPrint hand1 = new HandPrint(new File("input/1.avi"), factory);
		HandPrint hand2 = new HandPrint(new File("input/2.avi"), factory);
		HandPrint hand3 = new HandPrint(new File("input/3.avi"), factory);

		// Print all the chunk fingerprints of the third file.
		Iterator<Long> ia = hand3.getAllFingers().keyList().iterator();
		while (ia.hasNext())
			System.out.println((ia.next()));

	}

}
