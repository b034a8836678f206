package comm;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

import ui.PortSnifferUI;

public class PortSniffer implements Runnable {

	PortSnifferUI ui;
	int port;
	InetAddress nic;

	// Volatile, as kill() is called from another thread. running starts true, so that a kill()
	// that comes before run() is not undone.
	private volatile boolean running = true;
	private volatile DatagramSocket socket;

	public PortSniffer(InetAddress nic, PortSnifferUI ui, int port) {
		this.ui = ui;
		this.port = port;
		this.nic = nic;
	}

	/**
	 * Closing the socket makes a blocked receive throw SocketException. The loop ignores it and
	 * then sees running false, so the thread ends.
	 */
	public void kill() {
		running = false;
		if (socket != null) {
			socket.close();
		}
	}

	public void run() {
		socket = null;

		try {
			socket = new DatagramSocket(new InetSocketAddress(nic, port));
		} catch (SocketException e) {
			ui.notifyFailure(e);
			return;
		}

		while (running) {
			// The receive truncates longer datagrams to this 8 KB buffer. Only p.getLength() bytes
			// are copied on.
			byte[] buf= new byte[8 * 1024];
			DatagramPacket p = new DatagramPacket(buf, buf.length);

			try {
				socket.receive(p);
				byte[] data = new byte[p.getLength()];
				System.arraycopy(p.getData(), 0, data, 0, p.getLength());
				ui.notifyData(data, p.getAddress(), p.getPort());
			} catch (SocketException e) {
				// do nothing
			} catch (IOException e) {
				ui.notifyFailure(e);
			}
		}
		// Closes the socket when kill() came before it was bound.
		socket.close();
	}
}
