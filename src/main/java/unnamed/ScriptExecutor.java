package unnamed;

/**
 * Runs client scripts for the interface: a queued script event, a triggered event script and
 * the load listeners of an interface that has just opened.
 */
class ScriptExecutor {

	/** Runs the script of a script event: arguments[0] is the script id, the rest its arguments. */
	static final void execute(ScriptEvent event) {
		ScriptState.runScript(event.arguments);
	}

	/** Runs script eventId with the two int arguments (-1 where the event has none). */
	static final void trigger(int eventId, int first, int second) {
		ScriptEvent event = new ScriptEvent();
		event.arguments = new Object[] { new Integer(eventId), new Integer(first), new Integer(second) };
		execute(event);
	}

	/** Runs the load listener of every widget of a loaded interface, children included. */
	static final void runOnLoad(int interfaceId) {
		if (ArchiveIndex.loadFileGroup(7015, interfaceId)) {
			runOnLoad(CubeTexture.tileCache[interfaceId]);
		}
	}

	private static void runOnLoad(ItemTable[] widgets) {
		for (int index = 0; index < widgets.length; ++index) {
			ItemTable widget = widgets[index];
			if (widget == null) {
				continue;
			}
			if (widget.children != null) {
				runOnLoad(widget.children);
			}
			if (widget.onLoad != null) {
				ActionEvent2 event = new ActionEvent2();
				event.source = widget;
				event.callback = widget.onLoad;
				ActionDispatcher.dispatch(event);
			}
		}
	}
}
