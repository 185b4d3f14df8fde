/*
 * Draws a palette block as an 8-by-128 grid of coloured rectangles scaled to a target size.
 * Instances hold a native address that their PanelHost releases when the object is finalised.
 */
package unnamed;

public class TileRenderer3 {
	static float gamma;
	static int renderCount;
	static int finalizeCount;
	static int tileCount;
	static String[] labels;
	private PanelHost handle;
	protected long address;

	static final void renderTiles(RenderContext rasteriser, int x, byte i, ItemTable iNodeList, int screenX, int screenY) {
		if (i < 57) {
			gamma = -1.0948969F;
		}

		// 8 rows of 128 columns, each cell filled with its palette colour
		for (int i1 = 7; i1 >= 0; i1--) {
			for (int i0 = 127; i0 >= 0; i0--) {
				NativeLocks.acquire(0, true, false);
				// The palette index packs x into bits 10-15, the row into bits 7-9 and the column
				// into bits 0-6; x=2, row 3, column 5 gives 2437.
				int i3 = ImageCache3.palette[(i1 & 7) << 7 | i0 & 0x7f | 0xfc00 & x << 10];
				WorldLoader.releaseLocks(false, (byte) 92, true);
				// Row 7 is drawn at the top, and one extra pixel in each dimension covers gaps
				// left by the integer division.
				rasteriser.aa(screenX - -(iNodeList.width * i0 >> 7), screenY + ((-i1 + 7) * iNodeList.height >> 3), 1 + (iNodeList.width >> 7), (iNodeList.height >> 3) - -1, i3, 0);
			}
		}

		tileCount++;
	}

	public static void resetLabels(int i) {
		if (i != 127) {
			resetLabels(-23);
		}

		labels = null;
	}

	TileRenderer3(PanelHost panelHost, long l, int i0) {
		handle = panelHost;
		address = l;
	}

	@Override
	protected final void finalize() throws Throwable {
		// The native address is released before the object is finalised.
		handle.release(address, 1015629296);
		finalizeCount++;
		super.finalize();
	}
}
