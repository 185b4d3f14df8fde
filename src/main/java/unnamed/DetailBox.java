package unnamed;

class DetailBox {
	static int z;
}
