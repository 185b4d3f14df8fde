package unnamed;

class TextFormatter {
	/**
	 * Escapes a received text for the font markup: each '<' becomes <lt> and each '>' becomes <gt>
	 * (the tags TextMetrics draws as those characters), so the text shows as sent and cannot open
	 * tags of its own. The boolean is the callers' guard value.
	 */
	static final String sanitize(boolean guard, String text) {
		StringBuilder result = new StringBuilder(text.length());
		for (int index = 0; index < text.length(); index++) {
			char ch = text.charAt(index);
			if (ch == '<') {
				result.append("<lt>");
			} else if (ch == '>') {
				result.append("<gt>");
			} else {
				result.append(ch);
			}
		}
		return result.toString();
	}
}
