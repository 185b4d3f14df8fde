package unnamed;

import java.text.Normalizer;

class CharNormalizer {
	/**
	 * The base letter a character compares as: accents are dropped, the ligatures and sharp s
	 * give their first letter (the second comes from CharExpander), and the slashed o gives o.
	 */
	static final char normalize(int guard, int matchState, char c) {
		switch (c) {
		case '\u00df':
			return 's';
		case '\u00e6':
			return 'a';
		case '\u00c6':
			return 'A';
		case '\u0153':
			return 'o';
		case '\u0152':
			return 'O';
		case '\u00f8':
			return 'o';
		case '\u00d8':
			return 'O';
		default:
			break;
		}
		if (c < 0xc0) {
			return c;
		}
		String decomposed = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD);
		return decomposed.charAt(0);
	}
}
