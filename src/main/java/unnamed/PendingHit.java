package unnamed;

class PendingHit {
	static ItemTable hit;
}
