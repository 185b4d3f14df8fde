/*
 * Scene entity for a location looked up by id through ModelSlot.cache, plus static helpers for a
 * zoom step, an area flag, quick-chat phrase search and render-pool collection. The constructor
 * starts an animator when the definition has an animation. buildModel then loads the model through
 * loadObjectModel, which uses the animated form while the animator runs, rotates it by the scale,
 * and positions and transforms it. applyModel then attaches a SpellCaster for anchors or linked
 * faces. The build stores readiness, minimum Y and bounding size for isReady, getTileHeight and
 * getRadius, and cleanup and finalize mark the SpellCaster finished.
 */
package unnamed;

public class SceneObjectEntity extends SceneEntity4 {
	private int scale = 0;
	private boolean ready;
	private int objectId;
	private int cachedId;
	private SpellCaster modelLoader;
	private BaseLoader animator;
	private int tallness;
	static int mode = 0;
	static int spareCounterH;
	static int cleanupCalls;
	static int finalizeCalls;
	static int zoneCalls;
	static int cachedBoundsCalls;
	static int buildCalls;
	static int hitCalls;
	static int interactiveCalls;
	static int collectCalls;
	static int modelCalls;
	static int resetCalls;
	static int effectCalls;
	static int hitTestCalls;
	static int applyCalls;
	static int isReadyCalls;
	static int transparentCalls;
	static int lookupCalls;
	static int boundsCalls;
	static int initCalls;
	static int lastMode;
	static int setFrameCalls;
	static int nameSearchCalls;
	static int pulseCalls;
	/** A client packet type (Texture3D sends it for interaction mode 15). */
	static IntPair sharedTable;
	static boolean pendingFlag = false;
	static int frameCountCalls;
	
	static {
		sharedTable = new IntPair(62, 3);
	}
	
	/**
	 * The body runs only while pendingFlag is false, and it always leaves pendingFlag and
	 * MathTables.pendingFlag set. A non-zero i sets pendingFlag early, but the zoom step still
	 * runs in that same call.
	 */
	static final void ensureInit(int i) {
		initCalls++;
		if (!pendingFlag) {
			if (i != 0) {
				pendingFlag = true;
			}
			MathTables.pendingFlag = true;
			// Moves the pitch turn speed (ClientState3.zoomScale) halfway toward -12; for example 0
			// becomes -6. pendingFlag then stays true until the tick clears it (GameLoop), so later
			// calls in the same tick do nothing.
			ClientState3.zoomScale += (-12.0F - ClientState3.zoomScale) / 2.0F;
			pendingFlag = true;
		}
	}

	// Sets Renderbuffer.flags to 1 while the player's absolute tile lies inside the listed areas.
	static final void updateSafeZone(byte b) {
		zoneCalls++;
		// A b below 2 leaves Renderbuffer.flags untouched.
		if (b >= 2) {
			Renderbuffer.flags = 0;
			// Shifting by 9 turns world units into tiles (512 per tile) before the map offset is
			// added; for example, worldX 1024 with offsetX 3100 gives tile 3102.
			int tileX = (EventUtil.myPlayer.worldX >> 9) + MapOffsetX.offsetX;
			int tileY = MapOffsetY.offset + (EventUtil.myPlayer.worldZ >> 9);
			// Since ~v >= -n means v <= n-1, this box covers x 3053 to 3156 and y 3056 to 3136.
			if (tileX >= 3053 && ~tileX >= -3157 && tileY >= 3056 && ~tileY >= -3137)
				Renderbuffer.flags = 1;
			// The second box covers x 3072 to 3118 and y 9492 to 9535.
			if (tileX >= 3072 && tileX <= 3118 && tileY >= 9492 && ~tileY >= -9536)
				Renderbuffer.flags = 1;
			// The third box clears the flag again for x 3139 to 3199 and y 3008 to 3062, cutting
			// that part out of the first box.
			if (Renderbuffer.flags == 1 && tileX >= 3139 && ~tileX >= -3200 && tileY >= 3008 && tileY <= 3062)
				Renderbuffer.flags = 0;
		}
	}

