package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The camera, hint, skill and class check packets, framed as the stand-in frames them, read as a game tick reads them. */
class SessionPacketTest {
	@Test
	void classCheckIsAnsweredOnceItsLookupsAreDone() throws Exception {
		TerrainRenderer.requestFactory = new Context();
		ClientTime.cycle = 77;
		// Two checks, request id 300 (a var int), each a field's value (type 0): ClientTime.cycle and a class that is not there.
		byte[] body = ("\2\u0082\54\0unnamed.ClientTime\0cycle\0\0unnamed.Missing\0value\0").getBytes("ISO-8859-1");
		byte[] packet = new byte[4 + body.length];
		packet[0] = (byte) 128;
		packet[1] = (byte) 128;
		packet[3] = (byte) body.length;
		System.arraycopy(body, 0, packet, 4, body.length);
		assertTrue(NetworkProcessor.processPacket(PacketFramingTest.session(packet), 4096));
		for (int tries = 0; !ItemTable.hasQueuedCommand(0) && tries < 100; tries++) {
			Thread.sleep(10);
		}

		BitBuffer answer = new BitBuffer(100);
		TileRenderer5.executeCommands(-2, answer);
		answer.position = 0;
		assertEquals(300, answer.readInt());
		assertEquals(0, answer.readByte());
		assertEquals(77, answer.readInt());
		assertEquals(-1, answer.readByte());
		assertFalse(ItemTable.hasQueuedCommand(0));
	}

	@Test
	void eitherCameraResetStopsTheShake() throws Exception {
		// A shake of index 0, the reset to the player's camera (14), a shake of index 1, the eased reset (55).
		Buffer session = PacketFramingTest.session(new byte[] { 28, 127, (byte) 128, 0, 0, 98, 64, 14, 28, 127, (byte) 129, 0, 0, 98, 64, 55 });
		assertTrue(NetworkProcessor.processPacket(session, 4096));
		assertTrue(CameraShake.enabled[0]);
		assertTrue(NetworkProcessor.processPacket(session, 4096));
		assertFalse(CameraShake.enabled[0]);
		assertEquals(1, ModeTwoState.sizeCount);
		assertTrue(NetworkProcessor.processPacket(session, 4096));
		assertTrue(CameraShake.enabled[1]);
		assertTrue(NetworkProcessor.processPacket(session, 4096));
		assertFalse(CameraShake.enabled[1]);
		assertEquals(5, ModeTwoState.sizeCount);
	}

	@Test
	void skillLevelIsTheHighestWhoseExperienceIsReached() throws Exception {
		int experience = ExperienceTable.thresholds[48];
		Buffer session = PacketFramingTest.session(new byte[] { 127, (byte) (128 - 50), (byte) (3 + 128), (byte) experience, (byte) (experience >> 8), (byte) (experience >> 16), 0,
				127, (byte) (128 - 50), (byte) (3 + 128), (byte) (experience - 1), (byte) (experience - 1 >> 8), (byte) (experience - 1 >> 16), 0 });
		assertTrue(NetworkProcessor.processPacket(session, 4096));
		assertEquals(50, BaseLevels.levels[3]);
		assertTrue(NetworkProcessor.processPacket(session, 4096));
		assertEquals(49, BaseLevels.levels[3]);
		assertEquals(50, SkillLevels.current[3]);
	}

	@Test
	void tileHintTakesItsSpriteAndTheCentreOfItsTile() throws Exception {
		MarkerIcons.sprites = new ShapeRenderer[1];
		ModelLoader5.delayTicks = 3152;
		MapOffsetY.offset = 3152;
		// Slot 1, type 2 (the tile's centre), sprite 0, plane 0, tile (3202, 3203), height 10 * 4, distance 0, no model.
		Buffer session = PacketFramingTest.session(new byte[] { 18, 1 << 5 | 2, 0, 0, 0x0c, (byte) 0x82, 0x0c, (byte) 0x83, 10, 0, 0, (byte) 255, (byte) 255 });
		assertTrue(NetworkProcessor.processPacket(session, 4096));
		HintIcon icon = HintIcons.icons[1];
		assertEquals(2, icon.type);
		assertEquals((50 << 9) + 256, icon.offsetX);
		assertEquals((51 << 9) + 256, icon.offsetY);
		assertEquals(0, icon.plane);
		assertEquals(40, icon.height);
		assertEquals(-1, icon.modelId);
	}
}
