package unnamed;

class SequenceLoader {
	static ResourceCache5 definitions;
}
