package unnamed;

/**
 * The map region that a scene is built from: PixelBuffer3 makes one for the full scene (four
 * planes, collision on) and one for the landscape layer (one plane, low detail), fills its tiles
 * through renderTile/applyOverlay and hands it to the terrain and light-map passes of MapRegion.
 */
class SceneBuilder2 extends MapRegion {
	/** The packet that carries the pointer movement records (GameLoop; variable size). Its opcode is not in the repo: never set. */
	static IntPair cachedObjects = Component2.fallbackPalette;
	/**
	 * The x step of a type 5 wall decoration off its wall by rotation; the z step is
	 * SceneHelper.directionOffsets, the diagonal ones SettingsUpdater.rotationSigns and
	 * GlobalState.offsets.
	 */
	static int[] decorationOffsets = { 1, 0, -1, 0 };
	/** The highest level the load left in use; PixelBuffer3 clamps it to the level limit. */
	int highestLevel;

	/**
	 * Underlays come from TextUtil.loader and overlays from ArchiveCache3.loader, the definition
	 * loaders client.createLoaders makes.
	 */
	SceneBuilder2(int planes, int sizeX, int sizeY, boolean lowDetail) {
		super(planes, sizeX, sizeY, lowDetail, ArchiveCache3.loader, TextUtil.loader);
	}

	/**
	 * GameLoop's step while CacheLoader.currentSource is set. Nothing in the repo sets that source
	 * or tells what the step handles, so it does nothing yet.
	 */
	static final void handleInput(boolean flag) {
	}

	/**
	 * Draws the marker of a map element that passed the usability and position checks
	 * (SceneLinkReader.processEntities) where the world map lays out its tile (FontLoader.screenX
	 * and screenY): its sprite centred on the tile, else a square of its fill colour, and its
	 * label's lines (split at br tags into GainEnvelope.keys) centred below in the menu's font,
	 * through ModelBuffer.drawTextLines (their box, textColor or highlightColor while entry.hidden).
	 */
	static final void drawTargetMarker(byte guard, ChatMenuEntry entry, RenderContext context, ObjectDefinition definition) {
		int x = (FontLoader.screenX(FontLoader.originX + entry.optionHeight) + FontLoader.screenX(FontLoader.originX + entry.optionHeight + 1)) / 2;
		int y = (FontLoader.screenY(FontLoader.originY + entry.optionY) + FontLoader.screenY(FontLoader.originY + entry.optionY - 1)) / 2;
		ShapeRenderer sprite = definition.spriteId == -1 ? null : definition.getSprite(false, guard, context);
		int below = 4;
		if (sprite != null) {
			sprite.draw(x - sprite.getDisplayWidth() / 2, y - sprite.getDisplayHeight() / 2);
			below = sprite.getDisplayHeight() / 2;
		} else {
			context.fillRectangle(6, 6, y - 3, (byte) 116, x - 3, 0xff000000 | definition.fillColor);
		}
		if (definition.label != null && PlayerEntity.sceneState != null) {
			FontRenderer font = PlayerEntity.sceneState;
			int lines = font.metrics.wrapLines(GainEnvelope.keys, null, 92, null, definition.label);
			int width = 0;
			for (int line = 0; line < lines; line++) {
				width = Math.max(width, font.metrics.textWidth(119, null, GainEnvelope.keys[line]));
			}
			ModelBuffer.drawTextLines(lines, entry, x, definition, font, width, (byte) 100, context, y + below + 2);
		}
	}

	/**
	 * The step after the light map (PixelBuffer3, for the scene and then the landscape layer).
	 * It would build the occluders from the flat occluding tiles marked in edgeMask (bit 4), which
	 * nothing reads; the occlusion buffer is not in the repo (BaseNode.verifyBounds), so this
	 * does nothing yet.
	 */
	final void configure(boolean landscape, RenderContext context, byte guard) {
	}

	/**
	 * MapRenderer2's step after renderTile, on the rest of the same terrain stream of one chunk.
	 * What follows the tiles in the stream is not in the repo: nothing is read.
	 */
	final void loadObjects(int destX, int guard, RenderContext context, int chunkX, ByteBuffer stream, int plane, int chunkY,
			int rotation, int sourcePlane, int destY, int regionKey) {
	}

