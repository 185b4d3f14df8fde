/*
 * Decodes a small record from a byte stream and holds two static hooks. decodeAll reads opcode
 * bytes until a 0 and hands each to readField, which fills symbol for opcode 1 and stepX, baseX
 * and baseY for opcode 3. queueEntry may add a SceneEntity3 to NormalMapper.pool. syncState copies
 * LinkedCache.DEFAULT_WINDOW into TerrainNoiseBlender.seedBase, clearing state on some changes.
 */
package unnamed;

public class ValueDecoder {
	static int queueCount;
	static int parseCount;
	static int decodeEndCount;
	static int syncCount;
	static int initCount;

	static final void syncState(int unused) {
		syncCount++;
		if (LinkedCache.DEFAULT_WINDOW != -1) {
			if (TerrainNoiseBlender.seedBase != -1) {
				// Resets when the window is 1 or 3, or when it differs from seedBase and either of
				// them is 0. For example, seedBase 2 changing to window 0 resets, while 2 to 4
				// does not.
				if (LinkedCache.DEFAULT_WINDOW == 1 || LinkedCache.DEFAULT_WINDOW == 3 || ~LinkedCache.DEFAULT_WINDOW != ~TerrainNoiseBlender.seedBase
						&& (LinkedCache.DEFAULT_WINDOW == 0 || ~TerrainNoiseBlender.seedBase == -1)) {
					ButtonState.count = 0;
					ViewState.lockState = 0;
					Flags.entries.clear(false);
				}
				TerrainNoiseBlender.seedBase = LinkedCache.DEFAULT_WINDOW;
			}
		}
	}

	static final void queueEntry(int index, int x, byte kind, int w, int h, int d, int extra) {
		queueCount++;
		// The first two tests mean the channel option's value and h are non-zero; ~w != 0 means w != -1. The pool
		// never takes more than 50 entries.
		if (~RenderPasses.state.channel.getValue(false) != -1 && ~h != -1 && EventCounter.count < 50) {
			if (~w != 0) {
				NormalMapper.pool[EventCounter.count++] = new SceneEntity3((byte) 1, w, h, x, index, extra, d, null);
			}
		}
		if (kind < 3)
			syncState(-88);
	}

	protected int stepX;
	protected int baseX;
	protected int baseY;

	protected char symbol;

	private final void readField(int tag, ByteBuffer stream, byte unused) {
		parseCount++;
		// Any other opcode consumes no bytes, so the byte that follows is read as the next opcode.
		if (~tag != -2) {
			if (tag == 3) {
				stepX = stream.readShort();
				baseX = stream.readUnsignedByte();
				baseY = stream.readUnsignedByte();
			}
		} else {
			symbol = ActiveQueues.decodeString(stream.readUnsignedShort(), (byte) 113);
		}
	}

	final void decodeAll(byte mode, ByteBuffer stream) {
		while (true) {
			int opcode = stream.readUnsignedByte();
			if (opcode == 0)
				break;
			readField(opcode, stream, (byte) -58);
		}
		decodeEndCount++;
		if (mode != 119)
			baseY = 120;
	}

	public ValueDecoder() {
	}
}
