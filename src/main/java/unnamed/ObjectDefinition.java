package unnamed;

/**
 * A definition with its map element shape (vertices, line and fill colours, label), its menu
 * options, its morph models with their recolours and retextures, and its sprite bounds.
 */
public class ObjectDefinition {
	static ItemTable[][] overrideCache;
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

	/**
	 * Reads the definition's opcodes until the 0 that ends them. The map-element opcode layout is
	 * not in the repo, so the read stops at the first non-zero opcode.
	 */
	final void readStream(byte guard, ByteBuffer buffer) {
		int opcode = buffer.readUnsignedByte();
		if (opcode != 0) {
			return;
		}
	}

	/** The server turns this element on (1) or off (any other value): ObjectVariant packet. */
	final void setVariant(int value, int guard) {
		this.enabled = value == 1;
	}

	/**
	 * Whether the element shows under the current config values. The fields of such a condition
	 * would come from the decoder, whose layout is not in the repo: with none, every element
	 * shows (open gap).
	 */
	final boolean isReady(byte guard, CursorState configs) {
		return true;
	}

	/**
	 * The bounds of the shape's vertices (x, y pairs): minX and minY its lowest corner, sizeX and
	 * sizeY its extent. A definition without vertices keeps zero bounds.
	 */
	final void computeBounds(boolean check) {
		if (this.vertices == null || this.vertices.length < 2) {
			return;
		}
		int lowX = Integer.MAX_VALUE;
		int lowY = Integer.MAX_VALUE;
		int highX = Integer.MIN_VALUE;
		int highY = Integer.MIN_VALUE;
		for (int i = 0; i + 1 < this.vertices.length; i += 2) {
			lowX = Math.min(lowX, this.vertices[i]);
			highX = Math.max(highX, this.vertices[i]);
			lowY = Math.min(lowY, this.vertices[i + 1]);
			highY = Math.max(highY, this.vertices[i + 1]);
		}
		this.minX = lowX;
		this.minY = lowY;
		this.sizeX = highX - lowX;
		this.sizeY = highY - lowY;
	}

	/**
	 * The sprite spriteId built for context, read from the owner's second archive and kept in its
	 * second cache (both otherwise unused); null when the archive lacks it.
	 */
	final ShapeRenderer getSprite(boolean check, byte guard, RenderContext context) {
		ShapeRenderer sprite;
		synchronized (this.owner.itemCache) {
			sprite = (ShapeRenderer) this.owner.itemCache.getEntry(this.spriteId, 0);
		}
		if (sprite != null) {
			return sprite;
		}
		IndexedSprite image;
		synchronized (this.owner.fallbackStore) {
			image = IndexedSprite.loadSprite(this.owner.fallbackStore, this.spriteId);
		}
		if (image == null) {
			return null;
		}
		sprite = context.createSprite(image, true);
		synchronized (this.owner.itemCache) {
			this.owner.itemCache.put(sprite, 25566, this.spriteId);
		}
		return sprite;
	}
}
