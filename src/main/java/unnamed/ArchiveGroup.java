/*
 * Serves the groups and files of one archive from an index that is loaded lazily. ensureLoaded
 * asks the archive for the index and, once it exists, makes a raw-data slot and an unpacked-files
 * slot for each group. Lookups turn lower-cased names into hashes, then into a group slot and a
 * file id, and both are range-checked against the index before use. A read fetches a group's raw
 * bytes with loadFile, splits them into files with decodeFile, and returns one file through
 * getDecodedFile, which then drops cached data as discardUnpacked says. Many methods return false,
 * 0, -1 or null while the index or a group's data is not there yet, so callers ask again later.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Dimension;

public class ArchiveGroup {

	/**
	 * Each counter is incremented by one method, e.g. validCount by isFileValid and fetchCount by
	 * getFileData; some methods increment theirs only after an early exit has been passed.
	 */
	static int validCount;
	static int lengthCount;
	static int fetchCount;
	static int hasCount;
	static int indexOfCount;
	static int containsCount;
	static int lookupCount;
	static int bytesCount;
	static int requestCount;
	static int indexCheckCount;
	static int loadAllCount;
	static int sizeCount;
	static int clearCount;
	static int getCount;
	static int hasNamedCount;
	static int containsNamedCount;
	static int checkFileCount;
	static int fileCount;
	static int percentCount;
	static int clearDataCount;
	static int drawCount;
	static int resetCount;
	static int initCount;
	static int setNamedCount;
	static int unpackCount;
	static int indicesCount;
	static int findCount;
	static int decodeCount;
	static int loadFileCount;
	static int indexOfSimpleCount;
	static int findPrivateCount;
	static int unpackFileCount;
	static int clearArraysCount;
	static int getBytesCount;

	/**
	 * Holds what loadFile stored for each group slot: raw bytes while packed is set, otherwise
	 * ObjectDecoder's output. An entry is null until data arrives, and ensureLoaded sizes the
	 * array to groupRange.
	 */
	private Object[] files;

	/**
	 * For each group, an array indexed by file id that decodeFile fills with the split files; a
	 * null group entry means the group is not yet split or has been dropped.
	 */
	private Object[][] unpackedFiles;

	// 0 keeps decoded objects, 1 drops each file once read, 2 drops the whole group once read
	protected int discardUnpacked;

	/**
	 * Stays null until the archive can supply it; every path that needs the group tables goes
	 * through ensureLoaded first.
	 */
	private ModelData4 index;
	private SceneBuilder archive;
	/**
	 * When true, loadFile keeps raw bytes and decodeFile drops them after decompressing; methods
	 * here can switch it on, but none switches it back off.
	 */
	private boolean packed;

	/**
	 * With redraw set, rebuilds the image buffers at the canvas's size and reinitializes the
	 * handler for the canvas, taking one of two pairs of counts depending on whether
	 * ModeZeroState.resetCount is 1; without redraw it only counts the call.
	 */
	static final void drawToCanvas(Canvas canvas, boolean redraw) {
		drawCount++;
		Dimension size = canvas.getSize();
		if (redraw) {
			SceneBlock.refreshImageBuffers(size.height, size.width, 110);
			if (ModeZeroState.resetCount != 1)
				Bridge.handler.initialize(true, SceneObject.reserveCount,
						ArrayRecycler.recycleCount, canvas);
			else
				Bridge.handler.initialize(true, ArchiveIndex.extraCount,
						NodeIterator.tickCount, canvas);
		}
	}

	/**
	 * discardMode becomes discardUnpacked and must be 0, 1 or 2; the index is left to be loaded on
	 * first use.
	 */
	ArchiveGroup(SceneBuilder archive, boolean packed, int discardMode) {
		index = null;
		// ~discardMode < -3 holds exactly when discardMode > 2; for example 3 gives ~3 = -4.
		if (discardMode < 0 || ~discardMode < -3)
			throw new IllegalArgumentException(new StringBuilder("js5: Invalid value ")
														  .append(discardMode).append(" supplied for discardunpacked")
														  .toString());
		this.archive = archive;
		this.packed = packed;
		discardUnpacked = discardMode;
	}

	/**
	 * Reads one file through getDecodedFile with no keys, so decodeFile takes the plain unpack
	 * path; the argument order there is (keys, fileId, extra, groupId).
	 */
	final byte[] getFileData(boolean clearArchive, int fileId, int groupId) {
		if (clearArchive)
			archive = null;
		fetchCount++;
		return getDecodedFile(null, fileId, -126, groupId);
	}

	/**
	 * Drops tables from the index only when it can be loaded and does nothing otherwise:
	 * clearValues drops alphaMap and alphaValues, and clearGroups drops alphaGroups and alphaMaps.
	 */
	final void discardData(boolean clearValues, byte mode, boolean clearGroups) {
		unpackCount++;
		if (ensureLoaded(0)) {
			if (clearValues) {
				index.alphaMap = null;
				index.alphaValues = null;
			}
			if (mode != 31)
				discardUnpacked = -39;
			if (clearGroups) {
				index.alphaGroups = null;
				index.alphaMaps = null;
			}
		}
	}

	/**
	 * Returns 36 without touching the index when useDefault is set; otherwise returns the index's
	 * expectedHash, or throws IllegalStateException while the index cannot be loaded.
	 */
	final int getSize(boolean useDefault) {
		if (useDefault)
			return 36;
		getCount++;
		if (!ensureLoaded(0))
			throw new IllegalStateException("");
		return index.expectedHash;
	}

	/**
	 * True when both names resolve: first the lower-cased group name through alphaMap, then the
	 * file name through that group's own table; a negative lookup means absent. On success without
	 * keepUnpacked, it also drops the whole unpackedFiles array.
	 */
	final boolean hasFile(String groupName, boolean keepUnpacked,
						  String fileName) {
		findCount++;
		if (!ensureLoaded(0))
			return false;
		String lowerGroup = groupName.toLowerCase();
		String lowerFile = fileName.toLowerCase();
		int groupSlot = index.alphaMap.lookup(-1,
				AffineMatrix.computeHash(false, lowerGroup));
		if (groupSlot < 0)
			return false;
		if (index.alphaMaps[groupSlot].lookup(-1,
				AffineMatrix.computeHash(false, lowerFile)) < 0)
			return false;
		if (!keepUnpacked)
			unpackedFiles = null;
		return true;
	}

	/**
	 * Modes from -116 upward answer true at once. For lower modes, whether the empty name resolves
	 * to a group decides if fileName is looked up as a file inside that group or as the group
	 * itself.
	 */
	final boolean isFileAvailable(byte mode, String fileName) {
		requestCount++;
		if (mode >= -116)
			return true;
		if (indexOfName("", (byte) 35) != -1)
			return loadNamed(false, "", fileName);
		return loadNamed(false, fileName, "");
	}

	/**
	 * Fetches a group's bytes from the archive into files[slot]. The result may be null, so
	 * callers check files[slot] again to learn whether data arrived. A nonzero markPacked switches
	 * packed on afterwards, which affects only later loads.
	 */
	private final void loadFile(int slot, int markPacked) {
		if (!packed)
			files[slot] = ObjectDecoder
					.decodeObject(archive.readBytes(slot, (byte) 55), 23386,
							false);
		else
			files[slot] = archive.readBytes(slot, (byte) 118);
		if (markPacked != 0)
			packed = true;
		loadFileCount++;
	}

	/**
	 * Reports progress for one group from 0 to 100: 0 for an invalid slot, 100 once raw data is
	 * held, otherwise whatever the archive reports for the slot; getPercentComplete sums these.
	 */
	private final int getFileStatus(boolean clearFiles, int slot) {
		sizeCount++;
		if (!isIndexValid((byte) -86, slot))
			return 0;
		if (files[slot] != null)
			return 100;
		if (clearFiles)
			files = null;
		return archive.getIndex((byte) -4, slot);
	}

	/**
	 * Works only with mode 63, because ensureLoaded passes only a zero code (63 - 63). With a
	 * single group, fileId is a file of group 0. Otherwise fileId names a group that must hold one
	 * file, which is checked as file 0; any other group throws RuntimeException.
	 */
	final boolean hasGroupFile(int fileId, byte mode) {
		containsCount++;
		if (!ensureLoaded(mode - 63))
			return false;
		if (index.frameMax.length == 1)
			return isFileLoaded(fileId, 0, 0);
		if (!isIndexValid((byte) -86, fileId))
			return false;
		if (index.frameMax[fileId] == 1)
			return isFileLoaded(0, fileId, 0);
		if (mode != 63)
			files = null;
		throw new RuntimeException();
	}

	/**
	 * Answers 48 for any code other than 19492. Otherwise it averages getFileStatus over the
	 * groups that hold at least one file: three such groups at 100, 50 and 0 give 150 * 100 / 300
	 * = 50, and with no such groups it returns 100.
	 */
	final int getPercentComplete(int code) {
		if (code != 19492)
			return 48;
		percentCount++;
		if (!ensureLoaded(0))
			return 0;
		int total = 0;
		int done = 0;
		for (int j = 0; files.length > j; j++) {
			// ~size < -1 means size > 0, so empty groups neither add to the total nor hold it
			// back.
			if (~index.groupSizes[j] < -1) {
				total += 100;
				done += getFileStatus(false, j);
			}
		}
		if (total == 0)
			return 100;
		return done * 100 / total;
	}

	/**
	 * Resolves a group by its lower-cased name and reports that group's getFileStatus; an unknown
	 * name gives a negative slot, which isIndexValid turns into 0, or into an exception when
	 * ShapeDecor.loaded is set.
	 */
	final int getFileStatusByName(byte mode, String fileName) {
		lookupCount++;
		if (!ensureLoaded(0))
			return 0;
		if (mode <= 26)
			loadNamed(true, null, null);
		String lowerName = fileName.toLowerCase();
		return getFileStatus(false, index.alphaMap.lookup(-1,
				AffineMatrix.computeHash(false, lowerName)));
	}

	/**
	 * Returns one file's bytes, splitting its group first if the file is not yet unpacked. If the
	 * split fails because the raw group is absent, the group is requested once and the split tried
	 * again; null means the data is still not there.
	 */
	final byte[] getDecodedFile(int[] keys, int fileId, int extra,
								int groupId) {
		decodeCount++;
		if (!isFileValid(fileId, groupId, (byte) 127))
			return null;
		// Because || short-circuits, decodeFile runs only when the file is missing, and the
		// loadFile retry runs only when that first split failed.
		if (((unpackedFiles[groupId] == null) || (unpackedFiles[groupId][fileId] == null))
				&& !decodeFile(0, keys, fileId, groupId)) {
			loadFile(groupId, 0);
			if (!decodeFile(0, keys, fileId, groupId))
				return null;
		}
		// FontSet.unpack turns the stored entry, either a decoded object or a byte array, into
		// bytes for the caller.
		byte[] data = FontSet.unpack((byte) -48, false,
				unpackedFiles[groupId][fileId]);
		// ~d != -2 means d != 1, and ~d == -3 means d == 2. Mode 2 drops the whole group's array;
		// mode 1 drops this file, and also drops the array when the group's capacity is one file;
		// mode 0 keeps everything.
		if (~discardUnpacked != -2) {
			if (~discardUnpacked == -3)
				unpackedFiles[groupId] = null;
		} else {
			unpackedFiles[groupId][fileId] = null;
			if (~index.frameMax[groupId] == -2)
				unpackedFiles[groupId] = null;
		}
		return data;
	}

	/**
	 * Checks that groupId lies within the index and fileId within that group's frameMax (~fileId >
	 * -1 means fileId < 0). Out-of-range values give false, or IllegalArgumentException
	 * "group,file" when ShapeDecor.loaded is set.
	 */
	private final boolean isFileValid(int fileId, int groupId, byte mode) {
		validCount++;
		if (!ensureLoaded(0))
			return false;
		if ((groupId < 0) || (~fileId > -1) || (groupId >= index.frameMax.length)
				|| (index.frameMax[groupId] <= fileId)) {
			if (ShapeDecor.loaded)
				throw new IllegalArgumentException(String.valueOf(groupId)
														   + "," + fileId);
			return false;
		}
		if (mode < 126)
			loadFile(-92, 27);
		return true;
	}

	/**
	 * True once the file is unpacked or its group's raw data is held. Otherwise it requests the
	 * group once through loadFile, passing extra as markPacked, and reports whether data arrived,
	 * without splitting it.
	 */
	final boolean isFileLoaded(int fileId, int groupId, int extra) {
		hasCount++;
		if (!isFileValid(fileId, groupId, (byte) 127))
			return false;
		if ((unpackedFiles[groupId] != null)
				&& (unpackedFiles[groupId][fileId] != null))
			return true;
		if (files[groupId] != null)
			return true;
		loadFile(groupId, extra);
		if (files[groupId] != null)
			return true;
		return false;
	}

	/**
	 * True when the lower-cased name resolves in alphaMap; ~r > -1 means r < 0, i.e. not found. A
	 * markPacked of -72 or more also switches packed on.
	 */
	final boolean isNamedFileReady(String fileName, int markPacked) {
		hasNamedCount++;
		if (!ensureLoaded(0))
			return false;
		if (markPacked >= -72)
			packed = true;
		String lowerName = fileName.toLowerCase();
		if (~index.alphaMap.lookup(-1,
				AffineMatrix.computeHash(false, lowerName)) > -1)
			return false;
		return true;
	}

	/**
	 * Sets the archive's point for fileIndex; a mode above -103 first drops the whole files array.
	 */
	private final void unloadFile(int mode, int fileIndex) {
		resetCount++;
		if (mode > -103)
			files = null;
		archive.setPoint(0, fileIndex);
	}

	/**
	 * Routes like hasGroupFile but returns bytes. ~length == -2 means there is one group, so
	 * fileId is a file of group 0; otherwise fileId must be a single-file group, read as file 0,
	 * and a group with more files throws RuntimeException.
	 */
	final byte[] getFileBytes(byte mode, int fileId) {
		bytesCount++;
		if (!ensureLoaded(0))
			return null;
		if (~index.frameMax.length == -2)
			return getFileData(false, fileId, 0);
		if (!isIndexValid((byte) -86, fileId))
			return null;
		if (index.frameMax[fileId] == 1)
			return getFileData(false, 0, fileId);
		throw new RuntimeException();
	}

	/**
	 * Returns the group slot for a lower-cased name, or -1 when the name does not resolve or the
	 * index cannot load; modes up to 4 return 19 instead of looking anything up.
	 */
	final int indexOfName(String name, byte mode) {
		indexOfCount++;
		if (!ensureLoaded(0))
			return -1;
		if (mode <= 4)
			return 19;
		String lowerName = name.toLowerCase();
		int slot = index.alphaMap.lookup(-1,
				AffineMatrix.computeHash(false, lowerName));
		if (!isIndexValid((byte) -86, slot))
			return -1;
		return slot;
	}

	/**
	 * Only mode 15 gets past ensureLoaded, since 15 ^ 0xf gives the zero code it needs. It
	 * requests every group in groupIndexes that lacks raw data and keeps going past failures, so
	 * all missing groups are asked for in one pass; the result is true only if every one now has
	 * data.
	 */
	final boolean loadAll(byte mode) {
		loadAllCount++;
		if (!ensureLoaded(mode ^ 0xf))
			return false;
		if (mode != 15)
			archive = null;
		boolean complete = true;
		for (int k = 0; index.groupIndexes.length > k; k++) {
			int groupId = index.groupIndexes[k];
			if (files[groupId] == null) {
				loadFile(groupId, 0);
				if (files[groupId] == null)
					complete = false;
			}
		}
		return complete;
	}

	/**
	 * ~len < ~i is the same test as i < len. The loop empties each group's entry but keeps the
	 * array, since ensureLoaded creates that array only when it first loads the index.
	 */
	final void clearUnpackedFiles(byte mode) {
		if (unpackedFiles != null) {
			for (int i = 0; ~unpackedFiles.length < ~i; i++)
				unpackedFiles[i] = null;
		}
		if (mode != -18)
			getFileStatusByName((byte) -82, null);
		clearArraysCount++;
	}

	/**
	 * Returns the number of groups in the index (the length of frameMax), or -1 while the index
	 * cannot load.
	 */
	final int getFileTotal(int code) {
		lengthCount++;
		if (code != -20871)
			getFileIds(-99, -38);
		if (!ensureLoaded(0))
			return -1;
		return index.frameMax.length;
	}

	/**
	 * Works like isFileLoaded at group level: true if raw data is held, otherwise one loadFile
	 * request and a second check; an invalid group gives false.
	 */
	final boolean requestFile(int mode, int groupId) {
		checkFileCount++;
		if (!isIndexValid((byte) -86, groupId))
			return false;
		if (files[groupId] != null)
			return true;
		if (mode != -1)
			getPercentComplete(-127);
		loadFile(groupId, 0);
		if (files[groupId] != null)
			return true;
		return false;
	}

	/**
	 * Turns a two-level name lookup into bytes. The group slot is validated here; the file id,
	 * which is negative for an unknown name, is validated by isFileValid inside getDecodedFile,
	 * which then gives null or an exception.
	 */
	final byte[] getNamedFileBytes(String groupName, String fileName, int code) {
		getBytesCount++;
		if (!ensureLoaded(0))
			return null;
		String lowerGroup = groupName.toLowerCase();
		String lowerFile = fileName.toLowerCase();
		int slot = index.alphaMap.lookup(-1,
				AffineMatrix.computeHash(false, lowerGroup));
		if (!isIndexValid((byte) -86, slot))
			return null;
		if (code != 1)
			unloadFile(45, -91);
		return getFileData(false, index.alphaMaps[slot].lookup(-1,
				AffineMatrix.computeHash(false, lowerFile)), slot);
	}

	/**
	 * Returns the group's frameMax, the length decodeFile gives its unpacked array, or 0 for an
	 * invalid group.
	 */
	final int getFileSize(int mode, int groupId) {
		if (mode != -2)
			discardUnpacked = 123;
		fileCount++;
		if (!isIndexValid((byte) -86, groupId))
			return 0;
		return index.frameMax[groupId];
	}

	// Splits a group's decompressed data into its files; the last byte holds the chunk count
	private final boolean decodeFile(int resetArchive, int[] keys, int fileId,
									 int groupId) {
		if (resetArchive != 0)
			archive = null;
		unpackFileCount++;
		if (!isIndexValid((byte) -86, groupId))
			return false;
		// Returning false tells getDecodedFile that the raw group must be fetched first.
		if (files[groupId] == null)
			return false;
		// The group stores groupSize files at positions labels[k], or k when labels is null, in an
		// array of frameMax slots so that file ids index it directly.
		int groupSize = index.groupSizes[groupId];
		int[] labels = index.labelGroups[groupId];
		if (unpackedFiles[groupId] == null)
			unpackedFiles[groupId] = new Object[index.frameMax[groupId]];
		Object[] objects = unpackedFiles[groupId];
		int ready = 1;
		// If every stored file is already unpacked, there is nothing to split.
		for (int k = 0; groupSize > k; k++) {
			int slot;
			if (labels != null)
				slot = labels[k];
			else
				slot = k;
			if (objects[slot] == null) {
				ready = 0;
				break;
			}
		}
		if (ready != 0)
			return true;
		byte[] data;
		// Four zero keys count as no keys (~k == -1 means k == 0); a non-null keys array must hold
		// at least four ints. With real keys, the data is unpacked with the true flag and passed
		// through stream.readKeys over its whole length before decompressing.
		if ((keys == null) || ((~keys[0] == -1) && (~keys[1] == -1)
										   && (~keys[2] == -1) && (~keys[3] == -1)))
			data = FontSet.unpack((byte) 126, false,
					files[groupId]);
		else {
			data = FontSet.unpack((byte) 127, true,
					files[groupId]);
			ByteBuffer stream = new ByteBuffer(data);
			stream.readKeys(5, keys, stream.data.length, -4901);
		}
		byte[] unpacked = ColorGradient.decompress(data, (byte) -104);
		// A packed group keeps no raw copy after decompressing, so splitting it again needs a
		// fresh loadFile.
		if (packed)
			files[groupId] = null;
		// A group with one file is the whole buffer, with no chunk trailer.
		if (groupSize <= 1) {
			int slot;
			if (labels == null)
				slot = 0;
			else
				slot = labels[0];
			if (discardUnpacked == 0)
				objects[slot] = ObjectDecoder
						.decodeObject(unpacked, 23386, false);
			else
				objects[slot] = unpacked;
		} else if (discardUnpacked != 2) {
			// The trailer's last byte is the chunk count, preceded by count rows of groupSize
			// ints. For example, with 101 bytes, 3 files and 2 chunks: length is 100, start is 100
			// - 2*3*4 = 76, and the file data lies in bytes 0..75.
			int length = unpacked.length;
			length--;
			int count = 0xff & unpacked[length];
			int start = length - count * (groupSize * 4);
			ByteBuffer stream = new ByteBuffer(unpacked);
			stream.position = start;
			int[] sizes = new int[groupSize];
			// Each row is delta coded: every int adds to the previous file's chunk length in that
			// row, so ints 10, 5 and -3 give chunks of 10, 15 and 12; summing the rows gives each
			// file's total size.
			for (int cursor = 0; count > cursor; cursor++) {
				int frame = 0;
				for (int step = 0; (~step > ~groupSize); step++) {
					frame += stream.readInt();
					sizes[step] += frame;
				}
			}
			byte[][] parts = new byte[groupSize][];
			for (int cursor = 0; (~cursor > ~groupSize); cursor++) {
				parts[cursor] = new byte[sizes[cursor]];
				// sizes is reused as each part's write offset in the second pass.
				sizes[cursor] = 0;
			}
			// The second pass rereads the rows and copies chunks in data order, row by row and
			// file by file within a row.
			stream.position = start;
			int cursor = 0;
			for (int frame = 0; frame < count; frame++) {
				int step = 0;
				for (int part = 0; part < groupSize; part++) {
					step += stream.readInt();
					ArrayUtil.copyBytes(unpacked, cursor, parts[part],
							sizes[part], step);
					sizes[part] += step;
					cursor += step;
				}
			}
			for (int frame = 0; groupSize > frame; frame++) {
				int target;
				if (labels == null)
					target = frame;
				else
					target = labels[frame];
				// Mode 0 stores decoded objects; other modes store the byte parts.
				if (~discardUnpacked == -1)
					objects[target] = ObjectDecoder
							.decodeObject(parts[frame], 23386, false);
				else
					objects[target] = parts[frame];
			}
		} else {
			// only the requested file is extracted
			int length = unpacked.length;
			length--;
			int count = 0xff & unpacked[length];
			int start = length - count * (groupSize * 4);
			ByteBuffer stream = new ByteBuffer(unpacked);
			// The first pass sums the chunk lengths that belong to fileId across all rows;
			// lastSlot ends as fileId if fileId owns any chunk.
			int total = 0;
			stream.position = start;
			int lastSlot = 0;
			for (int frame = 0; frame < count; frame++) {
				int delta = 0;
				for (int k = 0; ~k > ~groupSize; k++) {
					delta += stream.readInt();
					int slot;
					if (labels != null)
						slot = labels[k];
					else
						slot = k;
					if (~fileId == ~slot) {
						lastSlot = slot;
						total += delta;
					}
				}
			}
			// A file with no bytes stores nothing and still reports success.
			if (total == 0)
				return true;
			byte[] merged = new byte[total];
			stream.position = start;
			int outPos = 0;
			int inPos = 0;
			// The second pass copies only fileId's chunks back to back, while inPos steps over
			// every chunk to track the position in the data.
			for (int frame = 0; ~frame > ~count; frame++) {
				int delta = 0;
				for (int k = 0; ~k > ~groupSize; k++) {
					delta += stream.readInt();
					int slot;
					if (labels != null)
						slot = labels[k];
					else
						slot = k;
					if (~slot == ~fileId) {
						ArrayUtil.copyBytes(unpacked, inPos, merged, outPos,
								delta);
						outPos += delta;
					}
					inPos += delta;
				}
			}
			objects[lastSlot] = merged;
		}
		return true;
	}

	/**
	 * Returns the group's file ids: labelGroups' own array when it exists (not a copy, so writes
	 * to it reach the index), otherwise 0..n-1 for its n files. Any mode other than 0 returns
	 * null.
	 */
	final int[] getFileIds(int groupId, int mode) {
		indicesCount++;
		if (!isIndexValid((byte) -86, groupId))
			return null;
		int[] ids = index.labelGroups[groupId];
		if (ids == null) {
			ids = new int[index.groupSizes[groupId]];
			for (int k = 0; ~k > ~ids.length; k++)
				ids[k] = k;
		}
		if (mode != 0)
			return null;
		return ids;
	}

	/**
	 * Hashes both lower-cased names with flag passed to computeHash, validates the group slot, and
	 * leaves it to isFileLoaded to check the file id and request the group's data.
	 */
	private final boolean loadNamed(boolean flag, String groupName,
									String fileName) {
		findPrivateCount++;
		if (!ensureLoaded(0))
			return false;
		String lowerGroup = groupName.toLowerCase();
		String lowerFile = fileName.toLowerCase();
		int slot = index.alphaMap.lookup(-1,
				AffineMatrix.computeHash(flag, lowerGroup));
		if (!isIndexValid((byte) -86, slot))
			return false;
		return isFileLoaded(index.alphaMaps[slot].lookup(-1,
				AffineMatrix.computeHash(flag, lowerFile)), slot, 0);
	}

	/**
	 * Drops one group's unpacked files, so the next read splits the group again from its raw data
	 * if that is still held.
	 */
	final void clearUnpackedGroup(byte mode, int groupId) {
		clearDataCount++;
		if ((isIndexValid((byte) -86, groupId)) && (unpackedFiles != null))
			unpackedFiles[groupId] = null;
	}

	/**
	 * Empties every group's raw data but keeps the array. For other modes, the requestNamedFile
	 * call stops at ensureLoaded(1) and returns false.
	 */
	final void clearFiles(byte mode) {
		clearCount++;
		if (mode != -46)
			requestNamedFile(null, 1);
		if (files != null) {
			for (int i = 0; ~files.length < ~i; i++)
				files[i] = null;
		}
	}

	/**
	 * ~g <= -1 means g >= 0, and ~m != -1 means m != 0: the group must be in range and have a
	 * nonzero frameMax. Otherwise the result is false, or IllegalArgumentException carrying the id
	 * when ShapeDecor.loaded is set.
	 */
	private final boolean isIndexValid(byte mode, int groupId) {
		indexCheckCount++;
		if (!ensureLoaded(0))
			return false;
		if (~groupId <= -1 && groupId < index.frameMax.length
				&& ~index.frameMax[groupId] != -1) {
			if (mode != -86)
				getFileData(false, 111, -26);
			return true;
		}
		if (!ShapeDecor.loaded)
			return false;
		throw new IllegalArgumentException(Integer.toString(groupId));
	}

	/**
	 * Only code 0 gets past ensureLoaded; the lower-cased name then picks a group, which
	 * requestFile checks and requests if needed.
	 */
	final boolean requestNamedFile(String fileName, int code) {
		containsNamedCount++;
		if (!ensureLoaded(code))
			return false;
		String lowerName = fileName.toLowerCase();
		return requestFile(-1, index.alphaMap.lookup(-1,
				AffineMatrix.computeHash(false, lowerName)));
	}

	/**
	 * fileId is used directly as the hash key in alphaMap, with no string hashing, and the slot
	 * found is then validated.
	 */
	final int indexOfFileId(byte mode, int fileId) {
		indexOfSimpleCount++;
		if (!ensureLoaded(0))
			return -1;
		int slot = index.alphaMap.lookup(-1, fileId);
		if (mode != -48)
			isFileAvailable((byte) -79, null);
		if (!isIndexValid((byte) -86, slot))
			return -1;
		return slot;
	}

	/**
	 * Any nonzero code fails at once without loading, which is how callers gate on a mode (mode -
	 * 63, mode ^ 0xf, code). A null index from the archive means it is not yet available, so the
	 * caller fails and can try again; the per-group arrays are created only on the first success.
	 */
	private final boolean ensureLoaded(int code) {
		if (code != 0)
			return false;
		initCount++;
		if (index == null) {
			index = archive.createSource((byte) 0);
			if (index == null)
				return false;
			unpackedFiles = new Object[index.groupRange][];
			files = new Object[index.groupRange];
		}
		return true;
	}

	/**
	 * Resolves the lower-cased name to a group and resets the archive point for it through
	 * unloadFile; mode -120 leaves files intact.
	 */
	final void loadNamedFile(String fileName, int code) {
		setNamedCount++;
		if (ensureLoaded(0)) {
			String lowerName = fileName.toLowerCase();
			if (code != -18758)
				archive = null;
			unloadFile(-120, index.alphaMap.lookup(-1,
					AffineMatrix.computeHash(false, lowerName)));
		}
	}

	/** Position of next() in the group ids. */
	private int nextCursor;

	/**
	 * Steps through the group ids of this archive: restart goes back to the first; -1 follows the
	 * last (and comes at once while the index is not loaded).
	 */
	final int next(int guard, boolean restart) {
		if (restart) {
			nextCursor = 0;
		}
		// The restart comes before the load check, so a restart rewinds even while the index is
		// missing; groupIndexes is read only after ensureLoaded succeeds.
		if (!ensureLoaded(0) || nextCursor >= index.groupIndexes.length) {
			return -1;
		}
		return index.groupIndexes[nextCursor++];
	}

}
