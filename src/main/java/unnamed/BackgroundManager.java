/*
 * Counts the free entries of an id's face id list against the capacity of its loaded model, and
 * releases the layer of each node held in PlaneTracker.cache; entries starts as five empty lists,
 * and releaseTable drops both it and table.
 */
package unnamed;

/**
 * Counts the free slots of a sprite's id list and unloads the layers of
 * cached path nodes.
 */
public class BackgroundManager {
	static RegistryEntry ENTRY;
	static final int countFreeSlots(byte mode, boolean flag, int id) {
		touchCount++;
		if (flag)
			return 0;
		ClientHelper sprites = EventUtil.lookup(id, (byte)18, flag);
		if (sprites == null)
			return LinkIterator.lruList.loadModel(id, -13798).capacity;
		int freeCount = 0;
		if (mode != 88)
			skipCount = 95;
		for (int index = 0; ~sprites.faceIds.length < ~index; index++) {
			if (sprites.faceIds[index] == -1)
				freeCount++;
		}
		// Entries equal to -1 are free, and any capacity beyond the list's length counts as free
		// too: 4 entries with one -1 and a capacity of 10 give 1 + 10 - 4 = 7.
		return (freeCount + LinkIterator.lruList.loadModel(id, -13798).capacity - sprites.faceIds.length);
	}

	static final void clearQueue(int i) {
		drawCounter++;
		for (PathNode node = (PathNode)PlaneTracker.cache.first(false); node != null; node = (PathNode)PlaneTracker.cache.next(73))
			ModelLoader.release(node.layer, 5);
		if (i >= -113)
			clearQueue(-70);
	}
	static int touchCount;
	static int skipCount;

	public static void releaseTable(int i) {
		if (i != -1)
			releaseTable(-36);
		table = null;
		entries = null;
	}
	static SizeClass table = new SizeClass(101, 3);
	static int drawCounter;

	static LinkedNodeList[] entries = new LinkedNodeList[5];
	static {
		for (int i = 0; i < entries.length; i++)
			entries[i] = new LinkedNodeList();
	}
}
