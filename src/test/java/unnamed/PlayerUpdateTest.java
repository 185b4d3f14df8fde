package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

/** The player update packet's body: the local player's flagged update with an appearance block. */
class PlayerUpdateTest {
	@Test
	void appearanceBlockFillsThePlayersLookNamesAndAnimations() throws IOException {
		ByteArrayOutputStream block = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(block);
		out.writeByte(1);
		for (int colour = 0; colour < 10; colour++) {
			out.writeByte(colour);
		}
		out.writeByte(1);
		out.writeByte(1);
		out.writeShort(5);
		out.writeByte(0);
		out.writeShort(65535);
		out.writeShort(65535);
		out.writeShort(808);
		out.writeShort(819);
		out.writeShort(65535);
		out.writeByte(-3);
		out.writeShort(1024);
		out.writeByte(42);
		out.write("tester\0Tester\0".getBytes("ISO-8859-1"));

		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(0xC0);
		body.write(8);
		body.write(block.size());
		block.writeTo(body);
		BitBuffer buffer = new BitBuffer(body.size());
		System.arraycopy(body.toByteArray(), 0, buffer.data, 0, body.size());
		Player player = new Player();
		PlayerTable.players[1] = player;
		IndexList.indices[0] = 1;
		RegionLoader.lastState = 1;
		CircleRenderer.offsetCount = 0;
		PlayerUpdater.update(buffer, body.size());

		assertEquals("tester", player.userName);
		assertEquals(42, player.combatLevel);
		assertEquals(808, player.standId);
		assertEquals(819, player.walkId);
		assertEquals(-1, player.runId);
		assertEquals(-3, player.modelOffsetX);
		assertEquals(1024, player.modelRotation);
		assertTrue(player.definition.mirrored);
		assertEquals(-1, player.definition.linkedId);
	}
}
