package unnamed;

class ExtraDelimiterTable {
	static char[] delimiters = { '\u00a3', '\u20ac', '$', '^', '~', '`', '{', '}', '|', '\\', '\u00a1', '\u00bf' };
}
