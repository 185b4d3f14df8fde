package unnamed;

class TargetCursor {
	static int id;
}
