package unnamed;

/**
 * A runtime exception that carries the chain of call sites it passed through, innermost first.
 */
class ExceptionWrapper extends RuntimeException {
	private static final long serialVersionUID = 1L;
	protected String trace;

	ExceptionWrapper(Throwable cause, String trace) {
		super(cause);
		this.trace = trace;
	}

	@Override
	public String getMessage() {
		return this.trace;
	}

	/**
	 * Wraps the throwable with the given call site. One that is already wrapped gets the site
	 * appended, so the same wrapper travels up the stack.
	 */
	static final ExceptionWrapper wrap(Throwable cause, String site) {
		if (cause instanceof ExceptionWrapper) {
			ExceptionWrapper wrapper = (ExceptionWrapper) cause;
			wrapper.trace = wrapper.trace + ' ' + site;
			return wrapper;
		}
		return new ExceptionWrapper(cause, site);
	}
}
