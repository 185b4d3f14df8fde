package unnamed;

class PathMarker {
	static int currentMark;
}
