package unnamed;

class DragTarget {
	static Object current;
}
