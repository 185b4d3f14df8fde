/*
 * Loads FloorDefinition entries by index from file group 1 of an ArchiveGroup and keeps them in a
 * 128-slot LinkedCache. The cache and the archive each have their own lock. getEntry reads the
 * cache, reads the archive on a miss, then stores the result. touch, flush and evict adjust the
 * cache. Static helpers unlink actors from shared queues and build ArchiveGroups over new render
 * contexts.
 */
package unnamed;

public class CacheLoader {
	static RegistryEntry ENTRY;

	CacheLoader(ClientConfig source, int dummy, ArchiveGroup archiveSource) {
		entryCache = new LinkedCache(128);
		archive = archiveSource;
		archive.getFileSize(-2, 1);
	}

	public static void clearKeyTable(boolean dummy) {
		keyTable = null;
		if (dummy == true)
			currentSource = null;
	}

	// true for types 11, 12 and 13
	static final boolean isTypeInRange(int type, int dummy) {
		// Since ~x equals -(x + 1), ~type == -12 means type == 11 and ~type == -13 means type ==
		// 12.
		if (dummy != -22906) {
			evictCount = 81;
		}
		checkCount++;
		if (~type != -12 && ~type != -13 && type != 13)
			return false;
		return true;
	}

	/**
	 * Checks three singly linked queues, chained through anAnimable5941, for index 0 and then
	 * index 1. It removes the first node that is this same object, either by relinking its
	 * predecessor or by moving the head. It then sets OutputBuffer.enabled and stops. A null
	 * entity, or one found in no queue, changes nothing.
	 */
	static final void unlinkEntity(Actor entity) {
		if (entity != null) {
			for (int i = 0; i < 2; i++) {
				Actor node = null;
				for (Actor current = NodeIterator.pendingTasks[i]; current != null; current = current.anAnimable5941) {
					if (entity == current) {
						if (node != null) {
							node.anAnimable5941 = current.anAnimable5941;
						} else {
							NodeIterator.pendingTasks[i] = current.anAnimable5941;
						}

						OutputBuffer.enabled = true;
						return;
					}

					node = current;
				}

				node = null;
				for (Actor current = Renderer3.queues[i]; current != null; current = current.anAnimable5941) {
					if (entity == current) {
						if (node != null) {
							node.anAnimable5941 = current.anAnimable5941;
						} else {
							Renderer3.queues[i] = current.anAnimable5941;
						}

						OutputBuffer.enabled = true;
						return;
					}

					node = current;
				}

				node = null;
				for (Actor current = PixelFormatCodes.queues[i]; current != null; current = current.anAnimable5941) {
					if (entity == current) {
						if (node != null) {
							node.anAnimable5941 = current.anAnimable5941;
						} else {
							PixelFormatCodes.queues[i] = current.anAnimable5941;
						}

						OutputBuffer.enabled = true;
						return;
					}

					node = current;
				}
			}
		}
	}

	/**
	 * The Surface is built only when a renderer exists, otherwise getPage receives null. The page
	 * is stored in RenderContext.contexts[passIndex] and marked dirty before the ArchiveGroup
	 * wraps it. The cast assumes getPage returns a ResourceStore.
	 */
	static final ArchiveGroup createArchive(boolean faceCulling, int passIndex, int side, int dummy) {
		getCount++;
		Surface screen = null;
		if (SmoothScroller.renderer != null) {
			Renderer3 shader = ShaderTable.shaders[passIndex];
			screen = new Surface(passIndex, SmoothScroller.renderer, shader, 1000000);
		}

		RenderContext.contexts[passIndex] = ContextFactory.instance.getPage(screen, passIndex, PathingController.destination, (byte) -49);
		((ResourceStore) RenderContext.contexts[passIndex]).markDirty((byte) 119);
		if (dummy != 2) {
			unlinkEntity(null);
		}

		ArchiveGroup pass = new ArchiveGroup(RenderContext.contexts[passIndex], faceCulling, side);
		return pass;
	}

	final void touch(int dummy) {
		touchCount++;
		if (dummy < 96)
			createArchive(false, -5, 126, -59);
		synchronized (entryCache) {
			entryCache.setRetain(false);
		}
	}

	/**
	 * Expired entries are cleared under the cache lock. A non-persistent flush also drops the
	 * static keyTable, which every instance shares.
	 */
	final void flush(boolean persistent) {
		flushCount++;
		synchronized (entryCache) {
			entryCache.clearExpired((byte) -128);
		}

		if (persistent == false)
			keyTable = null;
	}

	/**
	 * seed ^ seed is always 0, so the lookup key is just the index. On a miss, the file bytes are
	 * read under the archive lock. An empty FloorDefinition is made even when the file bytes are
	 * null, and it is cached too, so later calls return it without reading the archive again.
	 */
	final FloorDefinition getEntry(int seed, int index) {
		loadCount++;
		FloorDefinition entry;
		synchronized (entryCache) {
			entry = (FloorDefinition) entryCache.getEntry(index, seed ^ seed);
		}

		if (entry != null) {
			return entry;
		} else {
			byte[] data;
			synchronized (archive) {
				data = archive.getFileData(false, index, 1);
			}

			entry = new FloorDefinition();
			if (data != null) {
				entry.decode(new ByteBuffer(data), seed ^ 0x4648);
			}

			synchronized (entryCache) {
				entryCache.put(entry, seed + 43559, index);
				return entry;
			}
		}
	}

	/**
	 * Removes the entry under the cache lock, so the next getEntry for that index reloads it from
	 * the archive.
	 */
	final void evict(int persistent, int index) {
		if (persistent != -13) {
			entryCache = null;
		}

		createCount++;
		synchronized (entryCache) {
			entryCache.removeEntry(index, -11819);
		}
	}
	static SizeClass keyTable = new SizeClass(33, -2);
	static int checkCount;
	static int createCount;
	static int loadCount;
	static int flushCount;
	static int touchCount;
	static int getCount;
	static int evictCount;
	private LinkedCache entryCache;
	private ArchiveGroup archive;

	static CacheSource currentSource = null;
}
