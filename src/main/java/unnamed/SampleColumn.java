package unnamed;

class SampleColumn {
	static int resetCount;
}
