/*
 * Holds frame header fields, and has a static pending level that reset clears.
 */
package unnamed;

public class FrameHeader2 {
	static NamedLevel pending = null;
	static int slots;
	static int flushes;
	static int cursor;
	static int generation = 0;

	public static void reset(boolean bln) {
		pending = null;
		if (!bln) {
			reset(true);
		}

	}

	protected short offsetX;
	protected int width;
	protected int height;
	protected byte depth;
	protected short originX;
	protected byte shift;
	protected short originY;
	protected boolean visible;

	/**
	 * Narrowing casts keep only the low 16 or 8 bits, and i5, i2 and i8 are not stored.
	 */
	FrameHeader2(int i, int i5, int i2, int i8, int x, int y, int color, int i3, int i7, boolean bln, int i4) {
		width = i;
		originX = (short) color;
		depth = (byte) i7;
		shift = (byte) i3;
		height = i4;
		visible = bln;
		offsetX = (short) x;
		originY = (short) y;
	}

	static {
		cursor = 0;
	}
}
