/*
 * Builds, on demand, a table of decoders for one archive's files, and separately decodes a whole
 * file group into a shared static item table. prepareEntries fetches raw entry bytes and waits
 * until the resource that each entry names is present in a second repository. It then pairs each
 * entry with a label object that entries naming the same resource share. It returns false until
 * all data is available, so callers repeat it. The three flag getters read decoded entries, so
 * they need prepareEntries to have returned true first.
 */
package unnamed;

public class ArchiveIndex extends BaseMaterial {

	static int bCallCount;
	static int[] fileIds = new int[] { 32, 39, 44, 47 };
	static int loadCount;
	static long sessionKey = (long) (Math.random() * 9.999999999E9);
	static int extraCount;
	static IntPair pool = new IntPair(43, 3);
	static int cCallCount;
	static int a3CallCount;
	static int aCallCount;
	private int archiveId;
	protected ModelDecoder[] entries;
	private byte[][] pendingData;

	/**
	 * Returns the entry's mirror flag; entries is null until prepareEntries succeeds. A guard of
	 * 61 or less first runs loadFileGroup with guard -47, which never decodes items because
	 * decoding needs guard 7015.
	 */
	final boolean isEntryReady(byte guard, int index) {
		this.aCallCount++;
		if (guard <= 61) {
			loadFileGroup(-47, 72);
		}

		return this.entries[index].hasMirror;
	}

	/**
	 * Only guard 32 reads the entry; any other guard returns true without touching entries.
	 */
	final boolean isEntryCached(int guard, int index) {
		++this.bCallCount;
		if (guard != 32) {
			return true;
		}

		return this.entries[index].hasEffect;
	}

	/**
	 * Guards of 75 or less return true before counting or reading the entry.
	 */
	final boolean isEntryLoaded(int index, int guard) {
		if (guard <= 75) {
			return true;
		}

		++this.cCallCount;
		return this.entries[index].hasTransparency;
	}

	/**
	 * With set true, loadFileGroup runs with guard 95, which can flag an empty group but never
	 * decodes.
	 */
	public static void release(boolean set) {
		ArchiveIndex.pool = null;
		ArchiveIndex.fileIds = null;
		if (set) {
			ArchiveIndex.loadFileGroup(95, 36);
		}
	}

