package unnamed;

class ComponentEvents {
	static SizeClass setIndexPacket = TargetBlock.priorityTable;
}
