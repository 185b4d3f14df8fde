package unnamed;

class DelimiterTable {
	static char[] delimiters = { ' ', '-', '_', '.', ',', '!', '?', '\'', '"', ':', ';', '(', ')', '[', ']', '/', '&',
			'+', '=', '%', '#', '@', '*', '<', '>' };
}
