package unnamed;

/** Thrown by the client's own display code. */
class ClientException extends Exception {
	private static final long serialVersionUID = 1L;
}
