/*
 * Groups static loaders for rendering resources with a record that describes a graphics toolkit.
 * loadModels fetches a series of sprite sheets from one archive group, each keyed by an id held in
 * another class's static field, turns every frame into a ShapeRenderer through the RenderContext,
 * and stores each array in a static field elsewhere. load decodes one Model from a group's file.
 * release shuts down a video layer's node held in PlaneTracker.cache. getEquipSlot maps packed
 * flags to a one-bit mask. Instances only store the five toolkit values given to their
 * constructor.
 */
package unnamed;

public class ModelLoader
{
	static RegistryEntry ENTRY;

	static NodeList2 modelCache = new NodeList2();
	static int loadCount;
	static int slotCount;
	/** Tile x of the camera anchor (GameLoop.lastState is its y); moved with the region. */
	static int sceneX;

	/** A toolkit's description (RenderContext.getInfo): vendor id, API name and version, device, driver version. */
	int vendorId;
	String api;
	int apiVersion;
	String device;
	long driverVersion;

	ModelLoader(int vendorId, String api, int apiVersion, String device, long driverVersion) {
		this.vendorId = vendorId;
		this.api = api;
		this.apiVersion = apiVersion;
		this.device = device;
		this.driverVersion = driverVersion;
	}

	static final void loadModels(byte b, ArchiveGroup archive, RenderContext context) {
		loadCount++;
		// Each sheet id is read from another class's static at call time, so those must hold their
		// ids before this runs; if loadSpriteSheet returned null, the .length read would throw.
		IndexedSprite[] iconSprites = IndexedSprite.loadSpriteSheet(archive, MinimapRenderer.resetCode, 0);
		MinimapIcons.sprites = new ShapeRenderer[iconSprites.length];
		// ~i > ~length is the same test as i < length, because ~ reverses order; every loop here
		// visits each frame exactly once.
		for (int i = 0; ~i > ~iconSprites.length; i++)
			MinimapIcons.sprites[i] = context.createSprite(iconSprites[i], true);

		IndexedSprite[] shaderSprites = IndexedSprite.loadSpriteSheet(archive, TimerBar.spriteId, 0);
		ShaderCompiler.programs = new ShapeRenderer[shaderSprites.length];
		for (int i = 0; ~shaderSprites.length < ~i; i++)
			ShaderCompiler.programs[i] = context.createSprite(shaderSprites[i], true);

		IndexedSprite[] nodeSprites = IndexedSprite.loadSpriteSheet(archive, HeadIconHolder.pkIconsSprite, 0);
		SortUtil.sprites = new ShapeRenderer[nodeSprites.length];
		for (int i = 0; ~nodeSprites.length < ~i; i++)
			SortUtil.sprites[i] = context.createSprite(nodeSprites[i], true);

		IndexedSprite[] modelSprites = IndexedSprite.loadSpriteSheet(archive, TileBuffer.loadCount, 0);
		int remainder = 108 % ((b - -57) / 55);
		ModelData4.modelCache = new ShapeRenderer[modelSprites.length];
		for (int i = 0; i < modelSprites.length; i++)
			ModelData4.modelCache[i] = context.createSprite(modelSprites[i], true);

		IndexedSprite[] bSprites = IndexedSprite.loadSpriteSheet(archive, ToggleableState.countB, 0);
		MarkerIcons.sprites = new ShapeRenderer[bSprites.length];
		for (int i = 0; ~i > ~bSprites.length; i++)
			MarkerIcons.sprites[i] = context.createSprite(bSprites[i], true);

		IndexedSprite[] loaderSprites = IndexedSprite.loadSpriteSheet(archive, SoundChannel.spare, 0);
		SpriteLoader.sprites = new ShapeRenderer[loaderSprites.length];
		for (int i = 0; ~i > ~loaderSprites.length; i++)
			SpriteLoader.sprites[i] = context.createSprite(loaderSprites[i], true);

		IndexedSprite[] cachedSprites = IndexedSprite.loadSpriteSheet(archive, ChatFlusher.crossSprite, 0);
		ModelIcons.cachedModels = new ShapeRenderer[cachedSprites.length];
		for (int i = 0; ~i > ~cachedSprites.length; i++)
			ModelIcons.cachedModels[i] = context.createSprite(cachedSprites[i], true);

		IndexedSprite[] lpSprites = IndexedSprite.loadSpriteSheet(archive, CubeMapTexture.lastIndex, 0);
		LayerIcons.sprites = new ShapeRenderer[lpSprites.length];
		for (int i = 0; ~lpSprites.length < ~i; i++)
			LayerIcons.sprites[i] = context.createSprite(lpSprites[i], true);

		IndexedSprite[] tileSprites = IndexedSprite.loadSpriteSheet(archive, IntPair.matchCount, 0);
		ActionQueue.icons = new ShapeRenderer[tileSprites.length];
		for (int i = 0; i < tileSprites.length; i++)
			ActionQueue.icons[i] = context.createSprite(tileSprites[i], true);

		IndexedSprite[] sSprites = IndexedSprite.loadSpriteSheet(archive, HuffmanCodec.offset, 0);
		StreamBuffer.slots = new ShapeRenderer[sSprites.length];
		for (int i = 0; i < sSprites.length; i++)
			StreamBuffer.slots[i] = context.createSprite(sSprites[i], true);

		IndexedSprite[] alphaSprites = IndexedSprite.loadSpriteSheet(archive, DefinitionLoader.resetCount, 0);
		AlphaFormat.sprites = new ShapeRenderer[alphaSprites.length];
		// The bound is the new array's length, which equals alphaSprites.length.
		for (int i = 0; AlphaFormat.sprites.length > i; i++)
			AlphaFormat.sprites[i] = context.createSprite(alphaSprites[i], true);

		// These two come from loadSingleSprite rather than a sheet, so each is a single
		// ShapeRenderer and not an array.
		ClockBase.lastBuffer = context.createSprite(IndexedSprite.loadSingleSprite(archive, Interpolator.compassSprite, 0), true);
		AnimationLoader.loader = context.createSprite(IndexedSprite.loadSingleSprite(archive, LevelMarker.otherLevelSprite, 0), true);

		IndexedSprite[] uiSprites = IndexedSprite.loadSpriteSheet(archive, SceneHolder2.renderCount, 0);
		UiState.sprites = new ShapeRenderer[uiSprites.length];
		for (int i = 0; ~i > ~uiSprites.length; i++)
			UiState.sprites[i] = context.createSprite(uiSprites[i], true);
	}

