package unnamed;

class RequestStatus {
	static int stage;
}
