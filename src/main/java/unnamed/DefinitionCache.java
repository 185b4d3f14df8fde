package unnamed;

/**
 * Holder of the entity definition loader and two shared values.
 */
public class DefinitionCache {
	static RegistryEntry ENTRY;
	static WidgetCache definitions;
	static int initCount;
	static int sentinelValue;
}
