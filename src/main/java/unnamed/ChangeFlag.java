package unnamed;

class ChangeFlag {
	static boolean changed;
}
