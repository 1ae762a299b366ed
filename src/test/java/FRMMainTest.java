/*
 * Drives FRMMain on the Swing event thread. One test connects the frame's log area to MainProgram
 * and checks that showMessage puts each new message above the older ones. The other clicks Start
 * twice with a capturing event queue in place, then checks that one scan task was queued and the
 * button is disabled.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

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
			// MainProgram.txt_log is static, so it is cleared before the frame is disposed;
			// otherwise later tests would write into this frame's area.
			MainProgram.txt_log = null;
			frame.dispose();
		}
	}

	@Test
	public void startQueuesTheScanOnceAndIgnoresAClickWhenDisabled() throws Exception {
		final List<AWTEvent> scans = new ArrayList<AWTEvent>();
		final JButton[] start = new JButton[1];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				// The task that runProgram queues would scan the whole machine, so it is kept,
				// not run.
				Toolkit.getDefaultToolkit().getSystemEventQueue().push(new EventQueue() {
					protected void dispatchEvent(AWTEvent event) {
						// Queued tasks from FRMMain's nested classes are kept here instead of
						// being dispatched, and every other event goes on as usual.
						if (event.paramString().contains("FRMMain$"))
							scans.add(event);
						else
							super.dispatchEvent(event);
					}
				});
				frame = new FRMMain();
				for (Component component : frame.getContentPane().getComponents())
					if (component instanceof JButton)
						start[0] = (JButton) component;
				// The second click reaches a disabled button, so finding only one queued scan
				// shows that click was ignored.
				for (int i = 0; i < 2; i++)
					start[0].dispatchEvent(new MouseEvent(start[0], MouseEvent.MOUSE_CLICKED,
							0, 0, 5, 5, 1, false));
			}
		});
		// Waits until the queued tasks have reached the queue above.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		frame.dispose();
		assertFalse(start[0].isEnabled());
		assertEquals(1, scans.size());
	}
}
