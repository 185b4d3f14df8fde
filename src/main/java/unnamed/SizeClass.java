package unnamed;

public class SizeClass {
	public static final SizeClass DEFAULT = new SizeClass(145, 1);
	static int toStringCalls;
	static int lookupCalls;
	static int initCalls;
	static SizeClass settingTogglePacket = DEFAULT;

	private int typeId;
	protected int sizeFactor;

	public static void reset(int flag) {
	}

	/**
	 * Scans the scene grid and counts the tiles accepted by
	 * {@code NormalMapper.floodFill}, returning as soon as {@code 512} have been
	 * counted.
	 * 
	 * @param flag
	 *            not used.
	 */
	static final void countTiles(byte flag) {
		++initCalls;
		int count = 0;

		for (int x = 0; ~ModelBuffer.offsetX < ~x; ++x) {
			for (int y = 0; ~y > ~EntityNode.gridHeight; ++y) {
				// Each floodFill call receives the running count.
				if (NormalMapper.floodFill(-47, y, Display.tiles,
						count, x, true)) {
					++count;
				}

				if (count >= 512) {
					return;
				}
			}
		}

	}

	SizeClass(int typeId, int sizeFactor) {
		this.typeId = typeId;
		this.sizeFactor = sizeFactor;
	}

	final int getSizeFor(int search) {
		++lookupCalls;
		// Any search of 17 or below yields 7, whatever the typeId.
		return search > 17 ? typeId : 7;
	}

	@Override
	public final String toString() {
		++toStringCalls;
		// This always throws, so string concatenation with a SizeClass fails.
		throw new IllegalStateException();
	}
}
