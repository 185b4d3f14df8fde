/*
 * A byte-per-pixel buffer that fills triangles into `pixels` as horizontal spans, together with
 * static client routines that share global state. `loadFrame` picks a frame descriptor, waits on a
 * node for a `Frame`, and for most flag values runs `loadAndBuildScene` before it returns.
 * `loadAndBuildScene` requests each region slot's files, decodes them once all are present, builds
 * the scene layers, refreshes every tile, evicts files outside the loaded chunks and moves the
 * game state on. `updateEntityPosition` steps one mob's movement and snaps it back to its first
 * queued tile near the map edge. `setOrigin` must run before `drawTriangle`, because it sets the
 * `rowStride` that rows are addressed by.
 */
package unnamed;

import java.awt.Frame;

public class PixelBuffer3 extends LightData {

	static int boundsCheckCount;
	static int loadState;
	/**
	 * Shared renderer reference. `updateEntityPosition` sets it to null for any counterSize other
	 * than -49, and `clearStaticState` always nulls it.
	 */
	static SizeClass cachedRenderer = new SizeClass(8, 6);
	protected int offsetY;
	/**
	 * Bytes between the starts of consecutive rows, set by `setOrigin` as width minus originX. It
	 * stays 0 until then, which would put every triangle row at offset 0.
	 */
	protected int rowStride;
	/**
	 * One byte per pixel, sized width * height by the constructor and zeroed by `clear`.
	 */
	protected byte[] pixels;
	static int updateCount;
	static int lookupCount;
	static int offsetCount;
	static int drawCount;
	/**
	 * A fixed table of 500 slots that `clearStaticState` drops by setting it to null.
	 */
	static ProfileInfo[] spriteCache = new ProfileInfo[500];
	static int clearCount;
	static int loadCount;
	protected int originX;
	protected int originY;

	/**
	 * Returns null in four cases: the holder is disabled for flags + 28892, no descriptor matches,
	 * the node yields no payload, or the node ends with flags equal to 2. In the last case it
	 * releases the frame first.
	 */
	static final Frame loadFrame(int count, Context holder, int flags, int offsetY, int height, int modelOffset) {
		lookupCount++;
		if (!holder.isEnabled(flags + 28892)) {
			return null;
		}
	
		if (count == 0) {
			OutputDispatch[] frames = NoiseFrameLoader.loadFrames(holder, true);
			if (frames == null) {
				return null;
			}
			boolean found = false;
			// `~index > ~frames.length` is the same as index < frames.length.
			for (int index = 0; ~index > ~frames.length; index++) {
				// The `!found || width > count` test keeps the widest match. With matching widths
				// 4 and 8, count ends at 8. A modelOffset of 0 accepts any offsetX.
				if (frames[index].height == height && frames[index].offsetY == offsetY && (modelOffset == 0 || ~frames[index].offsetX == ~modelOffset) && (!found || frames[index].width > count)) {
					count = frames[index].width;
					found = true;
				}
			}
			if (!found) {
				return null;
			}
		}

		Node node = holder.acquire(count, offsetY, -1071975440, height, modelOffset);
		// Blocks the calling thread, polling every 10 ms until another party sets the node's flags
		// to a nonzero value.
		while (node.flags == 0) {
			Sleeper.sleep(10L, false);
		}
		Frame frame = (Frame) node.volatilePayload;
		if (frame == null) {
			return null;
		}
		// Every flags value except -28769 runs a full scene load here, before the node's final
		// status is checked.
		if (flags != -28769) {
			loadAndBuildScene();
		}

		// `~node.flags == -3` means flags equals 2, which is treated as a failed load: the frame
		// is released and not returned.
		if (~node.flags == -3) {
			FrameUtil.release(holder, 0, frame);
			return null;
		}
		return frame;
	}