	/**
	 * Returns true once entries is built; pendingData survives false returns, so a later call
	 * skips refetching and only rechecks dependencies.
	 */
	final boolean prepareEntries(int guard) {
		++loadCount;
		if (entries != null) {
			return true;
		} else {
			if (pendingData == null) {
				synchronized (FileSystem.cameraState) {
					if (FileSystem.cameraState.requestFile(-1, archiveId)) {
						// With the expected guard -419 the XOR gives 0, the same argument the
						// later getFileIds call passes.
						final int[] entryIds = FileSystem.cameraState.getFileIds(archiveId, guard ^ 0xfffffe5d);
						pendingData = new byte[entryIds.length][];
						for (int entry = 0; entry < entryIds.length; entry++) {
							pendingData[entry] = FileSystem.cameraState.getFileData(false, entryIds[entry], archiveId);
						}
					} else {
						return false;
					}
				}
			}

			// every pending entry names a resource that has to be available first
			boolean dependencyCheck = true;
			// Each entry holds, from byte 1, a key naming its required resource; & rather than &&
			// keeps querying every entry after a miss.
			for (int queue = 0; queue < pendingData.length; queue++) {
				final byte[] data = pendingData[queue];
				final ByteBuffer buffer = new ByteBuffer(data);
				buffer.position = 1;
				final int fileId = buffer.readKey();
				synchronized (OwnerDefinition.cacheRepository) {
					dependencyCheck = dependencyCheck & OwnerDefinition.cacheRepository.hasGroupFile(fileId, (byte) 63);
				}
			}

			if (!dependencyCheck) {
				return false;
			}

			final NodeList2 cachedClassArchives = new NodeList2();
			final int[] entryIds;
			int queue;
			synchronized (FileSystem.cameraState) {
				// Sized by the archive's file count and indexed by entry id, so every id must stay
				// below that count.
				entries = new ModelDecoder[FileSystem.cameraState.getFileSize(-2, archiveId)];
				if (guard != -419) {
					this.isEntryReady((byte) 47, -27);
				}

				entryIds = FileSystem.cameraState.getFileIds(archiveId, 0);
				queue = 0;
			}

			// Relies on entryIds having the same length and order as when pendingData was filled.
			for (; entryIds.length > queue; ++queue) {
				final byte[] data = pendingData[queue];
				final ByteBuffer buffer = new ByteBuffer(data);
				buffer.position = 1;
				final int resourceId = buffer.readKey();
				// Linear search over labels built in this call, so entries naming one resource
				// share one ModelLabels and one getFileBytes read; with guard -419 the argument is
				// 65280.
				ModelLabels ref = (ModelLabels) cachedClassArchives.getFirst(65699 + guard);
				while (ref != null) {
					if (ref.groupId == resourceId) {
						break;
					}
					ref = (ModelLabels) cachedClassArchives.next(16776960);
				}

				if (ref == null) {
					synchronized (OwnerDefinition.cacheRepository) {
						ref = new ModelLabels(resourceId, OwnerDefinition.cacheRepository.getFileBytes((byte) -126, resourceId));
					}

					cachedClassArchives.addLast((byte) -54, ref);
				}

				this.entries[entryIds[queue]] = new ModelDecoder(data, ref);
			}

			// Dropping the raw bytes completes the build; the non-null entries now short-circuits
			// later calls.
			pendingData = null;
			return true;
		}
	}

	ArchiveIndex(int archiveId) {
		this.archiveId = archiveId;
	}

	/**
	 * visibilityFlags records finished groups. Only guard 7015 decodes, and then getFileSize
	 * receives -2, as in prepareEntries.
	 */
	static final boolean loadFileGroup(int guard, int fileGroupId) {
		++a3CallCount;
		if (CubeMapTexture.visibilityFlags[fileGroupId]) {
			return true;
		} else if (!DirectionMapper.cachedBuffer.requestFile(-1, fileGroupId)) {
			return false;
		} else {
			final int fileCount = DirectionMapper.cachedBuffer.getFileSize(guard - 7017, fileGroupId);
			if (fileCount == 0) {
				CubeMapTexture.visibilityFlags[fileGroupId] = true;
				return true;
			} else if (guard != 7015) {
				return true;
			} else {
				if (CubeTexture.tileCache[fileGroupId] == null) {
					CubeTexture.tileCache[fileGroupId] = new ItemTable[fileCount];
				}

				for (int entry = 0; fileCount > entry; entry++) {
					if (CubeTexture.tileCache[fileGroupId][entry] == null) {
						final byte[] data = DirectionMapper.cachedBuffer.getFileData(false, entry, fileGroupId);
						if (data != null) {
							final ItemTable item = CubeTexture.tileCache[fileGroupId][entry] = new ItemTable();
							// Group in the high 16 bits, entry in the low: group 3 entry 5 gives
							// 196613.
							item.locationId = entry + (fileGroupId << 16);
							// A present file must start with byte -1; otherwise the call aborts
							// and the group stays unflagged.
							if (data[0] != -1) {
								throw new IllegalStateException("if1");
							}

							// group 744 entry 23 is left undecoded
							if (fileGroupId != 744 || entry != 23) {
								item.decode(new ByteBuffer(data));
							}

							// Runs after decode, so the host name replaces any decoded text.
							if (fileGroupId == 596 && entry == 50) {
								item.text = ServerSelector.currentHost.name;
							}
						}
					}
				}

				// Set even when some entries had null data; those stay null and later calls return
				// before retrying them.
				CubeMapTexture.visibilityFlags[fileGroupId] = true;
				return true;
			}
		}
	}
}
