package unnamed;

class FaceData {
	static int spareCount;
}
