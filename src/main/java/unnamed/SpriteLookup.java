/*
 * Reads a per-material value from a looked-up item entry, returning 0 when the entry is missing or
 * the index is out of range.
 */
package unnamed;

public class SpriteLookup {

	static int lookupCalls;
	static int offsetB = 0;
	static int offsetC = 0;

	static final int lookupSpriteValue(int materialID, boolean matCap, byte index, int itemID) {
		lookupCalls++;
		ClientHelper s = EventUtil.lookup(itemID, (byte) 18, matCap);
		if (s == null) return 0;
		if (materialID >= 0 && ~s.scratch.length < ~materialID) {
			if (itemID == 95 && s.faceIds[materialID] > 0 && s.scratch[materialID] == 0) return -2;
			if (index <= 60) return -79;
			return s.scratch[materialID];
		}
		return 0;

	}

}
