package unnamed;

class Directory {
	static int spriteGroup = -1;
}
