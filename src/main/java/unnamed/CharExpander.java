package unnamed;

class CharExpander {
	/**
	 * For a character that compares as two letters, the second of them: the second 's' of
	 * sharp s and the 'e' of the ae and oe ligatures. Any other character gives 0.
	 */
	static final char secondChar(char c, boolean unused) {
		switch (c) {
		case '\u00df':
			return 's';
		case '\u00e6':
		case '\u0153':
			return 'e';
		case '\u00c6':
		case '\u0152':
			return 'E';
		default:
			return '\0';
		}
	}
}
