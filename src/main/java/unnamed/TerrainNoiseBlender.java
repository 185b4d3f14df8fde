/*
 * Generates a monochrome pattern of randomly sized bricks laid in courses, starting at row 0 and
 * moving toward Platform.height. It also holds static helpers for tile height lookup, tile
 * placement and radix formatting. computeRow rebuilds the whole image whenever the row cache
 * reports a change, using a Random seeded from the settings, so one seed always gives one pattern.
 * It records each course's bricks as start, end and top, and rests each brick of the next course
 * on the highest brick beneath it. blendSpan draws each brick either flat or with ramped edges,
 * and readSettings fills the parameters both methods read.
 */
package unnamed;

import java.util.Random;

public class TerrainNoiseBlender extends BaseFilter {

	static int callTotal;
	static int fetchCount;
	static int[] gradientTable = new int[]{0, 1, 2, 2, 1, 1, 2, 3, 1, 3, 3, 4, 2, 0, 4};
	static int mapCount;
	static int applyCount;
	static int blendCount;
	static int spreadCount;
	private int variant;
	private int scaleJ;
	private int scaleK;
	private int scaleL;
	private int seed = 0;
	private int spanSize;
	private int scaleO = 2048;
	private int scaleP;
	private int tolerance;
	private int scaleR;
	static int[] pixelCache;
	static int callCount;
	static int seedBase = 0;

	static final void resetTiles() {
		TileState.current = TileState.initial;
	}

	static final void clearTiles(byte guard) {
		applyCount++;
		// Clears each slot of the sprite cache in place and restarts the AffineMatrix2 inverse
		// count.
		for (int i = 0; i < PixelBuffer3.spriteCache.length; i++) PixelBuffer3.spriteCache[i] = null;
		AffineMatrix2.inverseCount = 0;
	}

	public static void clearTables(byte guard) {
		gradientTable = null;
		if (guard == 24) {
			pixelCache = null;
		}
	}

	static final int sampleTile(int layer, int guard, int x, int y) {
		if (guard != -29754) placeTile(null, false);
		fetchCount++;
		if (EntityArray.entries == null) {
			return 0;
		}
		// Coordinates are in 1/512 units of a tile and swap axes on the way in: x = 1536, y = 700
		// gives tileX 1 and tileY 3. Positions outside the grid, or reads with no entries loaded,
		// give height 0.
		int tileX = y >> 9;
		int tileY = x >> 9;
		if (~tileX <= -1 && ~tileY <= -1 && -1 + ModelBuffer.offsetX >= tileX && RenderConfig2.sizeY - 1 >= tileY) {
			int level = layer;
			// A tile with mask 2 set in CollisionMap.tileFlags[1] is read one level up, never past
			// level 3
			if (level < 3 && ~(CollisionMap.tileFlags[1][tileX][tileY] & 2) != -1) {
				level++;
			}
			return EntityArray.entries[level].sampleHeight(x, -121, y);
		} else {
			return 0;
		}
	}

