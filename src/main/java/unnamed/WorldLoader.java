/*
 * Loads and resets shared world state. readDefinitions parses a ByteBuffer into session entries
 * and a slot table of entity nodes. releaseLocks decrements shared reference counts and drops
 * shared data at zero. clearNames and updateRegion reset text and region state.
 */
package unnamed;

public class WorldLoader {
	static int pendingCount;
	static int flagCount;
	static int regionCount;
	static int[] timers;
	static int definitionCount;
	static {
		timers = new int[3];
	}
	static final void clearNames(boolean b) {
		// Both strings are emptied on every call; only b false counts a flag.
		ScriptBase.stringBuffer = "";
		FrameState.statusText = "";
		if (!b) {
			flagCount++;
		}
	}

	static final void releaseLocks(boolean b, byte archive, boolean atomic) {
		if (archive < 27) {
			resetLoader((byte) 87);
		}
		pendingCount++;
		// each released reference drops the shared data once its count reaches zero
		if (atomic) {
			ItemSource.unusedLookups--;
			if (ItemSource.unusedLookups == 0) {
				ImageCache3.palette = null;
			}
		}
		if (b) {
			Cell.refCount--;
			if (Cell.refCount == 0) {
				TileRenderer2.tileHeights = null;
			}
		}
	}

	public static void resetLoader(byte i) {
		if (i != -27) {
			releaseLocks(false, (byte) -114, true);
		}
		timers = null;
	}

	static final void readDefinitions(int start, ByteBuffer b) {
		definitionCount++;
		// A negative count is clamped to 0 before sizing the array.
		int count = Math.max(0, b.readInt());
		SessionTable.tileArray = new SessionInfo[count];
		// ~count < ~index is index < count, so entries from start to count - 1 are filled; a
		// positive start leaves lower entries null.
		for (int index = start; ~count < ~index; index++) {
			SessionTable.tileArray[index] = new SessionInfo();
			SessionTable.tileArray[index].code = b.readInt();
			SessionTable.tileArray[index].sessionName = b.readString((byte) -118);
		}
		SpareCounters.spareCounterH = b.readInt();
		IdleCounters.idleCount = b.readInt();
		CallCounters.callCount = b.readInt();
		// Spans spareCounterH..idleCount inclusive: 10 and 14 give 5 slots; an inverted range
		// gives none.
		SlotTable.slots = new EntityNode[Math.max(0, IdleCounters.idleCount + -SpareCounters.spareCounterH + 1)];
		for (int index = 0; ~CallCounters.callCount < ~index; index++) {
			int slot = b.readInt();
			EntityNode node = new EntityNode();
			node.x = b.readShort();
			node.y = b.readByte();
			// slotKey keeps the absolute key while the relative slot indexes the table.
			node.slotKey = SpareCounters.spareCounterH + slot;
			node.label = b.readString((byte) -32);
			node.category = b.readString((byte) -74);
			// Records with a slot outside the table are still read, keeping the stream aligned,
			// but not stored.
			if (slot >= 0 && slot < SlotTable.slots.length) {
				SlotTable.slots[slot] = node;
			}
		}
		BrightnessFilter.lastLevel = b.readByte();
		SceneEntity4.loaded = true;
	}

	static final void updateRegion(int i) {
		MapLocation.resetState(false, 1295);
		regionCount++;
		int check = -22 / ((24 - i) / 34);
		// ~count != -1 means count != 0, so only positive counts switch mode, after which the
		// count becomes -1.
		if (Minimap.minimapCount >= 0 && ~Minimap.minimapCount != -1) {
			ModeSwitcher.switchMode(Minimap.minimapCount, true, false);
			Minimap.minimapCount = -1;
		}
	}
}
