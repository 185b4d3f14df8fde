// Stand-in for jagtheora's native Ogg packet; holds a jorbis com.jcraft.jogg.Packet.
package jagtheora.ogg;

import com.jcraft.jogg.Packet;

public class OggPacket {
	Packet packet = new Packet();

	/** A copy of the packet's bytes. */
	public byte[] getData() {
		byte[] data = new byte[packet.bytes];
		if (packet.bytes > 0) {
			System.arraycopy(packet.packet_base, packet.packet, data, 0, packet.bytes);
		}
		return data;
	}

	/** True for a Theora header packet: type byte 0x80 to 0x82 followed by "theora". */
	public boolean isTheora() {
		return isHeader("theora", 0x80, 0x81, 0x82);
	}

	/** True for a Vorbis header packet: type byte 1, 3 or 5 followed by "vorbis". */
	public boolean isVorbis() {
		return isHeader("vorbis", 1, 3, 5);
	}

	/** Releases the packet's data. */
	public void a() {
		packet = new Packet();
	}

	private boolean isHeader(String codec, int... types) {
		if (packet.bytes < 1 + codec.length()) {
			return false;
		}
		int type = packet.packet_base[packet.packet] & 0xff;
		boolean header = false;
		for (int t : types) {
			header |= type == t;
		}
		for (int i = 0; header && i < codec.length(); i++) {
			header = packet.packet_base[packet.packet + 1 + i] == codec.charAt(i);
		}
		return header;
	}
}
