package unnamed;

/**
 * An interface component: its place in the tree (id, parent, children), layout (base and
 * resolved size, position modes and offsets), content (model, sprite, text, font, colours,
 * scroll) and the listener argument arrays its events are queued with.
 */
public class ItemTable {
	static RegistryEntry ENTRY;
	static CacheTable itemCache = new CacheTable(0);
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
	String text;
	String[] menuOptions;
	/** The name shown, in white, while this component's target option is selected (Texture3D); set by the component decoder. */
	String displayName;
	/** The verb of its target option (SpriteSheet.load); set by the component decoder. */
	String targetVerb;
	int x;
	int y;
	int originalX;
	int originalY;
	int xOffset;
	int yOffset;
	int widthMode;
	int heightMode;
	int horizontalMode;
	int verticalMode;
	int width;
	int height;
	int baseWidth;
	int baseHeight;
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
	int sessionKey;
	int rangeEnd;
	int offsetValue;
	Object[] action;
	Object[] actionTarget;
	Object[] linkedItem;
	Object[] onChange;
	Object[] onLoad;
	/**
	 * The listener of the component's options (PixelBuffer2.processMenuAction runs it): the script
	 * id first, then its arguments.
	 */
	Object[] onOp;
	/** An input text component whose text is drawn as '*' (ComponentRenderer). */
	boolean password;

	/**
	 * Whether the oldest class check the server asked for (ResourceBase.nodeTable, queued by
	 * MipmapTexture2.loadClassDescriptors) has every field and method it names looked up: GameLoop
	 * then sends its answer (TileRenderer5.executeCommands writes it).
	 */
	static final boolean hasQueuedCommand(int guard) {
		ModelLoader5 check = (ModelLoader5) ResourceBase.nodeTable.getFirst(65280);
		if (check == null) {
			return false;
		}
		for (int slot = 0; slot < check.slotCount; slot++) {
			Node lookup = check.pendingRequests[slot] != null ? check.pendingRequests[slot] : check.loadedRequests[slot];
			if (lookup != null && lookup.flags == 0) {
				return false;
			}
		}
		return true;
	}

	final int getId(int guard) {
		return this.locationId;
	}

