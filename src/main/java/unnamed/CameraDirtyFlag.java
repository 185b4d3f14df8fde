package unnamed;

class CameraDirtyFlag {
	static boolean dirty;
}