	/**
	 * Chooses one movement step from the two tick delays compared with `ClientTime.cycle`. It then
	 * resets the mob if it is too close to the map edge, and finally applies facing and animation
	 * using cycle and frameGap.
	 */
	static final void updateEntityPosition(boolean forceMove, byte counterSize, Mob mob) {
		updateCount++;
		int cycle = -1;
		if (counterSize != -49) {
			cachedRenderer = null;
		}
		int frameGap = 0;
		// `toFirstTileTicketDelay` is still greater than the current cycle, so the mob is steered;
		// with counterSize -49 the first argument is 0.
		if (~mob.toFirstTileTicketDelay < ~ClientTime.cycle) {
			SortUtil.steerNpc(counterSize + 49, mob);
		} else if (~ClientTime.cycle < ~mob.toSecondTileTicketDelay) {
			RenderHelper2.moveMob(true, mob, forceMove);
			cycle = CursorState.state;
			frameGap = ModeThreeState.flags;
		} else {
			ResourceManager.processMob((byte) 69, mob);
		}
		// Resets the mob when it lies within one tile (512 units) of any map edge. With sizeX 104,
		// a worldX below 512 or at least 52736 triggers it.
		if (~mob.worldX > -513 || ~mob.worldZ > -513 || ~(MapSize.sizeX * 512 - 512) >= ~mob.worldX || ~mob.worldZ <= ~(RenderConfig2.sizeY * 512 - 512)) {
			mob.animator.resetAndPlay(true, -1);
			for (int index = 0; index < mob.currentGraphics.length; index++) {
				mob.currentGraphics[index].state = -1;
				mob.currentGraphics[index].animator.resetAndPlay(true, -1);
			}
			mob.toFirstTileTicketDelay = 0;
			cycle = -1;
			mob.toSecondTileTicketDelay = 0;
			mob.waypoints = null;
			frameGap = 0;
			// Recenters the mob on its first queued tile; subtracting a negative adds. Tile 10
			// with size 1 gives 5120 + 256 = 5376.
			mob.worldX = mob.scenePositionXQueue[0] * 512 - -(mob.getSize((byte) 97) * 256);
			mob.worldZ = mob.scenePositionYQueue[0] * 512 - -(mob.getSize((byte) 113) * 256);
			mob.updateBounds(536);
		}
		// A stricter margin for the local player only: 6144 units, twelve tiles, from any edge. It
		// applies the same reset even when the one-tile check above has already run.
		if (mob == EventUtil.myPlayer && (~mob.worldX > -6145 || mob.worldZ < 6144 || ~mob.worldX <= ~(-6144 + 512 * MapSize.sizeX) || ~(-6144 + RenderConfig2.sizeY * 512) >= ~mob.worldZ)) {
			mob.animator.resetAndPlay(true, -1);
			for (int index = 0; index < mob.currentGraphics.length; index++) {
				mob.currentGraphics[index].state = -1;
				mob.currentGraphics[index].animator.resetAndPlay(true, -1);
			}
			mob.toFirstTileTicketDelay = 0;
			mob.toSecondTileTicketDelay = 0;
			mob.waypoints = null;
			frameGap = 0;
			cycle = -1;
			mob.worldX = 512 * mob.scenePositionXQueue[0] + 256 * mob.getSize((byte) 69);
			mob.worldZ = mob.scenePositionYQueue[0] * 512 + 256 * mob.getSize((byte) 49);
			mob.updateBounds(536);
		}
		// Runs after any reset, so a snapped mob reaches the animation updates with cycle -1 and
		// frameGap 0.
		int facingIndex = ActorInfo.applyFacing(-32769, mob);
	
		WidgetLinker.clearMovementTargets(mob, true);
		EntityUpdater2.updateMovementAnimation(cycle, facingIndex, frameGap, -1, mob);
		RadixValue.updateAnimation(65, mob, cycle);
		SceneBuilder.updateAnimations(mob, (byte) 38);
	}

	/**
	 * Drops the two shared caches. Any counterSize up to 55 also sets loadState to 2.
	 */
	public static void clearStaticState(byte counterSize) {
		cachedRenderer = null;
		spriteCache = null;
		if (counterSize <= 55) {
			loadState = 2;
		}
	}

