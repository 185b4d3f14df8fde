package unnamed;

class HitBoxList {
	static LinkedNodeList active = new LinkedNodeList();
}
