/*
 * Shows a fixed-size window with two notice labels, a read-only log area and a Start button.
 * Clicking Start points MainProgram.txt_log at the log area and queues MainProgram.main on the
 * event-dispatch thread, then disables the button so the scan starts once. Because the whole scan
 * then runs on the event thread, the window is not repainted by the normal cycle while it works;
 * MainProgram.showMessage forces a repaint of the log area after each message.
 */
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class FRMMain extends JFrame {

	private JPanel contentPane;
	public JTextArea txt_log;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// The frame is built and shown on the event-dispatch thread, as Swing requires.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					FRMMain frame = new FRMMain();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public FRMMain() {
		setResizable(false);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 516, 453);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// With no layout manager every child is placed by its setBounds call, so the sizes above
		// assume the fixed, non-resizable frame.
		contentPane.setLayout(null);

		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(null, "", TitledBorder.LEADING,
				TitledBorder.TOP, null, null));
		panel.setBounds(6, 129, 504, 296);
		contentPane.add(panel);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		JScrollPane scrollPane = new JScrollPane();
		panel.add(scrollPane);

		txt_log = new JTextArea();
		// showMessage prepends each new message, so the newest line is at the top.
		txt_log.setEditable(false);
		scrollPane.setViewportView(txt_log);

		JLabel lblThankYouFor = new JLabel(
				"- Thank you for contributing in this research");
		lblThankYouFor.setForeground(Color.BLUE);
		lblThankYouFor.setBounds(23, 16, 476, 16);
		contentPane.add(lblThankYouFor);

		JLabel lblIfYouHave = new JLabel(
				"- If you have any question, please email me (contact@research.example)");
		lblIfYouHave.setForeground(Color.BLUE);
		lblIfYouHave.setBounds(23, 34, 476, 16);
		contentPane.add(lblIfYouHave);

		final JButton btnStart = new JButton("Start");
		btnStart.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				// A disabled button still reports clicks to its mouse listeners.
				if (!btnStart.isEnabled())
					return;
				runProgram();
				// invokeLater only queued the scan, so this disable takes effect before the scan
				// begins and blocks the event thread.
				btnStart.setEnabled(false);
			}
		});
		btnStart.setBounds(382, 77, 117, 29);
		contentPane.add(btnStart);
	}

	private void runProgram() {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					// Must be set before main runs; while it is null, showMessage writes to the
					// console only.
					MainProgram.txt_log = txt_log;
					MainProgram.main(null);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
