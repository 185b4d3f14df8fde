/*
 * Reads a table of per-frame attributes from one archive when constructed, keeps it in frames, and
 * serves it through the PixelSource methods. Frame data is decoded from a second archive on first
 * request and kept in frameCache; the decoded MaterialSet then builds int or float color arrays
 * with the help of bodyArchive and this loader. The static members stand apart from any instance:
 * decodeModel reads a CollisionMap from an archive file, setClipBounds checks a range and writes
 * three shared settings, and renderEntities fills two actor arrays, sorts and enqueues them, and
 * marks visibility level by level. Each *Calls counter rises once per call of its matching method.
 */
package unnamed;

public class AnimationLoader implements PixelSource {
	static int floatPixelsCalls;
	static int hasPixelCalls;
	static int pixelCountCalls;
	static PlaneTracker scratchBuffer = new PlaneTracker();
	static int loadFrameGroupCalls;
	static int clipBoundsCalls;
	static int floatRowCalls;
	/**
	 * Shared by every instance; getFloatPixels with clear set to true sets it to null.
	 */
	static IntBuffer buf = new IntBuffer(15);
	static int pixelsCalls;
	static int pixelRowCalls;
	static int decodeModelCalls;
	static ShapeRenderer loader;
	/** Incoming: sets one client variable (id, int value); PacketBuffer handles it. */
	static SizeClass intVarcPacket = new SizeClass(77, 6);

	/**
	 * Fields are read in a fixed order from the start of one file. Java evaluates constructor
	 * arguments left to right, so the argument order here is the file layout and must not be
	 * reordered. The file is fetched with modelId before groupId.
	 */
	static final CollisionMap decodeModel(ArchiveGroup archive, int groupId,
			int modelId, int start) {
		++decodeModelCalls;
		ByteBuffer buffer = new ByteBuffer(archive
				.getFileData(false, modelId, groupId));
		// ~b == -2 holds only when b is 1, so the flag argument is true only for a byte of 1.
		CollisionMap map = new CollisionMap(modelId, buffer.readString(),
				buffer.readString(), buffer.readInt(), buffer.readInt(), ~buffer.readByte() == -2,
				buffer.readByte(), buffer.readByte());
		int count = buffer.readByte();

		// ~count < ~index is the same test as index < count. Entries run from start up to count -
		// 1: with count 5 and start 2, three entries are read; with start at or above count, none
		// are read.
		for (int index = start; ~count < ~index; ++index) {
			map.entries.addLast((byte) -54, new AlphaFormat(
					buffer.readByte(), buffer.readShort(), buffer.readShort(),
					buffer.readShort(), buffer.readShort(), buffer.readShort(),
					buffer.readShort(), buffer.readShort(), buffer.readShort()));
		}

		map.finish(16);
		return map;
	}
	
	/**
	 * Indexed by frame id; an entry is null when its presence byte in the index was not 1.
	 */
	private GameSync[] frames;
	private int frameCount;
	/**
	 * Frame groups already decoded by loadFrameGroup, keyed by frame id.
	 */
	private NodeCache frameCache;
	private ArchiveGroup bodyArchive;
	private ArchiveGroup archive;

	/**
	 * Sets the shared loader, buf and scratchBuffer to null for every instance.
	 */
	public static void releaseCaches(byte flag) {
		loader = null;
		buf = null;
		if (flag >= -109) {
			releaseCaches((byte) -5);
		}

		scratchBuffer = null;
	}

	@Override
	public final GameSync getPixelRow(int frameId, int check) {
		++pixelRowCalls;
		if (check != -8217) {
			bodyArchive = null;
		}

		return frames[frameId];
	}

	@Override
	public final int[] getPixels(int first, boolean flag, int second, int frameId, byte check, float scale) {
		++pixelsCalls;
		if (check != 0) {
			archive = null;
		}

		return this.loadFrameGroup(frameId, (byte) 115).buildPixels(
				this.bodyArchive, scale, frames[frameId].hasGraphics, this, flag,
				second, first, check);
	}

	/**
	 * Checks frameCache first; on a miss the frame's bytes come from archive, are decoded into a
	 * MaterialSet and stored under frameId before being returned.
	 */
	private final MaterialSet loadFrameGroup(int frameId, byte check) {
		++loadFrameGroupCalls;
		BaseMaterial cached = this.frameCache.find(frameId, true);
		if (cached != null) {
			return (MaterialSet) cached;
		} else {
			// The divisor is zero for any check from -8 to 68, which throws ArithmeticException.
			// The callers here pass 115, -103, -69 and 81, so (30 - check) / 39 gives -2, 3, 2 and
			// -1.
			int ignored = -93 % ((30 - check) / 39);
			byte[] data = this.archive.getFileBytes((byte) -128, frameId);
			// A missing file is not cached, so each later lookup of that id asks the archive
			// again.
			if (data == null) {
				return null;
			} else {
				MaterialSet set = new MaterialSet(new ByteBuffer(
						data));
				this.frameCache.update((byte) -128, set, frameId);
				return set;
			}
		}
	}

