package ui;

import java.net.InetAddress;

/**
 * Receives what a PortSniffer hears. Both calls arrive from the sniffer thread.
 */
public interface PortSnifferUI {

	void notifyData(byte[] buffer, InetAddress ip, int port);

	void notifyFailure(Exception e);
}
