package unnamed;

class GraphicSlot {
	static SizeClass checksumPacket = ArchiveLoader2.tableBuffer;
	protected int graphicId = -1;
	protected int state;
	protected int height;
	protected int delay;
	protected int rotation;
	protected BaseLoader animator;
}
