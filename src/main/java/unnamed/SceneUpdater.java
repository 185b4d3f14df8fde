/*
 * Moves the loaded scene when its region base changes: updateScene computes the base shift in
 * tiles, shifts or drops pooled actor entries, players, hint icons, queued layouts, ground tiles
 * and stored positions by it, then resets the scene caches. Entries read by decodeEntries set the
 * id, flags and mode, and loadEntry uses the id to fetch a sprite through the instance cache.
 */
package unnamed;

public class SceneUpdater {
	static boolean active;
	protected int entryFlags;
	protected int entryMode;

	static int decodeCount;
	static int readCount;
	static int frameCount;
	static int updateCount;
	static int initCount = 0;

	private int entryId;
	protected ResourceCache4 cache;
	static RequestQueue[] sceneObjects;

	static final void updateScene(boolean force, int sceneX, int mode, int sceneY, byte flag) {
		if (Paint2.flagB == 4) {
			Paint2.flagB = 0;
			OffsetSettings.activeIndex = -1;
		}
		frameCount++;
		// The scene is rebuilt when forced, when the region changes, or when the sentinel differs
		// from ObjectHolder.resetCount3 while the current state value is not 1.
		if (force || ~Player.regionX != ~sceneX || MapRegion.regionY != sceneY || InputMasks.sentinel != ObjectHolder.resetCount3 && RenderPasses.state.current.getValue(false) != 1) {
			MapRegion.regionY = sceneY;
			Player.regionX = sceneX;
			InputMasks.sentinel = ObjectHolder.resetCount3;
			if (RenderPasses.state.current.getValue(false) == 1) {
				InputMasks.sentinel = 0;
			}
			ConfigDefinition.setGameState(mode, (byte) 97);
			Texture3D2.drawLabel(CacheUtil.streamBuffer, TextEntries.label.get(CircleRenderer.clipCount), true, Texture3D2.font, TileRenderer5.sharedPalette, -16777216);
			int delayBefore = ModelLoader5.delayTicks;
			// The base is the region minus half the area in 8-tile chunks, times 8; e.g. offsetX
			// 104 gives 104 >> 4 = 6, so regionX 400 gives (400 - 6) * 8 = 3152.
			ModelLoader5.delayTicks = 8 * (-(ModelBuffer.offsetX >> 4) + Player.regionX);
			int offsetBefore = MapOffsetY.offset;
			MapOffsetY.offset = (MapRegion.regionY + -(EntityNode.sizeY >> 4)) * 8;
			ThreadRunner.currentHandler = Viewport2.forTile(Player.regionX * 8, MapRegion.regionY * 8);
			ButtonFont.loaderCache = null;
			// shift of the region base in tiles
			int dx = ModelLoader5.delayTicks + -delayBefore;
			int dy = MapOffsetY.offset - offsetBefore;
			if (~mode != -13) {
				int anyRemoved = 0;
				ButtonState.count = 0;
				// World coordinates use 512 units per tile, so the area spans 0 to (offsetX - 1) *
				// 512.
				int maxX = (-1 + ModelBuffer.offsetX) * 512;
				int maxY = EntityNode.sizeY * 512 - 512;
				for (int index = 0; ~NpcCounts.count < ~index; index++) {
					RenderQuality quality = CameraController.pool[index];
					if (quality != null) {
						ActorEntry owner = quality.owner;
						owner.worldZ -= dy * 512;
						owner.worldX -= 512 * dx;
						// An entry is dropped when its world position or any queued step leaves
						// the area; kept entries have their index recorded in
						// TextureTile.scratchPixels.
						if (~owner.worldX <= -1 && ~maxX <= ~owner.worldX && owner.worldZ >= 0 && maxY >= owner.worldZ) {
							int inside = 1;
							for (int k = 0; ~owner.scenePositionXQueue.length < ~k; k++) {
								owner.scenePositionXQueue[k] -= dx;
								owner.scenePositionYQueue[k] -= dy;
								if (owner.scenePositionXQueue[k] < 0 || owner.scenePositionXQueue[k] >= ModelBuffer.offsetX
										|| owner.scenePositionYQueue[k] < 0 || EntityNode.sizeY <= owner.scenePositionYQueue[k]) {
									inside = 0;
								}
							}
							if (inside == 0) {
								owner.applyDefinition(null, true);
								anyRemoved = 1;
								quality.unlink((byte) 29);
							} else {
								TextureTile.scratchPixels[ButtonState.count++] = owner.index;
							}
						} else {
							owner.applyDefinition(null, true);
							anyRemoved = 1;
							quality.unlink((byte) 29);
						}
					}
				}
				// After any removal the count and the pool are refreshed from Flags.entries.
				if (anyRemoved != 0) {
					NpcCounts.count = Flags.entries.size(false);
					Flags.entries.copyValues((byte) -125, CameraController.pool);
				}
			} else {
				// mode 12 only shifts positions, nothing is removed
				for (int index = 0; ~index > ~NpcCounts.count; index++) {
					RenderQuality quality = CameraController.pool[index];
					if (quality != null) {
						ActorEntry owner = quality.owner;
						for (int k = 0; ~owner.scenePositionXQueue.length < ~k; k++) {
							owner.scenePositionXQueue[k] -= dx;
							owner.scenePositionYQueue[k] -= dy;
						}
						owner.worldX -= 512 * dx;
						owner.worldZ -= dy * 512;
					}
				}
			}
			if (flag != -36) {
				reset(-108);
			}
			// Checks all 2048 player slots; players are shifted but never removed here.
			for (int index = 0; ~index > -2049; index++) {
				Player player = PlayerTable.players[index];
				if (player != null) {
					for (int k = 0; ~k > ~player.scenePositionXQueue.length; k++) {
						player.scenePositionXQueue[k] -= dx;
						player.scenePositionYQueue[k] -= dy;
					}
					player.worldZ -= 512 * dy;
					player.worldX -= dx * 512;
				}
			}
			HintIcon[] nodes = HintIcons.icons;
			for (int index = 0; index < nodes.length; index++) {
				HintIcon node = nodes[index];
				if (node != null) {
					node.offsetY -= 512 * dy;
					node.offsetX -= 512 * dx;
				}
			}
			for (LayoutHelper layout = (LayoutHelper) MinimapRenderer.minimapCache.getFirst(flag + 65316); layout != null; layout = (LayoutHelper) MinimapRenderer.minimapCache.next(flag ^ 0xff0000dc)) {
				layout.gap -= dx;
				layout.originX -= dy;
				// Layouts whose position leaves the area are unlinked unless DEFAULT_WINDOW is 4;
				// gap moves with dx and originX with dy.
				if (LinkedCache.DEFAULT_WINDOW != 4 && (layout.gap < 0 || layout.originX < 0 || ~layout.gap <= ~ModelBuffer.offsetX || layout.originX >= EntityNode.sizeY))
					layout.unlink((byte) 60);
			}
			for (LayoutHelper layout = (LayoutHelper) ReleaseNode.pool.getFirst(65280); layout != null; layout = (LayoutHelper) ReleaseNode.pool.next(flag ^ 0xff0000dc)) {
				layout.originX -= dy;
				layout.gap -= dx;
				if (LinkedCache.DEFAULT_WINDOW != 4 && (layout.gap < 0 || layout.originX < 0 || layout.gap >= ModelBuffer.offsetX || layout.originX >= EntityNode.sizeY))
					layout.unlink((byte) 105);
			}
			if (LinkedCache.DEFAULT_WINDOW != 4) {
				for (GroundTile tile = (GroundTile) StreamLoader.buffer.first(false); tile != null; tile = (GroundTile) StreamLoader.buffer.next(flag ^ 0xffffff87)) {
					// key packs x in the low 14 bits and y in the next 14
					int tileX = (int) (0x3fffL & tile.key) - ModelLoader5.delayTicks;
					int tileY = (int) (tile.key >> 14 & 0x3fffL) + -MapOffsetY.offset;
					// Tile positions are rebased onto the new origin, and those falling outside
					// the area are unlinked.
					if (tileX < 0 || ~tileY > -1 || tileX >= ModelBuffer.offsetX || ~tileY <= ~EntityNode.sizeY)
						tile.unlink((byte) 66);
				}
			}
			if (ItemContainerLoader.currentId != 0) {
				ClanChatBlock.pendingIndex -= dy;
				ItemContainerLoader.currentId -= dx;
			}
			SceneLinkReader.resetState((byte) 120);
			if (~mode == -13) {
				// In mode 12 the stored values are shifted only when sizeCount is 4; otherwise
				// mode, lastIndex and sizeCount are reset.
				if (~ModeTwoState.sizeCount != -5) {
					MapRenderer2.mode = -1;
					ItemContainer.lastIndex = -1;
					ModeTwoState.sizeCount = 1;
				} else {
					Clock.tailState -= dx * 512;
					TextureGenerator.originY -= dy * 512;
					LayoutHelper.lastG -= dy * 512;
					SceneObjectEntity.lastMode -= 512 * dx;
				}
			} else {
				TileCheck.pendingCount -= dx;
				ModelLoader.sceneX -= dx;
				GameLoop.lastState -= dy;
				CameraState.cameraX -= dy * 512;
				EntityState.lastMode -= dx * 512;
				ClockBase.resetCount -= dy;
				// A shift larger than the area width or height on either axis also calls
				// MapRenderer2.resetState.
				if (Math.abs(dx) > ModelBuffer.offsetX || ~Math.abs(dy) < ~EntityNode.sizeY)
					MapRenderer2.resetState((byte) -97);
			}
			SceneRefresh.run((byte) -83);
			NamedArchive.resetCaches(126);
			Constants.sceneQueue.reset(false);
			ClientConstants.stateHolder.clear(-601);
			RenderPasses.state.buildArea.validate((byte) -118);
			ChatMessageBlock.resetRenderState(1993405383);
		}
	}

