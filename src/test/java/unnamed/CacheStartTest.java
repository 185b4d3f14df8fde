package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The client's start against the stand-in server: its cache, its loading stages and the scene its map files build. */
class CacheStartTest {
	@BeforeAll
	static void startStandIn() throws Exception {
		int port;
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		System.setProperty("regen.host", "localhost");
		System.setProperty("regen.port", Integer.toString(port));
		Thread standIn = new Thread(() -> {
			try {
				server.Server.main(new String[0]);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		});
		standIn.setDaemon(true);
		standIn.start();
		ColorBase.defaultHost = ServerHost.LOCALHOST;
		TerrainRenderer.requestFactory = new Context();
	}

	@BeforeEach
	void openCache() {
		for (File file : HashUtil.resolveFile("", 0).listFiles()) {
			file.delete();
		}
		client.openCache();
	}

	@Test
	void groupFetchedThroughItsReferenceTableIsReadBackFromDisk() throws Exception {
		byte[] fetched = null;
		for (long end = System.currentTimeMillis() + 20000; fetched == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			client.processUpdateServer();
			if (RenderContext.contexts[0] != null) {
				fetched = DataCache.sharedStore.getFileBytes((byte) 126, 6);
			}
		}
		assertNotNull(fetched);

		Surface disk = new Surface(28, SmoothScroller.renderer, ShaderTable.shaders[28], 1000000);
		byte[] stored = null;
		for (long end = System.currentTimeMillis() + 5000; stored == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			stored = disk.readFile(6);
		}
		assertNotNull(stored);
		assertArrayEquals(fetched, ColorGradient.decompress(stored, (byte) -104));
	}

	@Test
	void fileListStageWaitsForTheTablesThenTheDefaultsStageReadsTheSettings() throws Exception {
		TileTable.tiles = RangeTester.createAll((byte) 118);
		ResourceCache3.pendingRequest = TileTable.tiles[0];
		NodeCache2.renderer = null;
		assertEquals(0, LocalState.getPercent(1));
		assertEquals(TileTable.tiles[0], ResourceCache3.pendingRequest);
		runStagesToTheSpriteIds();
		assertNotNull(NodeCache2.renderer);
		assertEquals(-1, NodeCache2.renderer.state);
	}

	@Test
	void regionMapFilesGiveTheSceneItsHeightsItsLocationsAndSpawns() throws Exception {
		byte[] terrain = null;
		byte[] locations = null;
		for (long end = System.currentTimeMillis() + 20000; (terrain == null || locations == null) && System.currentTimeMillis() < end; Thread.sleep(20)) {
			client.processUpdateServer();
			if (RenderContext.contexts[0] != null) {
				terrain = Archives.mapArchive.getFileData(false, 0, Archives.mapArchive.indexOfName("m50_49", (byte) 97));
				locations = Archives.mapArchive.getFileData(false, 0, Archives.mapArchive.indexOfName("l50_49", (byte) 97));
			}
		}
		assertNotNull(locations);
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
				&& (RenderTargetPass.shaderLink.getFileData(false, 1, 0) == null || StateHolder.cache.getFileData(false, 0, 1) == null); Thread.sleep(20)) {
			client.processUpdateServer();
		}
		ResourceManager.definitions = EntityDefinitions.loader = new WidgetCache(null, 0, true, RenderTargetPass.shaderLink, StateHolder.cache);
		RenderContext context = RenderContext.create(0, new java.awt.Canvas(), 503, 0, null, 0, null, 765);
		CookieWriter.allocateTiles(104, -128, 104, 4);
		TileMap[] collision = new TileMap[4];
		for (int plane = 0; plane < 4; plane++) {
			collision[plane] = GridFactory.createBuffer(104, 104, (byte) 42);
		}
		LoadContext.beginLoad(context, 25, 9, 4, 104, 104, 25, false, false);
		SceneBuilder2 scene = new SceneBuilder2(4, 104, 104, false);
		scene.applyOverlay(new ByteBuffer(terrain), 0, collision, 49 * 64, (byte) -100, 50 * 64, 0, false);
		scene.updateVisibility(-2, null, context, collision);
		scene.renderRegion(0, 0, -94, collision, context, locations);

		// The stand-in's height byte at world (3203, 3196), 32 units a step, below the ground.
		assertEquals(-32 * (int) (16 + 8 * Math.sin(3203 / 5.0) * Math.cos(3196 / 7.0)), scene.shadeMap[0][3][60]);
		// Its wall (type 0, rotation 0) closes the tile's west side and the east side of the tile west of it.
		assertEquals(128 | 65536, collision[0].cells[3 + 1][60 + 1]);
		assertEquals(8 | 4096, collision[0].cells[2 + 1][60 + 1]);
		// Its plaque (id 4, type 5, rotation 1) on the wall's decoration slot, off the wall's south face by the wall's offset
		// (224) and 1; the flowers (id 5) on their tile's ground decoration slot.
		SceneEntity5 plaque = Minimap.getLocation(0, 3, 60);
		assertEquals(4 << 20 | 5 << 14 | 1, ((Slot) plaque).getFlags(-32136) << 20 | ((Slot) plaque).getLength(0) << 14 | ((Slot) plaque).getOffset(23796));
		assertEquals(-225, plaque.offsetZ);
		assertEquals(5, ((Slot) SceneModel.getGroundDecoration(0, 1, 61)).getFlags(-32136));

		// A crate (id 2, type 10) spawned as the spawn-location packet files it (the layer of its type) stands on its tile with
		// its collision, and the same packet with no id takes both away.
		Platform.builder = scene;
		VarbitUpdater.slotArray = collision;
		CacheUtil.streamBuffer = context;
		SceneBounds.sizeX = SceneSizeY.size = 104;
		int free = collision[0].cells[2 + 1][58 + 1];
		ObjectSpawner.spawn(0, 58, 10, 2, 2, 0, -4, ObjectLayers.layerForType[10]);
		assertEquals(2, ((Slot) EntityBase2.getInteractive(0, 2, 58, Slot.class)).getFlags(-32136));
		assertEquals(free | 256 | 131072, collision[0].cells[2 + 1][58 + 1]);
		ObjectSpawner.spawn(0, 58, 10, -1, 2, 0, -4, ObjectLayers.layerForType[10]);
		assertNull(EntityBase2.getInteractive(0, 2, 58, Slot.class));
		assertEquals(free, collision[0].cells[2 + 1][58 + 1]);
	}