	/**
	 * Places the locations of one region's location file with the region's corner at (x, y) of the
	 * scene (RegionLoader.renderRegions). The file is read as ChunkDecoder.decodeFrames reads it:
	 * id deltas, then per id position deltas (y in bits 0-5, x in 6-11, plane from 12) each with an
	 * attribute byte (type << 2 | rotation). Locations on the scene's border ring are skipped.
	 */
	final void renderRegion(int x, int y, int guard, TileMap[] collisionMaps, RenderContext context, byte[] data) {
		ByteBuffer buffer = new ByteBuffer(data);
		int id = -1;
		for (int delta = buffer.readSmart(true); delta != 0; delta = buffer.readSmart(true)) {
			id += delta;
			int position = 0;
			for (int step = buffer.readFlag(); step != 0; step = buffer.readFlag()) {
				position += step - 1;
				int attributes = buffer.readUnsignedByte();
				int sceneX = x + (position >> 6 & 63);
				int sceneY = y + (position & 63);
				if (sceneX > 0 && sceneY > 0 && sceneX < this.height - 1 && sceneY < this.width - 1) {
					addLocation(position >> 12, sceneX, sceneY, id, attributes >> 2, attributes & 3, collisionMaps, context);
				}
			}
		}
	}

	/**
	 * Places the locations of one 8x8 chunk of a region's location file (MapRenderer.renderTiles):
	 * those on sourcePlane within (sourceX, sourceY) to +7 go to the chunk at (destX, destY) on
	 * plane, turned by rotation as renderTile turns the chunk's tiles, each location's own
	 * rotation turned with it.
	 */
	final void loadTerrain(int sourceX, TileMap[] collisionMaps, int plane, RenderContext context, byte guard, int destX, int destY,
			byte[] data, int rotation, int sourcePlane, int sourceY) {
		ByteBuffer buffer = new ByteBuffer(data);
		int id = -1;
		for (int delta = buffer.readSmart(true); delta != 0; delta = buffer.readSmart(true)) {
			id += delta;
			int position = 0;
			for (int step = buffer.readFlag(); step != 0; step = buffer.readFlag()) {
				position += step - 1;
				int attributes = buffer.readUnsignedByte();
				int localX = position >> 6 & 63;
				int localY = position & 63;
				if (position >> 12 == sourcePlane && localX >= sourceX && localX < sourceX + 8 && localY >= sourceY && localY < sourceY + 8) {
					int sceneX = destX + RenderPass2.rotateIndex(localX & 7, localY & 7, 7, rotation);
					int sceneY = destY + OrientationRotator.rotateOrientation(localY & 7, localX & 7, (byte) 125, rotation);
					if (sceneX > 0 && sceneY > 0 && sceneX < this.height - 1 && sceneY < this.width - 1) {
						addLocation(plane, sceneX, sceneY, id, attributes >> 2, (attributes & 3) + rotation & 3, collisionMaps, context);
					}
				}
			}
		}
	}

	/**
	 * Takes the collision of a scenery location (types 9-21) that a change takes off the tile
	 * (ObjectUpdater) off the plane's map as addLocation put it: TileMap.paintRegion clears what
	 * paintLine set, the size turned by the rotation.
	 */
	final void removeCollision(int plane, int x, int y, Slot location, TileMap[] collisionMaps) {
		EntityDefinition definition = EntityDefinitions.loader.loadNode(location.getFlags(-32136), 73);
		int collisionPlane = (CollisionMap.tileFlags[1][x][y] & 2) != 0 ? plane - 1 : plane;
		if (!this.lowDetail && collisionPlane >= 0 && definition.renderType != 0) {
			collisionMaps[collisionPlane].paintRegion(definition.useDefaultAnim, true, (byte) 0, x, definition.animSpeed, definition.widthLimit, location.getOffset(23796), y);
		}
	}

