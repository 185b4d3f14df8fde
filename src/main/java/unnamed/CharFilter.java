package unnamed;

class CharFilter {
	/** True for a letter or a digit, the characters every name and chat line may hold. */
	static final boolean matches(boolean unused, char c) {
		return Character.isLetterOrDigit(c);
	}

	/** True for a letter or a digit; the caller adds the punctuation it also accepts. */
	static final boolean isAllowed(boolean unused, char c) {
		return Character.isLetterOrDigit(c);
	}
}
