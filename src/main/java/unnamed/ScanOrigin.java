package unnamed;

class ScanOrigin {
	static int startX;
}
