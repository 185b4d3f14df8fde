/*
 * Decodes a frame table blob into per-frame type, alpha flag, offset and skin lists. It also hosts
 * static helpers: an option label with a hover colour, a minimap with a viewport box and pulsing
 * markers, a resource request that caches by key, a component decoder, and an access check that
 * combines two flag tests. reset nulls the static caches, and each helper bumps its own call
 * counter.
 */
package unnamed;

public class ModelLabels extends BaseNode {

	static final void drawLabelText(int mouseY, int width, int y, int guard, int hoverColor, RenderContext context, int mouseX, int color, int unused, int screenX, int xb, NodeCache2 option) {
		drawCount++;
		// ~a > ~b is a < b, so the hover colour needs mouseX strictly between screenX and screenX
		// + width, and mouseY strictly between y - 13 and y + 3.
		if (screenX < mouseX && mouseX < width + screenX && ~(y - 13) > ~mouseY && ~mouseY > ~(3 + y)) {
			color = hoverColor;
		}
		String labelText = ChatMenuEntry.formatOptionLabel(option, (byte) 62);
		if (guard == -9330) {
			PlayerEntity.sceneState.drawString(color, 0, y, labelText, guard ^ 0xe3e23b6, screenX + 3, WidgetPanel.slots, GameLoader2.scratchBuffer);
		}
	}

	public static void reset(int guard) {
		if (guard != 13) {
			// decodeEntry returns null at once for any selector other than -24, so the null buffer
			// is never read.
			decodeEntry(null, (byte) 57);
		}
		bufferPool = null;
		pendingName = null;
		sharedStore = null;
		faceLabels = null;
		fontTable = null;
	}

	/**
	 * Fields are stored column by column: a count byte, then count type bytes, count alpha bytes,
	 * count unsigned-short offsets and count skin-length bytes, and finally each frame's skin
	 * bytes in frame order. The loops below must keep this order.
	 */
	ModelLabels(int arg0, byte[] data) {
		this.groupId = arg0;
		ByteBuffer buf = new ByteBuffer(data);
		this.frameCount = buf.readUnsignedByte();
		this.frameOffsets = new int[this.frameCount];
		this.hasAlpha = new boolean[this.frameCount];
		this.frameSkins = new int[this.frameCount][];
		this.frameTypes = new int[this.frameCount];
		for (int i = 0; ~i > ~this.frameCount; i++) {
			this.frameTypes[i] = buf.readUnsignedByte();
			// Type 6 is folded into type 2, so later readers never see 6.
			if (this.frameTypes[i] == 6) {
				this.frameTypes[i] = 2;
			}
		}
		for (int i = 0; i < this.frameCount; i++) {
			// Only the byte value 1 counts as true.
			this.hasAlpha[i] = buf.readUnsignedByte() == 1;
		}
		for (int i = 0; ~i > ~this.frameCount; i++) {
			this.frameOffsets[i] = buf.readUnsignedShort();
		}
		for (int i = 0; ~this.frameCount < ~i; i++) {
			this.frameSkins[i] = new int[buf.readUnsignedByte()];
		}
		for (int i = 0; i < this.frameCount; i++) {
			for (int j = 0; ~j > ~this.frameSkins[i].length; j++) {
				this.frameSkins[i][j] = buf.readUnsignedByte();
			}
		}
	}

	protected int[][] frameSkins;

	protected boolean[] hasAlpha;

	protected int frameCount;

	protected int groupId;

	protected int[] frameOffsets;

	protected int[] frameTypes;

	static int drawCount;

	/** The packet type of menu action 1009 (LocationEntity.dispatchMessage); its opcode is not in the repo. */
	static IntPair labelChannel = new IntPair(93, 8);

	static int minimapCount;

	static int decodeCount;

	static String[][] faceLabels = new String[][] { { "M1", "M2", "S1", "F" }, { "M1", "M2", "M3", "S1", "S2", "F" }, { "M1", "M2", "M3", "M4", "S1", "S2", "S3", "F" } };

	static int accessCount;

	static TileRenderer2 bufferPool = new TileRenderer2(0, 1);

	static int requestCount;

	static TextureUploader sharedStore = new TextureUploader("", 13);

	static String pendingName;

	static FontRef fontTable = Clock.createClock(74);

