package unnamed;

/**
 * Holder of the loaded map region files (one per region slot) and of a flag set when a region
 * event has been queued.
 */
class LightingPass {
	static boolean flagEnabled;
	static byte[][] vertexTables;
}
