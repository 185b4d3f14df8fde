/*
 * Carries a title update of one string, copied straight into the target's text field on write. It
 * also has helpers to store a scene tile slot and to count occurrences of a character.
 */
package unnamed;

public class TitleBlock extends SyncBlock {
	static int callCount;
	static int flagValue;
	static int setCount;
	private String titleText;
	static int readCount;
	static int writeCount;

	static final void setSceneTile(int x, int y, byte check, ChannelSettings target) {
		if (check <= -46) {
			++setCount;
			SceneHolder2.tileSlots[y][x] = target;
		}
	}

	static final int countChar(String text, boolean flag, char wanted) {
		++callCount;
		int count = 0;
		int length = text.length();
		if (!flag) {
			flagValue = -100;
		}

		// ~index > ~length is index < length, so counting 't' in "tot" gives 2.
		for (int index = 0; ~index > ~length; ++index) {
			if (text.charAt(index) == wanted) {
				++count;
			}
		}

		return count;
	}

	TitleBlock() {
	}

	@Override
	final void readUpdate(int check, ByteBuffer buffer) {
		this.titleText = buffer.readString();
		++readCount;
		if (check == 29147) {
			// For check 29147, an unsigned short follows the string and is skipped without being
			// kept.
			buffer.readUnsignedShort();
		}

	}

	@Override
	final void writeUpdate(ErrorReporter target, int check) {
		target.text = this.titleText;
		if (check != 16) {
			countChar((String) null, false, 't');
		}

		++writeCount;
	}
}