	static final void drawMinimap(byte guard, int areaWidth, RenderContext context, int areaHeight, int left, int top) {
		context.KA(left, top, left - -areaWidth, areaHeight + top);
		minimapCount++;
		if (guard > -60) {
			pendingName = null;
		}
		context.fillRectangle(areaWidth, areaHeight, top, (byte) 116, left, -16777216);
		// Draws only when the load phase is at least 100 (the area loaded).
		if (~MathTables.loadPhase <= -101) {
			// Fits the source area inside the panel while keeping its ratio. For example, a
			// 200×100 source in a 300×300 area gives aspect 0.5, _y = 150 and _x = 300, and the
			// image is centred 75 pixels down.
			float aspect = (float) FontLoader.sourceHeight / FontLoader.sourceWidth;
			int _x = areaWidth;
			int _y = areaHeight;
			if (aspect < 1.0F) {
				_y = (int) (aspect * areaWidth);
			} else {
				_x = (int) (areaHeight / aspect);
			}
			int x1 = left + (areaWidth - _x) / 2;
			int y1 = top + (areaHeight - _y) / 2;
			// The captured raster is reused until it is missing or the panel size changes; only
			// then is the area laid out and captured again.
			if (null == NpcProcessor.objectCache || NpcProcessor.objectCache.getDisplayWidth() != areaWidth || NpcProcessor.objectCache.getDisplayHeight() != areaHeight) {
				FontLoader.layoutArea(FontLoader.baseX, FontLoader.baseY + FontLoader.sourceHeight, FontLoader.baseX + FontLoader.sourceWidth, FontLoader.baseY, x1, y1, _x + x1, y1 + _y);
				FontLoader.prepare(context);
				NpcProcessor.objectCache = context.captureRaster(x1, y1, _x, _y, false);
			}
			NpcProcessor.objectCache.draw(x1, y1);
			int width = MinimapView.minimapWidth * _x / FontLoader.sourceWidth;
			int offset = _y * MinimapExtent.minimapHeight / FontLoader.sourceHeight;
			int _x2 = x1 + MinimapScroll.minimapLeft * _x / FontLoader.sourceWidth;
			// Source y grows upward, so the viewport box is flipped: its top is the image bottom
			// minus the scaled minimapY, minus the box height.
			int _y2 = -offset + (_y + y1 + -(MinimapAnchor.minimapY * _y / FontLoader.sourceHeight));
			int abgr = -1996554240;
			if (FrameHeader2.pending == Texture1D.defaultTheme) {
				abgr = -1996488705;
			}
			context.aa(_x2, _y2, width, offset, abgr, 1);
			context.drawRectOutline(_x2, _y2, width, offset, 0, abgr);
			if (InputHandler.mouseStateFlag > 0) {
				int pulse;
				// pulse rises by 5 per timer step up to 50 and falls after that, so a timer of 25
				// or 75 both give 125. The value goes into the top byte of the marker colour.
				if (ClanChatBlock.pendingTimer > 50) {
					pulse = 5 * (100 - ClanChatBlock.pendingTimer);
				} else {
					pulse = ClanChatBlock.pendingTimer * 5;
				}
				ChatMenuEntry entry = (ChatMenuEntry) FontLoader.menuList.getFirst(65280);
				while (entry != null) {
					ObjectDefinition objd = VarbitUpdater.cachedGroup.getEntry((byte) 115, entry.rowIndex);
					if (ChatManager.canUse(true, objd)) {
						// ~a != ~b is a != b. The entry whose rowIndex matches
						// ProfileInfo.lastIndex always gets a marker. Other entries get one only
						// when NormalMapper.lastIndex is not -1 and equals the entry's groupKey.
						if (~ProfileInfo.lastIndex != ~entry.rowIndex) {
							if (~NormalMapper.lastIndex != 0 && NormalMapper.lastIndex == objd.groupKey) {
								int x = _x * entry.optionHeight / FontLoader.sourceWidth + x1;
								// optionY is flipped against sourceHeight in the same way as the
								// viewport box, and the 4×4 marker is centred on the resulting
								// point.
								int y = -entry.optionY + FontLoader.sourceHeight;
								int markerY = y * _y / FontLoader.sourceHeight + y1;
								context.fillRectangle(4, 4, markerY - 2, (byte) 116, x - 2, 16776960 | pulse << 24);
							}
						} else {
							int x = entry.optionHeight * _x / FontLoader.sourceWidth + x1;
							int y = -entry.optionY + FontLoader.sourceHeight;
							int markerY = _y * y / FontLoader.sourceHeight + y1;
							context.fillRectangle(4, 4, -2 + markerY, (byte) 116, x - 2, pulse << 24 | 16776960);
						}
					}
					entry = (ChatMenuEntry) FontLoader.menuList.next(16776960);
				}
			}
		}
	}

	static final void requestResource(boolean defer, int key, int tag) {
		requestCount++;
		// A key that is already cached does nothing. When Panel.initialized, a PathNode is built
		// and cached under the key; otherwise the request goes to EventDispatcher2 and nothing is
		// cached here.
		if (PlaneTracker.cache.get(3512, key) == null) {
			if (Panel.initialized) {
				PathNode pathNode = new PathNode(key, new CachedOggSource(4096, GameLoop.sceneCache, key), tag, defer);
				pathNode.owner.selectStream(16, "");
				PlaneTracker.cache.put(key, pathNode, -127);
			} else {
				EventDispatcher2.dispatch(key, defer, (byte) 89);
			}
		}
	}

	static final Component2 decodeEntry(ByteBuffer buf, byte selector) {
		decodeCount++;
		// Reads only for selector -24, in this order: an unsigned short, two unsigned bytes used
		// as indexes into the component and slot model tables, then two ints.
		if (-24 != selector) {
			return null;
		}
		int textureId = buf.readUnsignedShort();
		ComponentModel lightModel = GameState.getComponentModels(1476280292)[buf.readUnsignedByte()];
		CharFolder modelFolder = ModelData3.getSlotModels(12247)[buf.readUnsignedByte()];
		int phase = buf.readInt();
		int speed = buf.readInt();
		return new Component2(textureId, lightModel, modelFolder, phase, speed);
	}

	static final boolean checkAccess(int targetFlags, int guard, int actionFlags) {
		if (guard != 0) {
			faceLabels = null;
		}
		accessCount++;
		// Passes when either check passes. With guard 0, checkRenderFlags receives -97, which is
		// not above -59, so it skips its extra call.
		if (!SessionInfo.check(targetFlags, -47, actionFlags) && !RenderQuality.checkRenderFlags(guard - 97, actionFlags, targetFlags)) {
			return false;
		}
		return true;
	}
}
