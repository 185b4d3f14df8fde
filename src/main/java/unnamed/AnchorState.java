package unnamed;

class AnchorState {
	static int anchorY;
}