	@Override
	public final int[] getFloatPixels(float scale, int frameId, int first, boolean clear, boolean flag, int second) {
		if (clear) {
			buf = null;
		}

		++floatPixelsCalls;
		return this.loadFrameGroup(frameId, (byte) -103).buildIntColors(
				first, scale, frames[frameId].hasGraphics, second, (byte) -71,
				this, this.bodyArchive);
	}
	
	/**
	 * Decodes file 0 of group 0 of indexArchive. That file holds a frame count, a presence byte
	 * per frame, then one column per attribute. Only present frames take a value in each column.
	 */
	AnimationLoader(ArchiveGroup indexArchive, ArchiveGroup archive, ArchiveGroup bodyArchive) {
		frameCache = new NodeCache(256);
		this.bodyArchive = bodyArchive;
		this.archive = archive;
		ByteBuffer buffer = new ByteBuffer(indexArchive
				.getFileData(false, 0, 0));
		int count = buffer.readShort();
		this.frameCount = count;
		this.frames = new GameSync[count];

		// The same test as index < count. A byte of 1 creates the frame; any other value leaves
		// the slot null, and that frame is then skipped by every later column.
		for (int index = 0; ~index > ~count; ++index) {
			if (buffer.readByte() == 1) {
				this.frames[index] = new GameSync();
			}
		}

		// Each loop reads one column for all present frames before the next column starts.
		// Changing the loop order or adding a read shifts every later field.
		for (int index = 0; count > index; ++index) {
			if (this.frames[index] != null) {
				// Unlike the other flags, this one is true when the byte is 0.
				this.frames[index].isAttacking = buffer.readByte() == 0;
			}
		}

		for (int index = 0; count > index; ++index) {
			if (this.frames[index] != null) {
				this.frames[index].isMoving = buffer.readByte() == 1;
			}
		}

		for (int index = 0; count > index; ++index) {
			if (this.frames[index] != null) {
				this.frames[index].isRunning = ~buffer.readByte() == -2;
			}
		}

		for (int index = 0; ~count < ~index; ++index) {
			if (this.frames[index] != null) {
				// Signed reads keep values below zero for these fields, unlike readByte.
				this.frames[index].graphicsHeight = buffer.readSignedByte();
			}
		}

		for (int index = 0; index < count; ++index) {
			if (this.frames[index] != null) {
				this.frames[index].hitCount = buffer.readSignedByte();
			}
		}

		for (int index = 0; count > index; ++index) {
			if (this.frames[index] != null) {
				this.frames[index].animDelay = buffer.readSignedByte();
			}
		}

		for (int index = 0; ~count < ~index; ++index) {
			if (this.frames[index] != null) {
				this.frames[index].animFrame = buffer.readSignedByte();
			}
		}

		for (int index = 0; ~index > ~count; ++index) {
			if (this.frames[index] != null) {
				// The cast to short keeps the low 16 bits of the value readShort returns.
				this.frames[index].emoteId = (short) buffer.readShort();
			}
		}

		for (int index = 0; index < count; ++index) {
			if (this.frames[index] != null) {
				this.frames[index].toTileY = buffer.readSignedByte();
			}
		}

		for (int index = 0; index < count; ++index) {
			if (this.frames[index] != null) {
				this.frames[index].faceDirection = buffer.readSignedByte();
			}
		}

		for (int index = 0; ~index > ~count; ++index) {
			if (this.frames[index] != null) {
				this.frames[index].isInteracting = ~buffer.readByte() == -2;
			}
		}

		for (int index = 0; count > index; ++index) {
			if (this.frames[index] != null) {
				this.frames[index].hasGraphics = buffer.readByte() == 1;
			}
		}

		for (int index = 0; index < count; ++index) {
			if (this.frames[index] != null) {
				this.frames[index].toTileX = buffer.readSignedByte();
			}
		}

		for (int index = 0; ~count < ~index; ++index) {
			if (this.frames[index] != null) {
				this.frames[index].isTeleporting = buffer.readByte() == 1;
			}
		}

		for (int index = 0; ~count < ~index; ++index) {
			if (this.frames[index] != null) {
				this.frames[index].hasHealthBar = buffer.readByte() == 1;
			}
		}

		for (int index = 0; count > index; ++index) {
			if (this.frames[index] != null) {
				this.frames[index].isHidden = ~buffer.readByte() == -2;
			}
		}

		for (int index = 0; ~index > ~count; ++index) {
			if (this.frames[index] != null) {
				this.frames[index].playerIndex = buffer.readByte();
			}
		}

		for (int index = 0; count > index; ++index) {
			if (this.frames[index] != null) {
				// The one four-byte column per frame.
				this.frames[index].moveSpeed = buffer.readInt();
			}
		}

		for (int index = 0; count > index; ++index) {
			if (this.frames[index] != null) {
				this.frames[index].hitDelay = buffer.readByte();
			}
		}

	}

