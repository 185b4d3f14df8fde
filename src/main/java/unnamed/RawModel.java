package unnamed;

/**
 * An item definition: its name, ground options and their cursors, the ids that mark it as a
 * noted, lent or otherwise derived copy, its worn model ids, and a table of int and string params.
 * The definition loader fills it. Also the holder of a camera region key and a cleared cache.
 */
class RawModel {
	static Object data;
	static int regionKey;
	String name = "";
	String[] options;
	boolean tradeable;
	int templateId = -1;
	int variantId = -1;
	int parentId = -1;
	int category;
	int colorTag;
	int primaryCursorOption = -1;
	int primaryCursor = -1;
	int secondaryCursorOption = -1;
	int secondaryCursor = -1;
	int vertexA = -1;
	int vertexB = -1;
	int faceA = -1;
	int faceB = -1;
	int tileA = -1;
	int tileB = -1;
	/** Params by id: ViewState for an int, NamedArchive for a string. */
	HashTable params;

	final int getIntParam(int paramId, int defaultValue, int guard) {
		if (this.params == null) {
			return defaultValue;
		}
		ViewState entry = (ViewState) this.params.get(3512, paramId);
		return entry == null ? defaultValue : entry.value;
	}

	final String getStringParam(String defaultValue, int guard, int paramId) {
		if (this.params == null) {
			return defaultValue;
		}
		NamedArchive entry = (NamedArchive) this.params.get(3512, paramId);
		return entry == null ? defaultValue : entry.name;
	}
}
