package unnamed;

/**
 * Holder of the entity definition loader and two shared values.
 */
public class DefinitionCache {
	static RegistryEntry ENTRY;
	static WidgetCache definitions;
	static int initCount;
	static int sentinelValue;
	/** The model archive an identity kit (ModelLoader3.store) loads its body and head models from, locked while read. */
	ArchiveGroup backupStore;
}
