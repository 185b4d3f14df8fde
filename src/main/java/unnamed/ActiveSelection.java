package unnamed;

class ActiveSelection {
	static int index;
}
