package unnamed;

/**
 * An interface component: its place in the tree (id, parent, children), layout (base and
 * resolved size, position modes and offsets), content (model, sprite, text, font, colours,
 * scroll) and the listener argument arrays its events are queued with.
 */
public class ItemTable {
	static RegistryEntry ENTRY;
	static CacheTable itemCache;
	static ThreadRunner soundRunner;
	static int ticksLeft;
	static int renderY;
	static int viewY;
	/** Full id: the interface in the top 16 bits, the component index below. */
	int locationId;
	int parentId = -1;
	int childIndex = -1;
	ItemTable[] children;
	ItemTable fallback;
	ItemTable[] variants;
	int type;
	int kind;
	int state;
	int group;
	int widgetId;
	int refId;
	int contentType;
	int contentId;
	int clickMask;
	int childFlags;
	ComponentSettings defaultSettings;
	int clipFlag;
	boolean hidden;
	String label;
	String text;
	String[] menuOptions;
	int x;
	int y;
	int originalX;
	int originalY;
	int xOffset;
	int yOffset;
	int widthMode;
	int heightMode;
	int yMode;
	int horizontalMode;
	int verticalMode;
	int width;
	int height;
	int baseWidth;
	int baseHeight;
	int resolvedWidth;
	int resolvedHeight;
	int layoutWidth;
	int layoutHeight;
	int contentWidth;
	int contentHeight;
	int scrollY;
	int scrollHeight;
	int visibleHeight;
	int modelId;
	int modelType;
	int modelZoom;
	int animationId;
	int rotationX;
	int rotationY;
	int offsetX;
	int offsetY;
	int offsetZ;
	int mediaX;
	int mediaY;
	int mediaZ;
	int spriteId;
	int fontId;
	int textColor;
	int colorValue;
	boolean flipX;
	boolean flipY;
	int anchor;
	int size;
	int effectId = -1;
	/** The screen rectangle (DirtyRegions.rects slot) this component was last drawn in. */
	int regionIndex = -1;
	MenuSearch effect;
	MenuSearch search;
	int itemId;
	int count;
	int slot;
	int[] stackCounts;
	int[] stackOverride;
	int owner;
	int sessionKey;
	int rangeEnd;
	int offsetValue;
	Object[] action;
	Object[] actionTarget;
	Object[] linkedItem;
	Object[] onChange;
	Object[] onLoad;

	final int getId(int guard) {
		return this.locationId;
	}
}
