package unnamed;

class ViewStates {
	static HashTable cache;
}
