/*
 * Carries a name change update of an unsigned short of flags followed by a string, and holds small
 * helpers for colour ids and string lengths.
 */
package unnamed;

public class NameChangeBlock extends SyncBlock {

	static int writeCount;
	static String pendingName;
	static int readCount;
	static int checkCount;
	static int lookupCount;
	private int nameFlags;
	private String nameValue;

	static final int resolveColorId(int colour, int check) {
		++lookupCount;
		// 16711935 is 0xff00ff, which returns -1 instead of an HSL value.
		if (colour == 16711935) {
			return -1;
		} else {
			if (check != -1) {
				measureLength((String) null, (byte) -21);
			}

			return TextureLoader3.hslFromRgb(-71, colour);
		}
	}

	static final int measureLength(String text, byte check) {
		if (check < 50) {
			return -93;
		} else {
			++checkCount;
			// Returns length plus two. Checks below 50 return -93 instead, and a null text throws
			// once check reaches 50.
			return 2 + text.length();
		}
	}

	public static void clearPendingName(byte check) {
		// The result is discarded. Any check from -122 to -12 makes the divisor zero and throws
		// ArithmeticException.
		int unused = -16 % ((check - -67) / 56);
		pendingName = null;
	}

	NameChangeBlock() {
	}

	@Override
	final void readUpdate(int check, ByteBuffer buffer) {
		++readCount;
		this.nameFlags = buffer.readUnsignedShort();
		if (check != 29147) {
			this.nameValue = null;
		}

		this.nameValue = buffer.readString();
	}

	@Override
	final void writeUpdate(ErrorReporter target, int check) {
		if (check != 16) {
			this.nameFlags = -104;
		}

		target.write(this.nameValue, this.nameFlags, true);
		++writeCount;
	}
}
