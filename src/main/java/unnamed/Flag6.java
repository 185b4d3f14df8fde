package unnamed;

class Flag6 {
	static String statusText;
}
