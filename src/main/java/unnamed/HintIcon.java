package unnamed;

class HintIcon {
	protected int type;
	protected int spriteIndex;
	protected int offsetX;
	protected int offsetY;
	protected int plane;
	protected int height;
	protected int distance;
	protected int targetIndex;
	protected int secondaryIndex;
	protected int modelId;
}
