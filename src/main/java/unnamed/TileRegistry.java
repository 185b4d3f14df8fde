/*
 * Registers CameraPath entries in SoundFilter.filters and stamps each entry's id into packed
 * per-cell region flags. The stamped area is the one the palette's position and radius cover,
 * walked row by row through the path's sample table. handleEvent unlinks a looked-up helper, and
 * sendMessage queues an outgoing packet carrying a non-empty string.
 */
package unnamed;

public class TileRegistry {
	static int registeredCount = 0;
	static int[] levels = new int[]{0, 1, 2, 3, 4, 5, 6, 14};
	static int lastIndex = -1;
	static int moveCount = 0;
	static boolean pendingFlush = false;
	static int tickCounter = 0;

	public static void reset(int i) { if (i == 16) { levels = null; } }

	static final void registerEntry(CameraPath path) {
		if (PcmToneGenerator.resetCount4 < '\uffff') {
			ColorPalette palette = path.output;
			SoundFilter.filters[PcmToneGenerator.resetCount4] = path;
			ClientState2.flags[PcmToneGenerator.resetCount4] = false;
			// The id stamped into cells is the counter after this increment, so the first entry
			// gets 1 and 0 can mark an empty field.
			PcmToneGenerator.resetCount4++;

			int start = path.type;
			// Levels run from path.type to path.type by default. reverse starts from 0, and
			// hasFlag extends the range up to cycleCount - 1.
			if (path.reverse) { start = 0; }

			int end = path.type;
			if (path.hasFlag) { end = FrameCounters.cycleCount - 1; }

			int level;
			for (level = start; level <= end; ++level) {
				int idx = 0;

				int zStart = palette.getZ(27433) - palette.getRadius(121) + ObjectDecoder.spareCount >> EntryCache.lastValue;
				if (zStart < 0) {
					// Rows clipped off the low edge are skipped in idx, so sampleTable stays
					// aligned with the rows actually drawn.
					idx -= zStart;
					zStart = 0;
				}

				int zEnd = palette.getZ(27433) + palette.getRadius(118) - ObjectDecoder.spareCount >> EntryCache.lastValue;
				if (zEnd >= ChatEntry.addCount) { zEnd = ChatEntry.addCount - 1; }

				for (int z = zStart; z <= zEnd; ++z) {
					// High byte: start offset of the row, low byte: its length.
					short packed = path.sampleTable[idx++];
					int xStart = (palette.getX(32311) - palette.getRadius(119) + ObjectDecoder.spareCount >> EntryCache.lastValue) + (packed >>> 8);
					int xEnd = xStart + (packed & 255) - 1;
					// xEnd is computed before clamping, so the row length is measured from the
					// unclamped start.
					if (xStart < 0) { xStart = 0; }

					if (xEnd >= LoginScreenBase.retryCount) { xEnd = LoginScreenBase.retryCount - 1; }

					for (int k = xStart; k <= xEnd; ++k) {
						long cell = GameSync.regionFlags[level][k][z];
						// Each cell holds up to four 16-bit ids in bits 0-15, 16-31, 32-47 and
						// 48-63. The id goes into the lowest zero field, and a cell with all four
						// fields used is left unchanged.
						if ((cell & 65535L) == 0L) { GameSync.regionFlags[level][k][z] = cell | (long) PcmToneGenerator.resetCount4; } else if ((cell & 4294901760L) == 0L) { GameSync.regionFlags[level][k][z] = cell | (long) PcmToneGenerator.resetCount4 << 16; } else if ((cell & 281470681743360L) == 0L) { GameSync.regionFlags[level][k][z] = cell | (long) PcmToneGenerator.resetCount4 << 32; } else if (~(cell & -281474976710656L) == -1L) { GameSync.regionFlags[level][k][z] = cell | (long) PcmToneGenerator.resetCount4 << 48; }
					}
				}
			}
		}

	}

	static final void handleEvent(boolean flag, int arg, int i) {
		if (i == 0) {
			moveCount++;
			// Only an i of 0 does anything; a null lookup result is ignored.
			ClientHelper helper = EventUtil.lookup(arg, (byte) 18, flag);
			if (helper != null) { helper.unlink((byte) 99); }
		}
	}

	static final void sendMessage(int i, String message) {
		++tickCounter;
		if (!message.equals("")) {
			++registeredCount;
			Buffer buffer = MapLocation.chooseMode((byte) -100);
			if (i != 16) { pendingFlush = true; }
			PoolableNode node = PacketBuffer.buildOutgoingPacket(-386, NamedArchive.cache, buffer.buffer);
			// The encoded length is written as a byte before the string, and the node is then
			// queued on the buffer returned by chooseMode.
			node.bitBuffer.writeByte(AttributeType.encodedLength(-20826, message));
			node.bitBuffer.writeString(message);
			buffer.enqueue(127, node);
		}
	}
}
