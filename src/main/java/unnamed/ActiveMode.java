package unnamed;

class ActiveMode {
	static int value;
}
