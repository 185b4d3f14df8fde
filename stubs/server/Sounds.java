// Stand-in's sounds, part of server.Server: the placeholder synth sound effect (archive 4) and the packet that plays it when the player walks; the placeholder Vorbis sample (archive 14) and the two packets that play it.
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
 * <p>
 * The Vorbis samples (archive 14), in the client's layout (VorbisBlock): group 0 file 0 is the
 * setup every sample shares, a bit stream (least significant bit first) of the two block sizes
 * (4 bits each, log2), the codebooks, the time entries, the floors, residues, mappings and modes
 * (each a count less one, then each in the Vorbis setup header's form); a sample (group SAMPLE,
 * file 0) is its rate, length in samples, loop start and end (ints, 0 0 none), the packet count
 * (an int) and each packet as its length (bytes of 255 adding on until one below 255) and its
 * bits. The plainest setup: blocks of 256, one codebook (one dimension, entries 0 and 1, one-bit
 * codes, values 0 and LEVEL), one floor of type 1 with no partitions (a flat line), one residue
 * of type 1 over the 128 coefficients as one partition, one mapping and one short-block mode.
 * Each packet: the audio bit (0), the floor (used, its two 7-bit ends), the residue (its class,
 * then a bit a coefficient: only BIN is LEVEL), so each decodes to the same 128 samples of a
 * tone near BIN * 22050 / 256 Hz. The sample packet (server packet 78, 8 bytes: the sample id,
 * the loop count (a byte), the delay, the volume (a byte) and the rate in 1/256 (shorts)) and
 * the area sound packet (server packet 53, 6 bytes: the same without the rate) play it.
 */
final class Sounds {
	static final int SYNTH = 4;
	static final int EFFECT = 0;
	static final int OPCODE = 81;
	static final int VORBIS = 14;
	static final int SAMPLE = 1;
	static final int SAMPLE_OPCODE = 78;
	static final int AREA_OPCODE = 53;
	/** The coefficient that sounds, its value (0.75, a Vorbis packed float: mantissa, exponent + 788 << 21) and the packets (about 0.3 s). */
	private static final int BIN = 10;
	private static final int LEVEL = 3 | 786 << 21;
	private static final int PACKETS = 52;

	static void put(Store store) throws IOException {
		store.put(SYNTH, EFFECT, null, 0, Music.tone(200));
		store.put(VORBIS, 0, null, 0, setup());
		store.put(VORBIS, SAMPLE, null, 0, sample());
	}

	/** The sound packet playing the effect once, now, at full volume and rate. */
	static byte[] effectPacket() {
		return new byte[] { OPCODE, 0, EFFECT, 1, 0, 0, (byte) 255, 1, 0 };
	}

	/** The sample packet playing the Vorbis sample once, now, at full volume and rate. */
	static byte[] samplePacket() {
		return new byte[] { SAMPLE_OPCODE, 0, SAMPLE, 1, 0, 0, (byte) 255, 1, 0 };
	}

	/** The area sound packet playing the Vorbis sample once, now, at full volume. */
	static byte[] areaSoundPacket() {
		return new byte[] { AREA_OPCODE, 0, SAMPLE, 1, 0, 0, (byte) 255 };
	}

	static byte[] setup() {
		return books(new Bits().put(8, 4).put(8, 4)).bytes();
	}

	/** The setup from the codebooks on, as the Vorbis setup header holds it (Video's stream). */
	static Bits books(Bits out) {
		out.put(0, 8);
		out.put(0x564342, 24).put(1, 16).put(2, 24).put(0, 1).put(0, 1).put(0, 5).put(0, 5);
		out.put(1, 4).put(0, 32).put(LEVEL, 32).put(0, 4).put(0, 1).put(0, 1).put(1, 1);
		out.put(0, 6).put(0, 16);
		out.put(0, 6).put(1, 16).put(0, 5).put(1, 2).put(7, 4);
		out.put(0, 6).put(1, 16).put(0, 24).put(128, 24).put(127, 24).put(0, 6).put(0, 8).put(1, 3).put(0, 1).put(0, 8);
		out.put(0, 6).put(0, 16).put(0, 1).put(0, 1).put(0, 2).put(0, 8).put(0, 8).put(0, 8);
		out.put(0, 6).put(0, 1).put(0, 16).put(0, 16).put(0, 8);
		return out;
	}

	/** One packet of the tone. */
	static byte[] packet() {
		Bits packet = new Bits();
		packet.put(0, 1).put(1, 1).put(127, 7).put(127, 7).put(0, 1);
		for (int bin = 0; bin < 128; bin++) {
			packet.put(bin == BIN ? 1 : 0, 1);
		}
		return packet.bytes();
	}

	static byte[] sample() {
		byte[] bits = packet();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		int[] head = { 22050, (PACKETS - 1) * 128, 0, 0, PACKETS };
		for (int value : head) {
			out.write(value >>> 24);
			out.write(value >>> 16);
			out.write(value >>> 8);
			out.write(value);
		}
		for (int i = 0; i < PACKETS; i++) {
			out.write(bits.length);
			out.write(bits, 0, bits.length);
		}
		return out.toByteArray();
	}

	/** A bit stream, least significant bit first. */
	static final class Bits {
		private final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		private int current;
		private int count;

		Bits put(int value, int bits) {
			for (int i = 0; i < bits; i++) {
				current |= (value >>> i & 1) << count;
				if (++count == 8) {
					out.write(current);
					current = 0;
					count = 0;
				}
			}
			return this;
		}

		byte[] bytes() {
			if (count > 0) {
				out.write(current);
			}
			return out.toByteArray();
		}
	}
}
