package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

/** The update blocks beyond the look: a player's and an NPC's, read by the update packets to their end. */
class UpdateBlockTest {
	/** A player update of the local player (index 1 at scene tile (50, 50)) with a flagged two-tile step east, then the mask and blocks. */
	private static Player playerUpdate(byte[] blocks) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(0xE8);
		body.write(blocks);
		BitBuffer buffer = new BitBuffer(body.size());
		System.arraycopy(body.toByteArray(), 0, buffer.data, 0, body.size());
		Player player = new Player();
		player.scenePositionXQueue[0] = 50;
		player.scenePositionYQueue[0] = 50;
		PlayerTable.players[1] = player;
		IndexList.indices[0] = 1;
		RegionLoader.lastState = 1;
		CircleRenderer.offsetCount = 0;
		PlayerUpdater.update(buffer, body.size());
		return player;
	}

	@Test
	void playerBlocksTurnSlideSayAndHitThePlayer() throws IOException {
		ByteArrayOutputStream blocks = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(blocks);
		out.write(new byte[] { (byte) 0x94, 0x50 });
		out.write(new byte[] { 0, 0, 1, 0, 1, 0, 7, 0, 0, 100 });
		out.write("~hi\0".getBytes("ISO-8859-1"));
		out.writeShort(0);
		out.write(new byte[] { (byte) 126, 0, 0, 0 });
		out.writeInt(0);
		out.writeShort(50);
		out.writeByte(1);
		int cycle = ClientTime.cycle;
		Player player = playerUpdate(blocks.toByteArray());

		assertEquals(52, player.scenePositionXQueue[0]);
		assertEquals(50, player.toFirstTileX);
		assertEquals(52, player.toSecondTileX);
		assertEquals(cycle + 50, player.toSecondTileTicketDelay);
		assertEquals(1, player.forceMovementDirection);
		assertEquals(0, player.faceEntity);
		assertEquals("hi", player.overheadText);
		assertEquals("hi", PixelBuffer3.spriteCache[0].category);
		assertEquals(100, player.healthRatio);
		assertTrue(java.util.Arrays.stream(player.hitDamages).anyMatch(damage -> damage == 7));
	}

	@Test
	void playerFacingAnNpcTurnsTowardIt() {
		ActorEntry npc = new ActorEntry();
		npc.worldX = 5376;
		npc.worldZ = 5376 + 2048;
		Flags.entries.put(5, new RenderQuality(npc), -123);
		Player player = new Player();
		player.worldX = 5376;
		player.worldZ = 5376;
		player.faceEntity = 5;
		ActorInfo.applyFacing(-32769, player);

		assertEquals(8192, player.targetDirection);
		assertEquals(256, player.direction.value);
	}

	@Test
	void thirdMaskByteFollowsTheSecondsBit0x800() throws IOException {
		Player player = playerUpdate(new byte[] { (byte) 0x80, 0x0C, 0x10, 1, 1 });

		assertTrue(player.isTemporary);
		assertTrue(player.hideFromOthers);
	}

	@Test
	void npcBlocksNameItAndTurnItToAPlayerAndATile() throws IOException {
		ActorEntry npc = new ActorEntry();
		ModelDef definition = new ModelDef();
		definition.name = "Walker";
		npc.applyDefinition(definition, true);
		Flags.entries.put(0, new RenderQuality(npc), -123);
		TextureTile.scratchPixels[0] = 0;
		ButtonState.count = 1;
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		// One listed NPC, news with no step (1, 00), then 32767 in 15 bits ends the new ones.
		out.write(new byte[] { 1, (byte) 0x9F, (byte) 0xFF, (byte) 0xC0 });
		out.write(new byte[] { (byte) 0x8B, (byte) 0x80, 4 });
		out.write(new byte[] { 1, (byte) 0x80 });
		out.write("Renamed\0hey\0".getBytes("ISO-8859-1"));
		out.write(new byte[] { 11, 0, 13, 0 });
		BitBuffer buffer = Viewport.requestQueue.inBuffer;
		buffer.position = 0;
		Viewport.requestQueue.packetSize = body.size();
		System.arraycopy(body.toByteArray(), 0, buffer.data, 0, body.size());
		NpcUpdater.update(buffer, body.size());

		assertEquals("Renamed", npc.displayName);
		assertEquals(32769, npc.faceEntity);
		assertEquals("hey", npc.overheadText);
		assertEquals(11, npc.faceTileX);
		assertEquals(13, npc.faceTileY);
	}
}
