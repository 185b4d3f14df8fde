package unnamed;

/**
 * Holder of a tab type.
 */
class WidgetKindC {
	/** Id 11: its place in BuildPanel's id-ordered list (after SystemInfo's, 10, and before 12); Config keeps only the id. */
	static Config defaultKind = new Config(11, 0, 0, 0);
}
