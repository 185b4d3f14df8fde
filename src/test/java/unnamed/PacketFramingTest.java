package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

/** Incoming packets, framed as the stand-in frames them, read as a game tick reads them (GameLoop). */
class PacketFramingTest {
	@Test
	void eachPacketReachesItsHandlerAndTheNextStillDoes() throws Exception {
		Buffer session = session(new byte[] {
				54, 5, 'H', 'i', 0, 0, 7, // title: a one-byte length, a string and a short
				82, // the stand-in's keep-alive: no body
				9, 1, 44, // weight: a fixed 2-byte body, handled past decodeServerPacket's check
				(byte) 128, (byte) 134, 126 });
		assertTrue(NetworkProcessor.processPacket(session, 4096));
		assertEquals("Hi", HudState.titleText);
		assertEquals(7, HudState.titleIcon);
		assertFalse(NetworkProcessor.processPacket(session, 4096));
		assertSame(KeepAlivePackets.noopPacket, session.lastPacket);
		assertTrue(NetworkProcessor.processPacket(session, 4096));
		assertEquals(300, SpotAnimObject.carriedWeight);
		assertTrue(NetworkProcessor.processPacket(session, 4096));
		assertEquals(2, LocationEntity.lastMode);
		assertFalse(NetworkProcessor.processPacket(session, 4096));
		assertNull(session.currentPacket);
	}

	/** A game session whose connection holds the bytes given. */
	static Buffer session(byte[] bytes) {
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		Buffer session = new Buffer();
		session.stream = new StreamBase() {
			@Override
			boolean isAvailable(int count, int guard) {
				return in.available() >= count;
			}

			@Override
			int read(byte guard, byte[] data, int length, int offset) {
				return in.read(data, offset, length);
			}

			@Override
			void write(byte[] data, int length, byte guard, int offset) {
			}

			@Override
			void close(int guard) {
			}

			@Override
			void flush(int guard) {
			}
		};
		return session;
	}

	@Test
	void privateMessageIsDecodedIntoTheChatBoxsNewestEntry() throws Exception {
		byte[] lengths = new byte[256];
		java.util.Arrays.fill(lengths, (byte) 8);
		GlobalState.session = new HuffmanCodec(lengths);
		// From bob (no display name), message id 1, rank 0, then the Huffman-coded "hi" (8-bit codes).
		Buffer session = session(new byte[] { (byte) 128, (byte) 131, 14, 0, 'b', 'o', 'b', 0, 0, 0, 0, 0, 1, 0, 2, 'h', 'i' });
		assertTrue(NetworkProcessor.processPacket(session, 4096));
		assertEquals("hi", PixelBuffer3.spriteCache[0].category);
		assertEquals("bob", PixelBuffer3.spriteCache[0].version);
	}
}
