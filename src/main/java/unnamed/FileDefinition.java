package unnamed;

class FileDefinition {
	static int[] ids;
}
