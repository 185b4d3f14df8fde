package unnamed;

class ColorBase {
	static int keyB;
	static int keyC;
	static int keyD;
	static int keyE;
	static int keyF;
	static int keyG;
	static int keyH;
	static int keyI;
	static int keyJ;
	static int keyK;
	static int keyL;
	static int keyM;
	static int baseColor;
	static int offset;
	static ServerHost defaultHost;
}