	static final void searchNames(int i, String string, boolean bool) {
		SceneObjectEntity.nameSearchCalls++;
		String query = string.toLowerCase();
		short[] tempArray = new short[16];
		int tempCount = 0;
		// When bool is true, ids start at 32768 and the count comes from secondaryIndex; otherwise
		// they start at 0 with primaryIndex entries.
		int start = !bool ? 0 : 32768;
		int end = (bool ? QuickChat.phrases.secondaryIndex : QuickChat.phrases.primaryIndex) + start;
		for (int id = start; id < end; id++) {
			DataModel dataModel = QuickChat.phrases.loadEntry(id, false);
			// ~indexOf != 0 means the lowercased name contains the query. An empty query matches
			// every searchable entry.
			if (dataModel.searchable && ~(dataModel.getName(-19244).toLowerCase().indexOf(query)) != 0) {
				// tempCount >= 50 here, so a 51st match clears RenderHelper2.shortTable, sets
				// tickCount to -1 and returns without publishing any list.
				if (~tempCount <= -51) {
					RenderHelper2.shortTable = null;
					SocketStream.tickCount = -1;
					return;
				}
				// When the array is full it doubles, from 16 to 32 to 64. That is enough room,
				// since the abort at 51 matches comes first.
				if (~tempCount <= ~tempArray.length) {
					short[] newTempArray = new short[tempArray.length * 2];
					for (int j = 0; tempCount > j; j++)
						newTempArray[j] = tempArray[j];
					tempArray = newTempArray;
				}
				tempArray[tempCount++] = (short) id;
			}
		}
		// Results are published only after the whole range is scanned: the count goes to tickCount
		// and the ids to shortTable.
		SceneLocation.pendingCount = 0;
		SocketStream.tickCount = tempCount;
		RenderHelper2.shortTable = tempArray;
		String[] strings = new String[SocketStream.tickCount];
		// ~tickCount < ~index means index < tickCount, so each stored id gets its name loaded
		// again for splitStrings.
		for (int index = 0; ~SocketStream.tickCount < ~index; index++)
			strings[index] = QuickChat.phrases.loadEntry(tempArray[index], false).getName(-19244);
		ConfigReader.splitStrings(strings, RenderHelper2.shortTable, -43);
	}

