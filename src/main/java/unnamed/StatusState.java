package unnamed;

class StatusState {
	static int statusFlag;
}
