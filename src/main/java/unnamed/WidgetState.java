/*
 * Holds one decoded widget style: up to four archive sprite indices plus colour, size, spacing,
 * template text and other settings, each read by opcode from a ByteBuffer. readFields decodes
 * until it meets a zero opcode. Each getter turns an index into a ShapeRenderer by looking it up
 * in context.shaders. On a miss it loads every still-missing sprite from context.archive and then
 * looks again.
 */
package unnamed;

public class WidgetState {
	static boolean enabled = false;
	protected int mode;
	static int rebindCount;
	protected int sortKey;

	static int lookupCount;
	protected ResourceManager context;
	static int getCount;
	static int formatCount;
	static int readCount;
	static int tertiaryLookupCount;
	static int baseLookupCount;
	static int readFieldsCount;

	final ShapeRenderer getSecondaryModel(final RenderContext renderContext, final int guard) {
		++WidgetState.getCount;
		// ~secondaryIndex is -secondaryIndex - 1, so with a guard of -1 this returns null exactly
		// when secondaryIndex is negative, like the other getters.
		if (guard < ~this.secondaryIndex) {
			return null;
		}
		ShapeRenderer model = (ShapeRenderer) this.context.shaders.getEntry(this.secondaryIndex, 0);
		// The second lookup can still return null when the archive has no group for the index.
		if (model == null) {
			this.loadMissingModels(-1, renderContext);
			model = (ShapeRenderer) this.context.shaders.getEntry(this.secondaryIndex, 0);
		}
		return model;
	}

	private int primaryIndex;
	protected int width;
	private int secondaryIndex;
	private int tertiaryIndex;
	private int baseIndex;
	private String template;
	protected int color;
	protected int opacity;
	protected int size;
	protected int offset;
	protected int spacing;

	final ShapeRenderer getPrimaryModel(final int guard, final RenderContext renderContext) {
		++WidgetState.lookupCount;
		if (this.primaryIndex < 0) {
			return null;
		}
		if (guard < 64) {
			this.readField(null, (byte) 62, -12);
		}
		ShapeRenderer model = (ShapeRenderer) this.context.shaders.getEntry(this.primaryIndex, 0);
		if (model == null) {
			this.loadMissingModels(-1, renderContext);
			model = (ShapeRenderer) this.context.shaders.getEntry(this.primaryIndex, 0);
		}
		return model;
	}

	final ShapeRenderer getTertiaryModel(final RenderContext renderContext, final byte guard) {
		++WidgetState.tertiaryLookupCount;
		if (this.tertiaryIndex < 0) {
			return null;
		}
		if (guard >= -81) {
			this.mode = -124;
		}
		ShapeRenderer model = (ShapeRenderer) this.context.shaders.getEntry(this.tertiaryIndex, 0);
		if (model == null) {
			this.loadMissingModels(-1, renderContext);
			model = (ShapeRenderer) this.context.shaders.getEntry(this.tertiaryIndex, 0);
		}
		return model;
	}

	final ShapeRenderer getBaseModel(final int guard, final RenderContext renderContext) {
		++WidgetState.baseLookupCount;
		// Passing 0 gives the same negative-index test as the other getters and passes -1 to
		// loadMissingModels.
		if (this.baseIndex < guard) {
			return null;
		}
		ShapeRenderer model = (ShapeRenderer) this.context.shaders.getEntry(this.baseIndex, 0);
		if (model == null) {
			this.loadMissingModels(guard - 1, renderContext);
			model = (ShapeRenderer) this.context.shaders.getEntry(this.baseIndex, 0);
		}
		return model;
	}

