// Stand-in for a native Direct3D surface: its texels are a Java byte array that can be locked, written and read back.
package jagdx;

public class IDirect3DSurface {
	final int width;
	final int height;
	final int format;
	final byte[] memory;
	private PixelBuffer locked;

	IDirect3DSurface(int width, int height, int format) {
		this.width = width;
		this.height = height;
		this.format = format;
		memory = new byte[width * height * PixelBuffer.bytesPerPixel(format)];
	}

	/** Locks the rectangle x, y, w, h into buffer; 0 on success, D3DERR_INVALIDCALL otherwise. */
	public int LockRect(int x, int y, int w, int h, int flags, PixelBuffer buffer) {
		if (locked != null) {
			return PixelBuffer.INVALID_CALL;
		}
		int result = buffer.lock(memory, width, height, 1, PixelBuffer.bytesPerPixel(format), x, y, 0, w, h, 1);
		if (result == 0) {
			locked = buffer;
		}
		return result;
	}

	public int UnlockRect() {
		if (locked == null) {
			return PixelBuffer.INVALID_CALL;
		}
		locked.unlock();
		locked = null;
		return 0;
	}

	/** Releases the surface. The int is the caller's guard value. */
	public void a(int guard) {
		UnlockRect();
	}
}