	@Override
	public final int getPixelCount(int check) {
		if (check < 84) {
			frameCount = 79;
		}

		++pixelCountCalls;
		return frameCount;
	}

	@Override
	public final float[] getFloatRow(int first, int frameId, float scale, byte check, int second, boolean flag) {
		++floatRowCalls;
		if (check >= -109) {
			setClipBounds(true, -60, -92, -10);
		}

		return this.loadFrameGroup(frameId, (byte) -69).buildFloatColors(
				(byte) -114, first, this, this.bodyArchive,
				frames[frameId].hasGraphics, second);
	}

	@Override
	public final boolean hasPixel(int check, int frameId) {
		++hasPixelCalls;
		MaterialSet set = this.loadFrameGroup(frameId, (byte) 81);
		if (check != 9900) {
			frames = null;
		}

		return set != null
				&& set.isLoaded(this.bodyArchive, this, (byte) 4);
	}

	/**
	 * The range is checked on every call, but the three shared values are written only when source
	 * is at least 112.
	 */
	static final void setClipBounds(boolean flush, int source, int right, int left) {
		clipBoundsCalls++;
		/* Only values from 8000 to 48000 are accepted */
		if (right < 8000 || -48001 > ~right) {
			throw new IllegalArgumentException();
		}

		if (source >= 112) {
			AudioConfig.threadDelay = left;
			StreamBase.writeCounter = right;
			Renderer2.stereo = flush;
		}
	}
	