	private final void loadMissingModels(final int guard, final RenderContext renderContext) {
		++WidgetState.rebindCount;
		final ArchiveGroup archive = this.context.archive;
		// All four indices are checked and loaded in one pass, so a miss in one getter also fills
		// the cache for the others. Each load needs a non-negative index, no cached entry and a
		// group file in the archive.
		if (this.baseIndex >= 0 && this.context.shaders.getEntry(this.baseIndex, 0) == null
				&& archive.hasGroupFile(this.baseIndex, (byte) 63)) {
			final IndexedSprite sprite = IndexedSprite.loadSprite(archive, this.baseIndex);
			this.context.shaders.put(renderContext.createSprite(sprite, true), 25566, this.baseIndex);
		}
		if (guard >= ~this.secondaryIndex && this.context.shaders.getEntry(this.secondaryIndex, 0) == null
				&& archive.hasGroupFile(this.secondaryIndex, (byte) 63)) {
			final IndexedSprite sprite = IndexedSprite.loadSprite(archive, this.secondaryIndex);
			this.context.shaders.put(renderContext.createSprite(sprite, true), 25566, this.secondaryIndex);
		}
		if (~this.primaryIndex <= -1 && this.context.shaders.getEntry(this.primaryIndex, 0) == null
				&& archive.hasGroupFile(this.primaryIndex, (byte) 63)) {
			final IndexedSprite sprite = IndexedSprite.loadSprite(archive, this.primaryIndex);
			this.context.shaders.put(renderContext.createSprite(sprite, true), 25566, this.primaryIndex);
		}
		if (~this.tertiaryIndex <= -1 && this.context.shaders.getEntry(this.tertiaryIndex, 0) == null
				&& archive.hasGroupFile(this.tertiaryIndex, (byte) 63)) {
			final IndexedSprite sprite = IndexedSprite.loadSprite(archive, this.tertiaryIndex);
			// guard + 25567 equals the 25566 key used by the other puts only when guard is -1.
			this.context.shaders.put(renderContext.createSprite(sprite, true), guard + 25567, this.tertiaryIndex);
		}
	}

	private final void readField(final ByteBuffer buffer, final byte guard, final int opcode) {
		// Opcodes 1 to 14 each set one field. Opcode 11 resets sortKey to 0 without reading,
		// opcode 14 reads sortKey, and unknown opcodes read no bytes.
		if (~opcode == -2) {
			this.spacing = buffer.readUShort();
		} else if (opcode == 2) {
			this.color = buffer.readMedium();
		} else if (~opcode == -4) {
			this.baseIndex = buffer.readUShort();
		} else if (~opcode == -5) {
			this.primaryIndex = buffer.readUShort();
		} else if (opcode == 5) {
			this.secondaryIndex = buffer.readUShort();
		} else if (~opcode == -7) {
			this.tertiaryIndex = buffer.readUShort();
		} else if (opcode == 7) {
			this.width = buffer.readInt();
		} else if (opcode == 8) {
			this.template = buffer.readString((byte) 101);
		} else if (~opcode == -10) {
			this.size = buffer.readUShort();
		} else if (opcode == 10) {
			this.opacity = buffer.readInt();
		} else if (~opcode == -12) {
			this.sortKey = 0;
		} else if (opcode == 12) {
			this.offset = buffer.readUByte();
		} else if (opcode == 13) {
			this.mode = buffer.readInt();
		} else if (~opcode == -15) {
			this.sortKey = buffer.readUShort();
		}
		++WidgetState.readCount;
		// Guards below -12, such as the -16 that readFields passes, return here without loading
		// sprites.
		if (guard < -12) {
			return;
		}
		this.loadMissingModels(-43, null);
	}

	public WidgetState() {
		// -1 in the four index fields makes every getter return null until an opcode sets that
		// index.
		this.sortKey = -1;
		this.template = "";
		this.width = 0;
		this.tertiaryIndex = -1;
		this.primaryIndex = -1;
		this.opacity = 0;
		this.color = 16777215;
		this.size = 70;
		this.mode = 0;
		this.secondaryIndex = -1;
		this.spacing = -1;
		this.offset = -1;
		this.baseIndex = -1;
	}

	final String formatTemplate(int value, final boolean flag) {
		++WidgetState.formatCount;
		String text = this.template;
		for (;;) {
			// Each "%1" is replaced by the formatted value until indexOf finds none (~index > -1
			// means index < 0). For example, "Level %1" with value 5 becomes "Level " followed by
			// formatNumber's text for 5.
			final int index = text.indexOf("%1");
			if (~index > -1) {
				break;
			}
			text = text.substring(0, index) + ColorFormatter.formatNumber((byte) 9, false, value)
					+ text.substring(2 + index);
		}
		if (!flag) {
			this.formatTemplate(-15, true);
		}
		return text;
	}

	final void readFields(final boolean flag, final ByteBuffer buffer) {
		for (;;) {
			int opcode = buffer.readUByte();
			// A zero opcode ends the record, so every record needs a closing 0 byte.
			if (opcode == 0) {
				break;
			}
			this.readField(buffer, (byte) -16, opcode);
		}
		++WidgetState.readFieldsCount;
		if (flag) {
			this.getSecondaryModel(null, 93);
		}
	}
}
