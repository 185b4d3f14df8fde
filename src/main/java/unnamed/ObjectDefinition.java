package unnamed;

/**
 * A definition with its map element shape (vertices, line and fill colours, label), its menu
 * options, its morph models with their recolours and retextures, and its sprite bounds.
 */
public class ObjectDefinition {
	static ItemTable[][] overrideCache;
	static int[][] sizeTable;
	ModelCache2 owner;
	int id;
	int handle;
	int itemId;
	int lookupId;
	int groupKey;
	/** The menu target text of its options (CameraUpdateBlock). */
	String variant;
	int spriteId = -1;
	boolean enabled;
	boolean solid;
	String label;
	int labelColor;
	int fontSize;
	int textColor;
	int highlightColor = -1;
	int shadowColor;
	int borderColor;
	int fillColor;
	int lineWidth;
	int dashLength;
	int gapLength;
	int[] vertices;
	int[] lineColors;
	byte[] lineColorIndices;
	String[] options;
	ShaderCompiler[] entries;
	int entryCount;
	int[] modelTypes;
	int[][] models;
	short[] colors;
	short[] textures;
	int minX;
	int minY;
	int sizeX;
	int sizeY;
}
