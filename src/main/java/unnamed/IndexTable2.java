package unnamed;

class IndexTable2 {
	static int clipRight;
	static int threshold;
}