	/**
	 * Adds the tile to the render pool when it is not covered by the occluder
	 * bounds, lies on a visible cell of the visibility grid and passes the
	 * bound checks.
	 */
	static final void collectRenderables(int tileType, TextureTile tile, int viewHeight, RenderContext ctx) {
		++collectCalls;

		// This check runs only when the occluder arrays exist and tileType does not exceed
		// tile.flags. Slots holding -1000000 (where ~v is 999999) are skipped, and the tile is
		// dropped as soon as one slot passes all five corner-versus-bound tests.
		if (UnderwaterGroundPass.tempIndices != null && tileType <= tile.flags) {
			for (int vertex = 0; ~UnderwaterGroundPass.tempIndices.length < ~vertex; vertex++) {
				if (~UnderwaterGroundPass.tempIndices[vertex] == 999999) {
					continue;
				}

				if ((tile.yCoords[0] <= UnderwaterGroundPass.tempIndices[vertex] || ~UnderwaterGroundPass.tempIndices[vertex] <= ~tile.yCoords[1]
						|| ~UnderwaterGroundPass.tempIndices[vertex] <= ~tile.yCoords[2]
						|| ~UnderwaterGroundPass.tempIndices[vertex] <= ~tile.yCoords[3])
						&& (~FontTable.maxX[vertex] <= ~tile.xCoords[0] || tile.xCoords[1] <= FontTable.maxX[vertex]
								|| tile.xCoords[2] <= FontTable.maxX[vertex] || FontTable.maxX[vertex] >= tile.xCoords[3])
						&& (~tile.xCoords[0] <= ~Samples.minX[vertex] || Samples.minX[vertex] <= tile.xCoords[1]
								|| tile.xCoords[2] >= Samples.minX[vertex] || Samples.minX[vertex] <= tile.xCoords[3])
						&& (tile.colors[0] <= ClickTarget.maxZ[vertex] || ~tile.colors[1] >= ~ClickTarget.maxZ[vertex]
								|| ~ClickTarget.maxZ[vertex] <= ~tile.colors[2]
								|| ~ClickTarget.maxZ[vertex] <= ~tile.colors[3])
						&& (~LevelData.minZ[vertex] >= ~tile.colors[0] || ~LevelData.minZ[vertex] >= ~tile.colors[1]
								|| ~LevelData.minZ[vertex] >= ~tile.colors[2] || ~LevelData.minZ[vertex] >= ~tile.colors[3]))
					return;
			}
		}

		// ~opacity == -2 means opacity 1. Here the grid row is fixed by originX, and columns from
		// startX to originY are scanned.
		if (~tile.opacity == -2) {
			// Coordinates are shifted by the radius so valid indices run from 0 to 2*radius. For
			// example, radius 25, stateCount 100 and originX 90 give row 15.
			int row = -Sentinel.stateCount + ViewRange.radius + tile.originX;
			if (~row > -1 || row > ViewRange.radius + ViewRange.radius)
				return;
			// A start below 0 is clamped to 0, but a start past the grid edge rejects the tile.
			// The end is handled the other way round: negative rejects and too large clamps.
			int colStart = -RegionBase.originZ + (tile.startX - -ViewRange.radius);
			if (~colStart > -1)
				colStart = 0;
			else if (~colStart < ~(ViewRange.radius - -ViewRange.radius))
				return;
			int colEnd = -RegionBase.originZ + (ViewRange.radius + tile.originY);
			if (~(ViewRange.radius + ViewRange.radius) <= ~colEnd) {
				if (colEnd < 0)
					return;
			} else
				colEnd = ViewRange.radius - -ViewRange.radius;
			int visible = 0;
			while (colStart <= colEnd)
				if (VisibilityGrid.visibility[row][colStart++]) {
					visible = 1;
					break;
				}
			if (visible != 0) {
				float dx = PositionX.value + -tile.xCoords[0];
				if (dx < 0.0F)
					dx *= -1.0F;
				// The tile is kept only when its absolute X distance from PositionX.value is at
				// least TerrainFlatLayer.applyCount.
				if (!(TerrainFlatLayer.applyCount > dx))
					if (ClickTarget.checkBounds(0, -51, tile) && ClickTarget.checkBounds(1, viewHeight ^ 0xffffffdd, tile)
							&& ClickTarget.checkBounds(2, -51, tile) && ClickTarget.checkBounds(3, -51, tile))
						TimedEntry2.pool[ModeOneState.lastCode++] = tile;
			}
		} else if (tile.opacity == 2) {
			// Opacity 2 is the transposed case. The column is fixed by startX, rows from originX
			// to startY are scanned, and the depth distance to PlayerLocation.depth is what must
			// reach applyCount.
			int col = ViewRange.radius + tile.startX - RegionBase.originZ;
			if (col < 0 || ~col < ~(ViewRange.radius + ViewRange.radius))
				return;
			int rowStart = ViewRange.radius + tile.originX - Sentinel.stateCount;
			if (rowStart < 0)
				rowStart = 0;
			else if (rowStart > ViewRange.radius + ViewRange.radius)
				return;
			int rowEnd = -Sentinel.stateCount + (tile.startY + ViewRange.radius);
			if (ViewRange.radius + ViewRange.radius >= rowEnd) {
				if (rowEnd < 0)
					return;
			} else
				rowEnd = ViewRange.radius + ViewRange.radius;
			int visible = 0;
			while (rowStart <= rowEnd)
				if (VisibilityGrid.visibility[rowStart++][col]) {
					visible = 1;
					break;
				}
			if (visible != 0) {
				float dz = PlayerLocation.depth + -tile.colors[0];
				if (dz < 0.0F)
					dz *= -1.0F;
				if (!(dz < TerrainFlatLayer.applyCount))
					if (ClickTarget.checkBounds(0, -51, tile) && ClickTarget.checkBounds(1, viewHeight - 67, tile)
							&& ClickTarget.checkBounds(2, -51, tile) && ClickTarget.checkBounds(3, viewHeight ^ 0xffffffdd, tile))
						TimedEntry2.pool[ModeOneState.lastCode++] = tile;
			}
		} else if (tile.opacity != viewHeight && ~tile.opacity != -9) {
			// Opacity 4 needs the first Y corner above LocalState.height by more than
			// Texture2D.unusedCalls. The whole clamped row-by-column rectangle is then scanned for
			// any visible cell.
			if (tile.opacity == 4 && !((float) (-LocalState.height + tile.yCoords[0]) <= Texture2D.unusedCalls)) {
				int colStart = -RegionBase.originZ + (tile.startX + ViewRange.radius);
				if (~colStart <= -1) {
					if (colStart > ViewRange.radius - -ViewRange.radius)
						return;
				} else
					colStart = 0;
				int colEnd = -RegionBase.originZ + (tile.originY + ViewRange.radius);
				if (ViewRange.radius - -ViewRange.radius >= colEnd) {
					if (~colEnd > -1)
						return;
				} else
					colEnd = ViewRange.radius - -ViewRange.radius;
				int rowStart = -Sentinel.stateCount + (tile.originX - -ViewRange.radius);
				if (rowStart >= 0) {
					if (~(ViewRange.radius + ViewRange.radius) > ~rowStart)
						return;
				} else
					rowStart = 0;
				int rowEnd = -Sentinel.stateCount + tile.startY + ViewRange.radius;
				if (ViewRange.radius + ViewRange.radius < rowEnd)
					rowEnd = ViewRange.radius + ViewRange.radius;
				else if (rowEnd < 0)
					return;
				int visible = 0;
				// The labelled break leaves both loops on the first visible cell.
				search: for (int row = rowStart; rowEnd >= row; row++) {
					for (int col = colStart; ~colEnd <= ~col; col++) {
						if (VisibilityGrid.visibility[row][col]) {
							visible = 1;
							break search;
						}
					}
				}
				if (visible != 0 && ClickTarget.checkBounds(0, -51, tile) && ClickTarget.checkBounds(1, viewHeight ^ 0xffffffdd, tile)
						&& ClickTarget.checkBounds(2, -51, tile) && ClickTarget.checkBounds(3, viewHeight ^ 0xffffffdd, tile))
					TimedEntry2.pool[ModeOneState.lastCode++] = tile;
			}
		} else {
			// Opacity equal to viewHeight or 8 uses a single grid cell. The tile is kept when
			// either its X or depth distance reaches applyCount.
			int row = -Sentinel.stateCount + (tile.originX + ViewRange.radius);
			if (~row > -1 || ViewRange.radius + ViewRange.radius < row)
				return;
			int col = -RegionBase.originZ + tile.startX + ViewRange.radius;
			if (col >= 0 && ViewRange.radius + ViewRange.radius >= col && VisibilityGrid.visibility[row][col]) {
				float dx = PositionX.value - tile.xCoords[0];
				if (dx < 0.0F)
					dx *= -1.0F;
				float dz = -tile.colors[0] + PlayerLocation.depth;
				if (dz < 0.0F)
					dz *= -1.0F;
				if ((!(TerrainFlatLayer.applyCount > dx) || !(TerrainFlatLayer.applyCount > dz)) && ClickTarget.checkBounds(0, -51, tile)
						&& ClickTarget.checkBounds(1, -51, tile) && ClickTarget.checkBounds(2, viewHeight ^ 0xffffffdd, tile)
						&& ClickTarget.checkBounds(3, -51, tile))
					TimedEntry2.pool[ModeOneState.lastCode++] = tile;
			}
		}
	}

