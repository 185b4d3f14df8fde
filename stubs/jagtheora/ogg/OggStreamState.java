// Stand-in for jagtheora's native Ogg logical stream state; the work is done by jorbis' com.jcraft.jogg.StreamState.
package jagtheora.ogg;

import com.jcraft.jogg.Packet;
import com.jcraft.jogg.StreamState;

public class OggStreamState {
	private final StreamState stream = new StreamState();
	/** A packet taken out by packetPeek and not yet handed out by packetOut, with its own bytes. */
	private Packet peeked;
	/** The packet last given to packetPeek or packetOut, which packetOut() fills. */
	private OggPacket last;

	public OggStreamState(int serialNumber) {
		stream.init(serialNumber);
	}

	/** Adds page to the stream; false when the page belongs to another stream or is malformed. */
	public boolean pageIn(OggPage page) {
		return stream.pagein(page.page) == 0;
	}

	/** 1 when packet now holds the next packet and it is left queued; 0 when none is ready; -1 after a gap. */
	public int packetPeek(OggPacket packet) {
		last = packet;
		if (peeked == null) {
			Packet next = new Packet();
			int result = stream.packetout(next);
			if (result != 1) {
				return result;
			}
			peeked = copy(next);
		}
		packet.packet = copy(peeked);
		return 1;
	}

	/** 1 when packet now holds the next packet, which leaves the queue; 0 when none is ready; -1 after a gap. */
	public int packetOut(OggPacket packet) {
		last = packet;
		if (peeked != null) {
			packet.packet = peeked;
			peeked = null;
			return 1;
		}
		return stream.packetout(packet.packet);
	}

	/** As packetOut(packet) into the packet last given to this stream (a new one if none was). */
	public int packetOut() {
		return packetOut(last == null ? new OggPacket() : last);
	}

	/** Releases the stream's buffers. */
	public void a() {
		peeked = null;
		stream.clear();
	}

	/** A packet with its own copy of source's bytes, so later paging cannot move them. */
	private static Packet copy(Packet source) {
		Packet packet = new Packet();
		packet.packet_base = new byte[source.bytes];
		System.arraycopy(source.packet_base, source.packet, packet.packet_base, 0, source.bytes);
		packet.packet = 0;
		packet.bytes = source.bytes;
		packet.b_o_s = source.b_o_s;
		packet.e_o_s = source.e_o_s;
		packet.granulepos = source.granulepos;
		packet.packetno = source.packetno;
		return packet;
	}
}