	/**
	 * Decodes file file of model group id; null while the archive does not hold the data yet.
	 */
	static final Model load(int id, int guard, int file, ArchiveGroup archive) {
		// The file goes first and the group id second, the reverse of load's own parameter order;
		// guard is never read.
		byte[] data = archive.getFileData(false, file, id);
		if (data == null)
			return null;
		return new Model(data);
	}

	/**
	 * Releases the video layer: its stream reader is shut down and its node leaves
	 * PlaneTracker.cache.
	 */
	static final void release(int layer, int unused) {
		PathNode node = (PathNode) PlaneTracker.cache.get(3512, layer);
		// When no node is held for the layer, nothing happens.
		if (node != null) {
			// The reader is shut down before the node is unlinked, so it is stopped by the time
			// the node leaves the cache.
			node.owner.shutdown((byte) 66);
			node.unlink((byte) 0);
		}
	}

	public static void releaseStatics(int i) {
		modelCache = null;
		if (i != -4800)
			loadModels((byte) -117, null, null);
	}

	static final int getEquipSlot(int i, int flag) {
		slotCount++;
		int kind = flag & 0x3f;
		// 0xed keeps bits 6 and 7, so variant is 0 to 3. For example, flag 82 gives kind 82 & 63 =
		// 18 and variant (82 & 0xed) >> 6 = 64 >> 6 = 1, so the result is 2. Kinds 19 and 21 map 0
		// to 3 onto 16 to 128.
		int variant = (flag & 0xed) >> 6;
		if (kind == 18) {
			if (~variant == -1)
				return 1;
			if (~variant == -2)
				return 2;
			if (variant == 2)
				return 4;
			if (variant == 3)
				return 8;
		} else if (kind == 19 || kind == 21) {
			if (variant == 0)
				return 16;
			if (~variant == -2)
				return 32;
			if (variant == 2)
				return 64;
			if (~variant == -4)
				return 128;
		}
		// Only kinds other than 18, 19 and 21 reach this point, since every variant of those
		// returns above. The fallback is -48 when i >= -122, else 0.
		if (i >= -122)
			return -48;
		return 0;
	}
}
