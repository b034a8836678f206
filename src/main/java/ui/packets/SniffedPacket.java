package ui.packets;

import java.net.InetAddress;

/**
 * One received datagram: its bytes, the sender's address and port, and the time it was received.
 */
public class SniffedPacket {

	private final byte[] data;
	private final InetAddress ip;
	private final int port;
	private final long time;

	public SniffedPacket(byte[] data, InetAddress ip, int port) {
		this.data = data;
		this.ip = ip;
		this.port = port;
		this.time = System.currentTimeMillis();
	}

	public byte[] getData() {
		return data;
	}

	public InetAddress getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	public long getTime() {
		return time;
	}
}
