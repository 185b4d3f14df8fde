package unnamed;

class GraphicSlot {
	static SizeClass checksumPacket;
	protected int graphicId = -1;
	protected int state;
	protected int height;
	protected int delay;
	protected int rotation;
	protected BaseLoader animator;
}
