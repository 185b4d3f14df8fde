package unnamed;

class ViewOffsetsWidth {
	static int width;
}
