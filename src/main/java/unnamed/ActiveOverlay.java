package unnamed;

class ActiveOverlay {
	static Object current;
}