	public static void reset(int i) {
		sceneObjects = null;
		// i = -108 gives the divisor 65 / 47 = 1; any i from -89 to 3 makes it zero and throws
		// ArithmeticException.
		int quotient = 56 / ((-43 - i) / 47);
	}

	/**
	 * Field 1 reads entryId as an unsigned short and field 2 reads entryFlags then entryMode as
	 * unsigned bytes; any other field consumes nothing, so the next byte is read as a field code.
	 * A depth below 45 first sets entryFlags to 118, which field 2 then overwrites.
	 */
	private final void decodeField(ByteBuffer stream, int depth, int field) {
		if (depth < 45)
			entryFlags = 118;
		if (~field != -2) {
			if (~field == -3) {
				entryFlags = stream.readUByte();
				entryMode = stream.readUByte();
			}
		} else {
			entryId = stream.readUShort();
		}
		readCount++;
	}

	/**
	 * Returns the cached sprite for entryId, otherwise loads it from the data store and caches it
	 * only when loading succeeds; null means it could not be loaded. The method holds the instance
	 * lock throughout.
	 */
	final synchronized IndexedSprite loadEntry(byte flag) {
		SceneUpdater.updateCount++;
		IndexedSprite sprite = (IndexedSprite) cache.fileCache.getEntry(entryId, 0);
		if (sprite != null)
			return sprite;
		if (flag <= 68)
			entryMode = 105;
		IndexedSprite loaded = IndexedSprite.loadSingleSprite(cache.dataStore, entryId, 0);
		if (loaded != null)
			cache.fileCache.put(loaded, 25566, entryId);
		return loaded;
	}

	final void decodeEntries(ByteBuffer stream, int depth) {
		// Field -110 matches no case, so the null stream is never read and only readCount changes.
		if (depth != 0)
			decodeField(null, 90, -110);
		decodeCount++;
		// Reads field codes until a 0 byte; depth is raised by 110, e.g. 0 becomes 110, so the 118
		// default only applies for depth below -65.
		while (true) {
			int field = stream.readUByte();
			if (field == 0)
				return;
			decodeField(stream, depth + 110, field);
		}
	}
}
