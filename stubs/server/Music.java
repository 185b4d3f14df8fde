// Stand-in's placeholder music, part of server.Server: one short MIDI track (archive 11), a jingle (archive 6), their instrument patch (archive 15), the patch's sine tone (archive 4) and the music and jingle packets.
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The track (archive 11, group TRACK, file 0) in the client's packed MIDI layout: the event kinds
 * (one byte each: low nibble 0 note on, 1 note off, 7 end of track; high nibble the channel as an
 * xor delta), their delta times (variable-length), then the data streams in the reader's order,
 * of which one note needs the keys (as deltas), the note-on velocities and the note-off
 * velocities; last the track count (a byte) and the ticks per beat (a short). The jingle (archive
 * 6, group JINGLE, file 0) is a track in the same layout. The patch (archive
 * 15, group 0 = program 0): the base volume (a byte), then per key 0..127 its sample (a short: 0
 * none, else 1 + the synth effect id doubled), volume and pan (bytes), tuning (a short, 1/256
 * semitones: 60 * 256 plays key 60 at the sample's own pitch) and exclusive class (a byte, -1
 * none). The sample: synth effect TONE (archive 4, group TONE, file 0), a 440 Hz sine.
 */
final class Music {
	static final int TRACK = 0;
	static final int TONE = 1;
	static final int JINGLE = 0;
	static final int MUSIC_OPCODE = 24;
	static final int JINGLE_OPCODE = 126;

	static void put(Store store) throws IOException {
		store.put(11, TRACK, null, 0, track());
		store.put(6, JINGLE, null, 0, jingle());
		store.put(15, 0, null, 0, patch());
		store.put(4, TONE, null, 0, tone(500));
	}

	/** Key 60 at velocity 100 for one beat (96 ticks, half a second at the default tempo), then three beats' rest. */
	static byte[] track() {
		return new byte[] { 0, 1, 7, 0, 96, (byte) 0x82, 0x20, 60, 0, 100, 64, 1, 0, 96 };
	}

	/** Keys 72 and 79, each at velocity 100 for half a beat (keys and velocities as deltas). */
	static byte[] jingle() {
		return new byte[] { 0, 1, 0, 1, 7, 0, 48, 0, 48, 0, 72, 0, 7, 0, 100, 0, 64, 0, 1, 0, 96 };
	}

	static byte[] patch() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(128);
		for (int key = 0; key < 128; key++) {
			out.writeShort(1 + (TONE << 1));
			out.writeByte(128);
			out.writeByte(64);
			out.writeShort(60 * 256);
			out.writeByte(-1);
		}
		return bytes.toByteArray();
	}

	/** One tone slot: a 440 Hz sine at half level for the milliseconds given, no filter, no loop. */
	static byte[] tone(int millis) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(1);
		envelope(out, 2, 440);
		envelope(out, 0, 16384);
		out.writeShort(millis);
		out.writeShort(0);
		out.writeByte(0);
		for (int tone = 1; tone < 10; tone++) {
			out.writeByte(0);
		}
		out.writeShort(0);
		out.writeShort(0);
		return bytes.toByteArray();
	}

	/** A flat envelope: the form, value at start and end, two points. */
	private static void envelope(DataOutputStream out, int form, int value) throws IOException {
		out.writeByte(form);
		out.writeInt(value);
		out.writeInt(value);
		out.writeByte(2);
		out.writeShort(0);
		out.writeShort(65535);
		out.writeShort(65535);
		out.writeShort(65535);
	}

	/** The music packet: the track id as a little-endian short. */
	static byte[] musicPacket() {
		return new byte[] { MUSIC_OPCODE, TRACK, TRACK >> 8 };
	}

	/** The jingle packet: volume (128 - v), the id (little-endian, low byte + 128), the scale (-s); full volume and scale. */
	static byte[] jinglePacket() {
		return new byte[] { JINGLE_OPCODE, (byte) (128 - 255), (byte) (JINGLE + 128), JINGLE >> 8, (byte) -255 };
	}
}
