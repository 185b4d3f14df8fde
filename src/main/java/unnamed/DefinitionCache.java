package unnamed;

/**
 * The identity-kit loader (ModelData3 takes its kits from one, ModelLoader3.store points back at
 * it), and holder of the entity definition loader, an archive and a few shared values.
 */
public class DefinitionCache {
	static RegistryEntry ENTRY;
	static WidgetCache definitions;
	static int initCount;
	static int sentinelValue;
	/** One of the client's archives; EnvironmentPass reports its size with the others. */
	static ArchiveGroup fallbackStore;
	/** The model archive an identity kit (ModelLoader3.store) loads its body and head models from, locked while read. */
	ArchiveGroup backupStore;
	/** The archive the kits themselves are read from, and the group that holds them there. */
	private ArchiveGroup kitStore;
	private int kitGroup;
	private LinkedCache kitCache = new LinkedCache(64);

	/** The kits are group 3 of the config archive; their models are read from the model archive. */
	DefinitionCache(NamedLevel game, int language, ArchiveGroup config, ArchiveGroup models) {
		this.kitStore = config;
		this.kitGroup = 3;
		this.backupStore = models;
		this.kitStore.getFileSize(-2, 3);
	}

	/** Ages the kit cache as the other loaders' sweeps do (CameraPath.sendConfigUpdates passes 5). */
	final void refresh(int age, int guard) {
		synchronized (this.kitCache) {
			this.kitCache.expireEntries(age, -11819);
		}
	}

	/** The filter settings read so far, one shared object per (id, seeds). */
	private static final java.util.Map<java.util.List<Integer>, Filter> filters = new java.util.HashMap<>();

	/**
	 * The shared Filter for a filter id and its three seeds (ChannelSettings.readFilter), made on
	 * first use, so settings with equal filters hold the same object and compare by reference.
	 */
	static final Filter getCachedObject(boolean flag, int seedB, int id, int seedA, int seedC) {
		java.util.List<Integer> key = java.util.Arrays.asList(id, seedA, seedB, seedC);
		synchronized (filters) {
			Filter filter = filters.get(key);
			if (filter == null) {
				filter = new Filter(new int[] {id, seedA, seedB, seedC});
				filters.put(key, filter);
			}
			return filter;
		}
	}

	/**
	 * The kit with this id, read and cached on first use. Missing data still gives an empty kit,
	 * which is cached too (as CacheLoader.getEntry does).
	 */
	final ModelLoader3 loadEntry(int id, byte check) {
		ModelLoader3 kit;
		synchronized (this.kitCache) {
			kit = (ModelLoader3) this.kitCache.getEntry(id, 0);
		}
		if (kit != null) {
			return kit;
		}
		byte[] data;
		synchronized (this.kitStore) {
			data = this.kitStore.getFileData(false, id, this.kitGroup);
		}
		kit = new ModelLoader3();
		kit.store = this;
		if (data != null) {
			kit.readAll(new ByteBuffer(data), (byte) -24);
		}
		synchronized (this.kitCache) {
			this.kitCache.put(kit, 25566, id);
		}
		return kit;
	}

	/**
	 * Builds the 2048-step sine table that CameraPath's waveform 3 reads (one full cycle over the
	 * phase 0-2047, scaled by 4096 as the texture sine tables are).
	 */
	static final void initDefaultSurface(byte check) {
		int[] table = new int[2048];
		for (int i = 0; i < 2048; i++) {
			table[i] = (int) (Math.sin(i * Math.PI / 1024.0) * 4096.0);
		}
		ResourceGate.sineTable = table;
	}

	/**
	 * Puts the console command that GameState2.tickCount steps back to into the input line:
	 * position n is the n-th newest "--> " line of the console log (TileRenderer3.labels, newest
	 * first); position 0 is an empty line. A position past the oldest command leaves the line.
	 */
	static final void updateChatSelection(int check) {
		int position = GameState2.tickCount;
		if (position == 0) {
			CameraState.label = "";
			return;
		}
		int seen = 0;
		for (int i = 0; i < TileRenderer3.labels.length; i++) {
			String line = TileRenderer3.labels[i];
			int at = line == null ? -1 : line.indexOf(": --> ");
			if (at != -1 && ++seen == position) {
				CameraState.label = line.substring(at + 6);
				return;
			}
		}
	}
}
