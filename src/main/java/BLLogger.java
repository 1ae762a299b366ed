/*
 * Appends each message plus a newline to log.txt, which is opened and truncated on the first call,
 * under the class lock, echoing it to the console in debug mode.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;

public class BLLogger {

	static BufferedWriter out;

	public static synchronized void logData(String message) {

		try {
			if (out == null)
				out = new BufferedWriter(new FileWriter(
						"log.txt"));

			if (MainProgram.debugMode)

				System.out.println(message + "\n");

			out.write(message + "\n");
			out.flush();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
