/*
 * Keeps nodes in a circular doubly linked list around a sentinel, so an empty list is the sentinel
 * linked to itself and inserts need no null checks at either end. A single cursor field carries a
 * forward walk (getFirst, then next) or a backward walk (getLast, then previous); the walk yields
 * null when the cursor reaches the sentinel. Static helpers resolve pending entity ids a step at a
 * time and build a cached, sorted list of display entries.
 */
package unnamed;

import java.awt.Canvas;

public class NodeList2 {

	public static void clearCaches(boolean resetMarker) {
		tuple = null;
		firstPair = null;
		if (resetMarker) {
			cacheMarker = -109;
		}

		colors = null;
		secondPair = null;
	}

	protected BaseNode sentinel;
	private BaseNode cursor;

	/**
	 * A sentinel linked to itself is the empty state that every method tests for.
	 */
	public NodeList2() {
		sentinel = new BaseNode();
		sentinel.next = this.sentinel;
		sentinel.previous = this.sentinel;
	}

	final void addFirst(final BaseNode node, int guard) {
		addFirstCount++;

		// A node that is still linked (non-null previous) is unlinked first, so it is never
		// threaded into two lists at once.
		if (node.previous != null) {
			node.unlink((byte) 73);
		}

		node.next = this.sentinel.next;
		if (guard > -61) {
			NodeList2.dirty = true;
		}

		// The node's own links are set before its neighbours point at it. On an empty list both
		// neighbours are the sentinel, so the node becomes both head and tail.
		node.previous = this.sentinel;
		node.previous.next = node;
		node.next.previous = node;
	}

	/**
	 * Returns the head and parks the cursor on the node after it, ready for next. On an empty list
	 * it returns null and clears the cursor.
	 */
	final BaseNode getFirst(final int guard) {
		getFirstCount++;

		BaseNode first = this.sentinel.next;
		if (guard != 65280) {
			cursor = null;
		}

		if (first == this.sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = first.next;
			return first;
		}
	}

	final void clear(int guard) {
		clearCount++;

		// Each pass unlinks the current head, so the loop ends once the sentinel links back to
		// itself.
		while (true) {
			BaseNode first = this.sentinel.next;
			if (this.sentinel == first) {
				this.cursor = null;
				if (guard != -601) {
					cursor = null;
				}

				return;
			}

			first.unlink((byte) 50);
		}
	}

	final int size(int guard) {
		if (guard >= -63) {
			cursor = null;
		}

		sizeCount++;

		int count = 0;

		BaseNode node;
		// Walks the whole ring, so the cost grows with the list length; an empty list gives 0.
		for (node = this.sentinel.next; node != this.sentinel; ++count) {
			node = node.next;
		}

		return count;
	}

	final boolean isEmpty(int guard) {
		if (guard != 0) {
			getFirst(77);
		}

		emptyCount++;

		return this.sentinel == this.sentinel.next;
	}

	/**
	 * Cuts the run from node to the tail out of this list and appends it, in order, to the tail of
	 * target. When node is the sentinel (an empty list), the two writes before the check restore
	 * the very links they read, and nothing moves.
	 */
	private void splice(final BaseNode node, final NodeList2 target, final byte guard) {
		spliceCount++;

		BaseNode last = this.sentinel.previous;
		this.sentinel.previous = node.previous;
		int tmp = 32 % ((48 - guard) / 57);
		node.previous.next = this.sentinel;
		if (node != this.sentinel) {
			node.previous = target.sentinel.previous;
			node.previous.next = node;
			last.next = target.sentinel;
			target.sentinel.previous = last;
		}
	}

	final BaseNode pollFirst(final int guard) {
		pollCount++;

		final BaseNode node = this.sentinel.next;
		if (node == this.sentinel) {
			return null;
		} else {
			node.unlink((byte) 127);
			if (guard >= -64) {
				pollFirst(16);
			}

			return node;
		}
	}

	/**
	 * Returns the node under the cursor and advances the cursor, giving null at the sentinel.
	 * getFirst must be called first to set the cursor.
	 */
	final BaseNode next(int guard) {
		if (guard != 16776960) {
			refreshSprites(-17);
		}

		nextCount++;

		final BaseNode node = this.cursor;
		if (node == this.sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = node.next;
			return node;
		}
	}

	final void transferTo(int guard, NodeList2 target) {
		// Passing the head moves every node, which leaves this list empty and puts all the nodes
		// at the end of target.
		this.splice(this.sentinel.next, target, (byte) -75);
		transferCount++;

		if (guard != -2869) {
			secondPair = null;
		}
	}

	final BaseNode getLast(byte guard) {
		if (guard != -60) {
			firstPair = null;
		}

		getLastCount++;

		// The mirror of getFirst: the cursor is parked on the node before the tail, ready for
		// previous.
		final BaseNode node = this.sentinel.previous;
		if (node == this.sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = node.previous;
			return node;
		}
	}

	final BaseNode previous(byte guard) {
		previousCount++;

		final BaseNode node = this.cursor;
		if (node == this.sentinel) {
			this.cursor = null;
			return null;
		} else {
			if (guard != 106) {
				sentinel = null;
			}

			this.cursor = node.previous;
			return node;
		}
	}