	/**
	 * forceRefresh picks slot 1 of each list head, or slot 0 if false. Bit 2 of pass skips the
	 * pending list and the level pass, and bit 1 skips the three other actor sources.
	 */
	static final void renderEntities(boolean forceRefresh, byte[][][] clipFlags, int maxY, byte clipThreshold, int drawParam, int pass, boolean enqueueFlag) {
		/* Extract the pass flag and reset counts */
		int isSecondPass = forceRefresh ? 1 : 0;
		// These two counters are the fill counts of ModelDecoder2.entities and
		// EntityBase2.entries.
		BuildPanel.entityCount = 0;
		ImageCache2.calls = 0;
		ItemContainerLoader.resetCount++;

		if ((pass & 2) == 0) {
			for (Actor s = NodeIterator.pendingTasks[isSecondPass]; s != null; s = s.anAnimable5941) {
				if (!WidgetKindC.isClipped(s, forceRefresh, clipFlags, maxY, clipThreshold)) {
					updateBounds(s);
					// updateBounds must run first because it sets depth; a depth of -1 keeps the
					// actor out of both arrays.
					if (s.depth != -1) {
						ModelDecoder2.entities[BuildPanel.entityCount++] = s;
					}
				}
			}
		}

		if ((pass & 1) == 0) {
			for (Actor s = Renderer3.queues[isSecondPass]; s != null; s = s.anAnimable5941) {
				if (!WidgetKindC.isClipped(s, forceRefresh, clipFlags, maxY, clipThreshold)) {
					updateBounds(s);
					if (s.depth != -1) {
						EntityBase2.entries[ImageCache2.calls++] = s;
					}
				}
			}

			/* Actors are split between the two lists by method813 */
			for (Actor s = PixelFormatCodes.queues[isSecondPass]; s != null; s = s.anAnimable5941) {
				if (!WidgetKindC.isClipped(s, forceRefresh, clipFlags, maxY, clipThreshold)) {
					if (s.isTransparent(0)) {
						updateBounds(s);
						if (s.depth != -1) {
							EntityBase2.entries[ImageCache2.calls++] = s;
						}
					} else {
						updateBounds(s);
						if (s.depth != -1) {
							ModelDecoder2.entities[BuildPanel.entityCount++] = s;
						}
					}
				}
			}

			if (!forceRefresh) {
				// Only when forceRefresh is false is the AlphaFormat.actors array, up to
				// GridFactory.counter, added as well.
				for (int s = 0; s < GridFactory.counter; s++) {
					if (!WidgetKindC.isClipped(AlphaFormat.actors[s], forceRefresh, clipFlags, maxY, clipThreshold)) {
						updateBounds(AlphaFormat.actors[s]);
						if (AlphaFormat.actors[s].depth != -1) {
							if (AlphaFormat.actors[s].isTransparent(0)) {
								EntityBase2.entries[ImageCache2.calls++] = AlphaFormat.actors[s];
							} else {
								ModelDecoder2.entities[BuildPanel.entityCount++] = AlphaFormat.actors[s];
							}
						}
					}
				}
			}
		}

		/* Sort the first list and enqueue its entities */
		if (BuildPanel.entityCount > 0) {
			// Sorted once all sources are in, so that enqueue order follows sortByDepth over the
			// whole list.
			ColorGradient.sortByDepth(ModelDecoder2.entities, 0, BuildPanel.entityCount - 1);
			for (int s = 0; s < BuildPanel.entityCount; s++) {
				ArchiveCache.enqueueEntity(ModelDecoder2.entities[s], true, enqueueFlag);
			}
		}

		if (ResourceCache4.enabled) {
			SceneHolder2.canvasCache.setPalettes(0, null);
		}

		if ((pass & 2) == 0) {
			/* Draw each level */
			for (int level = Flags2.minLevel; level < AttributeType.maxLevel; level++) {
				// This branch looks down through lower levels for a tile; the else branch tests
				// only the tile at this level.
				if (level >= maxY && clipFlags != null) {
					int panLeftInner;
					int meshHeightInner;
					// The scan width is cut so that steerCalls + width never passes retryCount.
					// With length 104, steerCalls 50 and retryCount 120, 154 > 120, so width = 104
					// - 34 = 70, ending at 120. The height is cut the same way against baseY and
					// addCount.
					panLeftInner = VisibilityGrid.visibility.length;
					if (SortUtil.steerCalls + VisibilityGrid.visibility.length > LoginScreenBase.retryCount) {
						panLeftInner -= VisibilityGrid.visibility.length
								+ SortUtil.steerCalls - LoginScreenBase.retryCount;
					}
					meshHeightInner = VisibilityGrid.visibility[0].length;
					if (AccessRuleD.baseY + VisibilityGrid.visibility[0].length > ChatEntry.addCount) {
						meshHeightInner -= VisibilityGrid.visibility[0].length
								+ AccessRuleD.baseY - ChatEntry.addCount;
					}
					// The flags are written to IntHashTable.visibilityMap, or to
					// Clock.flags[level] while RingToneSynth.running is set.
					boolean[][] hulls = IntHashTable.visibilityMap;
					if (ModelLoader4.ready) {
						if (RingToneSynth.running) {
							hulls = Clock.flags[level];
						}
						for (int x = ScanOrigin.startX; x < panLeftInner; x++) {
							int absoluteX = x + SortUtil.steerCalls - ScanOrigin.startX;

							for (int y = NpcProcessor.pendingCount; y < meshHeightInner; y++) {
								// The flag is cleared before testing, so a cell with no visibility
								// or no matching tile stays false.
								hulls[x][y] = false;
								if (VisibilityGrid.visibility[x][y]) {
									int absoluteY = y + AccessRuleD.baseY
											- NpcProcessor.pendingCount;
									/* The first tile found going down decides the visibility */
									for (int zLevel = level; zLevel >= 0; zLevel--) {
										if (Display.tiles[zLevel][absoluteX][absoluteY] != null
												&& (Display.tiles[zLevel][absoluteX][absoluteY].kind == level)) {
											// A matching tile is hidden if its level is at or
											// above maxY with a clip flag equal to clipThreshold,
											// or if markTileFlag returns true. Otherwise it is
											// shown.
											if ((zLevel >= maxY && clipFlags[zLevel][absoluteX][absoluteY] == clipThreshold)
													|| RenderHelper.markTileFlag(true, absoluteY, level,
															absoluteX)) {
												hulls[x][y] = false;
												break;
											}
											hulls[x][y] = true;
											break;
										}
									}

								}
							}
						}
					}
					if (RingToneSynth.running) {
						// A drawParam of zero or more selects markRegion and passes it on; a
						// negative value selects markVisible.
						if (drawParam >= 0) {
							EntityArray.entries[level].markRegion(0, 0, 0, null, false,
									drawParam, pass);
						} else {
							EntityArray.entries[level].markVisible(0, 0, 0, null, false, pass);
						}
						// Each scene object gets an IndexedHolder carrying level + 1.
						for (int s = 0; s < SceneCounts.objectCount; s++) {
							SceneUpdater.sceneObjects[s].enqueue(
									new IndexedHolder(
											level + 1), (byte) 51);
						}
					} else {
						if (drawParam >= 0) {
							EntityArray.entries[level].markRegion(
									Sentinel.stateCount, RegionBase.originZ,
									ViewRange.radius, IntHashTable.visibilityMap,
									false, drawParam, pass);
						} else {
							EntityArray.entries[level].markVisible(
									Sentinel.stateCount, RegionBase.originZ,
									ViewRange.radius, IntHashTable.visibilityMap,
									false, pass);
						}
					}
				} else {
					int panLeftInner;
					int meshHeightInner;
					panLeftInner = VisibilityGrid.visibility.length;
					if (SortUtil.steerCalls + VisibilityGrid.visibility.length > LoginScreenBase.retryCount) {
						panLeftInner -= VisibilityGrid.visibility.length
								+ SortUtil.steerCalls - LoginScreenBase.retryCount;
					}
					meshHeightInner = VisibilityGrid.visibility[0].length;
					if (AccessRuleD.baseY + VisibilityGrid.visibility[0].length > ChatEntry.addCount) {
						meshHeightInner -= VisibilityGrid.visibility[0].length
								+ AccessRuleD.baseY - ChatEntry.addCount;
					}
					boolean[][] hulls = IntHashTable.visibilityMap;
					if (ModelLoader4.ready) {
						if (RingToneSynth.running) {
							hulls = Clock.flags[level];
						}
						for (int x = ScanOrigin.startX; x < panLeftInner; x++) {
							int absoluteX = x + SortUtil.steerCalls - ScanOrigin.startX;

							for (int y = NpcProcessor.pendingCount; y < meshHeightInner; y++) {
								// A cell is visible only when it is set in the visibility grid and
								// markTileFlag returns false for its absolute position.
								if (!VisibilityGrid.visibility[x][y]
										|| RenderHelper.markTileFlag(true, AccessRuleD.baseY
												+ y - NpcProcessor.pendingCount, level, absoluteX)) {
									hulls[x][y] = false;
								} else {
									hulls[x][y] = true;
								}
							}

						}
					}
					if (RingToneSynth.running) {
						if (drawParam >= 0) {
							EntityArray.entries[level].markRegion(0, 0, 0, null, false,
									drawParam, pass);
						} else {
							EntityArray.entries[level].markVisible(0, 0, 0, null, false, pass);
						}
						for (int s = 0; s < SceneCounts.objectCount; s++) {
							SceneUpdater.sceneObjects[s].enqueue(
									new IndexedHolder(
											level + 1), (byte) 51);
						}
					} else {
						// The same calls as the first branch, but with the boolean argument true
						// instead of false.
						if (drawParam >= 0) {
							EntityArray.entries[level].markRegion(
									Sentinel.stateCount, RegionBase.originZ,
									ViewRange.radius, IntHashTable.visibilityMap,
									true, drawParam, pass);
						} else {
							EntityArray.entries[level].markVisible(
									Sentinel.stateCount, RegionBase.originZ,
									ViewRange.radius, IntHashTable.visibilityMap,
									true, pass);
						}
					}
				}
			}
		}

		/* Sort the second list and enqueue its entities */
		if (ImageCache2.calls > 0) {
			// Second list uses sortByValue, not sortByDepth, and is enqueued after the level pass.
			ResourceStore.sortByValue(EntityBase2.entries, 0, ImageCache2.calls - 1);
			for (int s = 0; s < ImageCache2.calls; s++) {
				ArchiveCache.enqueueEntity(EntityBase2.entries[s], true, enqueueFlag);
			}
		}
	}
	
	/**
	 * Sends a point half the actor's tile height above its worldY to canvasCache.da. It copies the
	 * three values left in ShapeDecor.tileBuckets, and the third becomes depth.
	 */
	private static final void updateBounds(Actor s) {
		// >> 1 halves with sign kept, so 128 gives 64 and -3 gives -2.
		SceneHolder2.canvasCache.da(s.worldX, s
				.worldY + (s.getTileHeight(2) >> 1),
				s.worldZ, ShapeDecor.tileBuckets);
		s.anInt5938 = ShapeDecor.tileBuckets[0];
		s.anInt5946 = ShapeDecor.tileBuckets[1];
		s.depth = ShapeDecor.tileBuckets[2];
	}

}
