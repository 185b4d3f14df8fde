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
	/** The name shown, in white, while this component's target option is selected (Texture3D); set by the component decoder. */
	String displayName;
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

	/**
	 * Commands waiting to go to the server; GameLoop sends one packet per queued command
	 * (TileRenderer5.executeCommands writes it). Nothing in the repo queues one yet.
	 */
	static NodeList2 commandQueue = new NodeList2();

	static final boolean hasQueuedCommand(int guard) {
		return !commandQueue.isEmpty(0);
	}

	final int getId(int guard) {
		return this.locationId;
	}

	/**
	 * Reads the component from its file. The file starts with the -1 marker ArchiveIndex checks;
	 * the layout of the fields after it is not in the repo, so the read stops there.
	 */
	final void decode(ByteBuffer buffer) {
		buffer.readUnsignedByte();
	}

	/** This component's sprite and the row spans of its opaque pixels, built on first use. */
	private SceneSprite spriteImage;
	private ClipMask spriteMask;

	/**
	 * The rows of sprite spriteId (from the sprite archive, ModelCache.archiveStore) as the
	 * start and length of the opaque pixels in each: the shape fills and draws are clipped to.
	 * Null while the sprite is not loaded.
	 */
	final ClipMask getClipMask(RenderContext context, int guard) {
		if (this.spriteMask == null) {
			IndexedSprite image = IndexedSprite.loadSprite(ModelCache.archiveStore, this.spriteId);
			if (image == null) {
				return null;
			}
			ClipMask mask = new ClipMask();
			mask.offsets = new int[image.height];
			mask.widths = new int[image.height];
			for (int row = 0; row < image.height; row++) {
				int first = -1;
				int last = -1;
				for (int col = 0; col < image.width; col++) {
					if (image.pixels[row * image.width + col] != 0) {
						if (first == -1) {
							first = col;
						}
						last = col;
					}
				}
				mask.offsets[row] = first == -1 ? 0 : first;
				mask.widths[row] = first == -1 ? 0 : last - first + 1;
			}
			this.spriteMask = mask;
		}
		return this.spriteMask;
	}

	/**
	 * Sprite spriteId as a surface of the context, with its row spans (getClipMask). Reading:
	 * the variant the caller passes is not used.
	 */
	final SceneSprite getSprite(RenderContext context, int variant) {
		if (this.spriteImage == null) {
			ClipMask mask = this.getClipMask(context, 1);
			if (mask == null) {
				return null;
			}
			IndexedSprite image = IndexedSprite.loadSprite(ModelCache.archiveStore, this.spriteId);
			if (image == null) {
				return null;
			}
			int[] argb = new int[image.width * image.height];
			for (int i = 0; i < argb.length; i++) {
				int index = image.pixels[i] & 0xff;
				argb[i] = index == 0 ? 0 : 0xff000000 | image.palette[index];
			}
			BitFlagBase surface = context.createBitSurface(image.width, image.height, argb, null);
			this.spriteImage = new SceneSprite(image.offsetX, image.offsetY, mask.offsets, mask.widths, surface, image.height);
		}
		return this.spriteImage;
	}

	/** The model's colour and texture replacements by slot: from[i] is drawn as to[i]. */
	short[] recolorFrom;
	short[] recolorTo;
	short[] retextureFrom;
	short[] retextureTo;

	/** Sets colour replacement slot index (a timed interface change, type 18). */
	final void setRecolor(int guard, short from, int index, short to) {
		if (this.recolorFrom == null || this.recolorFrom.length <= index) {
			this.recolorFrom = grow(this.recolorFrom, index + 1);
			this.recolorTo = grow(this.recolorTo, index + 1);
		}
		this.recolorFrom[index] = from;
		this.recolorTo[index] = to;
	}

	/** Sets texture replacement slot index (a timed interface change, type 19). */
	final void setRetexture(short to, int guard, int index, short from) {
		if (this.retextureFrom == null || this.retextureFrom.length <= index) {
			this.retextureFrom = grow(this.retextureFrom, index + 1);
			this.retextureTo = grow(this.retextureTo, index + 1);
		}
		this.retextureFrom[index] = from;
		this.retextureTo[index] = to;
	}

	private static short[] grow(short[] values, int length) {
		short[] grown = new short[length];
		if (values != null) {
			System.arraycopy(values, 0, grown, 0, values.length);
		}
		return grown;
	}

	/**
	 * Draws one right-click menu entry at baseline y, as ModelLabels.drawLabelText draws a group:
	 * the row turns hoverColor while the mouse is inside the menu's width and the 16-pixel band
	 * around y. An entry with a shadow gets the loader icon after its text (LayoutHelper.measureText
	 * counts its width plus 4).
	 */
	static final void drawEntry(RenderContext context, int width, int height, int menuY, int y, int hoverColor, SceneHolder entry, int color, int mouseY, int screenX, int mouseX, int guard) {
		if (screenX < mouseX && mouseX < width + screenX && y - 13 < mouseY && mouseY < y + 3) {
			color = hoverColor;
		}
		String text = SceneEntity4.buildLabel(entry, (byte) 126);
		PlayerEntity.sceneState.drawString(color, 0, y, text, guard, screenX + 3, WidgetPanel.slots, GameLoader2.scratchBuffer);
		if (entry.hasShadow) {
			ShapeRenderer icon = AnimationLoader.loader;
			int textWidth = LocEntity.sessionState.textWidth(122, WidgetPanel.slots, text);
			icon.draw(screenX + 3 + textWidth + 4, y - 13 + (16 - icon.getDisplayHeight()) / 2);
		}
	}
}
