package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The window's jobs, with MainDialog started by its main() as the program starts it.
 */
public class MainDialogTest {

	interface EdtTask {
		void run() throws Exception;
	}

	MainDialog dialog;

	@Before
	public void open() throws Exception {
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
		onEdt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
	}

	@Test
	public void startShowsTheIdleWindowCentredWithIconsInterfacesAndPort() throws Exception {
		assertEquals("UDP Port Sniffer", dialog.getTitle());
		assertTrue(dialog.getContentPane() instanceof GradientRectPanel);
		int[] sizes = {16, 24, 32, 48};
		assertEquals(sizes.length, dialog.getIconImages().size());
		for (int i = 0; i < sizes.length; i++) {
			Image icon = dialog.getIconImages().get(i);
			assertEquals(sizes[i], icon.getWidth(null));
		}
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		assertEquals(screen.width / 2 - dialog.getWidth() / 2, dialog.getX(), 1);
		assertEquals(screen.height / 2 - dialog.getHeight() / 2, dialog.getY(), 1);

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
		assertEquals("idle", this.<JLabel>field("statusText").getText());
	}

	@Test
	public void portFieldTakesOnlyAWholeNumberFrom0To65535() throws Exception {
		JTextField port = field("portField");
		Document doc = port.getDocument();
		onEdt(() -> {
			port.setText("6553");
			doc.insertString(4, "5", null);
			assertEquals("65535", port.getText());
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

	@SuppressWarnings("unchecked")
	<T> T field(String name) throws Exception {
		Field f = MainDialog.class.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(dialog);
	}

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
