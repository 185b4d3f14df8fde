// Stand-in's sounds, part of server.Server: the placeholder synth sound effect (archive 4) and the packet that plays it when the player walks.
package server;

import java.io.IOException;

/**
 * The synth sound effect (archive 4, group EFFECT, file 0): ten tone slots, each a byte (0 empty);
 * a tone holds its frequency envelope (a byte waveform: 2 sine; start and end Hz as ints; a point
 * count byte and the points as x, y shorts), its amplitude envelope in the same form (start and
 * end level, 32767 full scale), its length and start in ms (shorts) and its filter (a byte: 0
 * none); after the slots the loop start and end in ms (shorts). The sound packet (server packet
 * 81, 8 bytes): the effect id, the loop count (a byte), the delay, the volume (a byte) and the
 * rate in 1/256 (shorts).
 */
final class Sounds {
	static final int SYNTH = 4;
	static final int EFFECT = 0;
	static final int OPCODE = 81;

	static void put(Store store) throws IOException {
		store.put(SYNTH, EFFECT, null, 0, Music.tone(200));
	}

	/** The sound packet playing the effect once, now, at full volume and rate. */
	static byte[] effectPacket() {
		return new byte[] { OPCODE, 0, EFFECT, 1, 0, 0, (byte) 255, 1, 0 };
	}
}
