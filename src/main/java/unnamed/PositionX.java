package unnamed;

class PositionX {
	static int hitCount;
	static float value;
}