	/**
	 * Runs in stages. Any missing file sets `LoadState.stage` to 1, and any failed decode sets it
	 * to 2; in both cases nothing is built. Files already fetched stay in their arrays, so a later
	 * call requests only the slots that are still null.
	 */
	static final void loadAndBuildScene() {
		DrawCommand2.flushCommands(false, -14651);
		loadCount++;
		ColorFormatter.flagValue = 0;
		boolean loaded = true;
		// For each slot, five file arrays are filled on demand. A request is made only when the
		// slot's index is not -1 and the data is still null. Each null result adds one to
		// `ColorFormatter.flagValue`, so that counter ends as the number of files still missing.
		for (int cacheSlot = 0; ~Label.entries.length < ~cacheSlot; cacheSlot++) {
			if (TerrainChunk.sharedIndexCache[cacheSlot] != -1 && Label.entries[cacheSlot] == null) {
				Label.entries[cacheSlot] = Archives.mapArchive.getFileData(false, 0, TerrainChunk.sharedIndexCache[cacheSlot]);
				if (Label.entries[cacheSlot] == null) {
					ColorFormatter.flagValue++;
					loaded = false;
				}
			}
			if (ShapeBase.tileFlags[cacheSlot] != -1 && CacheFile.blocks[cacheSlot] == null) {
				CacheFile.blocks[cacheSlot] = Archives.mapArchive.getDecodedFile(RegionIndex.tileSlots[cacheSlot], 0, -114, ShapeBase.tileFlags[cacheSlot]);
				if (CacheFile.blocks[cacheSlot] == null) {
					loaded = false;
					ColorFormatter.flagValue++;
				}
			}
			if (SoundOutput.entries[cacheSlot] != -1 && WidgetKindInput.entries[cacheSlot] == null) {
				WidgetKindInput.entries[cacheSlot] = Archives.mapArchive.getFileData(false, 0, SoundOutput.entries[cacheSlot]);
				if (WidgetKindInput.entries[cacheSlot] == null) {
					ColorFormatter.flagValue++;
					loaded = false;
				}
			}
			if (PixelImageProducer.pixelBuffer[cacheSlot] != -1 && LightingPass.vertexTables[cacheSlot] == null) {
				LightingPass.vertexTables[cacheSlot] = Archives.mapArchive.getFileData(false, 0, PixelImageProducer.pixelBuffer[cacheSlot]);
				if (LightingPass.vertexTables[cacheSlot] == null) {
					ColorFormatter.flagValue++;
					loaded = false;
				}
			}
			// `~codes[slot] != 0` means the code is not -1; this set is skipped entirely while
			// `CharTable.codes` is null.
			if (CharTable.codes != null && QualityProbe.cachedLevels[cacheSlot] == null && ~CharTable.codes[cacheSlot] != 0) {
				QualityProbe.cachedLevels[cacheSlot] = Archives.mapArchive.getDecodedFile(RegionIndex.tileSlots[cacheSlot], 0, 118, CharTable.codes[cacheSlot]);
				if (QualityProbe.cachedLevels[cacheSlot] == null) {
					ColorFormatter.flagValue++;
					loaded = false;
				}
			}
		}
		// Static elements load once. Without a handler, or while its named file is not ready, an
		// empty `CacheBuffer` is used; only a failed request counts as missing.
		if (LocEntity.loaderCache == null) {
			if (ThreadRunner.currentHandler != null && PixelBuffer2.archive.isNamedFileReady(ThreadRunner.currentHandler.name + "_staticelements", -73)) {
				if (PixelBuffer2.archive.requestNamedFile(ThreadRunner.currentHandler.name + "_staticelements", 0)) {
					LocEntity.loaderCache = ArchiveDecoder.decode(SpriteLoader.loaded, 0, PixelBuffer2.archive, ThreadRunner.currentHandler.name + "_staticelements");
				} else {
					loaded = false;
					ColorFormatter.flagValue++;
				}
			} else {
				LocEntity.loaderCache = new CacheBuffer(0);
			}
		}
		if (!loaded) {
			LoadState.stage = 1;
		} else {
			boolean fullyLoaded = true;
			Actor3.count = 0;
			for (int tileIndex = 0; ~Label.entries.length < ~tileIndex; tileIndex++) {
				byte[] mapData = CacheFile.blocks[tileIndex];
				if (mapData != null) {
					// The packed region id holds x above bit 8 and y in the low byte; each is
					// multiplied by 64 and shifted by the base offsets. Id (50<<8)|53 gives x =
					// 3200 - delayTicks.
					int x = (EntityRenderer.pathBuffer[tileIndex] >> 8) * 64 - ModelLoader5.delayTicks;
					int y = 64 * (EntityRenderer.pathBuffer[tileIndex] & 255) + -MapOffsetY.offset;
					// `~mode != -1` means mode is not 0; in that case both map and landscape
					// frames decode at 10,10 instead of the region position.
					if (~LruCache.mode != -1) {
						x = 10;
						y = 10;
					}
					fullyLoaded &= ChunkDecoder.decodeFrames(mapData, -1, x, MapSize.sizeX, y, RenderConfig2.sizeY);
				}
				byte[] landscapeData = LightingPass.vertexTables[tileIndex];
				if (landscapeData != null) {
					int x = (EntityRenderer.pathBuffer[tileIndex] >> 8) * 64 + -ModelLoader5.delayTicks;
					int y = -MapOffsetY.offset + (255 & EntityRenderer.pathBuffer[tileIndex]) * 64;
					if (LruCache.mode != 0) {
						x = 10;
						y = 10;
					}
					fullyLoaded &= ChunkDecoder.decodeFrames(landscapeData, -1, x, MapSize.sizeX, y, RenderConfig2.sizeY);
				}
			}
			if (!fullyLoaded) {
				LoadState.stage = 2;
			} else {
				// `~stage != -1` means stage is not 0, so the 100% label is drawn only after an
				// earlier call had left a stage set.
				if (~LoadState.stage != -1) {
					Texture3D2.drawLabel(CacheUtil.streamBuffer, TextCatalog.active.get(CircleRenderer.clipCount) + "<br>(100%)", true, Texture3D2.font, TileRenderer5.sharedPalette, -16777216);
				}
				BufferedResource.releaseCaches((byte) -114);
				CacheFlusher.flush((byte) 125);
				BackgroundManager.clearQueue(-126);
				boolean hasLandscape = false;
				// The landscape layer is built only in render mode 2 with a loaded stream, and
				// only if at least one slot holds landscape or `WidgetKindInput` data.
				if (CacheUtil.streamBuffer.isLoaded() && RenderPasses.state.renderMode.getValue(false) == 2) {
					for (int cacheSlot = 0; ~Label.entries.length < ~cacheSlot; cacheSlot++) {
						if (LightingPass.vertexTables[cacheSlot] != null || WidgetKindInput.entries[cacheSlot] != null) {
							hasLandscape = true;
							break;
						}
					}
				}
				int levelCount;
				// An optionA of 1 takes the level count from ArchiveIndex.fileIds, and any other value
				// from Resolver.lookup. A pending target adds one, and ColorBase.offset is added
				// after that.
				if (~RenderPasses.state.optionA.getValue(false) == -2) {
					levelCount = ArchiveIndex.fileIds[ModelCacheLoader.lastId];
				} else {
					levelCount = Resolver.lookup[ModelCacheLoader.lastId];
				}
				if (CacheUtil.streamBuffer.hasPending()) {
					levelCount++;
				}
				levelCount += ColorBase.offset;
				LoadContext.beginLoad(CacheUtil.streamBuffer, OutputDispatch.defaultScale, 9, 4, MapSize.sizeX, RenderConfig2.sizeY, levelCount, hasLandscape, CacheUtil.streamBuffer.getCount() > 0);
				AnimEntity.setViewport(SoundChannel.flagState);
				if (SoundChannel.flagState == 0) {
					CameraState.setSource(null);
				} else {
					CameraState.setSource(SceneHolder2.sceneState);
				}
				// Resets the slot objects for planes 0 to 3; `~plane > -5` means plane < 4.
				for (int plane = 0; ~plane > -5; plane++) {
					VarbitUpdater.slotArray[plane].reset(-119);
				}
				HuffmanCodec.clearFlags(-1096);
				SceneHelper.clearCachedNodes(false, -1);
				ModelEntity.clearCache(0);
				ActorInfo.visible = false;
				BufferedResource.releaseCaches((byte) -114);
				// Requests a collection after the caches are released twice and before the new
				// scene builders are allocated.
				System.gc();
				DrawCommand2.flushCommands(true, -14651);
				SoundChannel.markDirty(1390489120);
				ResourceCleaner.cacheA = RenderPasses.state.optionB.getValue(false);
				QualityFlags.highQuality = RangeSettings.level >= 96;
				SceneBuilder.disabledFlag = RenderPasses.state.renderMode.getValue(false) == 2;
				HuffmanCodec.ready = RenderPasses.state.optionF.getValue(false) == 1;
				// An optionC of 1 gives -1; any other value uses `InputMasks.sentinel`.
				LinkNode.poolIndex = ~RenderPasses.state.optionC.getValue(false) == -2 ? -1 : InputMasks.sentinel;
				Framebuffer.dirty = RenderPasses.state.optionD.getValue(false) == 1;
				GlTexture.enabled = RenderPasses.state.optionE.getValue(false) == 1;
				// The main builder has four planes over the full map size. Mode 0 builds it
				// statically; other modes go through the map renderer.
				Platform.builder = new SceneBuilder2(4, MapSize.sizeX, RenderConfig2.sizeY, false);
				if (LruCache.mode == 0) {
					Mob.buildSceneStatic(Label.entries, (byte) -74, Platform.builder);
				} else {
					MapRenderer2.renderMap(Label.entries, (byte) -119, Platform.builder);
				}
				MapSection.loadSection(MapSize.sizeX >> 4, (byte) 119, RenderConfig2.sizeY >> 4);
				MinimapRenderer.refreshMap(false);
				if (hasLandscape) {
					BrightnessFilter.selectPalette(true);
					// The landscape builder has one plane. It takes plane 0's shade map from the
					// main builder, so the main builder must already be filled.
					SceneUtil.cacheData = new SceneBuilder2(1, MapSize.sizeX, RenderConfig2.sizeY, true);
					if (~LruCache.mode == -1) {
						Mob.buildSceneStatic(WidgetKindInput.entries, (byte) -74, SceneUtil.cacheData);
						DrawCommand2.flushCommands(true, -14651);
					} else {
						MapRenderer2.renderMap(WidgetKindInput.entries, (byte) -116, SceneUtil.cacheData);
						DrawCommand2.flushCommands(true, -14651);
					}
					SceneUtil.cacheData.addShadeLayer(Platform.builder.shadeMap[0], (byte) 119, 0);
					SceneUtil.cacheData.updateVisibility(-2, null, CacheUtil.streamBuffer, null);
					BrightnessFilter.selectPalette(false);
				}
				// The landscape shade map is passed only when that layer was built; otherwise
				// null.
				Platform.builder.updateVisibility(-2, hasLandscape ? SceneUtil.cacheData.shadeMap : null, CacheUtil.streamBuffer, VarbitUpdater.slotArray);
				if (~LruCache.mode != -1) {
					DrawCommand2.flushCommands(true, -14651);
					MapRenderer.renderTiles(CacheFile.blocks, (byte) -122, Platform.builder);
				} else {
					DrawCommand2.flushCommands(true, -14651);
					RegionLoader.renderRegions(31269, CacheFile.blocks, Platform.builder);
					if (QualityProbe.cachedLevels != null) {
						RangeSettings.apply(32273);
					}
				}
				CacheFlusher.flush((byte) 125);
				if (RangeSettings.level < 96) {
					OggStreamReader.initPlayer((byte) 17);
				}
				DrawCommand2.flushCommands(true, -14651);
				// Sprite 0 of `MapRenderer2` is used for the light map only when a landscape layer
				// exists.
				Platform.builder.buildLightMap((byte) 75, CacheUtil.streamBuffer, hasLandscape ? MapRenderer2.sprites[0] : null, null);
				Platform.builder.configure(false, CacheUtil.streamBuffer, (byte) 83);
				DrawCommand2.flushCommands(true, -14651);
				if (hasLandscape) {
					BrightnessFilter.selectPalette(true);
					DrawCommand2.flushCommands(true, -14651);
					if (~LruCache.mode != -1) {
						MapRenderer.renderTiles(LightingPass.vertexTables, (byte) -92, SceneUtil.cacheData);
					} else {
						RegionLoader.renderRegions(31269, LightingPass.vertexTables, SceneUtil.cacheData);
					}
					CacheFlusher.flush((byte) 125);
					DrawCommand2.flushCommands(true, -14651);
					SceneUtil.cacheData.buildLightMap((byte) 75, CacheUtil.streamBuffer, null, ToneCurveFilter.renderers[0]);
					SceneUtil.cacheData.configure(true, CacheUtil.streamBuffer, (byte) 83);
					DrawCommand2.flushCommands(true, -14651);
					BrightnessFilter.selectPalette(false);
				}
				TextureIds.apply(-122);
				// Clamps the highest level into the range limit - 1 to limit. With highestLevel 0
				// and limit 3 it becomes 2; with highestLevel 5 and limit 3 it becomes 3.
				int floor = Platform.builder.highestLevel;
				if (floor > ObjectHolder.limit) {
					floor = ObjectHolder.limit;
				}
	
				if (ObjectHolder.limit - 1 > floor) {
					floor = -1 + ObjectHolder.limit;
				}
	
				// Any nonzero optionC selects plane 0 regardless of the computed floor.
				if (RenderPasses.state.optionC.getValue(false) != 0) {
					ModelPicker.select(0);
				} else {
					ModelPicker.select(floor);
				}
				// Refreshes every tile on all four planes: x runs over sizeX and y over sizeY.
				for (int tilePlane = 0; ~tilePlane > -5; tilePlane++) {
					for (int tileRow = 0; tileRow < MapSize.sizeX; tileRow++) {
						for (int tileColumn = 0; ~tileColumn > ~RenderConfig2.sizeY; tileColumn++) {
							TileRefresher.refresh(false, tilePlane, tileColumn, tileRow);
						}
					}
				}
				SessionReset.flushLocks(-1);
				BufferedResource.releaseCaches((byte) -114);
				ResourceCache.flushExpired(false);
				CacheFlusher.flush((byte) 125);
				ResourceCache4.flush(false);
				// The packet is sent only when a palette exists, the request stream is open, and
				// the game state is 12.
				if (ColorPalette.palette != null && Viewport.requestQueue.stream != null && Config.currentState == 12) {
					++WidgetKindGrid.requestCount;
					PoolableNode packet = PacketBuffer.buildOutgoingPacket(-386, TextMetrics.fontSizeTable, Viewport.requestQueue.buffer);
					packet.bitBuffer.writeInt(1057001181);
					Viewport.requestQueue.enqueue(126, packet);
				}
				if (~LruCache.mode == -1) {
					// Converts the loaded area into 8-tile chunks. With sizeX 104 (104>>4 = 6) and
					// centerTileX 400, the range is 394/8 = 49 to 406/8 = 50, so the ring covers
					// chunks 48 and 51.
					int minChunkX = (-(MapSize.sizeX >> 4) + Player.centerTileX) / 8;
					int maxChunkX = (Player.centerTileX - -(MapSize.sizeX >> 4)) / 8;
					int minChunkY = (-(RenderConfig2.sizeY >> 4) + MapRegion.resetTimer) / 8;
					int maxChunkY = ((RenderConfig2.sizeY >> 4) + MapRegion.resetTimer) / 8;
					// Drop cached map and landscape files of the ring just outside the loaded chunks.
					for (int chunkX = minChunkX - 1; maxChunkX + 1 >= chunkX; chunkX++) {
						// `~(1 + maxChunkY) <= ~chunkY` means chunkY <= maxChunkY + 1.
						for (int chunkY = minChunkY - 1; ~(1 + maxChunkY) <= ~chunkY; chunkY++) {
							if (~chunkX > ~minChunkX || chunkX > maxChunkX || ~chunkY > ~minChunkY || ~maxChunkY > ~chunkY) {
								Archives.mapArchive.loadNamedFile("m" + chunkX + "_" + chunkY, -18758);
								Archives.mapArchive.loadNamedFile("l" + chunkX + "_" + chunkY, -18758);
							}
						}
					}
				}
				// `~state != -5` means the state is not 4. State 4 moves to 3, 8 to 7, 10 to 9,
				// and any other state to 11, which also queues a packet.
				if (~Config.currentState != -5) {
					if (~Config.currentState == -9) {
						ConfigDefinition.setGameState(7, (byte) 108);
					} else if (~Config.currentState == -11) {
						ConfigDefinition.setGameState(9, (byte) 113);
					} else {
						ConfigDefinition.setGameState(11, (byte) 105);
						if (Viewport.requestQueue.stream != null) {
							PoolableNode packet = PacketBuffer.buildOutgoingPacket(-386, GameSync.huffmanTable, Viewport.requestQueue.buffer);
							Viewport.requestQueue.enqueue(127, packet);
						}
					}
				} else {
					ConfigDefinition.setGameState(3, (byte) 109);
				}
				SocketStream.clearSelection(-122);
				BufferedResource.releaseCaches((byte) -114);
				LoadCompletion.update(0);
				OutputBuffer.enabled = true;
				// Logs the elapsed milliseconds since `LevelState.lastTime` once, then clears the
				// flag so later loads stay silent until it is set again.
				if (ClientFlags.dirty) {
					ChatLog.logMessage((byte) 43, "Took: " + (-LevelState.lastTime + RenderHelper.currentTimeAdjusted(false)) + "ms");
					ClientFlags.dirty = false;
				}
			}
		}
	}

