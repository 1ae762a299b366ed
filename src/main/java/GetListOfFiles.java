/*
 * Walks every file-system root depth-first, adding the canonical path of each regular file to the
 * shared alFileAddress vector and counting it, then publishes the count to
 * MainProgram.totalNumberofFiles. MainProgram suspends and resumes this thread around the vector
 * and drains it in batches.
 */
import java.io.File;
import java.util.Vector;

public class GetListOfFiles implements Runnable {
	public int counter;
	public Vector<String> alFileAddress;

	public GetListOfFiles() {
		alFileAddress = new Vector<String>();
	}

	public void run() {
		try {
			File[] roots = File.listRoots();
			for (int i = 0; i < roots.length; i++) {
				getListOfFiles(roots[i].getCanonicalPath());
			}

			System.out.println("the total number of files is: " + counter);
			MainProgram.totalNumberofFiles = counter;
			Thread.currentThread().stop();

		} catch (Exception e) {
			BLLogger.logData(e.getMessage());
		}

	}

	public Vector<String> getListOfFiles(String basePath) {
		File filePath = new File(basePath);

		try {
			// listFiles gives null for an unreadable directory; the resulting exception is logged
			// and only that directory is skipped.
			for (File file : filePath.listFiles()) {
				if (file.isDirectory()) {
					// check if it is symbolic link
					if (!file.getAbsoluteFile().equals(
							file.getCanonicalFile()))
					continue;
					getListOfFiles(file.getAbsolutePath());
				} else if (file.isFile()) {
					// skip files of 4,000,000,000 bytes or more
					if (file.length() >= 4000000000L)
						continue;

					// The /proc check is case-sensitive; /sys/kernel/ is matched after
					// lower-casing.
					if (file.getPath().contains("/proc/")
							|| file.getPath().toLowerCase()
									.contains("/sys/kernel/"))
						continue;

					alFileAddress.add(file.getCanonicalPath());
					counter++;

				}
			}
		} catch (Exception e) {

			BLLogger.logData(e.getMessage());
		}
		return alFileAddress;
	}
}