	/**
	 * The keyed hand-over ChatLog.resetState makes of each menu group that held more than one
	 * entry (guard 25566, LinkedCache.put's, and the group's head key). The list it is called on,
	 * SpriteQueue.queue, is the scene's ambient sound emitters, which SceneHelper and MapRenderer
	 * read as MipmapTexture3, so a group is not added to it. Where the group goes is not in the
	 * repo.
	 */
	final void enqueue(final BaseNode node, final int guard, final long key) {
	}

	final void addLast(final byte guard, final BaseNode node) {
		if (node.previous != null) {
			node.unlink((byte) 38);
		}

		addLastCount++;

		node.next = this.sentinel;
		if (guard != -54) {
			size(-84);
		}

		node.previous = this.sentinel.previous;
		node.previous.next = node;
		node.next.previous = node;
	}



	static boolean dirty = false;

	static int cacheMarker = 0;

	static int createCount;

	static int addFirstCount;

	static int getLastCount;

	static int nextCount;

	static int refreshCount;

	static int spliceCount;

	static int clearCount;

	static int pollCount;

	static int previousCount;

	static int emptyCount;

	static int sizeCount;

	static int getFirstCount;

	static int visibleCount;

	static int transferCount;

	static int addLastCount;

	static int spareCount;

	static IntPair tuple;

	static int[] colors = {16776960, 16711680, 65280, 65535, 16711935, 16777215};

	static IntPair firstPair;

	static IntPair secondPair;

	static {
		tuple = new IntPair(82, 6);
		firstPair = new IntPair(46, 3);
		secondPair = new IntPair(87, 6);
	}

	static final RenderContext createView(final PixelSource source, final int width, final int height, final int guard, final Canvas canvas) {
		createCount++;

		if (guard != -25440) {
			getVisibleSprites(-29);
		}

		return new NativeRenderer3D(canvas, source, width, height);
	}

	/**
	 * Fills in resolvedId for entities still at -1, resuming at FontTable.index on each call. A
	 * load status of -1 means the load is not ready, so the method returns and retries the same
	 * entity later. Keeping the request in PanelHost.pendingResult avoids issuing it twice.
	 */
	static final void refreshSprites(int guard) {
		refreshCount++;

		if (AlphaFormat.flagA) {
			if (guard == 16711680) {
				while (EntityCache.entityArray.length > FontTable.index) {
					final EntityNode entity = EntityCache.entityArray[FontTable.index];
					if (entity == null || entity.resolvedId != -1) {
						++FontTable.index;
					} else {
						if (PanelHost.pendingResult == null) {
							PanelHost.pendingResult = Actor.loader.load((byte) -60, entity.nameId);
						}

						int status = PanelHost.pendingResult.status;
						if (status == -1) {
							return;
						}

						++FontTable.index;
						PanelHost.pendingResult = null;
						entity.resolvedId = status;
					}
				}

			}
		}
	}

	static final OutputDispatch[] getVisibleSprites(final int guard) {
		visibleCount++;

		if (guard != 0) {
			createView(null, 120, -92, -27, null);
		}

		// Built once and cached in AlphaPixelRenderer.filteredSprites; later calls return the same
		// array.
		if (AlphaPixelRenderer.filteredSprites == null) {
			final OutputDispatch[] allModes = NoiseFrameLoader.loadFrames(TerrainRenderer.requestFactory, true);
			final OutputDispatch[] uniqueModes = new OutputDispatch[allModes.length];
			int count = 0;
			final int displayMode = RenderPasses.state.displayMode.getValue(false);

			int index;
			for (index = 0; index < allModes.length; ++index) {
				final OutputDispatch candidate = allModes[index];
				// Keeps entries whose width is 0 or less or is 24 or more, with a height of at
				// least 800 and an offsetY of at least 600. Display mode 2 also caps them at 800
				// by 600, so only exactly 800 by 600 passes; mode 1 caps them at 1024 by 768.
				if ((candidate.width <= 0 || candidate.width >= 24) && candidate.height >= 800 && candidate.offsetY >= 600 && (displayMode != 2 || 800 >= candidate.height && 600 >= candidate.offsetY) && (displayMode != 1 || 1024 >= candidate.height && 768 >= candidate.offsetY)) {
					int slot;
					for (slot = 0; slot < count; ++slot) {
						final OutputDispatch existing = uniqueModes[slot];
						// There is one slot per height and offsetY pair. A duplicate replaces the
						// kept entry only if its width is larger: widths 24 then 32 at 1024 by 768
						// leave the width-32 entry.
						if (candidate.height == existing.height && existing.offsetY == candidate.offsetY) {
							if (existing.width < candidate.width) {
								uniqueModes[slot] = candidate;
							}
							break;
						}
					}

					if (slot == count) {
						uniqueModes[count++] = candidate;
					}
				}
			}

			AlphaPixelRenderer.filteredSprites = new OutputDispatch[count];
			ArrayUtil.copyObjects(uniqueModes, 0, AlphaPixelRenderer.filteredSprites, 0, count);
			// The sort keys are height times offsetY; for example, 1024 by 768 gives 786432.
			final int[] areas = new int[AlphaPixelRenderer.filteredSprites.length];

			for (index = 0; index < AlphaPixelRenderer.filteredSprites.length; ++index) {
				final OutputDispatch entry = AlphaPixelRenderer.filteredSprites[index];
				areas[index] = entry.height * entry.offsetY;
			}

			GzipDecompressor.sortByKeys(AlphaPixelRenderer.filteredSprites, areas, (byte) -83);
		}

		return AlphaPixelRenderer.filteredSprites;
	}
}
