package unnamed;

/** Pool of spare hit boxes. */
class ChatBlock {
	static LinkedNodeList scratch = new LinkedNodeList();
}
