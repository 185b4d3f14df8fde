package unnamed;

class Constants {
	static RegistryEntry ENTRY;
	static CacheTable sceneQueue = new CacheTable(0);

	/** Characters for bytes 128 to 159 of Windows-1252; bytes without a character give '?'. */
	private static final char[] HIGH_CHARS = { '\u20ac', '?', '\u201a', '\u0192', '\u201e', '\u2026', '\u2020',
			'\u2021', '\u02c6', '\u2030', '\u0160', '\u2039', '\u0152', '?', '\u017d', '?', '?', '\u2018',
			'\u2019', '\u201c', '\u201d', '\u2022', '\u2013', '\u2014', '\u02dc', '\u2122', '\u0161',
			'\u203a', '\u0153', '?', '\u017e', '\u0178' };

	/**
	 * Decodes one Windows-1252 byte to its character.
	 */
	static final char toChar(byte value, byte check) {
		int code = value & 0xff;
		if (code >= 128 && code < 160) {
			return HIGH_CHARS[code - 128];
		}
		return (char) code;
	}
}