	/** The loading stages as the loading frames run them, up to the sprite ids (the file lists and the defaults done). */
	private static void runStagesToTheSpriteIds() throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; ResourceCache3.pendingRequest != TileTable.tiles[2] && System.currentTimeMillis() < end; Thread.sleep(20)) {
			client.processUpdateServer();
			int percent = LocalState.getPercent(1);
			assertTrue(percent >= 0 && percent <= 100);
		}
		assertEquals(TileTable.tiles[2], ResourceCache3.pendingRequest);
	}

	@Test
	void logoutPacketTakesTheGameBackToTheLoginScreen() throws Exception {
		TileTable.tiles = RangeTester.createAll((byte) 118);
		ResourceCache3.pendingRequest = TileTable.tiles[0];
		runStagesToTheSpriteIds();
		AnimationLoader.setClipBounds(false, 112, 22050, 2);
		for (long end = System.currentTimeMillis() + 20000; !client.createLoaders() && System.currentTimeMillis() < end; Thread.sleep(20)) {
			client.processUpdateServer();
		}
		for (int plane = 0; plane < 4; plane++) {
			VarbitUpdater.slotArray[plane] = new TileMap();
		}
		ModelLoader4.shared = new MidiSynthesizer();
		RenderPasses.state = new RankCompare(FrameHeader2.pending, 0);
		EntityRenderer.instance = new InputHandler3(new ColorBufferIds());
		EventUtil.myPlayer = new Player();
		Config.currentState = 11;
		Buffer session = Viewport.requestQueue;
		session.stream = PacketFramingTest.session(new byte[] { 4 }).stream;

		assertFalse(NetworkProcessor.processPacket(session, 4096));
		assertEquals(3, Config.currentState);
		assertNull(session.stream);
	}

	@Test
	void theStandInsMusicTrackMixesIntoSoundingSamples() throws Exception {
		for (long end = System.currentTimeMillis() + 20000; RenderContext.contexts[0] == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			client.processUpdateServer();
		}
		AnimationLoader.setClipBounds(false, 112, 22050, 2);
		MidiSynthesizer synth = new MidiSynthesizer();
		TextureLoader3 samples = new TextureLoader3(ShowFlag.patchArchive, Flags2.sampleArchive);
		SoundTrack track = null;
		boolean loaded = false;
		for (long end = System.currentTimeMillis() + 20000; !loaded && System.currentTimeMillis() < end; Thread.sleep(20)) {
			client.processUpdateServer();
			track = track != null ? track : SoundTrack.load(Renderer3.pendingQueue, 0, 0);
			loaded = track != null && synth.loadSequence(samples, TerrainFlatLayer.sharedCache, -127, 22050, track);
		}
		assertTrue(loaded);
		synth.setMasterVolume(-12651, 127);
		synth.playSequence(197984776, track, false);
		int sounding = 0;
		int[] block = new int[256];
		for (int count = 0; count < 172; count++) {
			java.util.Arrays.fill(block, 0);
			synth.write(block, 0, 256);
			sounding += (int) java.util.Arrays.stream(block).filter(sample -> sample != 0).count();
		}
		// The track's one note lasts half a second of the 2 s mixed (22050 samples a second).
		assertTrue(sounding > 5000 && sounding < 22050, "sounding samples: " + sounding);
		// The music volume option at 0, applied as the loading does, mixes nothing.
		ModelLoader4.shared = synth;
		FontRenderer.musicState = 0;
		SpriteRenderer.applyFlag((byte) -90, 0);
		synth.playSequence(197984776, track, false);
		for (int count = 0; count < 43; count++) {
			java.util.Arrays.fill(block, 0);
			synth.write(block, 0, 256);
			assertTrue(java.util.Arrays.stream(block).allMatch(sample -> sample == 0));
		}
	}

	@Test
	void worldMapElementIsDecodedWithItsLabelAndColours() throws Exception {
		for (long end = System.currentTimeMillis() + 20000; (ServerState.sessionState == null || ServerState.sessionState.getFileData(false, 0, 36) == null)
				&& System.currentTimeMillis() < end; Thread.sleep(20)) {
			client.processUpdateServer();
		}
		ObjectDefinition element = new ModelCache2(null, 0, ServerState.sessionState, null).getEntry((byte) 100, 0);
		assertEquals("Start", element.label);
		assertEquals(0xffd040, element.fillColor);
		assertEquals(0xffff00, element.textColor);
		assertTrue(element.isReady((byte) 0, null));
	}
}
