package unnamed;

class ConnectionHolder {
	static Buffer activeQueue;
}