	/**
	 * Links an entity into every tile its updated bounds cover, then queues it. Returns false,
	 * without linking or queueing, when the bounds fall outside the map.
	 */
	static final boolean placeTile(SceneEntity4 rect, boolean deferred) {
		boolean alternate = EntityArray.entries == MapRenderer2.sprites;
		int color = 0;
		short shade = 0;
		byte flags = 0;
		short maxOffset = 0;
		rect.updateBounds(86);
		if (rect.tileX >= 0 && rect.tileY >= 0 && rect.boundsMaxX < MapBounds.width && rect.boundsMaxY < LabelWidget.mapHeight) {
			for (int x = rect.tileX; x <= rect.boundsMaxX; x++) {
				for (int y = rect.tileY; y <= rect.boundsMaxY; y++) {
					TextureBuilder tile = AppearanceBlock.getTileEntry(rect.plane, x, y);
					if (tile != null) {

						// The new node goes at the tail of the tile's chain, reached by following
						// previous links, so earlier entries keep their order.
						LinkNode link = BaseLoader.allocNode(false, rect);
						LinkNode links = tile.links;
						if (links == null) {
							tile.links = link;
						} else {
							while (links.previous != null) {
								links = links.previous;
							}

							links.previous = link;
						}
						// In the alternate entry set, a tile colour with any bit above the low 24
						// counts as set. The last such tile seen supplies the colour, shade and
						// flags that are copied below onto the unset tiles of the same area.
						if (alternate && (Player.tileColors[x][y] & ~0xffffff) != 0) {
							color = Player.tileColors[x][y];
							shade = ImageCache.tiles[x][y];
							flags = ByteTileGrid.tiles[x][y];
						}
						if (deferred && tile.colorTable != null && tile.colorTable.heightOffset > maxOffset) {
							maxOffset = tile.colorTable.heightOffset;
						}
					}
				}
			}
			if (alternate && (color & ~0xffffff) != 0) {
				for (int x = rect.tileX; x <= rect.boundsMaxX; x++) {
					for (int y = rect.tileY; y <= rect.boundsMaxY; y++) {
						if ((Player.tileColors[x][y] & ~0xffffff) == 0) {
							Player.tileColors[x][y] = color;
							ImageCache.tiles[x][y] = shade;
							ByteTileGrid.tiles[x][y] = flags;
						}
					}
				}
			}
			// Deferred entities are appended to AlphaFormat.actors, and their worldY is then
			// reduced by the largest colour-table height offset found under them. Other entities
			// are pushed onto one of three stacks chained through anAnimable5941, using index 1
			// for the alternate entry set.
			if (deferred) {
				AlphaFormat.actors[GridFactory.counter++] = rect;
			} else {
				boolean secondary = EntityArray.entries == MapRenderer2.sprites;
				if (rect.isInteractive((byte) -59)) {
					if (rect.isReady(0)) {
						rect.anAnimable5941 = Renderer3.queues[secondary ? 1 : 0];
						Renderer3.queues[secondary ? 1 : 0] = rect;
					} else {
						rect.anAnimable5941 = NodeIterator.pendingTasks[secondary ? 1 : 0];
						NodeIterator.pendingTasks[secondary ? 1 : 0] = rect;
						OutputBuffer.enabled = true;
					}
				} else {
					rect.anAnimable5941 = PixelFormatCodes.queues[secondary ? 1 : 0];
					PixelFormatCodes.queues[secondary ? 1 : 0] = rect;
				}
			}
			if (deferred) {
				rect.worldY -= maxOffset;
			}
			return true;
		}
		return false;
	}

	static final String formatRadix(boolean guard, int value, int radix, boolean signed) {
		callCount++;
		// The radix must be 2 to 36. Only a signed non-negative value takes the hand-built path,
		// which reserves one slot for '+' and one per digit: 255 in radix 16 finds one extra
		// digit, so length is 3 and the result is "+ff". Everything else goes through
		// Integer.toString.
		if (radix >= 2 && ~radix >= -37) {
			if (signed && value >= 0) {
				if (guard) {
					sampleTile(21, 69, -79, 83);
				}
				int length = 2;
				for (int rest = value / radix; rest != 0; length++) rest /= radix;
				char[] chars = new char[length];
				chars[0] = '+';
				for (int pos = length - 1; pos > 0; pos--) {
					int previous = value;
					value /= radix;
					int digit = -(value * radix) + previous;
					// Digits 0 to 9 become '0' to '9', and 10 upward become 'a' onward, since 87 +
					// 10 is the code of 'a'.
					if (digit < 10) chars[pos] = (char) (48 + digit);
					else chars[pos] = (char) (87 + digit);
				}
				return new String(chars);
			} else return Integer.toString(value, radix);
		} else throw new IllegalArgumentException(new StringBuilder().append("Invalid radix:").append(radix).toString());
	}

	@Override
	final void readSettings(boolean flag, ByteBuffer stream, int opcode) {
		if (flag) {
			computeRow(39, 29);
		}
		blendCount++;
		// Opcodes 0 and 6 read bytes into seed and variant. Opcodes 1 to 5, 7 and 8 read shorts
		// into scaleP, scaleO, tolerance, scaleL, scaleK, scaleJ and scaleR in that order. Other
		// opcodes are ignored.
		int key = opcode;
		if (key != 0) {
			if (key != 1) {
				if (key != 2) {
					if (~key != -4) {
						if (~key != -5) {
							if (~key != -6) {
								if (~key != -7) {
									if (key != 7) {
										if (~key == -9) scaleR = stream.readShort();
									} else scaleJ = stream.readShort();
								} else variant = stream.readByte();
							} else scaleK = stream.readShort();
						} else scaleL = stream.readShort();
					} else tolerance = stream.readShort();
				} else scaleO = stream.readShort();
			} else scaleP = stream.readShort();
		} else seed = stream.readByte();
	}

