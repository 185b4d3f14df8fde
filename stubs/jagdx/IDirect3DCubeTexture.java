// Stand-in for a native Direct3D cube texture: six faces whose mip levels are Java byte arrays that are locked, written and read back.
package jagdx;

import render.pt;

public class IDirect3DCubeTexture extends pt {
	private final int size;
	private final int bytesPerPixel;
	private final byte[][][] faces;
	private final PixelBuffer[][] locked;

	IDirect3DCubeTexture(int size, int levelCount, int format) {
		this.size = size;
		bytesPerPixel = PixelBuffer.bytesPerPixel(format);
		int count = PixelBuffer.levelCount(levelCount, size);
		faces = new byte[6][count][];
		for (int face = 0; face < 6; face++) {
			for (int level = 0; level < count; level++) {
				int side = PixelBuffer.levelSide(size, level);
				faces[face][level] = new byte[side * side * bytesPerPixel];
			}
		}
		locked = new PixelBuffer[6][count];
	}

	/** Locks the rectangle x, y, w, h of a face's level into buffer; 0 on success, D3DERR_INVALIDCALL otherwise. */
	public int LockRect(int face, int level, int x, int y, int w, int h, int flags, PixelBuffer buffer) {
		if (!exists(face, level) || locked[face][level] != null) {
			return PixelBuffer.INVALID_CALL;
		}
		int side = PixelBuffer.levelSide(size, level);
		int result = buffer.lock(faces[face][level], side, side, 1, bytesPerPixel, x, y, 0, w, h, 1);
		if (result == 0) {
			locked[face][level] = buffer;
		}
		return result;
	}

	public int UnlockRect(int face, int level) {
		if (!exists(face, level) || locked[face][level] == null) {
			return PixelBuffer.INVALID_CALL;
		}
		locked[face][level].unlock();
		locked[face][level] = null;
		return 0;
	}

	private boolean exists(int face, int level) {
		return face >= 0 && face < 6 && level >= 0 && level < faces[face].length;
	}
}
