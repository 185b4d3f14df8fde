package unnamed;

class SlotTable {
	static EntityNode[] slots;
}
