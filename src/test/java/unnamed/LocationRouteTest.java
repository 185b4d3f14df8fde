package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A location's option in the menu over the scene the stand-in's map files build, and the walk it starts. */
class LocationRouteTest {
	@BeforeAll
	static void startStandIn() throws Exception {
		CacheStartTest.startStandIn();
	}

	@Test
	void readOnThePlaqueIsListedAtItsTileAndWalksThere() throws Exception {
		RenderContext context = scene();
		MenuEntry read = pick(Minimap.getLocation(0, 3, 60), context, "Read");
		// Picked at its middle, the menu offers its option at its tile (local x 3, y 60).
		assertEquals(3, read.x);
		assertEquals(60, read.y);

		// Chosen, the route goes from the start (local 0, 64) onto the plaque's tile, at the face of its wall.
		Texture3D.handleMenuAction(0, 1, read, 0);
		assertEquals(3, ItemContainerLoader.currentId);
		assertEquals(60, ClanChatBlock.pendingIndex);
	}

	@Test
	void takeOnAPileIsListedAtItsTileAndWalksThere() throws Exception {
		RenderContext context = scene();
		// The red box's definition and its ground model (41) fetched.
		for (long end = System.currentTimeMillis() + 20000; (ConfigArchive.archive.getFileData(false, 0, 0) == null
				|| StateHolder.cache.getFileData(false, 0, 41) == null) && System.currentTimeMillis() < end; Thread.sleep(20)) {
			client.processUpdateServer();
		}
		ItemLoader.loader = new ItemLoader(ConfigArchive.archive);
		RawModel.modelArchive = StateHolder.cache;
		// A red box (item 0) dropped at local (5, 60) of the scene based at (3200, 3136), as the zone packets put it.
		ModelLoader5.delayTicks = 3200;
		MapOffsetY.offset = 3136;
		StreamLoader.buffer.clear(false);
		GroundItems.insert(0, (byte) -108, 3196, 3205, new GroundItem(0, 1));
		// Its tile made, as the ground's build makes each tile.
		MovementState.ensureTileObjects(0, 5, 60);
		TileRefresher.refresh(false, 0, 60, 5);
		MenuEntry take = pick((SceneEntity5) Display.tiles[0][5][60].image, context, "Take");
		assertEquals(5, take.x);
		assertEquals(60, take.y);

		// Chosen, the route's search goes from the start (local 0, 64) to the pile's west side, the first tile beside it.
		Texture3D.handleMenuAction(0, 1, take, 0);
		assertEquals(4, ChatFlags.reachedX);
		assertEquals(60, SettingsUpdater.settingsVersion);
	}

	@Test
	void routesGoRoundWallsAndScenery() throws Exception {
		scene();
		TileMap map = VarbitUpdater.slotArray[0];
		// From the tile west of the wall (on the west edges of local (3, 60) and (3, 61)) to the tile east of it: round the wall's south end.
		CursorState.encodeAction(2, 60, 3, 60, 1, -4, false, 0, 0, 0, 0, map, PerlinNoise.scratch, MipmapTexture2.pixelBuffer, (byte) -41);
		assertEquals(3, MapLocation.colorGrid[64 + 1][64]);
		// The rock's tiles (local (1, 62), 2 x 2) are not entered.
		assertEquals(0, CursorState.encodeAction(0, 64, 1, 62, 1, -4, false, 0, 0, 0, 0, map, PerlinNoise.scratch, MipmapTexture2.pixelBuffer, (byte) -41));
	}

	/** The stand-in's scene built, the player at local (0, 64). */
	private static RenderContext scene() throws Exception {
		new CacheStartTest().openCache();
		SceneTile.loadRegion(0);
		RenderContext context = RenderContext.create(0, new java.awt.Canvas(), 503, 0, null, 0, null, 765);
		TileMap[] collision = new TileMap[4];
		CacheStartTest.buildScene(context, collision);
		VarbitUpdater.slotArray = collision;
		EventUtil.myPlayer = new Player();
		EventUtil.myPlayer.scenePositionXQueue[0] = 0;
		EventUtil.myPlayer.scenePositionYQueue[0] = 64;
		Display.keyboard = CachedModel.createComponent(2, new java.awt.Canvas());
		return context;
	}

	/** The menu entry of this label that a pick at the middle of the entity's drawing offers. */
	private static MenuEntry pick(SceneEntity5 entity, RenderContext context, String label) {
		// The camera 5 tiles south of the entity and 2 up, looking north and down, as the frame leaves it for the pick;
		// a first pick puts it on the context, under which the entity is drawn and queued for hit testing.
		ViewportState.viewX = ActorStats.clipX = 256;
		ItemTable.viewY = LocalState.clipY = 167;
		ErrorReporter.viewWidth = Sweep.viewHeight = 512;
		ModelRenderer.setConfig(0, 327263118, entity.worldZ - 2560, 0, entity.worldY - 1024, 15360, entity.worldX);
		SceneEntity3.buildMenuOptions(0, 0, 0, context);
		WidgetKindIcon.prepare(new ScheduleQueue(false));
		LazyModel.drawEntity(entity, null);
		SegmentArea area = ((SceneRenderer2) RenderQueue.pending.queue.peekFirst((byte) -113)).layers[0];
		MapRenderer2.font.clear(0);
		SceneEntity3.buildMenuOptions((area.startY + area.endY) / 2, 0, (area.startX + area.endX) / 2, context);

		MenuEntry found = null;
		for (BaseNode node = MapRenderer2.font.getFirst(0); node != null; node = MapRenderer2.font.next(0)) {
			if (label.equals(((MenuEntry) node).label)) {
				found = (MenuEntry) node;
			}
		}
		assertNotNull(found);
		return found;
	}
}
