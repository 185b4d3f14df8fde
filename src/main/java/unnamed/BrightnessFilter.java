/*
 * Generates a flat image, filling each requested row with one fixed-point brightness level. The
 * level defaults to 4096 and can be set from a single settings byte. Static helpers switch the
 * shared tile and entry tables and clear the static filterCache.
 */
package unnamed;

public class BrightnessFilter extends BaseFilter {
	
	static PacketHelper filterCache = new PacketHelper(2, -1);
	static int frameCount;
	static int updateCount;
	static int lastLevel;

	static final void selectPalette(boolean highRes) {
		if (highRes) {
			Display.tiles = HighResTiles.sourceTiles;
			EntityArray.entries = MapRenderer2.sprites;
		} else {
			Display.tiles = LinkNode.tileCache;
			EntityArray.entries = ToneCurveFilter.renderers;
		}
		// cycleCount follows the length of whichever tile array was just selected.
		FrameCounters.cycleCount = Display.tiles.length;

	}

	public static void reset(int param0) {
		filterCache = null;

		if (param0 != 2) {
			reset(97);
		}
	}

	private int brightness = 4096;

	public BrightnessFilter() {
		this(4096);
	}

	BrightnessFilter(int param0) {
		super(0, true);
		this.brightness = param0;
	}

	@Override
	final int[] computeRow(
		int param0,
		int param1
	) {
		if(param0 < 107) {
			this.lastLevel = -76;
		}

		this.frameCount++;
		int[] newBuffer = this.monoRowCache.getPixels(27356, param1);
		// The row is filled only when the cache reports its slot changed; otherwise the buffer
		// comes back unchanged.
		if(this.monoRowCache.changed) {
			ArrayUtil.fillInts(newBuffer, 0, ViewSettings.pixelCount, this.brightness);
		}

		return newBuffer;
	}
	

	@Override
	final void readSettings(
		boolean param0,
		ByteBuffer param1,
		int param2
	) {
		this.updateCount++;
		if(param0) BrightnessFilter.selectPalette(false);
		if(param2 == 0) {
			// Maps the byte 0..255 onto 0..4096; for example, 255 gives 4096 and 128 gives 524288
			// / 255 = 2056.
			this.brightness = (param1.readUnsignedByte() << 12) / 255;
		}
	}
}
