package ui.parsers;

import java.util.ArrayList;
import java.util.List;

import ui.packets.SniffedPacket;

/**
 * Renders a packet's payload readably: lines of up to 16 bytes as two-digit hex, followed by the
 * same bytes as text with '.' for a non-printable byte.
 */
public class PacketParser {

	static final int BYTES_PER_LINE = 16;

	private final List<String> lines = new ArrayList<String>();

	public static PacketParser parse(SniffedPacket p) {
		PacketParser pp = new PacketParser();
		byte[] data = p.getData();
		for (int start = 0; start < data.length; start += BYTES_PER_LINE) {
			StringBuilder hex = new StringBuilder();
			StringBuilder text = new StringBuilder();
			for (int i = start; i < Math.min(start + BYTES_PER_LINE, data.length); i++) {
				hex.append(String.format("%02X ", data[i] & 0xFF));
				text.append(data[i] >= 0x20 && data[i] < 0x7F ? (char) data[i] : '.');
			}
			// The hex column is padded to a full line's width, so a short last line's text lines up.
			pp.lines.add(String.format("%-" + (3 * BYTES_PER_LINE) + "s %s", hex, text));
		}
		return pp;
	}

	public List<String> getLines() {
		return lines;
	}
}
