package unnamed;

class DialogState {
	static int mode;
}
