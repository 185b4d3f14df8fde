package unnamed;

class HintIcons {
	static HintIcon[] icons = new HintIcon[8];
}
