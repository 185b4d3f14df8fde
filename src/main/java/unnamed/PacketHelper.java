/*
 * Builds and queues small outgoing packets, and fills timed entries looked up by id. mode and
 * buffer are static settings; mode starts at 503 and WidgetRenderer reads it when placing its
 * panel.
 */
package unnamed;

public class PacketHelper {
	static RegistryEntry ENTRY;
	static int sendCount;
	static float scale = 1024.0f;

	static final void sendPacket(final int byteValue, final boolean flag, final int shortValue) {
		++PacketHelper.sendCount;
		++ModeTwoState.frameCount;
		final PoolableNode packet = PacketBuffer.buildOutgoingPacket(-386, ClientState3.settings,
				Viewport.requestQueue.buffer);
		if (!flag) {
			PacketHelper.sendPacket(106, true, 87);
		}
		// The packet holds the short first and then the byte. It is enqueued only after both have
		// been written.
		packet.bitBuffer.putShort(shortValue);
		packet.bitBuffer.putByte(byteValue);
		Viewport.requestQueue.enqueue(127, packet);
	}

	static final void spawnEntity(final int offset, final int state, final int slot, final int id, final int guard) {
		++PacketHelper.spawnCount;
		final TimedEntry entry = IntNodeCache.getOrCreateCache(3, 4, id);
		entry.expire(0);
		entry.slot = slot;
		// Throws ArithmeticException for any guard from -72 to 8. By then the entry has already
		// been reset with expire(0) and its slot set.
		final int check = -117 % ((guard - -32) / 41);
		entry.state = state;
		entry.offset = offset;
	}

	static int mode;
	static SizeClass buffer;
	static int toStringCount;
	static int spawnCount;

	PacketHelper(final int first, final int second) {
	}

	public static void resetBuffer(final boolean flag) {
		if (!flag) {
			PacketHelper.mode = -110;
		}
		PacketHelper.buffer = null;
	}

	static {
		PacketHelper.mode = 503;
		PacketHelper.buffer = new SizeClass(49, 1);
	}

	@Override
	public final String toString() {
		++PacketHelper.toStringCount;
		throw new IllegalStateException();
	}
}
