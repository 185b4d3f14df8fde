package unnamed;

class StatusPanel {
	static StatusPanel instance = new StatusPanel();
	int mode;
}
