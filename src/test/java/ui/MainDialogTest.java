/*
 * The tests start the real window through its main(), then drive it the way a user would: they
 * press Start, answer the directory chooser, send datagrams from a loopback socket, and read back
 * the log file and labels. The dialog's private fields are read by reflection through field(), and
 * the sniffer's socket through boundSocket(). Every wait polls through waitFor, which gives up
 * after ten seconds. After each test, a window-closing event is dispatched and the sender socket
 * is closed.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import comm.PortSniffer;

/**
 * The window's jobs, with MainDialog started by its main() as the program starts it. A capture
 * binds the dialog's own PortSniffer to the loopback address, and datagrams are sent only there.
 */
public class MainDialogTest {

	/**
	 * Like Runnable, but it may throw checked exceptions, so onEdt can rethrow them on the test
	 * thread.
	 */
	interface EdtTask {
		void run() throws Exception;
	}

	static final String HEADER = "\\d{2}:\\d{2}:\\d{2}\\.\\d{3} 127\\.0\\.0\\.1:";
	/**
	 * "hello" gives 15 hex characters ("68 65 6C 6C 6F "), padded to 48, then one separator, so 35
	 * spaces follow "6F".
	 */
	static final String HELLO = "68 65 6C 6C 6F {35}hello";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The port is the one useLoopback found free; sender stays null unless startOnLoopback ran,
	 * which is why close() checks it.
	 */
	MainDialog dialog;
	DatagramSocket sender;
	int port;

