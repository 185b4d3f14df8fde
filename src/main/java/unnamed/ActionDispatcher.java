package unnamed;

class ActionDispatcher {
	/**
	 * Runs the listener of a queued interface event: its callback arguments (script id first)
	 * go to the script executor. An option event of a component without an onOp listener has none.
	 */
	static final void dispatch(ActionEvent2 event) {
		if (event.callback == null) {
			return;
		}
		ScriptEvent script = new ScriptEvent();
		script.arguments = event.callback;
		ScriptExecutor.execute(script);
	}
}
