package unnamed;

class SelectedTarget {
	static Object value;
}
