package unnamed;

class SortSprites {
	static int groupId;
}
