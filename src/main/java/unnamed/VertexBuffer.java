/*
 * Wraps a buffer of type 34962 on top of Scroller, built from a byte array or a BufferHandle. It
 * counts accesses in static counters and keeps a capacity that readBytes replaces and readSize
 * returns. getTileFlags reads an unsigned byte from ByteTileGrid.tiles. drawModel maps a model
 * code and face type to a table in modes for the render context.
 */
package unnamed;

import render.BufferHandle;

public class VertexBuffer extends Scroller implements StreamSource {
	static int readCount;
	static int writeCount;
	static int renderCount;
	static int mapCount;
	static int unbindCount;
	static int sizeCount;
	static short[][][] levelData;
	static int capacityCount;
	static ByteBuffer sharedBuffer;
	/** A client packet type (Texture3D's interaction mode 1007, sent without a route packet). Its opcode and size are not in the repo; nothing makes it. */
	static IntPair vertexData = new IntPair(35, 8);
	private int capacity;

	static final int getTileFlags(int y, int x) {
		// Returns 0 while the grid is unset; otherwise the byte masked to 0..255, so -1 reads as
		// 255.
		if (ByteTileGrid.tiles != null) {
			return ByteTileGrid.tiles[y][x] & 0xff;
		}
		return 0;
	}

	public static void clearBuffers(byte b) {
		sharedBuffer = null;
		if (b < -116) {
			levelData = null;
		}
	}

	static final void drawModel(int scaleX, byte[][][] modes, int scaleY, int i, int j, int u, RenderContext ctx, int x,
			int faceType, byte rotation, int k, int shade, int v) {
		sizeCount++;
		// ~v != -1 means v != 0; a zero code or zero j draws nothing.
		if (~v != -1 && j != 0) {
			// codes 9, 10 and 11 reuse the tables of codes 1 and 8 with a rotated face type
			if (v == 9) {
				// Example: v 9 with faceType 3 gives (3+1)&3 = 0 and v 1.
				faceType = faceType - -1 & 3;
				v = 1;
			}
			if (v == 10) {
				v = 1;
				// Code 10 adds three, so faceType 1 becomes 4&3 = 0.
				faceType = 3 & 3 + faceType;
			}
			// ~v == -12 is v == 11, which also adds three but uses code 8.
			if (~v == -12) {
				faceType = 3 & faceType - -3;
				v = 8;
			}
			// Code v selects modes[v - 1], so codes start at 1, and faceType indexes within that
			// table.
			ctx.Q(u, k, i, scaleX, shade, scaleY, modes[-1 + v][faceType], j, x);
			int check = -68 / (-rotation / 58);
		}
	}

	VertexBuffer(PanelHost panel, int b, byte[] data, int position, boolean c) {
		super(panel, 34962, data, position, c);
		capacity = b;
	}

	VertexBuffer(PanelHost panel, int b, BufferHandle buffer, int position, boolean c) {
		super(panel, 34962, buffer, position, c);
		capacity = b;
	}

	@Override
	final void unloadBuffer(int i) {
		mapCount++;
		manager.detach(i + 24020, this);
		if (i != -20931) {
			unloadBuffer(12);
		}
	}

	@Override
	public final int readSize(int b) {
		if (b != 23144) {
			readBytes(null, 15, -83, (byte) -8);
		}
		writeCount++;
		return capacity;
	}

	@Override
	public final void readBytes(byte[] data, int position, int b, byte i) {
		// Reads raw data at position, then stores b as the capacity readSize returns.
		readRaw((byte) 110, position, data);
		VertexBuffer.renderCount++;
		if (i != 74) {
			sharedBuffer = null;
		}
		capacity = b;
	}

	@Override
	public final long readLong(int b) {
		if (b != 28552) {
			capacity = -59;
		}
		readCount++;
		return 0L;
	}

	@Override
	public final int readVarInt(int b) {
		unbindCount++;
		if (b != 29121) {
			clearBuffers((byte) -49);
		}
		return bufferId;
	}
}