	/**
	 * Allocates width * height bytes. The stride and origin are left at 0 until `setOrigin` sets
	 * them.
	 */
	PixelBuffer3(RenderContext renderContext, int width, int height) {
		pixels = new byte[height * width];
	}

	// Fills a triangle into the byte buffer using 16.16 fixed-point edges, clipping rows above zero.
	final void drawTriangle(int axb, int ayb, int axc, int ayc, int ayd, int axd, int ticY) {
		// Vertices are (axb, ayb), (axc, ayc) and (axd, ayd); note that ayd comes before axd in
		// the parameters. dbxc is the b-to-c slope in 16.16 per row. Going from (0,0) to (10,20)
		// gives (10<<16)/20 = 32768, half a pixel per row.
		drawCount++;
		int dbxc = 0;
		if (~ayc != ~ayb) {
			dbxc = (axc + -axb << 16) / (-ayb + ayc);
		}
		// Below 36, only one slope is computed and nothing is drawn.
		if (ticY >= 36) {
			int dbxd = 0;
			// Slopes are left at 0 for edges with equal end rows, so no division by zero happens.
			if (ayc != ayd) {
				dbxd = -axc + axd << 16;
				dbxd /= -ayc + ayd;
			}
			int dbac = 0;
			if (~ayd != ~ayb) {
				dbac = -axd + axb << 16;
				dbac /= (-ayd + ayb);
			}
			// Vertex b is topmost, since `~ayb >= ~ayc` means ayb <= ayc. The inner test then
			// picks c as the middle vertex when ayd > ayc, otherwise d.
			if (~ayb >= ~ayc && ~ayb >= ~ayd) {
				if (~ayd < ~ayc) {
					int edgeA;
					int edgeB = edgeA = axb << 16;
					// Clips rows above 0 by moving each edge forward by -ayb rows. With ayb -4 and
					// slope 32768, edgeA gains 131072, two pixels, and drawing starts at row 0.
					if (ayb < 0) {
						edgeA -= dbxc * ayb;
						edgeB -= ayb * dbac;
						ayb = 0;
					}
					int edgeC = axc << 16;
					if (ayc < 0) {
						edgeC -= ayc * dbxd;
						ayc = 0;
					}
					// Compares slopes to learn which edge lies left. Both branches fill the same
					// spans, each passing the right-hand x first and the left-hand x last. When
					// the top two rows are equal, the slopes of the two remaining edges decide
					// instead.
					if ((ayb == ayc || ~dbxc >= ~dbac) && (~ayb != ~ayc || ~dbac >= ~dbxd)) {
						// With ayb 0, ayc 5 and ayd 12, the upper loop fills 5 rows and the lower
						// loop 7. `--n >= 0` runs n times and skips a count of zero.
						int lowerRows = ayd - ayc;
						int upperRows = ayc - ayb;
						int offset = ayb * rowStride;
						while (--upperRows >= 0) {
							AnimEntity.fillBytes(edgeB >> 16, pixels, offset, (byte) -24, 0, edgeA >> 16);
							edgeA += dbxc;
							offset += rowStride;
							edgeB += dbac;
						}
						while (--lowerRows >= 0) {
							AnimEntity.fillBytes(edgeB >> 16, pixels, offset, (byte) -24, 0, edgeC >> 16);
							offset += rowStride;
							edgeB += dbac;
							edgeC += dbxd;
						}
					} else {
						int lowerRows = ayd - ayc;
						int upperRows = ayc - ayb;
						int offset = rowStride * ayb;
						while (--upperRows >= 0) {
							AnimEntity.fillBytes(edgeA >> 16, pixels, offset, (byte) -24, 0, edgeB >> 16);
							edgeB += dbac;
							offset += rowStride;
							edgeA += dbxc;
						}
						while (--lowerRows >= 0) {
							AnimEntity.fillBytes(edgeC >> 16, pixels, offset, (byte) -24, 0, edgeB >> 16);
							offset += rowStride;
							edgeC += dbxd;
							edgeB += dbac;
						}
					}
				} else {
					int edgeA;
					int edgeB = edgeA = axb << 16;
					int edgeC = axd << 16;
					if (~ayb > -1) {
						edgeA -= dbxc * ayb;
						edgeB -= dbac * ayb;
						ayb = 0;
					}
					if (ayd < 0) {
						edgeC -= dbxd * ayd;
						ayd = 0;
					}
					if ((~ayb == ~ayd || ~dbac <= ~dbxc) && (~ayd != ~ayb || dbxd <= dbxc)) {
						int lowerRows = ayc - ayd;
						int upperRows = ayd - ayb;
						int offset = ayb * rowStride;
						while (--upperRows >= 0) {
							AnimEntity.fillBytes(edgeB >> 16, pixels, offset, (byte) -24, 0, edgeA >> 16);
							edgeA += dbxc;
							edgeB += dbac;
							offset += rowStride;
						}
						while (--lowerRows >= 0) {
							AnimEntity.fillBytes(edgeC >> 16, pixels, offset, (byte) -24, 0, edgeA >> 16);
							edgeC += dbxd;
							edgeA += dbxc;
							offset += rowStride;
						}
					} else {
						int lowerRows = ayc - ayd;
						int upperRows = ayd - ayb;
						int offset = ayb * rowStride;
						while (--upperRows >= 0) {
							AnimEntity.fillBytes(edgeA >> 16, pixels, offset, (byte) -24, 0, edgeB >> 16);
							edgeB += dbac;
							edgeA += dbxc;
							offset += rowStride;
						}
						while (--lowerRows >= 0) {
							AnimEntity.fillBytes(edgeA >> 16, pixels, offset, (byte) -24, 0, edgeC >> 16);
							offset += rowStride;
							edgeC += dbxd;
							edgeA += dbxc;
						}
					}
				}
			} else if (ayc > ayd) {
				if (ayb < ayc) {
					int edgeA;
					int edgeB = edgeA = axd << 16;
					int edgeC = axb << 16;
					if (~ayd > -1) {
						edgeB -= ayd * dbxd;
						edgeA -= dbac * ayd;
						ayd = 0;
					}
					if (ayb < 0) {
						edgeC -= ayb * dbxc;
						ayb = 0;
					}
					if (dbac <= dbxd) {
						int lowerRows = ayc - ayb;
						int upperRows = ayb - ayd;
						int offset = rowStride * ayd;
						while (--upperRows >= 0) {
							AnimEntity.fillBytes(edgeB >> 16, pixels, offset, (byte) -24, 0, edgeA >> 16);
							offset += rowStride;
							edgeA += dbac;
							edgeB += dbxd;
						}
						while (--lowerRows >= 0) {
							AnimEntity.fillBytes(edgeB >> 16, pixels, offset, (byte) -24, 0, edgeC >> 16);
							edgeB += dbxd;
							edgeC += dbxc;
							offset += rowStride;
						}
					} else {
						int lowerRows = ayc - ayb;
						int upperRows = ayb - ayd;
						int offset = rowStride * ayd;
						while (--upperRows >= 0) {
							AnimEntity.fillBytes(edgeA >> 16, pixels, offset, (byte) -24, 0, edgeB >> 16);
							edgeB += dbxd;
							offset += rowStride;
							edgeA += dbac;
						}
						while (--lowerRows >= 0) {
							AnimEntity.fillBytes(edgeC >> 16, pixels, offset, (byte) -24, 0, edgeB >> 16);
							edgeC += dbxc;
							edgeB += dbxd;
							offset += rowStride;
						}
					}
				} else {
					int edgeA;
					int edgeB = edgeA = axd << 16;
					if (~ayd > -1) {
						edgeA -= ayd * dbac;
						edgeB -= ayd * dbxd;
						ayd = 0;
					}
					int edgeC = axc << 16;
					if (~ayc > -1) {
						edgeC -= ayc * dbxc;
						ayc = 0;
					}
					if (~dbac >= ~dbxd) {
						int lowerRows = ayb - ayc;
						int upperRows = ayc - ayd;
						int offset = ayd * rowStride;
						while (--upperRows >= 0) {
							AnimEntity.fillBytes(edgeB >> 16, pixels, offset, (byte) -24, 0, edgeA >> 16);
							edgeB += dbxd;
							edgeA += dbac;
							offset += rowStride;
						}
						while (--lowerRows >= 0) {
							AnimEntity.fillBytes(edgeC >> 16, pixels, offset, (byte) -24, 0, edgeA >> 16);
							edgeC += dbxc;
							edgeA += dbac;
							offset += rowStride;
						}
					} else {
						int lowerRows = ayb - ayc;
						int upperRows = ayc - ayd;
						int offset = rowStride * ayd;
						while (--upperRows >= 0) {
							AnimEntity.fillBytes(edgeA >> 16, pixels, offset, (byte) -24, 0, edgeB >> 16);
							offset += rowStride;
							edgeB += dbxd;
							edgeA += dbac;
						}
						while (--lowerRows >= 0) {
							AnimEntity.fillBytes(edgeA >> 16, pixels, offset, (byte) -24, 0, edgeC >> 16);
							edgeC += dbxc;
							offset += rowStride;
							edgeA += dbac;
						}
					}
				}
			} else if (ayd >= ayb) {
				int edgeA;
				int edgeB = edgeA = axc << 16;
				if (~ayc > -1) {
					edgeB -= ayc * dbxc;
					edgeA -= ayc * dbxd;
					ayc = 0;
				}
				int edgeC = axb << 16;
				if (ayb < 0) {
					edgeC -= ayb * dbac;
					ayb = 0;
				}
				if (~dbxd >= ~dbxc) {
					int lowerRows = ayd - ayb;
					int upperRows = ayb - ayc;
					int offset = rowStride * ayc;
					while (--upperRows >= 0) {
						AnimEntity.fillBytes(edgeB >> 16, pixels, offset, (byte) -24, 0, edgeA >> 16);
						edgeA += dbxd;
						offset += rowStride;
						edgeB += dbxc;
					}
					while (--lowerRows >= 0) {
						AnimEntity.fillBytes(edgeC >> 16, pixels, offset, (byte) -24, 0, edgeA >> 16);
						edgeC += dbac;
						edgeA += dbxd;
						offset += rowStride;
					}
				} else {
					int lowerRows = ayd - ayb;
					int upperRows = ayb - ayc;
					int offset = rowStride * ayc;
					while (--upperRows >= 0) {
						AnimEntity.fillBytes(edgeA >> 16, pixels, offset, (byte) -24, 0, edgeB >> 16);
						edgeB += dbxc;
						offset += rowStride;
						edgeA += dbxd;
					}
					while (--lowerRows >= 0) {
						AnimEntity.fillBytes(edgeA >> 16, pixels, offset, (byte) -24, 0, edgeC >> 16);
						edgeA += dbxd;
						edgeC += dbac;
						offset += rowStride;
					}
				}
			} else {
				int edgeA;
				int edgeB = edgeA = axc << 16;
				if (~ayc > -1) {
					edgeA -= ayc * dbxd;
					edgeB -= ayc * dbxc;
					ayc = 0;
				}
				int edgeC = axd << 16;
				if (~ayd > -1) {
					edgeC -= ayd * dbac;
					ayd = 0;
				}
				if ((ayc == ayd || ~dbxc <= ~dbxd) && (ayc != ayd || ~dbxc >= ~dbac)) {
					int lowerRows = ayb - ayd;
					int upperRows = ayd - ayc;
					int offset = ayc * rowStride;
					while (--upperRows >= 0) {
						AnimEntity.fillBytes(edgeB >> 16, pixels, offset, (byte) -24, 0, edgeA >> 16);
						edgeA += dbxd;
						offset += rowStride;
						edgeB += dbxc;
					}
					while (--lowerRows >= 0) {
						AnimEntity.fillBytes(edgeB >> 16, pixels, offset, (byte) -24, 0, edgeC >> 16);
						offset += rowStride;
						edgeB += dbxc;
						edgeC += dbac;
					}
				} else {
					int lowerRows = ayb - ayd;
					int upperRows = ayd - ayc;
					int offset = ayc * rowStride;
					while (--upperRows >= 0) {
						AnimEntity.fillBytes(edgeA >> 16, pixels, offset, (byte) -24, 0, edgeB >> 16);
						edgeB += dbxc;
						edgeA += dbxd;
						offset += rowStride;
					}
					while (--lowerRows >= 0) {
						AnimEntity.fillBytes(edgeC >> 16, pixels, offset, (byte) -24, 0, edgeB >> 16);
						edgeC += dbac;
						offset += rowStride;
						edgeB += dbxc;
					}
				}
			}
		}
	}

