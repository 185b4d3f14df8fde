package unnamed;

/**
 * Holder of the pending menu request, a loading font and some shared counters, and the name
 * normalizer that friend and ignore lists compare names through.
 */
public class ButtonState {
	static RegistryEntry ENTRY;
	static ItemTable activeRequest;
	static CanvasFont frame;
	static int count;
	static int pending;
	static int size;
	static int slotCount;
	static int state;

	/**
	 * Lower-cases the name, drops separators (anything but a letter or digit) at both ends and
	 * turns each run of them inside into one '_'. Null for a null name or one left empty.
	 */
	static final String normalizeName(int guard, String name) {
		if (name == null) {
			return null;
		}
		int start = 0;
		int end = name.length();
		while (start < end && !Character.isLetterOrDigit(name.charAt(start))) {
			start++;
		}
		while (end > start && !Character.isLetterOrDigit(name.charAt(end - 1))) {
			end--;
		}
		if (start == end) {
			return null;
		}
		StringBuilder out = new StringBuilder(end - start);
		boolean separator = false;
		for (int i = start; i < end; i++) {
			char ch = name.charAt(i);
			if (Character.isLetterOrDigit(ch)) {
				if (separator) {
					out.append('_');
					separator = false;
				}
				out.append(Character.toLowerCase(ch));
			} else {
				separator = true;
			}
		}
		return out.toString();
	}
}
