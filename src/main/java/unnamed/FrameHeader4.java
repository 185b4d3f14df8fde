/*
 * Holds one record of origin, offset, sprite size, flag, mirroring and duration values, beside a
 * shared static NodeList pool and a default index of -1.
 */
package unnamed;

public class FrameHeader4 {
	protected short spriteWidth;
	protected int duration;
	protected int frameIndex;
	protected short spriteHeight;
	protected int offsetX;
	protected int originY;
	protected int offsetY;
	static NodeList pool = new NodeList();
	protected boolean mirrored;
	protected byte flags;
	protected short originX2;
	static int defaultIndex = -1;

	public static void clearPool(int hash) {
		// pool ends up null whatever hash is.
		if (hash != 25802) {
			pool = null;
		}

		pool = null;
	}

	FrameHeader4(int index, int originY, int offsetX, int offsetY, int originX, int spriteHeight, int spriteWidth,
			int reserved, int flags, boolean reservedFlag, boolean mirrored, int duration) {
		// reserved and reservedFlag are not stored; the sizes and originX keep their low 16 bits
		// and flags its low 8, so flags 200 is kept as -56.
		this.duration = duration;
		this.spriteWidth = (short) spriteWidth;
		this.offsetY = offsetY;
		this.frameIndex = index;
		this.spriteHeight = (short) spriteHeight;
		this.mirrored = mirrored;
		this.flags = (byte) flags;
		originX2 = (short) originX;
		this.offsetX = offsetX;
		this.originY = originY;
	}
}
