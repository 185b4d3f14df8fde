package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

/** Component and variable packets, framed as the stand-in frames them, read as a game tick reads them. */
class ComponentPacketTest {
	@Test
	void keyAndValueEntryReachesTheTableAScriptReads() throws IOException {
		// Packet 93: the key 300 (a short, low byte + 128 first), the value 77 (an int).
		Buffer session = PacketFramingTest.session(new byte[] { 93, (byte) (300 + 128), 1, 0, 0, 0, 77 });
		assertTrue(NetworkProcessor.processPacket(session, 4096));
		TimedEntry entry = ConfigDefinition.acquireFromPool(1);
		assertEquals(1, entry.getPriority(255));
		assertEquals(300, entry.getKey(118));
		// Applied as the game loop applies a type-1 entry.
		ModeTwoState.cache[(int) entry.getKey(118)] = entry.state;
		LocationTable.flagged |= CacheFile.dirtyFlags[(int) entry.getKey(118)];

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int count : new int[] { 0, 0, 0, 0, 2 }) {
			out.writeShort(count);
		}
		// push key 300's value, then set varp 9 to it
		out.writeByte(48);
		out.writeInt(300);
		out.writeByte(10);
		out.writeInt(9);
		MipmapTexture2.textureCache.update((byte) -115, ModelDecoder2.decode(bytes.toByteArray(), false), 8);
		ScriptState.runScript(new Object[] { Integer.valueOf(8) });
		assertEquals(77, ConfigManager.configs.combine(9, 0));
	}

	@Test
	void childFlagsGoToTheLoadedInterfacesComponents() {
		CubeTexture.tileCache = new ItemTable[45][];
		CubeTexture.tileCache[44] = new ItemTable[] { new ItemTable(), new ItemTable() };
		// Packet 140 (two bytes from 128 on), a two-byte length: interface 44, children 1 to 2 (the end left out), the flags 5 (a medium).
		Buffer session = PacketFramingTest.session(new byte[] { (byte) 128, (byte) 140, 0, 9, 0, 44, 0, 1, 0, 2, 0, 0, 5 });
		assertTrue(NetworkProcessor.processPacket(session, 4096));
		assertEquals(5, CubeTexture.tileCache[44][1].childFlags);
		assertEquals(0, CubeTexture.tileCache[44][0].childFlags);
	}
}
