package unnamed;

/**
 * What is left of a name used in several senses: the registry entry listed by
 * EntityRenderer2, the interned settings object that ChannelSettings.filter and
 * TileGrid.renderState hold, and the mesh that ModelLoader6.buildModel assembles from a
 * ModelEntry (its parts, in id order, with the entry's ambient, mode, scale and shade).
 */
class Filter {
	static RegistryEntry ENTRY;
	private int ambient;
	private SceneEntity[] models;
	private int mode;
	private int flags;
	private int width;
	private int padding;
	private int scale;
	private int shade;

	/** For the interned sound filter settings (DefinitionCache.getCachedObject): id and three seeds. */
	private int[] settings;

	Filter(int[] settings) {
		this.settings = settings;
	}

	Filter(int ambient, SceneEntity[] models, int mode, int flags, int width, int padding, int scale, int shade) {
		this.ambient = ambient;
		this.models = models;
		this.mode = mode;
		this.flags = flags;
		this.width = width;
		this.padding = padding;
		this.scale = scale;
		this.shade = shade;
	}
}