	/**
	 * Puts location id of the type and rotation on the scene tile with its collision. Walls (types
	 * 0-3) go on the tile's wall slots (SceneLoadState.addLinkedObjects; type 2 as two walls, the
	 * first mirrored), the diagonal wall, the scenery and the roofs (9-21) over their rectangle
	 * (TerrainNoiseBlender.placeTile; size turned by the rotation; one with morphs as SceneLocation3,
	 * which builds its current morph's model when drawn). Collision, unless the
	 * definition's clip type (renderType) is 0, goes to the plane's map, one lower under a bridge
	 * flag: the wall bits (TileMap.markWalls), the rectangle's (paintLine), each with the bits the
	 * route finders test, or, for a ground
	 * decoration of clip type 1, the decoration bit (setReserved); useDefaultAnim also blocks
	 * projectiles. Wall decorations (4-8) go on the tile's wall decoration slots
	 * (SceneLoadState.addWallDecorations; type 8 as two), type 5 pushed off the tile's wall by that
	 * wall's decoration offset and types 6 and 8 along the diagonal by half of it; the ground
	 * decoration (22) on its slot (SceneLoadState.addGroundDecoration). Also the spawn of a
	 * location at run time (ObjectUpdater).
	 */
	final void addLocation(int plane, int x, int y, int id, int type, int rotation, TileMap[] collisionMaps, RenderContext context) {
		EntityDefinition definition = EntityDefinitions.loader.loadNode(id, 73);
		int sizeX = definition.animSpeed;
		int sizeY = definition.widthLimit;
		if (rotation == 1 || rotation == 3) {
			sizeX = definition.widthLimit;
			sizeY = definition.animSpeed;
		}
		TileMap collision = null;
		int collisionPlane = (CollisionMap.tileFlags[1][x][y] & 2) != 0 ? plane - 1 : plane;
		if (!this.lowDetail && collisionPlane >= 0) {
			collision = collisionMaps[collisionPlane];
		}
		if (collision != null && definition.renderType != 0) {
			if (type <= 3) {
				collision.markWalls(0, definition.useDefaultAnim, true, y, rotation, type, x);
			} else if (type >= 9 && type <= 21) {
				collision.paintLine(x, sizeY, 1, y, true, sizeX, definition.useDefaultAnim);
			} else if (type == 22 && definition.renderType == 1) {
				collision.setReserved(y, x, 0);
			}
		}
		if (plane >= this.planes) {
			return;
		}
		Rasterizer2 ground = EntityArray.entries[plane];
		int far = Math.min(x + sizeX, this.height - 1);
		int farY = Math.min(y + sizeY, this.width - 1);
		int height = ground.heightAt(x, y, (byte) -118) + ground.heightAt(far, y, (byte) -118) + ground.heightAt(x, farY, (byte) -118) + ground.heightAt(far, farY, (byte) -118) >> 2;
		int worldX = (x << 9) + (sizeX << 8);
		int worldZ = (y << 9) + (sizeY << 8);
		if (type <= 3) {
			SceneTile wall = new SceneLocation4(context, definition, plane, plane, worldX, height, worldZ, this.lowDetail, type, type == 2 ? rotation + 4 : rotation, false);
			SceneTile second = type == 2 ? new SceneLocation4(context, definition, plane, plane, worldX, height, worldZ, this.lowDetail, type, rotation + 1 & 3, false) : null;
			SceneLoadState.addLinkedObjects(plane, x, y, wall, second);
		} else if (type <= 8) {
			SceneTile wall = BoxBlurEffect.getWorldTile(plane, x, y);
			int offset = wall == null ? 64 : EntityDefinitions.loader.loadNode(wall.getFlags(-32136), 73).shadowSize;
			int turn = type == 4 || type == 5 ? rotation : type == 7 ? (rotation + 2 & 3) + 4 : rotation + 4;
			int offsetX = type == 5 ? (offset + 1) * decorationOffsets[rotation] : type == 6 || type == 8 ? (offset / 2 + 1) * SettingsUpdater.rotationSigns[rotation] : 0;
			int offsetZ = type == 5 ? (offset + 1) * SceneHelper.directionOffsets[rotation] : type == 6 || type == 8 ? (offset / 2 + 1) * GlobalState.offsets[rotation] : 0;
			SceneEntity5 second = type == 8 ? new SceneLocation5(context, definition, plane, plane, worldX, height, worldZ, this.lowDetail, 0, 0, type, (rotation + 2 & 3) + 4) : null;
			SceneLoadState.addWallDecorations(plane, x, y, new SceneLocation5(context, definition, plane, plane, worldX, height, worldZ, this.lowDetail, offsetX, offsetZ, type, turn), second);
		} else if (type == 22) {
			SceneLoadState.addGroundDecoration(plane, x, y, new SceneObject(context, definition, plane, plane, worldX, height, worldZ, this.lowDetail, rotation, -1));
		} else if (definition.altIds != null) {
			// A location that morphs by its variables is rebuilt from its current morph each time it is drawn.
			TerrainNoiseBlender.placeTile(new SceneLocation3(context, definition, plane, plane, worldX, height, worldZ, this.lowDetail, x, x + sizeX - 1, y, y + sizeY - 1, type, rotation, -1), false);
		} else {
			TerrainNoiseBlender.placeTile(new SceneLocation2(context, definition, plane, plane, worldX, height, worldZ, this.lowDetail, x, x + sizeX - 1, y, y + sizeY - 1, type, rotation, false), false);
		}
	}
}
