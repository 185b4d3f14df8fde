package unnamed;

/**
 * An ARB program of PanelHost's toolkit (SceneEntity5.compileProgram makes it; PanelHost deletes
 * it once collected, as ResourceRef does for GlRenderer); also the holder of a tab type, a
 * registry entry and a label, and the vertical-line helper of the line rasterizer.
 */
class PanelTypeK {
	private PanelHost owner;
	private int programId;

	PanelTypeK(PanelHost owner, int target, int programId) {
		this.owner = owner;
		this.programId = programId;
	}

	@Override
	protected final void finalize() throws Throwable {
		this.owner.releaseProgram(this.programId);
		super.finalize();
	}

	static RegistryEntry ENTRY;
	static Object label;
	/** Id 13: its place in BuildPanel's id-ordered list (12 before, 14 and 15 after); Config keeps only the id. */
	static Config sharedEntry = new Config(13, 0, 0, 0);

	/**
	 * Fills column x of Texture1D.lookupTable from startY to endY, both included, in either order.
	 */
	static final void drawPoint(int endY, int startY, int colour, int x, int guard) {
		int from = Math.min(startY, endY);
		int to = Math.max(startY, endY);
		for (int y = from; y <= to; y++) {
			Texture1D.lookupTable[y][x] = colour;
		}
	}
}
