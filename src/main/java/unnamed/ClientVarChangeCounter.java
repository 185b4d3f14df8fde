package unnamed;

class ClientVarChangeCounter {
	static int count;
}
