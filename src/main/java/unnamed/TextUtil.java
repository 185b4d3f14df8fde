package unnamed;

abstract class TextUtil extends BaseMaterial{

	static int charCheckCount = 0;
	static int compareCount = 0;
	static int validCount = 0;
	static int enqueueCount = 0;
	static int setCount = 0;
	static CacheLoader loader = null;
	static int[] charCodes = new int[] { 7, 8, 9, 10, 11, 12, 13, 15 };

	/**
	 * Checks whether a character is accepted: control characters are rejected,
	 * then the character filter and both delimiter tables are checked.
	 * @param mode Expected to be -117; any other value clears charCodes.
	 * @param c The character to check.
	 * @return true if the character is accepted, false otherwise.
	 */
	static final boolean isDelimiter(byte mode, char c) {
		charCheckCount++;
		if (mode != -117) {
			charCodes = null;
		}
		if (Character.isISOControl(c))
			return false;
		if (CharFilter.matches(false, c))
			return true;
		char[] chars = DelimiterTable.delimiters;
		for (int i = 0; ~i > ~chars.length; i++) {
			if (chars[i] == c)
				return true;
		}
		chars = ExtraDelimiterTable.delimiters;
		for (int i = 0; i < chars.length; i++) {
			if (~c == ~chars[i])
				return true;
		}
		return false;
	}

	/**
	 * Looks up the entry for a slot, expires it and stores the given value as its state.
	 *
	 * @param value The value to store as the entry's state.
	 * @param mode Must be -106 for the entry to be changed.
	 * @param slot The index of the slot to modify.
	 */
	static final void resetSlot(int value, byte mode, int slot) {
		setCount++;
		if (mode == -106) {
			TimedEntry slotEntry = IntNodeCache.getOrCreateCache(mode ^ 0xffffff95, 1, slot);
			slotEntry.expire(0);
			slotEntry.state = value;
		}
	}

	/**
	 * Compares two strings: first case-insensitively after character normalization,
	 * then case-insensitively character by character (from the end when matchState is 2),
	 * then by length and finally exactly.
	 *
	 * @param rightString The second string to compare.
	 * @param mode Expected to be -4; any other value clears charCodes.
	 * @param matchState Selects the normalization and ordering rules; 2 compares from the end.
	 * @param leftString The first string to compare.
	 * @return a negative value, zero or a positive value as leftString sorts before, equal to or after rightString.
	 */
	static final int compareText(String rightString, byte mode, int matchState, String leftString) {
		compareCount++;
		int leftLength = leftString.length();
		int rightLength = rightString.length();

		int leftIndex = 0;
		int rightIndex = 0;
		if (mode != -4) {
			charCodes = null;
		}

		char previousLeftCharacter = '\u0000';
		char previousRightCharacter = '\u0000';
		while (true) {
			while (-previousLeftCharacter + leftIndex < leftLength || rightLength > -previousRightCharacter + rightIndex) {
				if (leftIndex - previousLeftCharacter >= leftLength)
					return -1;
				else if (rightLength <= rightIndex + -previousRightCharacter)
					return 1;
				char leftChar;
				if (~previousLeftCharacter != -1)
					leftChar = previousLeftCharacter;
				else
					leftChar = leftString.charAt(leftIndex++);
				char rightChar;
				if (~previousRightCharacter != -1)
					rightChar = previousRightCharacter;
				else
					rightChar = rightString.charAt(rightIndex++);

				previousLeftCharacter = CharExpander.secondChar(leftChar, true);
				previousRightCharacter = CharExpander.secondChar(rightChar, true);
				leftChar = CharNormalizer.normalize(6272, matchState, leftChar);
				rightChar = CharNormalizer.normalize(6276 + mode, matchState, rightChar);
				if (~leftChar != ~rightChar && ~Character.toUpperCase(leftChar) != ~Character.toUpperCase(rightChar)) {
					leftChar = Character.toLowerCase(leftChar);
					rightChar = Character.toLowerCase(rightChar);
					if (~rightChar != ~leftChar)
						return CharOrder.rank((byte) 119, matchState, leftChar) + -CharOrder.rank((byte) 101, matchState, rightChar);
				}
			}

			int minLength = Math.min(leftLength, rightLength);
			for (int i = 0; ~minLength < ~i; i++) {
				int leftPos;
				int rightPos;
				if (~matchState != -3) {
					leftPos = i;
					rightPos = i;
				} else {
					leftPos = -1 + (leftLength + -i);
					rightPos = -1 + (rightLength + -i);
				}

				char leftChar = leftString.charAt(leftPos);
				char rightChar = rightString.charAt(rightPos);
				if (~leftChar != ~rightChar && ~Character.toUpperCase(leftChar) != ~Character.toUpperCase(rightChar)) {
					leftChar = Character.toLowerCase(leftChar);
					rightChar = Character.toLowerCase(rightChar);
					if (~rightChar != ~leftChar)
						return CharOrder.rank((byte) 106, matchState, leftChar) - CharOrder.rank((byte) 109, matchState, rightChar);
				}
			}

			int lengthDiff = -rightLength + leftLength;
			if (lengthDiff != 0)
				return lengthDiff;

			for (int i = 0; i < minLength; i++) {
				char leftChar = leftString.charAt(i);
				char rightChar = rightString.charAt(i);
				if (leftChar != rightChar)
					return CharOrder.rank((byte) 103, matchState, leftChar) + -CharOrder.rank((byte) 105, matchState, rightChar);
			}

			return 0;
		}
	}

	/**
	 * Checks whether a value lies between 0 and 3 inclusive or equals 9.
	 *
	 * @param i The value to check.
	 * @param fill Expected to be at least 1.
	 * @return true if the value is between 0 and 3 inclusive or equal to 9.
	 */
	static final boolean isInRange(int i, int fill) {
		if (fill < 1)
			isInRange(-95, -35);
		validCount++;
		if ((i < 0 || ~i < -4) && ~i != -10)
			return false;
		else
			return true;
	}

	/**
	 * Clears the loader and the character codes.
	 *
	 * @param flag Expected to be -10; any other value first enqueues a message.
	 */
	public static void reset(int flag) {
		if (flag != -10) {
			enqueueMessage(76, -49, -91, null, 88, 73, 82, 84);
		}
		loader = null;
		charCodes = null;
	}

	/**
	 * Builds a message entry from the given values and passes it to the message sink.
	 *
	 * @param flag Expected to be -22840.
	 */
	static final void enqueueMessage(int flag, int kind, int senderIndex, String messageContent, int metadata, int playerId, int timestamp, int zone) {
		enqueueCount++;
		CalendarUtil wrapper = new CalendarUtil();
		wrapper.kind = kind;
		wrapper.flags = zone;
		if (flag != -22840) {
			compareText((String) null, (byte) 90, 114, (String) null);
		}
		wrapper.id = metadata;
		wrapper.text = messageContent;
		wrapper.priority = timestamp;
		wrapper.timestamp = senderIndex + ClientTime.cycle;
		wrapper.channel = playerId;
		ChannelState.channels.addLast(false, wrapper);
	}

	public TextUtil() {
	}

}
