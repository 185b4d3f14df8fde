/*
 * Carries a clan chat update in the same layout of optional time and string as the chat message
 * block. Its static helpers return three calendar fields for a time, draw a 64-band gradient, and
 * drop the shared tables. pendingTimer is counted down by the camera step.
 */
package unnamed;

public class ClanChatBlock extends SyncBlock {
	static int readCount;
	static int pendingIndex = -1;
	static IntBuffer lookupTable = new IntBuffer(255);
	static int lookupCount;
	static int readTally;
	private String textValue = null;
	private long timeValue = -1L;
	static int writeCount;
	static int pendingTimer;
	static int[][] soundPatterns = new int[][]{{12, 12, 12, 12}, {12, 12, 12, 12, 12, 5}, {5, 5, 1, 1}, {5, 1, 1, 5}, {5, 5, 5}, {5, 5, 5}, {12, 12, 12, 12, 12, 12}, {1, 12, 12, 12, 12, 12}, {1, 1, 7, 1}, {8, 9, 9, 8, 8, 3, 1, 9}, {8, 8, 9, 8, 9, 9}, {10, 10, 11, 11, 11, 7, 3, 7}, {12, 12, 12, 12}};
	static int[] buffer = new int[500];
	static int initFlag = 0;

	public static void clearCaches(int check) {
		soundPatterns = null;
		buffer = null;
		if (check != 1973) {
			soundPatterns = null;
		}

		lookupTable = null;
	}

	static final int[] readTripleStat(int time, int field) {
		++lookupCount;
		int[] values = new int[3];
		// The shared UTC calendar is set before reading, so all three fields come from one
		// instant. Field 5 is DAY_OF_MONTH and field 1 is YEAR; the caller chooses the middle
		// field.
		ObjectDefinition2.updateTimestamp(6, DisplayList.timeOffset(time, false));
		values[0] = AsyncLoader.utcCalendar.get(5);
		values[1] = AsyncLoader.utcCalendar.get(field);
		values[2] = AsyncLoader.utcCalendar.get(1);
		return values;
	}

	static final void renderTile(ItemTable table, int x, byte check, int y, RenderContext context) {
		++readCount;
		int base = 63;
		if (check == -96) {
			int tone = 7;
			// Draws 64 horizontal bands, one per lightness step.
			for (int step = 63; ~step <= -1; --step) {
				NativeLocks.acquire(check ^ 0xffffffa0, true, false);
				// The palette index packs 63 into the low 7 bits, 7 into bits 7 to 9 and the 6-bit
				// step into bits 10 to 15.
				int colour = ImageCache3.palette[0x7f & base | (step << 10 & 0xfc00 | (tone & 7) << 7)];
				WorldLoader.releaseLocks(false, (byte) 127, true);
				// Step s starts at y + (63 - s) * size / 64, so step 63 is drawn at the top. Each
				// band is size/64 + 1 tall: with size 128, bands are 3 high and 2 apart, so they
				// overlap and leave no gaps.
				context.aa(x, ((-step + 63) * table.size >> 6) + y, table.anchor, (table.size >> 6) - -1, colour, 0);
			}
		}

	}

	ClanChatBlock() {
	}

	@Override
	final void readUpdate(int check, ByteBuffer buffer) {
		++readTally;
		if (buffer.readUnsignedByte() != 255) {
			--buffer.position;
			this.timeValue = buffer.readLong();
		}

		this.textValue = buffer.readNullString();
		if (check != 29147) {
			pendingTimer = 123;
		}

	}

	@Override
	final void writeUpdate(ErrorReporter target, int check) {
		target.write(this.textValue, this.timeValue, -42);
		if (check != 16) {
			this.writeUpdate((ErrorReporter) null, 9);
		}

		++writeCount;
	}
}
