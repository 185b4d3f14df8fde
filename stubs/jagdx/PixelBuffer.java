// Stand-in for jagdx's native locked-memory accessor: a window onto the Java byte array of a locked surface, texture or volume.
package jagdx;

/**
 * Set by a LockRect or LockBox call to the locked region; offsets given to the copy methods are
 * bytes from the region's first texel. Ints are stored little-endian, as Direct3D lays out
 * A8R8G8B8 texels.
 */
public class PixelBuffer {
	/** D3DERR_INVALIDCALL. */
	static final int INVALID_CALL = -2005530516;

	private byte[] memory;
	private int base;
	private int rowPitch;
	private int slicePitch;

	/** Bytes per texel of a D3DFORMAT code, or 0 for a format that the stand-in does not hold. */
	static int bytesPerPixel(int format) {
		switch (format) {
			case 21: // A8R8G8B8
			case 22: // X8R8G8B8
			case 75: // D24S8
			case 77: // D24X8
				return 4;
			case 23: // R5G6B5
			case 51: // A8L8
			case 80: // D16
				return 2;
			case 28: // A8
			case 50: // L8
				return 1;
			default:
				return 0;
		}
	}

	/** The number of mip levels: levels as asked, or the whole chain down to 1 texel for 0. */
	static int levelCount(int levels, int largestSide) {
		int chain = 1;
		while (largestSide > 1) {
			largestSide >>= 1;
			chain++;
		}
		return levels <= 0 || levels > chain ? chain : levels;
	}

	/** A side of mip level level, at least 1. */
	static int levelSide(int side, int level) {
		return Math.max(1, side >> level);
	}

	/**
	 * Points this buffer at the box x, y, z, w, h, d of memory, which holds width by height by
	 * depth texels of bytesPerPixel bytes each. Returns 0, or INVALID_CALL when the box does not
	 * fit.
	 */
	int lock(byte[] memory, int width, int height, int depth, int bytesPerPixel, int x, int y, int z, int w, int h, int d) {
		if (x < 0 || y < 0 || z < 0 || w < 0 || h < 0 || d < 0 || x + w > width || y + h > height || z + d > depth) {
			return INVALID_CALL;
		}
		this.memory = memory;
		rowPitch = width * bytesPerPixel;
		slicePitch = rowPitch * height;
		base = z * slicePitch + y * rowPitch + x * bytesPerPixel;
		return 0;
	}

	/** Ends the lock; the buffer points at nothing until the next one. */
	void unlock() {
		memory = null;
	}

	/** Bytes from one row of the locked region to the next. */
	public int getRowPitch() {
		return rowPitch;
	}

	/** Bytes from one slice of a locked volume to the next. */
	public int getSlicePitch() {
		return slicePitch;
	}

	/** Writes length bytes from source[sourceOffset] to offset. */
	public void a(byte[] source, int sourceOffset, int offset, int length) {
		System.arraycopy(source, sourceOffset, locked(), base + offset, length);
	}

	/** Reads count little-endian ints from offset into target[targetOffset]. */
	public void a(int[] target, int targetOffset, int offset, int count) {
		byte[] m = locked();
		for (int i = 0, p = base + offset; i < count; i++, p += 4) {
			target[targetOffset + i] = m[p] & 0xff | (m[p + 1] & 0xff) << 8 | (m[p + 2] & 0xff) << 16 | m[p + 3] << 24;
		}
	}

	/** Writes count ints from source[sourceOffset] to offset, little-endian. */
	public void b(int[] source, int sourceOffset, int offset, int count) {
		byte[] m = locked();
		for (int i = 0, p = base + offset; i < count; i++, p += 4) {
			int value = source[sourceOffset + i];
			m[p] = (byte) value;
			m[p + 1] = (byte) (value >> 8);
			m[p + 2] = (byte) (value >> 16);
			m[p + 3] = (byte) (value >> 24);
		}
	}

	private byte[] locked() {
		if (memory == null) {
			throw new IllegalStateException("not locked");
		}
		return memory;
	}
}