	public static void resetTable(int i) {
		sharedTable = null;
		if (i != -1) {
			lastMode = -72;
		}
	}

	SceneObjectEntity(int modelId, int modelTypeId, int worldX, int worldY, int worldZ, int localX, int localY,
			int localZ, int sizeY, int sizeZ, int plane, int modelScale, boolean bool) {
		super(worldX, worldY, worldZ, localX, localY, localZ, sizeY, sizeZ, plane, false, (byte) 0);
		tallness = 0;
		ready = true;
		cachedId = 0;
		objectId = modelId;
		scale = modelScale;
		// The definition is fetched by model id, and an animation id of -1 means no animator is
		// made.
		LocationDef2 locationDef = ModelSlot.cache.getSprite(-122, objectId);
		int animationId = locationDef.animationId;
		if (animationId != -1) {
			animator = new GameLoader(this, false);
			// The start mode is 0 when animationFlag is set and 2 otherwise, and bool forces 1.
			int startMode = !locationDef.animationFlag ? 2 : 0;
			if (bool)
				startMode = 1;
			animator.setSequence(animationId, modelTypeId, (byte) -87, startMode, false);
		}
	}

	@Override
	protected final void finalize() {
		finalizeCalls++;
		if (modelLoader != null)
			modelLoader.markFinished();
	}

