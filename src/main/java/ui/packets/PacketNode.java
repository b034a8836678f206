package ui.packets;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import ui.parsers.PacketParser;

/**
 * One log entry: a header line with the receive time, the sender and the length, the parser's
 * lines, then a blank line.
 */
public class PacketNode {

	private final SniffedPacket packet;
	private final PacketParser parser;

	public PacketNode(SniffedPacket packet, PacketParser parser) {
		this.packet = packet;
		this.parser = parser;
	}

	/**
	 * Writes the entry without flushing, so it may stay in a buffered stream until it is closed.
	 */
	public void writePacket(OutputStream out) throws IOException {
		String nl = System.getProperty("line.separator");
		StringBuilder entry = new StringBuilder();
		entry.append(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(packet.getTime())))
				.append(' ').append(packet.getIp().getHostAddress()).append(':').append(packet.getPort())
				.append(' ').append(packet.getData().length).append(" bytes").append(nl);
		for (String line : parser.getLines()) {
			entry.append(line).append(nl);
		}
		entry.append(nl);
		out.write(entry.toString().getBytes(StandardCharsets.US_ASCII));
	}
}
