package unnamed;

class ActionDispatcher {
	/**
	 * Runs the listener of a queued interface event: its callback arguments (script id first)
	 * go to the script executor.
	 */
	static final void dispatch(ActionEvent2 event) {
		ScriptEvent script = new ScriptEvent();
		script.arguments = event.callback;
		ScriptExecutor.execute(script);
	}
}