	@Override
	final SceneRenderer2 buildModel(int i, RenderContext context) {
		modelCalls++;
		// ~scale == -1 means scale == 0, so the flags are 2048 for an unscaled object and 2053
		// otherwise.
		Renderer2 model = loadObjectModel(14437, objectId, context, (~scale == -1 ? 0 : 5) | 2048);
		if (model == null)
			return null;
		if (scale != 0)
			model.rotateY(2048 * scale);
		Canvas2 canvas = context.getDefaultState();
		canvas.fillSpan(worldX, worldY, worldZ);
		applyModel(canvas, model, -1228, context);
		SceneRenderer2 renderer = ModelData2.obtainFrame(false, (byte) 99, 1);
		if (AnimationBlock.pendingFlag) {
			model.applyTransformWith(canvas, renderer.layers[0], ModelCache.defaultTimeout, 0);
		} else {
			model.projectTo(canvas, renderer.layers[0], 0);
		}
		if (modelLoader != null) {
			SessionReset child = modelLoader.getScene();
			if (!AnimationBlock.pendingFlag)
				context.drawEntities(child);
			else
				context.drawAllEntities(child, ModelCache.defaultTimeout);
		}
		// These three values from the last build are what isReady, getTileHeight and getRadius
		// return until the next build.
		ready = model.isReady();
		cachedId = model.getMinY();
		tallness = model.getBoundingSize();
		return renderer;
	}

	@Override
	final Circle getOutline(RenderContext context, int i) {
		cachedBoundsCalls++;
		if (i >= -93)
			testHit(-78, 64, true, null);
		return null;
	}

	@Override
	final boolean testHit(int i, int y, boolean bool, RenderContext context) {
		hitTestCalls++;
		if (bool) {
			this.getTileHeight(-24);
		}
		return false;
	}

	@Override
	final void reset(int i) {
		resetCalls++;
		if (i == 27811)
			throw new IllegalStateException();
	}

	@Override
	final boolean isReady(int i) {
		if (i != 0)
			return false;
		isReadyCalls++;
		return ready;
	}

	@Override
	final boolean isInteractive(byte b) {
		interactiveCalls++;
		return false;
	}

