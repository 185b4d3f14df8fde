package unnamed;

class StatusState {
	static boolean statusFlag;
}
