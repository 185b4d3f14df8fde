package unnamed;

class SlotTables {
	static ArchiveGroup table;
}
