// Stand-in for a native Direct3D volume texture: each mip level is a Java byte array that is locked, written and read back.
package jagdx;

import render.pt;

public class IDirect3DVolumeTexture extends pt {
	private final int width;
	private final int height;
	private final int depth;
	private final int bytesPerPixel;
	private final byte[][] levels;
	private final PixelBuffer[] locked;

	IDirect3DVolumeTexture(int width, int height, int depth, int levelCount, int format) {
		this.width = width;
		this.height = height;
		this.depth = depth;
		bytesPerPixel = PixelBuffer.bytesPerPixel(format);
		levels = new byte[PixelBuffer.levelCount(levelCount, Math.max(width, Math.max(height, depth)))][];
		for (int level = 0; level < levels.length; level++) {
			levels[level] = new byte[PixelBuffer.levelSide(width, level) * PixelBuffer.levelSide(height, level)
					* PixelBuffer.levelSide(depth, level) * bytesPerPixel];
		}
		locked = new PixelBuffer[levels.length];
	}

	/** Locks the box x, y, z, w, h, d of a level into buffer; 0 on success, D3DERR_INVALIDCALL otherwise. */
	public int LockBox(int level, int x, int y, int z, int w, int h, int d, int flags, PixelBuffer buffer) {
		if (level < 0 || level >= levels.length || locked[level] != null) {
			return PixelBuffer.INVALID_CALL;
		}
		int result = buffer.lock(levels[level], PixelBuffer.levelSide(width, level), PixelBuffer.levelSide(height, level),
				PixelBuffer.levelSide(depth, level), bytesPerPixel, x, y, z, w, h, d);
		if (result == 0) {
			locked[level] = buffer;
		}
		return result;
	}

	public int UnlockBox(int level) {
		if (level < 0 || level >= levels.length || locked[level] == null) {
			return PixelBuffer.INVALID_CALL;
		}
		locked[level].unlock();
		locked[level] = null;
		return 0;
	}
}
