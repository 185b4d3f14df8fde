package unnamed;

class DefinitionReader {
	static int current;
	protected int index;
	protected int defaultValue;
}
