package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The zone packets as the stand-in frames them, read as a game tick reads them, on a scene based at (3152, 3152). */
class ZonePacketTest {
	/** Scene tile (48, 48): zone (6, 6), place 0 in it. */
	private TextureBuilder tile;

	@BeforeEach
	void scene() {
		SceneBounds.sizeX = SceneSizeY.size = 104;
		ModelLoader5.delayTicks = MapOffsetY.offset = 3152;
		Display.tiles = new TextureBuilder[4][104][104];
		CollisionMap.tileFlags = new byte[4][104][104];
		tile = Display.tiles[0][48][48] = new TextureBuilder(0);
		StreamLoader.buffer.clear(false);
		EventUtil.myPlayer = new Player();
		NodeIterator.pendingTasks = new Actor[2];
		PixelFormatCodes.queues = new Actor[2];
		Platform.builder = null;
		EntityArray.entries = null;
	}

	@Test
	void droppedItemsPileUpOnTheirTileAndThePileGoesWhenTakenOrItsZoneCleared() throws Exception {
		// A batch (64, a two-byte length): zone x + 128, plane + 128, zone y; sub 7 (a dropper, the place,
		// item 5 as an int, amount 1), then sub 8 (the place, item 5, amount 1 to 2).
		read(64, 0, 23, 134, 128, 6, 7, -1, -1, -1, -1, 0, 0, 0, 0, 5, 0, 1, 8, 0, 0, 5, 0, 1, 0, 2);
		SceneryObject pile = (SceneryObject) tile.image;
		assertTrue(pile instanceof SceneOwner);
		assertEquals(5, pile.primaryId);
		assertEquals(2, pile.primaryOffset);
		GroundTile items = (GroundTile) StreamLoader.buffer.get(3512, 3200 | 3200 << 14);
		assertEquals(2, ((GroundItem) items.items.getFirst(65280)).amount);

		// Alone: the zone base (92: 128 - x, y, 128 - plane), then the remove (16: item 5, the place).
		read(92, 122, 6, 128, 16, 0, 5, 0);
		assertNull(tile.image);
		assertNull(StreamLoader.buffer.get(3512, 3200 | 3200 << 14));

		// Alone again (95: the place, item 5, amount 3), then the zone cleared (58: x, -y, the plane): the pile goes.
		read(95, 0, 0, 0, 0, 5, 0, 3);
		assertEquals(3, ((SceneryObject) tile.image).primaryOffset);
		read(58, 6, -6, 0);
		assertNull(tile.image);
		assertNull(StreamLoader.buffer.get(3512, 3200 | 3200 << 14));
	}

	@Test
	void tileTextAndLocationChangesGoToTheirTilesInTheZone() throws Exception {
		ChannelState.channels = new LinkedNodeList();
		PendingSpawns.queue = new NodeList2();
		PendingRemovals.queue = new NodeList2();
		// A batch: sub 10 (a byte, the place, 200 cycles, height 0, colour 0xffff, "Hi"), sub 3 (place 1 << 4: the
		// tile east, a type 10 location, id 2), sub 13 (the same place and type: the location taken away).
		read(64, 0, 24, 134, 128, 6, 10, 0, 0, 0, 200, 0, 255, 255, 'H', 'i', 0, 3, 16, 40, 0, 0, 0, 2, 13, 16, 40);
		CalendarUtil text = (CalendarUtil) ChannelState.channels.peekFirst((byte) 0);
		assertEquals("Hi", text.text);
		assertEquals(48, text.priority);
		assertEquals(48, text.flags);
		assertEquals(ClientTime.cycle + 200, text.timestamp);
		assertNull(PendingSpawns.queue.getFirst(65280));
		PendingLocation removed = (PendingLocation) PendingRemovals.queue.getFirst(65280);
		assertEquals(49, removed.x);
		assertEquals(48, removed.y);
		assertEquals(2, removed.layer);
	}

	@Test
	void textOverTheSceneIsPlacedAtItsOwnTile() {
		// The camera as the frame builds it, at the ground 4 tiles south of scene tile (48, 48), looking north.
		AffineMatrix2 camera = new AffineMatrix2();
		camera.drawRect((48 << 9) + 256, 0, (44 << 9) + 256, 0, 0, 0);
		SceneCamera.camera = camera;
		ViewportState.viewX = ItemTable.viewY = 0;
		ErrorReporter.viewWidth = Sweep.viewHeight = 512;
		// Tile (50, 48)'s centre, placed as LinkTable places a tile text: 2 tiles east and 4 north, so a quarter of the width right.
		SceneLocation.addToScene(0, -1, (48 << 9) + 256, 0, 0, 0, (50 << 9) + 256, 0, 0);
		assertEquals(256, SceneEntity3.sceneBufferX[0]);
		assertEquals(0, SceneEntity3.sceneBufferX[1]);
	}

	/** Reads the packets of these bytes through the game session (Viewport.requestQueue), one after another. */
	private static void read(int... bytes) throws Exception {
		byte[] data = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			data[i] = (byte) bytes[i];
		}
		Buffer session = Viewport.requestQueue;
		session.stream = PacketFramingTest.session(data).stream;
		for (int packet = 0; packet < 4 && session.stream.isAvailable(1, 0); packet++) {
			NetworkProcessor.processPacket(session, 4096);
		}
		assertFalse(session.stream.isAvailable(1, 0));
	}
}