	@Override
	final void unusedUpdate(int i, boolean bool, RenderContext context, int i1, byte b, int i2, Actor actor) {
		if (b < 101) {
			buildModel(35, null);
		}
		hitCalls++;
		throw new IllegalStateException();
	}

	@Override
	final int getTileHeight(int i) {
		frameCountCalls++;
		if (i != 2) {
			isReady(113);
		}
		return cachedId;
	}

	@Override
	final void applyEffects(RenderContext context, int i) {
		if (i != -5)
			applyEffects(null, 72);
		effectCalls++;
		Renderer2 model = loadObjectModel(14437, objectId, context, 0);
		if (model != null) {
			Canvas2 canvas = context.getDefaultState();
			canvas.fillSpan(worldX, worldY, worldZ);
			applyModel(canvas, model, -1228, context);
		}
	}

	@Override
	final boolean isTransparent(int i) {
		if (i != 0)
			lastMode = 119;
		transparentCalls++;
		return false;
	}

	@Override
	final int getRadius(byte b) {
		buildCalls++;
		if (b != -21)
			finalize();
		return tallness;
	}

	private final void applyModel(Canvas2 canvas, Renderer2 model, int i, RenderContext context) {
		model.applyTransform(canvas);
		applyCalls++;
		SessionState[] states = model.getAnchors();
		if (i != -1228)
			lastMode = 20;
		Viewport[] effects = model.getLinkedFaces();
		// A new SpellCaster is made only when none exists or the old one is finished, and only if
		// the model has anchors or linked faces. A live one is refreshed even when both are null.
		if ((modelLoader == null || modelLoader.finished) && (states != null || effects != null))
			modelLoader = SpellCaster.create(ClientTime.cycle, true);
		if (modelLoader != null) {
			modelLoader.refresh(context, ClientTime.cycle, states, effects, false);
			// The caster is placed at this entity's plane and tile bounds after each refresh.
			modelLoader.setLevelIndex(plane, tileX, boundsMaxX, tileY, boundsMaxY);
		}
	}

	private final Renderer2 loadObjectModel(int i, int modelId, RenderContext context, int flags) {
		lookupCalls++;
		LocationDef2 locationDef = ModelSlot.cache.getSprite(-81, modelId);
		if (i != 14437)
			getRadius((byte) 29);
		Rasterizer2 parent = ToneCurveFilter.renderers[plane];
		// The plane above is passed only below level 3, since cache index level + 1 would
		// otherwise run past the top plane.
		Rasterizer2 child = level < 3 ? ToneCurveFilter.renderers[1 + level] : null;
		// The animated model is requested only while the animator exists and has not ended;
		// otherwise the static model is loaded.
		if (animator != null && !animator.isEnded(-18))
			return locationDef.getModel((byte) 2, true, worldZ, animator, child, (byte) -122, worldX, parent, flags, worldY, context);
		return locationDef.getModel((byte) 2, true, worldZ, null, child, (byte) 104, worldX, parent, flags, worldY, context);
	}

	final boolean isAnimationDone(int i) {
		boundsCalls++;
		if (i != 16)
			lastMode = -4;
		// An entity with no animator never reports its animation as done.
		if (animator != null && !animator.hasRemaining((byte) -77))
			return true;
		return false;
	}

	final void setFrame(int i, int frame) {
		// Frames advance only while the animator is still running.
		if (animator != null && !animator.isEnded(-72))
			animator.advance(-92, frame);
		setFrameCalls++;
		if (i != -24396)
			mode = 65;
	}

	final void cleanup(int i) {
		cleanupCalls++;
		if (modelLoader != null)
			modelLoader.markFinished();
		if (i >= -76)
			scale = -126;
	}

	final boolean isLoaded(int i) {
		spareCounterH++;
		if (i != -12978)
			return false;
		// With the required i of -12978, i + 12910 gives -68. The object counts as loaded when it
		// has no animator or its animator has ended.
		if (animator != null && !animator.isEnded(i + 12910))
			return false;
		return true;
	}
}
