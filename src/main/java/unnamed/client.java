package unnamed;

import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The client applet (NodeList.activeClient), and the holder of the right-click menu's top edge,
 * the camera zoom and the lookup of a widget's server
 * settings.
 */
public class client extends Applet {
	static RegistryEntry ENTRY;

	/**
	 * Starts the client as a program: the applet in a window (FrameHolder.frame) that holds the
	 * base 765 x 503 canvas, the platform context, the game clock and the software toolkit. Then
	 * the game cycle: one processTick a 20 ms tick (Circle.durationLimit) that the clock counts,
	 * while the game state is 11 (the one processTick's body is for), the title screen's input
	 * (LoginScreen.processInput) in the title states, and one updateFrame a pass.
	 * Each tick first takes the input queued since the last one (in every state, so nothing piles
	 * up before the game starts): a swap drops what the last tick left unread, so a pass without a
	 * tick must not swap.
	 */
	public static void main(String[] args) {
		ColorBase.defaultHost = ServerHost.LOCALHOST;
		client applet = new client();
		NodeList.activeClient = applet;
		TextureLoader3.applet = applet;
		Frame frame = new Frame();
		FrameHolder.frame = frame;
		applet.setLayout(null);
		frame.add(applet);
		frame.setVisible(true);
		Insets insets = frame.getInsets();
		frame.setSize(BoxBlurEffect.baseWidth + insets.left + insets.right, PacketHelper.mode + insets.top + insets.bottom);
		Canvas canvas = new Canvas();
		canvas.setSize(BoxBlurEffect.baseWidth, PacketHelper.mode);
		applet.add(canvas);
		CanvasHolder.canvas = canvas;
		Display.keyboard = CachedModel.createComponent(2, canvas);
		Mouse.instance = PerlinNoise.createHandle(canvas, -19397, false);
		TerrainRenderer.requestFactory = new Context();
		TerrainRenderer.requestFactory.enabled = true;
		// Sound: mono at 22050 Hz, mixed on a thread of priority 2; the music's output (slot 0).
		AnimationLoader.setClipBounds(false, 112, 22050, 2);
		GameLoader.loadedScene = CanvasEntity.createRenderer(TerrainRenderer.requestFactory, (byte) -27, 0, 2048, canvas);
		openCache();
		SceneryObject.renderer = SessionState.createRenderer(4);
		CacheUtil.streamBuffer = ViewNode.buildView(InterfaceEntity.pendingTask, (byte) 55, VertexData.activeTexture, 0, canvas, 0);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				System.exit(0);
			}
		});
		DisplayState.width = BoxBlurEffect.baseWidth;
		DisplayConfig.height = PacketHelper.mode;
		// The canvas size the interfaces are laid out and drawn in, as GameBootstrap.layoutCanvas
		// sets it for the fixed-size canvas (nothing calls it yet).
		AsyncOutputBuffer.outputCalls = BoxBlurEffect.baseWidth;
		SpriteSheet.sheetHeight = PacketHelper.mode;
		EntityRenderer.instance = new InputHandler3(new ColorBufferIds());
		while (true) {
			int ticks = SceneryObject.renderer.advance(Circle.durationLimit, 100);
			for (int tick = 0; tick < ticks; ++tick) {
				processUpdateServer();
				Mouse.instance.resetState((byte) 26);
				Display.keyboard.processEvents((byte) 45);
				readKeys();
				LoginSlot.processLogin();
				int state = Config.currentState;
				if (state == 11) {
					GameLoop.processTick(14590);
				} else if (state == 4 || state == 8 || state == 10 || state == 12) {
					PixelBuffer3.loadAndBuildScene();
				} else if (state == 14 || state == 15) {
					LoginSlot.relogin();
				} else if (state != 0) {
					// The lobby (7, 9) reads its session's packets (MapLocation.chooseMode's).
					for (int count = 0; (state == 7 || state == 9) && count < 100 && NetworkProcessor.processPacket(MapLocation.chooseMode((byte) -100), 4096); count++)
						;
					LoginScreen.processInput();
				}
			}
			drawFrame();
		}
	}

	/**
	 * Takes this tick's key events from the keyboard into AccessorTable.accessors (GroupTable.count
	 * of them), which the key log (GameLoop) and the login screen's input read: the presses,
	 * repeats included (mode 2), and the typed characters (mode 3), one entry each as the console
	 * (MapLocation.processInput) handles them; the first-press and release events are left out.
	 */
	static void readKeys() {
		GroupTable.count = 0;
		for (Accessor event = Display.keyboard.nextEvent(-22959); event != null; event = Display.keyboard.nextEvent(-22959)) {
			int mode = event.getMode(false);
			if ((mode == 2 || mode == 3) && GroupTable.count < AccessorTable.accessors.length) {
				AccessorTable.accessors[GroupTable.count++] = event;
			}
		}
	}

	/**
	 * One pass's frame, by game state: while loading (0), the loading stages and their bar
	 * (HuffmanCodec.drawLoadingBar, as no loading screen is loaded); in game (11), the game's
	 * frame; in the title states (the login screen, the lobby and their neighbours), the title
	 * frame.
	 */
	static void drawFrame() {
		int state = Config.currentState;
		if (state == 0) {
			GameLoop.updateFrame(-15103);
			if (Config.currentState == 0) {
				HuffmanCodec.drawLoadingBar(CharTable.percentValue, null, null, null, NameChangeBlock.pendingName, (byte) 0);
			}
		} else if (state == 11) {
			StreamBase.processFrame(RenderHelper.currentTimeAdjusted(false), 104);
		} else if (state != 4 && state != 8 && state != 10 && state != 12) {
			Region.refreshView(0);
		}
	}

	/** The archives, 0 to 35, as EnvironmentPass.emitState lists them (33 and 34 are not archives). */
	private static final int ARCHIVE_COUNT = 36;

	/**
	 * Opens the cache through the platform context (TerrainRenderer.requestFactory): on disk the data file, an index file a store and store 255's (the stores'
	 * reference tables), each under the data folder, and the session file; when one of the cache's can't be opened, the client
	 * keeps nothing on disk. Then the connection to the update server that the settings regen.host
	 * and regen.port name (by default the current host's), the disk worker and the master index
	 * that the stores are read through.
	 */
	static void openCache() {
		Renderer3 data = openFile("cache.dat");
		Renderer3[] indexes = new Renderer3[ARCHIVE_COUNT];
		Renderer3 tables = openFile("cache.idx255");
		boolean opened = data != null && tables != null;
		for (int index = 0; index < ARCHIVE_COUNT; index++) {
			indexes[index] = openFile("cache.idx" + index);
			opened &= indexes[index] != null;
		}
		if (opened) {
			SmoothScroller.renderer = data;
			ShaderTable.shaders = indexes;
			PathingController.destination = new Surface(255, data, tables, 1000000);
		}
		// The session file, where the checksummed block packet writes (NativeCommandBuffer.flushCommand).
		LevelState.session = openFile("session.dat");
		Connection server = new Connection();
		server.host = System.getProperty("regen.host", ServerSelector.currentHost.host);
		server.port = server.altPort = Integer.getInteger("regen.port", ServerSelector.currentHost.port);
		ConnectionState.activeTask = server;
		ContextFactory.updateServer = new StreamLoader();
		ContextFactory.instance = new ArchiveLoader(ContextFactory.updateServer, new AsyncLoader(TerrainRenderer.requestFactory), null, null);
		RenderContext.contexts = new SceneBuilder[ARCHIVE_COUNT];
	}

	private static Renderer3 openFile(String name) {
		CacheFile file = ComponentHolder.open(0, name);
		return file == null ? null : new Renderer3(file);
	}

	/**
	 * The update server's part of a tick, in every game state: keeps the connection, sends the
	 * requests and reads the answers; once the master index is read, makes the archives, then lets
	 * every store go on with its disk reads and background fetches.
	 */
	static void processUpdateServer() {
		ContextFactory.updateServer.connect(TerrainRenderer.requestFactory, ConnectionState.activeTask);
		ContextFactory.updateServer.process();
		if (ContextFactory.instance.readHeader(255)) {
			if (RenderContext.contexts[0] == null) {
				makeArchives();
			}
			ContextFactory.instance.releasePages(0);
		}
	}

	/**
	 * Makes the archives (CacheLoader.createArchive) and hands each to every holder its readers
	 * read it under: 0 animation frames, 1 their bases, 2 config, 3 interfaces, 4 synth sound
	 * effects, 5 maps, 6 jingles, 7 models, 8 sprites, 9 texture operations, 10 the level lists
	 * (ObjectGroup), 11 music, 12 client scripts, 13 font metrics, 14 vorbis samples, 15
	 * instrument patches, 16 location, 17 enum, 18 NPC, 19 item, 20 sequence and 21 spot
	 * animation definitions, 22 (unread), 23 world map, 24 and 25 quick chat, 26 materials, 27
	 * particles, 28 defaults, 29 face groups, 30 native libraries, 31 shaders, 32 the chat text's
	 * Huffman table, 35
	 * video. The definition archives that ConfigDefinition.setGameState switches start in mode 2,
	 * as outside the game; the rest drop each file once it is read.
	 */
	static void makeArchives() {
		DefinitionCache.fallbackStore = FileSystem.cameraState = CacheLoader.createArchive(false, 0, 1, 2);
		IntHashTable.cacheEntry = OwnerDefinition.cacheRepository = CacheLoader.createArchive(false, 1, 1, 2);
		ServerState.sessionState = ServerState.activeRenderer = CacheLoader.createArchive(false, 2, 1, 2);
		ConfigReader.archive = DirectionMapper.cachedBuffer = CacheLoader.createArchive(false, 3, 1, 2);
		ArrayRecycler.pool = MusicIndexes.musicIndex = ShowFlag.patchArchive = CacheLoader.createArchive(false, 4, 1, 2);
		StateTable.stateEntries = Archives.mapArchive = CacheLoader.createArchive(false, 5, 1, 2);
		AnimableQueueA.queueState = Renderer3.queue = CacheLoader.createArchive(false, 6, 1, 2);
		StateHolder.cache = MaskedToneSynth.textSink = RawModel.modelArchive = CacheLoader.createArchive(false, 7, 1, 2);
		StippleFilter.sharedBuffer = ModelCache.archiveStore = CacheLoader.createArchive(false, 8, 1, 2);
		InterfaceRenderer.modelCache = CacheLoader.createArchive(false, 9, 1, 2);
		ObjectGroup.loader = CacheLoader.createArchive(false, 10, 1, 2);
		ScheduleQueue.sharedCache = SlotTables.table = Renderer3.pendingQueue = CacheLoader.createArchive(false, 11, 1, 2);
		ResourceCache2.cachedModel = CacheLoader.createArchive(false, 12, 1, 2);
		Scene.gpu = DecayToneSynth.outputSink = CacheLoader.createArchive(false, 13, 1, 2);
		SceneEntity3.pendingRequest = SampleIndexes.sampleIndex = Flags2.sampleArchive = CacheLoader.createArchive(false, 14, 1, 2);
		Viewport.outputStream = SoundSettings.sharedCache = TerrainFlatLayer.sharedCache = CacheLoader.createArchive(false, 15, 1, 2);
		RenderTargetPass.shaderLink = SceneManager.sceneHost = CacheLoader.createArchive(false, 16, 2, 2);
		ScriptArchive.scriptState = ServerState.sceneHost = CacheLoader.createArchive(false, 17, 2, 2);
		FrameTicker.tickState = FontArchive.archive = CacheLoader.createArchive(false, 18, 2, 2);
		ConfigArchive.configState = ConfigArchive.archive = SpriteSheet.active = CacheLoader.createArchive(false, 19, 2, 2);
		MapLocation.cachedLocation = MapLocation.instance = CacheLoader.createArchive(false, 20, 2, 2);
		FaceBlock.cachedEntry = StatusPanel.instance = CacheLoader.createArchive(false, 21, 2, 2);
		SceneSprite.dataStore = SceneArchive.archive = CacheLoader.createArchive(false, 22, 2, 2);
		PixelBuffer2.archive = FontLoader.archive = CacheLoader.createArchive(false, 23, 1, 2);
		WaveFilter.cache2 = CacheLoader.createArchive(false, 24, 1, 2);
		NamedArchive.archive = CacheLoader.createArchive(false, 25, 1, 2);
		MusicArchive.musicState = CacheLoader.createArchive(false, 26, 1, 2);
		RenderTask.cachedTexture = NormalMapper.currentNode = ViewCache.archive = CacheLoader.createArchive(false, 27, 1, 2);
		DataCache.sharedStore = CacheLoader.createArchive(false, 28, 1, 2);
		ObjectEntity.pendingState = TextEncoder.cachedRenderer = CacheLoader.createArchive(false, 29, 1, 2);
		CameraPath.cachedBuffer = FileCache.instance = CacheLoader.createArchive(false, 30, 1, 2);
		InterfaceEntity.pendingTask = CacheLoader.createArchive(false, 31, 1, 2);
		AnimationBlock.cachedEntry = CacheLoader.createArchive(false, 32, 1, 2);
		GameLoop.sceneCache = CacheLoader.createArchive(false, 35, 1, 2);
	}

	/** The top edge of the open right-click menu, placed by Rasterizer2. */
	static int menuY;
	/** The camera distance the mouse wheel sets, 80 to 1500; 600 is the default distance. */
	static int zoom = 600;
	/** Set when a widget consumed this tick's wheel scroll, so the camera zoom is left alone. */
	static boolean widgetScrolled;
	static int sendActionCalls;

	/**
	 * The click and target settings of a widget: the ones the server set for its slot (its
	 * component hash and child index), else the widget's own defaults.
	 */
	static final FlagHolder getFlagHolder(ItemTable widget) {
		ComponentSettings settings = (ComponentSettings) SettingsStore.componentSettings.get(3512, ((long) widget.locationId << 32) + widget.childIndex);
		if (settings == null) {
			settings = widget.defaultSettings;
		}
		return new FlagHolder(settings.clickMask, settings.targetMask);
	}

	static final boolean isHidden(ItemTable widget) {
		return widget.hidden;
	}

	/**
	 * Adds an entry to the right-click menu: at the end of the flat list, and into the group of
	 * its target (cacheKey), which is made and counted when it is the target's first entry.
	 */
	static final void refresh(byte guard, SceneHolder entry) {
		MapRenderer2.font.addLast((byte) -54, entry);
		++ChatFlags.mode;
		NodeCache2 group = (NodeCache2) TextureBuilder.cache.get(3512, entry.cacheKey);
		if (group == null) {
			group = new NodeCache2(entry.name);
			TextureBuilder.cache.put(entry.cacheKey, group, guard);
			MenuGroupList.groups.insertNode(true, group);
			++ResourceCache2.generation;
		}
		group.putNode(-120, entry);
	}

	/**
	 * Lays out a loaded root interface group on the canvas (GameBootstrap.layoutCanvas gives its
	 * size); extra 1 also queues the size-change events of the widgets whose size changed.
	 */
	static final void prepareGroup(ItemTable[] group, int guard, int extra) {
		layoutWidgets(group, -1, AsyncOutputBuffer.outputCalls, SpriteSheet.sheetHeight, extra == 1);
	}

	/**
	 * Sizes and places the widgets whose kind is parentId within width x height, walking a
	 * state-0 widget again with its own id as Base64Codec.updateWidgets does: over the same array,
	 * its children and the interface attached to it, within its own size.
	 */
	static void layoutWidgets(ItemTable[] widgets, int parentId, int width, int height, boolean fireEvent) {
		for (int index = 0; index < widgets.length; ++index) {
			ItemTable widget = widgets[index];
			if (widget != null && widget.kind == parentId) {
				SystemInfo.updateWidgetSize(fireEvent, height, 18815, width, widget);
				CellularNoiseFilter.positionWidget(widget, height, width, -8525);
				if (widget.state == 0) {
					layoutWidgets(widgets, widget.locationId, widget.width, widget.height, fireEvent);
					if (widget.children != null) {
						layoutWidgets(widget.children, widget.locationId, widget.width, widget.height, fireEvent);
					}
					NpcProcessor attached = (NpcProcessor) DefinitionLoader.cache.get(3512, widget.locationId);
					if (attached != null && ArchiveIndex.loadFileGroup(7015, attached.startY)) {
						layoutWidgets(CubeTexture.tileCache[attached.startY], -1, widget.width, widget.height, fireEvent);
					}
				}
			}
		}
	}

	/** Ends every server session (Viewport.queues), as a logout does, before a world hop. */
	final void resetSlots(int guard) {
		for (Buffer session : Viewport.queues) {
			session.updateState((byte) 52);
		}
	}

	/** Points the active connection at the host that ServerSelector now has. */
	final void updateHostServer() {
		Connection task = ConnectionState.activeTask;
		if (task != null) {
			task.host = ServerSelector.currentHost.host;
			task.port = ServerSelector.currentHost.port;
			task.altPort = ServerSelector.currentHost.port;
		}
	}

	/**
	 * Makes the definition and data loaders and hands each to the holders its readers read: for
	 * the game the client runs as (FrameHeader2.pending) in its language (CircleRenderer.clipCount),
	 * with no location or NPC left out as members-only. Also the texture source (materials,
	 * texture operations and sprites), the empty particle pool and the music synthesizer, and the
	 * interface tables (loaded groups, their overrides and loaded flags) a slot an interface of
	 * archive 3. The archives must be made
	 * (makeArchives). Returns false and makes nothing until what the constructors keep at once is
	 * in: the reference tables of the config archive (group 19's file count is the client variable
	 * count), of the two quick chat archives (their group 1 file counts) and of the interfaces, and
	 * group 0 of the materials (the texture table). Each call asks for whatever of these is still missing.
	 */
	static boolean createLoaders() {
		boolean ready = ServerState.sessionState.getFileTotal(-20871) >= 0 & WaveFilter.cache2.getFileTotal(-20871) >= 0
				& NamedArchive.archive.getFileTotal(-20871) >= 0 & MusicArchive.musicState.isFileLoaded(0, 0, 0)
				& DirectionMapper.cachedBuffer.getFileTotal(-20871) >= 0;
		if (!ready) {
			return false;
		}
		int interfaces = DirectionMapper.cachedBuffer.getFileTotal(-20871);
		CubeTexture.tileCache = new ItemTable[interfaces][];
		ObjectDefinition.overrideCache = new ItemTable[interfaces][];
		CubeMapTexture.visibilityFlags = new boolean[interfaces];
		NamedLevel game = FrameHeader2.pending;
		int language = CircleRenderer.clipCount;
		ArchiveGroup config = ServerState.sessionState;
		TextUtil.loader = new CacheLoader(null, language, config);
		ArchiveCache3.loader = new ArchiveCache3(config, 4);
		LinkIterator.lruList = new ModelCache(game, language, config);
		ConfigDefinitions.loader = new DataCache(null, language, config);
		Circle.cachedOverlay = new ModelLoader6(game, language, config);
		ResourceManager.handler = new ResourceCache4(null, language, config, StippleFilter.sharedBuffer);
		ModelBuffer.sharedBuffer = new ArchiveCache(game, language, config, StippleFilter.sharedBuffer);
		VarbitUpdater.cachedGroup = new ModelCache2(game, language, config, StippleFilter.sharedBuffer);
		InputHandler2.handler = new ItemCache(game, language, config);
		DefinitionCache.definitions = EntityDefinitions.loader = ResourceManager.definitions = new WidgetCache(game, language, true, RenderTargetPass.shaderLink, StateHolder.cache);
		LevelState.mapData = new ShopLoader(game, language, true, FrameTicker.tickState, StateHolder.cache);
		ConfigHolder.timer = new DefinitionCache(game, language, config, StateHolder.cache);
		ItemLoader.loader = new ItemLoader(ConfigArchive.archive);
		ModelSlot.cache = new SpriteLoader(game, language, FaceBlock.cachedEntry, StateHolder.cache);
		SceneManager.currentScene = SequenceLoader.definitions = new ResourceCache5(null, language, MapLocation.cachedLocation, DefinitionCache.fallbackStore, IntHashTable.cacheEntry);
		LoginScreenBase.loader = new ResourceLoader(game, language, ScriptArchive.scriptState);
		QuickChat.phrases = new ResourceCache(language, WaveFilter.cache2, NamedArchive.archive, new ChatManager());
		VertexData.activeTexture = new AnimationLoader(MusicArchive.musicState, InterfaceRenderer.modelCache, StippleFilter.sharedBuffer);
		Viewport.setStreams(VertexData.activeTexture, StateHolder.cache, false);
		SoundPanEffect.initGame(RenderTask.cachedTexture, 0);
		ModelLoader4.shared = PlaybackFactory.create((byte) -127);
		// The sound effects' mixer (read under both names) and their resampler from 22050 Hz to the output's rate.
		DataCache.activeSet = Cacheable.gameCache = new AudioMixer2();
		CachedModel.decoder = new Decoder(22050, StreamBase.writeCounter);
		// Their output (slot 1), released beside the music's (BufferedResource.releaseCaches).
		BitBuffer.renderState = CanvasEntity.createRenderer(TerrainRenderer.requestFactory, (byte) -27, 1, 2048, CanvasHolder.canvas);
		BitBuffer.renderState.update(0, DataCache.activeSet);
		// Videos play where jagtheora loads (ModelLabels.requestResource).
		Panel.initialized = GlConstants.loadLibrary(1, "jagtheora");
		return true;
	}
}