	@Override
	final void finishSettings(int guard) {
		if (guard != 7) {
			blendSpan(null, 27, null, 76, -2, -58, (byte) 89);
		}
		mapCount++;
	}

	public TerrainNoiseBlender() {
		super(0, true);
		// With 4096 as full scale, these defaults give bricks a quarter (scaleP) to half (scaleO)
		// of the width wide, and about a tenth (tolerance) to a fifth (scaleL) of the height tall.
		scaleK = 1024;
		variant = 0;
		scaleL = 819;
		seed = 0;
		scaleJ = 1024;
		scaleP = 1024;
		tolerance = 409;
		scaleR = 1024;
	}

	@Override
	final int[] computeRow(int guard, int row) {
		callTotal++;
		int[] result = monoRowCache.getPixels(27356, row);
		if (!(guard > 107)) {
			formatRadix(true, -62, 43, true);
		}
		if (monoRowCache.changed) {
			int[][] rows = monoRowCache.getFullImage((byte) 126);
			int shift = 0;
			int rowOffset = 0;
			int previousOffset = 0;
			int x = 0;
			int belowIndex = 0;
			int reachedTop = 1;
			int firstRow = 1;
			int previousCount = 0;
			int count = 0;
			// Brick limits are fractions of the image with 4096 as 1.0: for a 256-wide image the
			// defaults give widths of 64 to 128.
			int minWidth = Sampler.size * scaleP >> 12;
			int maxWidth = scaleO * Sampler.size >> 12;
			int minHeight = Platform.height * tolerance >> 12;
			int maxHeight = scaleL * Platform.height >> 12;
			// When the tallest allowed brick is one row or less, no pattern is drawn and the
			// cached row is returned as it stands.
			if (maxHeight <= 1) return rows[row];
			// spanSize is the full bevel length blendSpan starts from: an eighth of the width
			// scaled by scaleK, so a width of 256 with scaleK 1024 gives 8.
			spanSize = Sampler.size / 8 * scaleK >> 12;
			// Every brick but the clipped last one is at least minWidth wide, so a course needs at
			// most size / minWidth + 1 entries. The two arrays are swapped between courses rather
			// than reallocated.
			int capacity = Sampler.size / minWidth + 1;
			int[][] current = new int[capacity][3];
			int[][] previous = new int[capacity][3];
			Random random = new Random(seed);
			// Stack random bricks in rows; each brick rests on the highest brick of the row below
			nextBrick: for (;;) {
				int width = minWidth + Stats.randomInt(-5208, maxWidth - minWidth, random);
				int height = minHeight + Stats.randomInt(-5208, maxHeight - minHeight, random);
				int end = x + width;
				// The last brick of a course is cut to end exactly at the image edge. Reaching
				// that edge is also what closes the course below.
				if (end > Sampler.size) {
					width = Sampler.size - x;
					end = Sampler.size;
				}
				int base;
				if (firstRow == 0) {
					int index = belowIndex;
					int[] startBrick = previous[belowIndex];
					int spanned = 0;
					// The previous course was laid at a different random horizontal offset. The
					// brick's end is therefore moved into that course's coordinates by shift and
					// wrapped back into range.
					int wrappedEnd = shift + end;
					if (wrappedEnd < 0) wrappedEnd += Sampler.size;
					if (Sampler.size < wrappedEnd) wrappedEnd -= Sampler.size;
					base = startBrick[2];
					// Walks the bricks below, starting from the one under this brick's start,
					// until it reaches the one that contains its end; spanned counts the bricks
					// passed on the way.
					for (;;) {
						int[] brick = previous[index];
						if (~brick[0] >= ~wrappedEnd && brick[1] >= wrappedEnd) {
							if (~index != ~belowIndex) {
								int wrappedStart = shift + x;
								if (wrappedStart < 0) wrappedStart += Sampler.size;
								if (Sampler.size < wrappedStart) wrappedStart -= Sampler.size;
								// A brick resting on several bricks takes the highest of their
								// tops as its base. Every lower brick beneath it gets a filler
								// span from its own top up to that base, across the columns the
								// two share, so no gap is left.
								for (int j = 1; ~spanned <= ~j; j++) {
									base = Math.max(base, previous[(j + belowIndex) % previousCount][2]);
								}
								for (int j = 0; spanned >= j; j++) {
									int[] below = previous[(j + belowIndex) % previousCount];
									int belowTop = below[2];
									if (~belowTop != ~base) {
										int belowStart = below[0];
										int belowEnd = below[1];
										int fillStart;
										int fillEnd;
										// When the new brick wraps past the edge, a lower brick
										// starting at column 0 overlaps the wrapped tail. Any
										// other lower brick overlaps the head, which runs up to
										// the edge.
										if (wrappedStart < wrappedEnd) {
											fillStart = Math.max(wrappedStart, belowStart);
											fillEnd = Math.min(wrappedEnd, belowEnd);
										} else if (belowStart == 0) {
											fillStart = 0;
											fillEnd = Math.min(wrappedEnd, belowEnd);
										} else {
											fillStart = Math.max(wrappedStart, belowStart);
											fillEnd = Sampler.size;
										}
										blendSpan(rows, base - belowTop, random, belowTop, previousOffset + fillStart, fillEnd - fillStart, (byte) -58);
									}
								}
							}
							// The brick holding the end becomes the starting point of the next
							// brick's search.
							belowIndex = index;
							break;
						}
						spanned++;
						index++;
						if (~previousCount >= ~index) index = 0;
					}
				} else {
					base = 0;
				}
				// A brick that would pass Platform.height is clipped to it. Any unclipped brick
				// clears reachedTop, so a course ends the pattern only when every one of its
				// bricks was clipped.
				if (~(base + height) < ~Platform.height) {
					height = -base + Platform.height;
				} else {
					reachedTop = 0;
				}
				if (~end == ~Sampler.size) {
					blendSpan(rows, height, random, base, rowOffset + x, width, (byte) -58);
					if (reachedTop != 0) {
						return result;
					}
					reachedTop = 1;
					int[] entry = current[count++];
					entry[1] = end;
					entry[2] = height + base;
					entry[0] = x;
					int[][] swap = previous;
					previous = current;
					previousCount = count;
					current = swap;
					count = 0;
					previousOffset = rowOffset;
					// The next course gets a fresh random offset. belowIndex is then moved to the
					// previous brick that contains the new course's column 0.
					rowOffset = Stats.randomInt(-5208, Sampler.size, random);
					shift = -previousOffset + rowOffset;
					x = 0;
					int wrapped = shift;
					if (~wrapped > -1) wrapped += Sampler.size;
					if (Sampler.size < wrapped) wrapped -= Sampler.size;
					belowIndex = 0;
					for (;;) {
						int[] brick = previous[belowIndex];
						if (wrapped >= brick[0] && ~wrapped >= ~brick[1]) {
							firstRow = 0;
							continue nextBrick;
						}
						belowIndex++;
						if (~belowIndex <= ~previousCount) belowIndex = 0;
					}
				}
				int[] entry = current[count++];
				entry[2] = height + base;
				entry[1] = end;
				entry[0] = x;
				blendSpan(rows, height, random, base, x + rowOffset, width, (byte) -58);
				x = end;
			}
		}
		return result;
	}

