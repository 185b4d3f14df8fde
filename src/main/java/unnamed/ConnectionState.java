package unnamed;

class ConnectionState {
	static Connection activeTask;
}