	/**
	 * rowStride = width - originX and offsetY = height - originY. A width of 512 with originX 4
	 * gives a stride of 508.
	 */
	final void setOrigin(int width, int originY, byte counterSize, int height, int originX) {
		rowStride = width + -originX;
		this.originX = originX;
		offsetY = height + -originY;
		offsetCount++;
		this.originY = originY;
	}

	/**
	 * Any nonzero counterSize answers true without checking. Otherwise a 100 by 100 request fits a
	 * 10000-byte buffer, while 101 by 100 does not.
	 */
	final boolean isInBounds(int width, int counterSize, int height) {
		boundsCheckCount++;
		if (counterSize != 0) {
			return true;
		}
		if (~(width * height) < ~pixels.length) {
			return false;
		}
		return true;
	}

	final void clear(int counterSize) {
		clearCount++;
		int index = -1;
		// Each pass writes bytes index+1 to index+8 while index < limit, so counterSize must be at
		// most -8 to stay in range. With -8 and 20 bytes, the passes write 0 to 15 and the tail
		// writes 16 to 19.
		int limit = counterSize + pixels.length;
		// Zero eight bytes per pass, then finish the remaining tail one by one.
		while (~limit < ~index) {
			pixels[++index] = (byte) 0;
			pixels[++index] = (byte) 0;
			pixels[++index] = (byte) 0;
			pixels[++index] = (byte) 0;
			pixels[++index] = (byte) 0;
			pixels[++index] = (byte) 0;
			pixels[++index] = (byte) 0;
			pixels[++index] = (byte) 0;
		}
		while (~index > ~(-1 + pixels.length)) {
			pixels[++index] = (byte) 0;
		}
	}

}