	/**
	 * Reads the component from its file (the stand-in's server.Interfaces writes it). After the -1
	 * marker ArchiveIndex checks, every field in this order (shorts and ints big-endian, strings
	 * 0-terminated, an empty one read as null):
	 * <ul>
	 * <li>type, 1 byte: 0 container, 1 filled rectangle, 2 text, 3 sprite, 4 input text, 5 line,
	 * 6 model (Base64Codec), 7 inventory slot (ComponentRenderer); read into both type and state;</li>
	 * <li>parent, 2 bytes: the index of the parent component in this interface, 65535 for none:
	 * kind and parentId are its full id (-1 for none);</li>
	 * <li>contentType 2 bytes, contentId 4 (-1 none; an inventory slot's container);</li>
	 * <li>xOffset, yOffset (signed), baseWidth, baseHeight, 2 bytes each; widthMode, heightMode,
	 * horizontalMode, verticalMode, 1 byte each (as SystemInfo.updateWidgetSize and
	 * CellularNoiseFilter.positionWidget take them); contentWidth, contentHeight (the aspect of
	 * size mode 4), 2 bytes each; clipFlag, 1 byte;</li>
	 * <li>hidden, 1 byte (1 hidden);</li>
	 * <li>clickMask, targetMask, 4 bytes each: the defaultSettings;</li>
	 * <li>scrollHeight, visibleHeight, 2 bytes each;</li>
	 * <li>group, widgetId 4 bytes each; anchor, size 2 each; itemId, count, slot
	 * 4 each; fallback 2 (the index of a component decoded before this one in its interface, 65535
	 * none); stackCounts and stackOverride, each a count byte (0 none), then ints;</li>
	 * <li>spriteId 4 (-1 none); modelType 1, modelId 4 (-1 none), refId (its animation) 4 (-1 none),
	 * modelZoom, rotationX, rotationY 2 each, offsetX, offsetY, offsetZ, mediaX, mediaY, mediaZ 2 each
	 * (signed);</li>
	 * <li>text (string), fontId 2 (signed, -1 none), textColor 4 (RGB), password 1 (1: the text is
	 * drawn as '*');</li>
	 * <li>displayName, targetVerb (strings);</li>
	 * <li>the target mode's values: offsetValue, rangeEnd, sessionKey, 4 bytes each;</li>
	 * <li>menuOptions: a count byte (0 none), then the options (strings);</li>
	 * <li>the listeners onLoad, onChange, action, actionTarget, linkedItem and onOp, each a count
	 * byte (0 none), then its arguments, the script id first: a tag byte, 0 for an int (4 bytes)
	 * or 1 for a string;</li>
	 * <li>children (and variants, the same array): a count of 2 bytes, then each child component,
	 * a whole file of this form, marker included. A child has this component's id, kind and
	 * parentId, and its index as childIndex; it is no container (it would walk its own siblings).</li>
	 * </ul>
	 */
	final void decode(ByteBuffer buffer) {
		buffer.readUnsignedByte();
		this.type = this.state = buffer.readUnsignedByte();
		int parent = buffer.readUnsignedShort();
		this.kind = this.parentId = parent == 0xffff ? -1 : (this.locationId & ~0xffff) | parent;
		this.contentType = buffer.readUnsignedShort();
		this.contentId = buffer.readInt();
		this.xOffset = buffer.readShort();
		this.yOffset = buffer.readShort();
		this.baseWidth = buffer.readUnsignedShort();
		this.baseHeight = buffer.readUnsignedShort();
		this.widthMode = buffer.readUnsignedByte();
		this.heightMode = buffer.readUnsignedByte();
		this.horizontalMode = buffer.readUnsignedByte();
		this.verticalMode = buffer.readUnsignedByte();
		this.contentWidth = buffer.readUnsignedShort();
		this.contentHeight = buffer.readUnsignedShort();
		this.clipFlag = buffer.readUnsignedByte();
		this.hidden = buffer.readUnsignedByte() == 1;
		this.clickMask = buffer.readInt();
		this.defaultSettings = new ComponentSettings(this.clickMask, buffer.readInt());
		this.scrollHeight = buffer.readUnsignedShort();
		this.visibleHeight = buffer.readUnsignedShort();
		this.group = buffer.readInt();
		this.widgetId = buffer.readInt();
		this.anchor = buffer.readUnsignedShort();
		this.size = buffer.readUnsignedShort();
		this.itemId = buffer.readInt();
		this.count = buffer.readInt();
		this.slot = buffer.readInt();
		int fallback = buffer.readUnsignedShort();
		this.fallback = fallback == 0xffff ? null : CubeTexture.tileCache[this.locationId >>> 16][fallback];
		this.stackCounts = readInts(buffer);
		this.stackOverride = readInts(buffer);
		this.spriteId = buffer.readInt();
		this.modelType = buffer.readUnsignedByte();
		this.modelId = buffer.readInt();
		this.refId = buffer.readInt();
		this.modelZoom = buffer.readUnsignedShort();
		this.rotationX = buffer.readUnsignedShort();
		this.rotationY = buffer.readUnsignedShort();
		this.offsetX = buffer.readShort();
		this.offsetY = buffer.readShort();
		this.offsetZ = buffer.readShort();
		this.mediaX = buffer.readShort();
		this.mediaY = buffer.readShort();
		this.mediaZ = buffer.readShort();
		this.text = buffer.readNullString();
		this.fontId = buffer.readShort();
		this.textColor = buffer.readInt();
		this.password = buffer.readUnsignedByte() == 1;
		this.displayName = buffer.readNullString();
		this.targetVerb = buffer.readNullString();
		this.offsetValue = buffer.readInt();
		this.rangeEnd = buffer.readInt();
		this.sessionKey = buffer.readInt();
		int options = buffer.readUnsignedByte();
		if (options > 0) {
			this.menuOptions = new String[options];
			for (int option = 0; option < options; option++) {
				this.menuOptions[option] = buffer.readNullString();
			}
		}
		this.onLoad = readListener(buffer);
		this.onChange = readListener(buffer);
		this.action = readListener(buffer);
		this.actionTarget = readListener(buffer);
		this.linkedItem = readListener(buffer);
		this.onOp = readListener(buffer);
		int count = buffer.readUnsignedShort();
		if (count > 0) {
			this.children = this.variants = new ItemTable[count];
			for (int index = 0; index < count; index++) {
				ItemTable child = this.children[index] = new ItemTable();
				child.locationId = this.locationId;
				child.childIndex = index;
				child.decode(buffer);
				child.kind = child.parentId = this.locationId;
			}
		}
	}

	/** An int array as decode reads it: a count byte, then ints; null for a count of 0. */
	private static int[] readInts(ByteBuffer buffer) {
		int count = buffer.readUnsignedByte();
		int[] values = count == 0 ? null : new int[count];
		for (int index = 0; index < count; index++) {
			values[index] = buffer.readInt();
		}
		return values;
	}

	/** A listener as decode reads it: null for a count of 0. */
	private static Object[] readListener(ByteBuffer buffer) {
		int count = buffer.readUnsignedByte();
		if (count == 0) {
			return null;
		}
		Object[] arguments = new Object[count];
		for (int index = 0; index < count; index++) {
			arguments[index] = buffer.readUnsignedByte() == 1 ? (Object) buffer.readString() : Integer.valueOf(buffer.readInt());
		}
		return arguments;
	}

	/** This component's sprite and the row spans of its opaque pixels, built on first use. */
	private SceneSprite spriteImage;
	/** The toolkit spriteImage was made on; another one (after a switch) makes it again. */
	private RenderContext spriteContext;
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
	 * Sprite spriteId's row spans (getClipMask) as a mask surface of the context, the shape the
	 * minimap and the compass are drawn through. Reading: the variant the caller passes is not used.
	 */
	final SceneSprite getSprite(RenderContext context, int variant) {
		if (this.spriteImage == null || this.spriteContext != context) {
			this.spriteContext = context;
			ClipMask mask = this.getClipMask(context, 1);
			if (mask == null) {
				return null;
			}
			IndexedSprite image = IndexedSprite.loadSprite(ModelCache.archiveStore, this.spriteId);
			if (image == null) {
				return null;
			}
			BitFlagBase surface = context.createBitSurface(image.width, image.height, mask.offsets, mask.widths);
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
