package unnamed;

class GrandExchangeObject {
	static Object current;
}
