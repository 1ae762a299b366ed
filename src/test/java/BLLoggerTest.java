/*
 * Checks that BLLogger.logData leaves its message as the last line of log.txt in the working
 * directory.
 */
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

public class BLLoggerTest {

	@Test
	public void logDataWritesItsLineToLogTxt() throws Exception {
		BLLogger.logData("a message for the log");

		List<String> log = Files.readAllLines(Paths.get("log.txt"));
		assertEquals("a message for the log", log.get(log.size() - 1));
	}
}
