import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.EventQueue;

import org.junit.Test;

public class FRMMainTest {

	private FRMMain frame;

	@Test
	public void logAreaShowsTheNewestMessageOnTop() throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				frame = new FRMMain();
				frame.setVisible(true);
				// As the Start button does before the scan runs.
				MainProgram.txt_log = frame.txt_log;
				MainProgram.showMessage("Program starts at: now");
				MainProgram.showMessage("1% is completed.");
			}
		});
		try {
			assertFalse(frame.isResizable());
			assertEquals("1% is completed.\nProgram starts at: now\n",
					frame.txt_log.getText());
		} finally {
			MainProgram.txt_log = null;
			frame.dispose();
		}
	}
}
