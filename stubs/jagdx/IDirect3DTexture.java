// Stand-in for a native Direct3D 2D texture: each mip level is a Java byte array that is locked, written and read back.
package jagdx;

import render.pt;

public class IDirect3DTexture extends pt {
	private final int width;
	private final int height;
	private final int bytesPerPixel;
	private final byte[][] levels;
	private final PixelBuffer[] locked;

	IDirect3DTexture(int width, int height, int levelCount, int format) {
		this.width = width;
		this.height = height;
		bytesPerPixel = PixelBuffer.bytesPerPixel(format);
		levels = new byte[PixelBuffer.levelCount(levelCount, Math.max(width, height))][];
		for (int level = 0; level < levels.length; level++) {
			levels[level] = new byte[PixelBuffer.levelSide(width, level) * PixelBuffer.levelSide(height, level) * bytesPerPixel];
		}
		locked = new PixelBuffer[levels.length];
	}

	/** Locks the rectangle x, y, w, h of a level into buffer; 0 on success, D3DERR_INVALIDCALL otherwise. */
	public int LockRect(int level, int x, int y, int w, int h, int flags, PixelBuffer buffer) {
		if (level < 0 || level >= levels.length || locked[level] != null) {
			return PixelBuffer.INVALID_CALL;
		}
		int result = buffer.lock(levels[level], PixelBuffer.levelSide(width, level), PixelBuffer.levelSide(height, level), 1, bytesPerPixel, x, y, 0, w, h, 1);
		if (result == 0) {
			locked[level] = buffer;
		}
		return result;
	}

	public int UnlockRect(int level) {
		if (level < 0 || level >= levels.length || locked[level] == null) {
			return PixelBuffer.INVALID_CALL;
		}
		locked[level].unlock();
		locked[level] = null;
		return 0;
	}
}
