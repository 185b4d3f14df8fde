package unnamed;

class SharedRefs {
	static Object sharedRef;
}
