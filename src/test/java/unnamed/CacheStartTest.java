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
		RenderContext context = RenderContext.create(0, new java.awt.Canvas(), 503, 0, null, 0, null, 765);
		TileMap[] collision = new TileMap[4];
		SceneBuilder2 scene = buildScene(context, collision);

		// The stand-in's height byte at world (3203, 3196), 32 units a step, below the ground.
		assertEquals(-32 * (int) (16 + 8 * Math.sin(3203 / 5.0) * Math.cos(3196 / 7.0)), scene.shadeMap[0][3][60]);
		// Its wall (type 0, rotation 0) closes the tile's west side and the east side of the tile west of it, to projectiles (bits << 9) and routes (<< 22) too.
		assertEquals(128 | 65536 | 128 << 22, collision[0].cells[3 + 1][60 + 1]);
		assertEquals(8 | 4096 | 8 << 22, collision[0].cells[2 + 1][60 + 1]);
		// Its plaque (id 6, type 5, rotation 1) on the wall's decoration slot, off the wall's south face by the wall's offset
		// (224) and 1; the flowers (id 7) on their tile's ground decoration slot.
		SceneEntity5 plaque = Minimap.getLocation(0, 3, 60);
		assertEquals(6 << 20 | 5 << 14 | 1, ((Slot) plaque).getFlags(-32136) << 20 | ((Slot) plaque).getLength(0) << 14 | ((Slot) plaque).getOffset(23796));
		assertEquals(-225, plaque.offsetZ);
		assertEquals(7, ((Slot) SceneModel.getGroundDecoration(0, 1, 61)).getFlags(-32136));

		// A crate (id 2, type 10) spawned as the spawn-location packet files it (the layer of its type) stands on its tile with
		// its collision, and the same packet with no id takes both away.
		Platform.builder = scene;
		VarbitUpdater.slotArray = collision;
		CacheUtil.streamBuffer = context;
		SceneBounds.sizeX = SceneSizeY.size = 104;
		int free = collision[0].cells[2 + 1][58 + 1];
		ObjectSpawner.spawn(0, 58, 10, 2, 2, 0, -4, ObjectLayers.layerForType[10]);
		assertEquals(2, ((Slot) EntityBase2.getInteractive(0, 2, 58, Slot.class)).getFlags(-32136));
		assertEquals(free | 256 | 131072 | 1 << 30, collision[0].cells[2 + 1][58 + 1]);
		ObjectSpawner.spawn(0, 58, 10, -1, 2, 0, -4, ObjectLayers.layerForType[10]);
		assertNull(EntityBase2.getInteractive(0, 2, 58, Slot.class));
		assertEquals(free, collision[0].cells[2 + 1][58 + 1]);
	}

	@Test
	void byteFormatTileWithAnUnderlayOpcodeAbove127KeepsItsHeight() {
		// Tile (0, 0): underlay 50 (opcode 131), then the height byte 10; every other tile ends at once.
		byte[] terrain = new byte[3 + 4095];
		terrain[0] = (byte) 131;
		terrain[1] = 1;
		terrain[2] = 10;
		SceneBuilder2 scene = new SceneBuilder2(1, 104, 104, true);
		scene.applyOverlay(new ByteBuffer(terrain), 0, null, 0, (byte) -100, 0, 0, false);
		assertEquals(10 * 32, scene.shadeMap[0][0][0]);
	}

	/** The scene of the stand-in's region m50_49 and its locations, built as the region packet builds it, its collision into collision. */
	static SceneBuilder2 buildScene(RenderContext context, TileMap[] collision) throws InterruptedException {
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
		CookieWriter.allocateTiles(104, -128, 104, 4);
		for (int plane = 0; plane < 4; plane++) {
			collision[plane] = GridFactory.createBuffer(104, 104, (byte) 42);
		}
		LoadContext.beginLoad(context, 25, 9, 4, 104, 104, 25, false, false);
		SceneBuilder2 scene = new SceneBuilder2(4, 104, 104, false);
		scene.applyOverlay(new ByteBuffer(terrain), 0, collision, 49 * 64, (byte) -100, 50 * 64, 0, false);
		scene.updateVisibility(-2, null, context, collision);
		scene.renderRegion(0, 0, -94, collision, context, locations);
		return scene;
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
	void statueMorphsByItsVarbitReadFromTheVarbitArchive() throws Exception {
		for (long end = System.currentTimeMillis() + 20000; (SceneArchive.archive == null || SceneArchive.archive.getFileData(false, 1, 0) == null
				|| RenderTargetPass.shaderLink.getFileData(false, 5, 0) == null) && System.currentTimeMillis() < end; Thread.sleep(20)) {
			client.processUpdateServer();
		}
		EntityDefinitions.loader = new WidgetCache(null, 0, true, RenderTargetPass.shaderLink, StateHolder.cache);
		EntityDefinition statue = EntityDefinitions.loader.loadNode(4, 73);
		CursorState.varbits = new BufferDecoder[0];
		// Varbit 1 is bits 0 to 2 of varp 2: 9 holds 1 there, the pillar; 5 has no morph.
		ConfigManager.configs.setLarge(9, 2, -1);
		assertEquals("Pillar", statue.getTransformed(13, ShaderCompiler.cache).name);
		ConfigManager.configs.setLarge(5, 2, -1);
		assertNull(statue.getTransformed(13, ShaderCompiler.cache));
	}

	@Test
	void hatsWornModelIsBuiltAtTheScaleOfTheOtherModels() throws Exception {
		for (long end = System.currentTimeMillis() + 20000; (ConfigArchive.archive == null || ConfigArchive.archive.getFileData(false, 4, 0) == null
				|| StateHolder.cache.getFileData(false, 0, 3) == null) && System.currentTimeMillis() < end; Thread.sleep(20)) {
			client.processUpdateServer();
		}
		ItemLoader.loader = new ItemLoader(ConfigArchive.archive);
		RawModel.modelArchive = StateHolder.cache;
		RawModel hat = ItemLoader.loader.get(4, 14434);
		assertTrue(hat.matches(false, null, 0));
		Model worn = hat.buildPart(null, false, 0);
		// The stand-in's hat tops out 200 units up, an older model's units, 4 times as many once loaded.
		assertEquals(-800, java.util.Arrays.stream(worn.faceY, 0, worn.faceCount).min().getAsInt());
	}

	@Test
	void worldMapElementIsDecodedWithItsLabelAndColours() throws Exception {
		for (long end = System.currentTimeMillis() + 20000; (ServerState.sessionState == null || ServerState.sessionState.getFileData(false, 0, 36) == null)
				&& System.currentTimeMillis() < end; Thread.sleep(20)) {
			client.processUpdateServer();
		}
		ObjectDefinition element = new ModelCache2(null, 0, ServerState.sessionState, null).getEntry((byte) 100, 0);
		assertEquals("Start<br>here", element.label);
		assertEquals(0xffd040, element.fillColor);
		assertEquals(0xffff00, element.textColor);
		assertTrue(element.isReady((byte) 0, null));
	}

	@Test
	void theWalksSoundEffectStartsWithinASecondAndNoTrackEndIsReportedAtMusicLevelZero() throws Exception {
		for (long end = System.currentTimeMillis() + 20000; (ArrayRecycler.pool == null || TextureFile.load(ArrayRecycler.pool, 0, 0) == null)
				&& System.currentTimeMillis() < end; Thread.sleep(20)) {
			client.processUpdateServer();
		}
		byte[] options = { 3, 127, 127, 127, 127, 0 };
		RenderPasses.state = new RankCompare(new ByteBuffer(options), FrameHeader2.pending, 0);
		ModelLoader4.shared = new MidiSynthesizer();
		DataCache.activeSet = new AudioMixer2();
		FontRenderer.musicState = 0;
		EntityNode.active = false;
		RenderHelper.lastFlag = 7;
		EventCounter.count = 0;
		// The stand-in's effect packet: effect 0 once, no delay, full volume and rate.
		ValueDecoder.queueEntry(255, 0, (byte) 3, 0, 1, 256, 0);
		SceneEntity3 effect = NormalMapper.pool[0];
		int ticks = 0;
		for (; effect.frameCursor == null && ticks < 500; ticks++) {
			MidiSynthesizer.updateVoices(-126);
		}
		// One tick is 20 ms.
		assertTrue(ticks < 50, "ticks: " + ticks);
		assertEquals(7, RenderHelper.lastFlag);
	}

	@Test
	void standInsVideoStartedByItsScriptShowsItsFrameSubtitleAndSound() throws Exception {
		for (long end = System.currentTimeMillis() + 20000; (ResourceCache2.cachedModel == null || ResourceCache2.cachedModel.getFileData(false, 0, 37) == null)
				&& System.currentTimeMillis() < end; Thread.sleep(20)) {
			client.processUpdateServer();
		}
		AnimationLoader.setClipBounds(false, 112, 22050, 2);
		DataCache.activeSet = new AudioMixer2();
		Panel.initialized = GlConstants.loadLibrary(1, "jagtheora");
		RenderContext context = RenderContext.create(0, new java.awt.Canvas(), 503, 0, null, 0, null, 765);
		ScriptState.runScript(new Object[] { Integer.valueOf(37) });
		ShapeRenderer frame = null;
		String subtitle = null;
		int sounding = 0;
		int[] block = new int[256];
		for (long end = System.currentTimeMillis() + 20000; PlaneTracker.cache.get(3512, 0) != null && System.currentTimeMillis() < end; Thread.sleep(1)) {
			client.processUpdateServer();
			NetworkProcessor.processAll(0);
			ShapeRenderer drawn = EntityUpdater2.resolveModel((byte) 0, 0, context);
			frame = drawn != null ? drawn : frame;
			subtitle = subtitle != null ? subtitle : CharFolder.lookupName(225, 0);
			java.util.Arrays.fill(block, 0);
			DataCache.activeSet.write(block, 0, 256);
			sounding += (int) java.util.Arrays.stream(block).filter(sample -> sample != 0).count();
		}
		assertNull(PlaneTracker.cache.get(3512, 0));
		assertEquals(160, frame.getDisplayWidth());
		assertEquals(120, frame.getDisplayHeight());
		assertEquals("Hello from the video", subtitle);
		// The tone's 510 packets of 128 samples, the first giving none (the Vorbis overlap), the last ones too.
		assertTrue(sounding > 65000, "sounding samples: " + sounding);
	}
}
