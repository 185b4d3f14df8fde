package unnamed;

class PendingLocation extends BaseNode {
	static int systemUpdateTimer;
	int plane;
	int x;
	int y;
	int layer;
	int currentId;
	int currentType;
	int currentRotation;
	boolean expired;
}
