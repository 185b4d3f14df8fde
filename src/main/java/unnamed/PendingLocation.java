package unnamed;

class PendingLocation extends BaseNode {
	int plane;
	int x;
	int y;
	int layer;
	int currentId;
	int currentType;
	int currentRotation;
	boolean expired;
}
