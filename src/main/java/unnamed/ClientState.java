/*
 * Holds shared client counters and caches. resetState returns fields in several other classes to
 * start values. sendUpdate may post an action event, and when GlTexture.enabled is set it queues
 * an outgoing packet describing an item.
 */
package unnamed;

public class ClientState {
	static RegistryEntry ENTRY;
	static int stateChanges;
	static int updateCount;
	static int frameTicks;
	static LinkedCache cache;
	static SizeClass textureCache;
	static int currentIndex;
	static int lastIndex;
	static int unusedCount;
	static boolean enabled;
	protected int mode;

	static {
		cache = new LinkedCache(50);
		textureCache = new SizeClass(112, 6);
		currentIndex = -1;
	}

	public static void clearCaches(int i) {
		if (i != -1) {
			textureCache = null;
		}
		// Both caches are nulled on every call whatever the argument.
		textureCache = null;
		cache = null;
	}

	static final void resetState(int i, int k) {
		// Counts the reset, then sets the listed fields, with i becoming the new flags and k the
		// new key.
		stateChanges++;
		LinkedCache.nodeCache = null;
		MouseInput.sharedRef = null;
		StateHolder.flags = i;
		StreamLoader.ready = false;
		Region.spareCount = 0;
		FontRenderer.musicState = 1;
		NameCodec.lastKey = k;
		SpriteLoader.evictCount = -1;
	}

	/**
	 * Nothing is posted or sent unless GlTexture.enabled is set.
	 */
	static final void sendUpdate(byte code, ItemTable item) {
		ClientState.updateCount++;
		if (GlTexture.enabled) {
			// An event is posted only when the item has a linked callback and findLocEntry
			// resolves an entry for the active index and last value.
			if (item.linkedItem != null) {
				ItemTable resolved = PathNode.findLocEntry(code - 48, ThreadRunner.activeIndex,
						MovementBlock.lastValue);
				if (resolved != null) {
					ActionEvent2 event = new ActionEvent2();
					event.callback = item.linkedItem;
					event.source = item;
					event.resolved = resolved;
					EventQueue.post(event);
				}
			}
			SceneRenderer3.frameCount++;
			PoolableNode packet = PacketBuffer.buildOutgoingPacket(-386, ClientConstants.sizeTable,
					Viewport.requestQueue.buffer);
			// Field order is fixed: item id, active index as int then as little-endian short, last
			// value as long, slot as int, count as medium.
			packet.bitBuffer.writeShort(item.itemId);
			packet.bitBuffer.writeInt(ThreadRunner.activeIndex);
			packet.bitBuffer.writeShortLE(ThreadRunner.activeIndex);
			packet.bitBuffer.writeLong(MovementBlock.lastValue);
			packet.bitBuffer.writeInt(item.slot);
			packet.bitBuffer.writeMedium(item.count);
			// Any code other than -53 also drops the caches before the packet is queued.
			if (code != -53) {
				clearCaches(-43);
			}
			Viewport.requestQueue.enqueue(126, packet);
		}
	}
}
