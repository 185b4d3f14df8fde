package unnamed;

class IgnorePreviousNames {
	static String[] names = new String[100];
}