	@Before
	public void open() throws Exception {
		// Polling for a showing MainDialog copes with the window appearing after main returns.
		MainDialog.main(new String[0]);
		dialog = waitFor(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f instanceof MainDialog && f.isShowing()) {
					return (MainDialog) f;
				}
			}
			return null;
		});
	}

	@After
	public void close() throws Exception {
		closeWindow();
		if (sender != null) {
			sender.close();
		}
	}

	@Test
	public void startShowsTheIdleWindowCentredWithIconsInterfacesAndPort() throws Exception {
		assertEquals("UDP Port Sniffer", dialog.getTitle());
		assertTrue(dialog.getContentPane() instanceof GradientRectPanel);
		// Icons are expected in this order, checked by width.
		int[] sizes = {16, 24, 32, 48};
		assertEquals(sizes.length, dialog.getIconImages().size());
		for (int i = 0; i < sizes.length; i++) {
			Image icon = dialog.getIconImages().get(i);
			assertEquals(sizes[i], icon.getWidth(null));
		}
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// A tolerance of one pixel allows for the integer halving of odd sizes.
		assertEquals(screen.width / 2 - dialog.getWidth() / 2, dialog.getX(), 1);
		assertEquals(screen.height / 2 - dialog.getHeight() / 2, dialog.getY(), 1);

		// Every IPv4 address that is neither loopback nor wildcard, in the order the interfaces
		// enumerate.
		List<String> expected = new ArrayList<String>();
		for (NetworkInterface net : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress a : Collections.list(net.getInetAddresses())) {
				if (a instanceof Inet4Address && !a.isLoopbackAddress() && !a.isAnyLocalAddress()) {
					expected.add(a.getHostAddress());
				}
			}
		}
		JComboBox<?> interfaces = field("intefaces");
		List<Object> listed = new ArrayList<Object>();
		for (int i = 0; i < interfaces.getItemCount(); i++) {
			listed.add(interfaces.getItemAt(i));
		}
		assertEquals(expected, listed);
		assertEquals("9395", this.<JTextField>field("portField").getText());
		assertEquals("idle", text("statusText"));
	}

	@Test
	public void portFieldTakesOnlyAWholeNumberFrom0To65535() throws Exception {
		JTextField port = field("portField");
		Document doc = port.getDocument();
		onEdt(() -> {
			port.setText("6553");
			// Inserting "5" makes 65535, the largest accepted value.
			doc.insertString(4, "5", null);
			assertEquals("65535", port.getText());
			// Each of these is rejected: "655350" exceeds 65535, and "-", "+" and "a" are not
			// digits.
			doc.insertString(5, "0", null);
			doc.insertString(0, "-", null);
			doc.insertString(0, "+", null);
			doc.insertString(2, "a", null);
			port.selectAll();
			port.replaceSelection("65536");
			assertEquals("65535", port.getText());
			port.selectAll();
			port.replaceSelection("0");
			assertEquals("0", port.getText());
			port.setText("");
			assertEquals("", port.getText());
		});
	}

	@Test
	public void startOpensTodaysFileInsideTheChosenDirectoryAndCancelStartsNothing() throws Exception {
		// Cancelling the chooser must leave the window idle, with no PortSniffer created.
		useLoopback();
		start(null);
		assertEquals("idle", text("statusText"));
		assertTrue(this.<JButton>field("startButton").isEnabled());
		assertNull(dialog.ps);

		File dir = folder.newFolder("logs");
		start(dir);
		assertTrue(todaysFile(dir).isFile());
		assertEquals(todaysFile(dir).getName(), text("fileNameLabel"));
		assertEquals("0 B", text("fileSizeLabel"));
		assertEquals("Running on Port " + port, text("statusText"));
		assertEquals("UDP Port Sniffer - Port " + port, dialog.getTitle());
		assertFalse(this.<JButton>field("startButton").isEnabled());
		assertTrue(this.<JButton>field("stopButton").isEnabled());
		assertFalse(this.<JTextField>field("portField").isEnabled());
		assertFalse(this.<JComboBox<?>>field("intefaces").isEnabled());
		// The sniffer must bind to the address chosen in the combo and the typed port.
		assertEquals(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), boundSocket().getLocalSocketAddress());
	}

	@Test
	public void everyDatagramIsLoggedAndADayChangeStartsTheNewDaysFile() throws Exception {
		File dir = startOnLoopback();
		send("hello", "1");
		send("0123456789ABCDEF\t", "2");
		// For any day from 1 to 31, x % 28 + 1 differs from x (28 becomes 1, 5 becomes 6). This
		// makes the next datagram look like it belongs to another day, while the test still
		// expects today's file and the first two entries at its top.
		dialog.currentDay = dialog.currentDay % 28 + 1;
		send("x", "1");

		List<String> lines = Files.readAllLines(todaysFile(dir).toPath(), StandardCharsets.US_ASCII);
		assertTrue(lines.get(0).matches(HEADER + sender.getLocalPort() + " 5 bytes"));
		assertTrue(lines.get(1).matches(HELLO));
		assertEquals("", lines.get(2));
		assertTrue(lines.get(3).matches(HEADER + sender.getLocalPort() + " 17 bytes"));
		assertEquals("30 31 32 33 34 35 36 37 38 39 41 42 43 44 45 46  0123456789ABCDEF", lines.get(4));
		// A lone tab byte: "09 " padded to 48, plus the separator, leaves 47 spaces, and the tab
		// prints as '.'.
		assertTrue(lines.get(5).matches("09 {47}\\."));
		assertEquals("", lines.get(6));
		assertEquals(todaysFile(dir).getName(), text("fileNameLabel"));
		// The size label is updated after the write, so it is polled until it matches the file's
		// length.
		waitFor(() -> (todaysFile(dir).length() + " B").equals(text("fileSizeLabel")));
	}

	@Test
	public void stopClosesTheFileWithEveryEntryAndEndsTheSniffer() throws Exception {
		File dir = startOnLoopback();
		send("hello", "1");
		// The thread is taken before stopping, so it can still be joined afterwards.
		Thread sniffer = dialog.portThread;
		onEdt(() -> this.<JButton>field("stopButton").doClick());

		List<String> lines = Files.readAllLines(todaysFile(dir).toPath(), StandardCharsets.US_ASCII);
		// Header, hex line and blank line; since PacketNode does not flush, Stop must flush or
		// close the log file for these lines to be on disk.
		assertEquals(3, lines.size());
		assertTrue(lines.get(1).matches(HELLO));
		sniffer.join(5000);
		assertFalse(sniffer.isAlive());
		assertEquals("Idle", text("statusText"));
		assertEquals("N/A", text("fileNameLabel"));
		assertEquals("0", text("packetLabel"));
		assertEquals("UDP Port Sniffer", dialog.getTitle());
		assertTrue(this.<JButton>field("startButton").isEnabled());
		assertFalse(this.<JButton>field("stopButton").isEnabled());
		assertTrue(this.<JTextField>field("portField").isEnabled());
	}

	@Test
	public void anOccupiedPortOrAnEmptyPortFieldShowsTheErrorAndReenablesStart() throws Exception {
		useLoopback();
		File dir = folder.newFolder("logs");
		// The occupant holds the port, so the sniffer's bind fails and the error appears only
		// after start returns.
		try (DatagramSocket occupant = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port))) {
			start(dir);
			waitFor(() -> text("statusText").startsWith("Error - "));
		}
		assertTrue(this.<JButton>field("startButton").isEnabled());
		assertFalse(this.<JButton>field("stopButton").isEnabled());
		assertTrue(this.<JTextField>field("portField").isEnabled());
		assertTrue(this.<JComboBox<?>>field("intefaces").isEnabled());

		onEdt(() -> this.<JTextField>field("portField").setText(""));
		start(dir);
		// This is the message Java's number parsing gives for an empty string.
		assertEquals("Error - For input string: \"\"", text("statusText"));
		assertTrue(this.<JButton>field("startButton").isEnabled());
		assertEquals("UDP Port Sniffer", dialog.getTitle());
	}

	@Test
	public void closingTheWindowKeepsEveryLoggedEntryAndEndsTheSniffer() throws Exception {
		File dir = startOnLoopback();
		send("hello", "1");
		Thread sniffer = dialog.portThread;
		closeWindow();

		List<String> lines = Files.readAllLines(todaysFile(dir).toPath(), StandardCharsets.US_ASCII);
		// Closing without pressing Stop must still leave the whole entry in the file.
		assertEquals(3, lines.size());
		assertTrue(lines.get(1).matches(HELLO));
		// False once the window has been disposed.
		assertFalse(dialog.isDisplayable());
		sniffer.join(5000);
		assertFalse(sniffer.isAlive());
	}

	/** Lists the loopback address in the Interface combo, selects it and types a free port. */
	void useLoopback() throws Exception {
		// Binding to port 0 picks a free port; the probe is closed so the dialog can take it.
		try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			port = probe.getLocalPort();
		}
		onEdt(() -> {
			JComboBox<String> interfaces = field("intefaces");
			// Loopback is not among the listed interfaces, so it is added before being selected.
			interfaces.addItem("127.0.0.1");
			interfaces.setSelectedItem("127.0.0.1");
			this.<JTextField>field("portField").setText("" + port);
		});
	}

	File startOnLoopback() throws Exception {
		useLoopback();
		File dir = folder.newFolder("logs");
		start(dir);
		// Waiting for the bind keeps datagrams from being sent before the socket exists.
		boundSocket();
		sender = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		return dir;
	}

	/** Presses Start and approves the directory chooser on dir, or cancels it when dir is null. */
	void start(File dir) throws Exception {
		// invokeLater is used because the chooser blocks inside the click until it is answered;
		// the chooser is then found by polling the windows.
		SwingUtilities.invokeLater(() -> {
			try {
				this.<JButton>field("startButton").doClick();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		JFileChooser chooser = waitFor(() -> {
			for (Window w : Window.getWindows()) {
				JFileChooser c = w.isShowing() ? find(w, JFileChooser.class) : null;
				if (c != null) {
					return c;
				}
			}
			return null;
		});
		onEdt(() -> {
			if (dir == null) {
				chooser.cancelSelection();
			} else {
				chooser.setSelectedFile(dir);
				chooser.approveSelection();
			}
		});
		// An empty round trip lets the events queued by the approval run before the caller
		// asserts.
		onEdt(() -> { });
	}

	/** Waits until the dialog's PortSniffer has bound its socket. */
	DatagramSocket boundSocket() throws Exception {
		Field socket = PortSniffer.class.getDeclaredField("socket");
		socket.setAccessible(true);
		// The field stays null until the sniffer binds, and waitFor keeps polling while it is
		// null.
		return waitFor(() -> (DatagramSocket) socket.get(dialog.ps));
	}

	/** Sends text to the loopback port and waits for the Packets label to show count. */
	void send(String text, String count) throws Exception {
		byte[] data = text.getBytes(StandardCharsets.US_ASCII);
		sender.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
		// The packet counter changing shows the datagram has been received and handled.
		waitFor(() -> count.equals(text("packetLabel")));
	}

	void closeWindow() throws Exception {
		onEdt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
	}

	static File todaysFile(File dir) {
		// Log files are named dd-MM-yyyy.log from the date at the time of the call.
		return new File(dir, new SimpleDateFormat("dd-MM-yyyy").format(new Date()) + ".log");
	}

	static <T> T find(Container parent, Class<T> type) {
		for (Component c : parent.getComponents()) {
			// Depth-first search that returns the first component of the type, or null.
			T found = type.isInstance(c) ? type.cast(c) : c instanceof Container ? find((Container) c, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	String text(String label) throws Exception {
		return this.<JLabel>field(label).getText();
	}

	@SuppressWarnings("unchecked")
	<T> T field(String name) throws Exception {
		Field f = MainDialog.class.getDeclaredField(name);
		f.setAccessible(true);
		// Unchecked cast: a wrong T fails only where the caller uses the value.
		return (T) f.get(dialog);
	}

	/**
	 * Checked exceptions are carried back and rethrown here. Errors such as failed assertions are
	 * not caught, and invokeAndWait reports them wrapped in an InvocationTargetException.
	 */
	static void onEdt(EdtTask task) throws Exception {
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				task.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	/**
	 * Returns the first value that is neither null nor FALSE, so Boolean conditions return TRUE
	 * and lookups return the object found. It checks every 20 ms and throws after ten seconds.
	 */
	static <T> T waitFor(Callable<T> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
