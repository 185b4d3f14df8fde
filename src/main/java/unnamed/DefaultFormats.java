package unnamed;

class DefaultFormats {
	static ObjectPool argb = new ObjectPool(4);
}
