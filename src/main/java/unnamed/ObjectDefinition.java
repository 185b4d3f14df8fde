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
	/** Shown unless the server turns it off (setVariant). */
	boolean enabled = true;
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
	/** The condition isReady tests (opcode 27): a varbit or a varp, -1 for none, and its range. */
	int varbit = -1;
	int varp = -1;
	int minValue;
	int maxValue;

	/**
	 * Reads the definition's opcodes until the 0 that ends them (the map element format is ours;
	 * the stand-in encodes it): 1 spriteId (short, 65535 none); 2 the shape: a count byte, then
	 * each vertex's x and y (shorts, tiles from the element's place) and its edge's colour index
	 * (byte); 3 lineColors: a count byte, then ints; 4 fillColor (int); 5 label (string); 6
	 * fontSize (byte); 7 labelColor, 8 textColor, 9 highlightColor, 10 shadowColor, 11
	 * borderColor (ints); 12 lineWidth, dashLength, gapLength (bytes); 13 to 17 options 1 to 5
	 * (strings); 18 variant (string); 19 handle, 20 itemId, 21 lookupId, 22 groupKey (ints); 23
	 * solid; 24 the models: a count byte, then each one's type (byte) and its ids (a count byte,
	 * shorts); 25 colors, 26 textures: a count byte, then shorts; 27 the condition: a varbit
	 * (short, 65535 none), a varp (short, 65535 none), the lowest and highest value (ints).
	 */
	final void readStream(byte guard, ByteBuffer buffer) {
		for (int opcode = buffer.readUnsignedByte(); opcode != 0; opcode = buffer.readUnsignedByte()) {
			if (opcode == 1) {
				this.spriteId = buffer.readUnsignedShort();
				if (this.spriteId == 65535) {
					this.spriteId = -1;
				}
			} else if (opcode == 2) {
				int count = buffer.readUnsignedByte();
				this.vertices = new int[count * 2];
				this.lineColorIndices = new byte[count];
				for (int i = 0; i < count; i++) {
					this.vertices[i * 2] = buffer.readShort();
					this.vertices[i * 2 + 1] = buffer.readShort();
					this.lineColorIndices[i] = (byte) buffer.readUnsignedByte();
				}
			} else if (opcode == 3) {
				this.lineColors = new int[buffer.readUnsignedByte()];
				for (int i = 0; i < this.lineColors.length; i++) {
					this.lineColors[i] = buffer.readInt();
				}
			} else if (opcode == 4) {
				this.fillColor = buffer.readInt();
			} else if (opcode == 5) {
				this.label = buffer.readString();
			} else if (opcode == 6) {
				this.fontSize = buffer.readUnsignedByte();
			} else if (opcode == 7) {
				this.labelColor = buffer.readInt();
			} else if (opcode == 8) {
				this.textColor = buffer.readInt();
			} else if (opcode == 9) {
				this.highlightColor = buffer.readInt();
			} else if (opcode == 10) {
				this.shadowColor = buffer.readInt();
			} else if (opcode == 11) {
				this.borderColor = buffer.readInt();
			} else if (opcode == 12) {
				this.lineWidth = buffer.readUnsignedByte();
				this.dashLength = buffer.readUnsignedByte();
				this.gapLength = buffer.readUnsignedByte();
			} else if (opcode >= 13 && opcode <= 17) {
				if (this.options == null) {
					this.options = new String[5];
				}
				this.options[opcode - 13] = buffer.readString();
			} else if (opcode == 18) {
				this.variant = buffer.readString();
			} else if (opcode == 19) {
				this.handle = buffer.readInt();
			} else if (opcode == 20) {
				this.itemId = buffer.readInt();
			} else if (opcode == 21) {
				this.lookupId = buffer.readInt();
			} else if (opcode == 22) {
				this.groupKey = buffer.readInt();
			} else if (opcode == 23) {
				this.solid = true;
			} else if (opcode == 24) {
				int count = buffer.readUnsignedByte();
				this.modelTypes = new int[count];
				this.models = new int[count][];
				for (int i = 0; i < count; i++) {
					this.modelTypes[i] = buffer.readUnsignedByte();
					this.models[i] = new int[buffer.readUnsignedByte()];
					for (int j = 0; j < this.models[i].length; j++) {
						this.models[i][j] = buffer.readUnsignedShort();
					}
				}
			} else if (opcode == 25 || opcode == 26) {
				short[] values = new short[buffer.readUnsignedByte()];
				for (int i = 0; i < values.length; i++) {
					values[i] = (short) buffer.readUnsignedShort();
				}
				if (opcode == 25) {
					this.colors = values;
				} else {
					this.textures = values;
				}
			} else if (opcode == 27) {
				this.varbit = buffer.readUnsignedShort();
				if (this.varbit == 65535) {
					this.varbit = -1;
				}
				this.varp = buffer.readUnsignedShort();
				if (this.varp == 65535) {
					this.varp = -1;
				}
				this.minValue = buffer.readInt();
				this.maxValue = buffer.readInt();
			}
		}
	}

	/** The server turns this element on (1) or off (any other value): ObjectVariant packet. */
	final void setVariant(int value, int guard) {
		this.enabled = value == 1;
	}

	/**
	 * Whether the element shows under the config values: with no condition (opcode 27) always;
	 * else when its varbit's value (or else its varp's) is within minValue..maxValue.
	 */
	final boolean isReady(byte guard, CursorState configs) {
		if (this.varbit == -1 && this.varp == -1) {
			return true;
		}
		int value = this.varbit != -1 ? configs.transform(this.varbit, guard) : configs.combine(this.varp, guard);
		return value >= this.minValue && value <= this.maxValue;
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
