package unnamed;

class HostLookup {
	/** The request for the host name of the address the server sent. */
	static Node pending;
}
