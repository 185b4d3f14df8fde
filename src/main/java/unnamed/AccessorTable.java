package unnamed;

class AccessorTable {
	static Accessor[] accessors;
}
