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
		new CacheStartTest().openCache();
		SceneTile.loadRegion(0);
		RenderContext context = RenderContext.create(0, new java.awt.Canvas(), 503, 0, null, 0, null, 765);
		TileMap[] collision = new TileMap[4];
		CacheStartTest.buildScene(context, collision);
		VarbitUpdater.slotArray = collision;
		EventUtil.myPlayer = new Player();
		EventUtil.myPlayer.scenePositionXQueue[0] = 0;
		EventUtil.myPlayer.scenePositionYQueue[0] = 64;
		SceneEntity5 plaque = Minimap.getLocation(0, 3, 60);

		// The camera 5 tiles south of the plaque and 2 up, looking north and down, as the frame leaves it for the pick;
		// a first pick puts it on the context, under which the plaque is drawn and queued for hit testing.
		ViewportState.viewX = ActorStats.clipX = 256;
		ItemTable.viewY = LocalState.clipY = 167;
		ErrorReporter.viewWidth = Sweep.viewHeight = 512;
		ModelRenderer.setConfig(0, 327263118, plaque.worldZ - 2560, 0, plaque.worldY - 1024, 15360, plaque.worldX);
		SceneEntity3.buildMenuOptions(0, 0, 0, context);
		WidgetKindIcon.prepare(new ScheduleQueue(false));
		LazyModel.drawEntity(plaque, null);
		SegmentArea area = ((SceneRenderer2) RenderQueue.pending.queue.peekFirst((byte) -113)).layers[0];
		MapRenderer2.font.clear(0);
		// Picked at its middle, the menu offers its option at its tile (local x 3, y 60).
		SceneEntity3.buildMenuOptions((area.startY + area.endY) / 2, 0, (area.startX + area.endX) / 2, context);

		MenuEntry read = null;
		for (BaseNode node = MapRenderer2.font.getFirst(0); node != null; node = MapRenderer2.font.next(0)) {
			if ("Read".equals(((MenuEntry) node).label)) {
				read = (MenuEntry) node;
			}
		}
		assertNotNull(read);
		assertEquals(3, read.x);
		assertEquals(60, read.y);

		// Chosen, the route goes from the start (local 0, 64) onto the plaque's tile, at the face of its wall.
		Display.keyboard = CachedModel.createComponent(2, new java.awt.Canvas());
		Texture3D.handleMenuAction(0, 1, read, 0);
		assertEquals(3, ItemContainerLoader.currentId);
		assertEquals(60, ClanChatBlock.pendingIndex);
	}
}