	/**
	 * Draws one brick of height rows starting at row top, covering width columns from offset and
	 * wrapping past the image edge. Its value is 4096 less a random amount bounded by scaleR. Its
	 * bevel is spanSize less a random amount bounded by scaleJ * spanSize >> 12. A bevel of zero
	 * or less gives a flat fill; otherwise each edge ramps up to the value. Only guard -58 draws
	 * anything.
	 */
	private final void blendSpan(int[][] rows, int height, Random random, int top, int offset, int width, byte guard) {
		spreadCount++;
		int peak = scaleR <= 0 ? 4096 : 4096 - Stats.randomInt(guard - 5150, scaleR, random);
		int spread = scaleJ * spanSize >> 12;
		int bevel = spanSize - (~spread < -1 ? Stats.randomInt(guard ^ 0x146e, spread, random) : 0);
		if (Sampler.size <= offset) offset -= Sampler.size;
		if (guard == -58) {
			if (~bevel >= -1) {
				if (~Sampler.size > ~(offset + width)) {
					int firstPart = -offset + Sampler.size;
					for (int i = 0; i < height; i++) {
						int[] line = rows[i + top];
						ArrayUtil.fillInts(line, offset, firstPart, peak);
						ArrayUtil.fillInts(line, 0, (-firstPart) + width, peak);
					}
				} else {
					for (int i = 0; height > i; i++) ArrayUtil.fillInts(rows[i + top], offset, width, peak);
				}
			} else if (~height < -1 && width > 0) {
				// Bevelled brick: edges ramp up towards the peak value
				int halfWidth = width / 2;
				int halfHeight = height / 2;
				// The ramps are limited to half the brick, so edgeX = min(bevel, width / 2) and
				// edgeY = min(bevel, height / 2): bevel 8 on a brick 10 wide and 6 tall gives 5
				// and 3.
				int edgeX = ~bevel < ~halfWidth ? halfWidth : bevel;
				int edgeY = ~halfHeight <= ~bevel ? bevel : halfHeight;
				int innerStart = offset + edgeX;
				int innerWidth = width - edgeX * 2;
				for (int i = 0; height > i; i++) {
					int[] line = rows[i + top];
					if (~i > ~edgeY) {
						int level = i * peak / edgeY;
						// Where the row ramp and the column ramp meet, variant 0 multiplies them
						// in fixed point and any other variant keeps the smaller of the two.
						if (variant == 0) {
							for (int k = 0; k < edgeX; k++) {
								int ramp = k * peak / edgeX;
								// Each step also writes the mirrored column on the far edge. These
								// indices wrap through AnimableQueueB.widthMask, while the inner
								// fill wraps by Sampler.size.
								line[(BitOps.and((k + offset), AnimableQueueB.widthMask))] = line[(BitOps.and(AnimableQueueB.widthMask, (width + (offset - k) - 1)))] = ramp * level >> 12;
							}
						} else {
							for (int k = 0; ~edgeX < ~k; k++) {
								int ramp = k * peak / edgeX;
								line[BitOps.and(AnimableQueueB.widthMask, k + offset)] = line[BitOps.and(AnimableQueueB.widthMask, (-k + offset - (-width - -1)))] = level > ramp ? ramp : level;
							}
						}
						if (Sampler.size < innerStart - -innerWidth) {
							int rest = -innerStart + Sampler.size;
							ArrayUtil.fillInts(line, innerStart, rest, level);
							ArrayUtil.fillInts(line, 0, (-rest) + innerWidth, level);
						} else {
							ArrayUtil.fillInts(line, innerStart, innerWidth, level);
						}
					} else {
						// Rows in the last edgeY mirror the top ramp by counting up from the final
						// row. Rows in between ramp only at the sides and hold the full value
						// inside.
						int fromBottom = -i - 1 + height;
						if (~fromBottom > ~edgeY) {
							int level = fromBottom * peak / edgeY;
							if (variant != 0) {
								for (int k = 0; ~edgeX < ~k; k++) {
									int ramp = k * peak / edgeX;
									line[BitOps.and(AnimableQueueB.widthMask, offset + k)] = line[BitOps.and((offset + width + (-k - 1)), AnimableQueueB.widthMask)] = level > ramp ? ramp : level;
								}
							} else {
								for (int k = 0; k < edgeX; k++) {
									int ramp = peak * k / edgeX;
									line[BitOps.and(offset - -k, AnimableQueueB.widthMask)] = line[BitOps.and(-1 + (-k + (width + offset)), AnimableQueueB.widthMask)] = level * ramp >> 12;
								}
							}
							if (~Sampler.size <= ~(innerStart + innerWidth)) ArrayUtil.fillInts(line, innerStart, innerWidth, level);
							else {
								int rest = Sampler.size + -innerStart;
								ArrayUtil.fillInts(line, innerStart, rest, level);
								ArrayUtil.fillInts(line, 0, (-rest) + innerWidth, level);
							}
						} else {
							for (int k = 0; ~k > ~edgeX; k++) line[BitOps.and(AnimableQueueB.widthMask, (offset - -k))] = line[BitOps.and(AnimableQueueB.widthMask, -1 + (-k + (width + offset)))] = k * peak / edgeX;
							if (~Sampler.size <= ~(innerStart + innerWidth)) ArrayUtil.fillInts(line, innerStart, innerWidth, peak);
							else {
								int rest = Sampler.size + -innerStart;
								ArrayUtil.fillInts(line, innerStart, rest, peak);
								ArrayUtil.fillInts(line, 0, -rest + innerWidth, peak);
							}
						}
					}
				}
			}
		}
	}
}
