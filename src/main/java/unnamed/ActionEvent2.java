package unnamed;

/**
 * A queued interface event: the component it comes from, the listener arguments to run, the
 * target and resolved component where the event has one, and for menu events the options, the
 * chosen index and its caption.
 */
public class ActionEvent2 extends BaseNode {
	static RegistryEntry ENTRY;
	static float currentTarget;
	static int elapsed;
	static int pending;
	ItemTable source;
	ItemTable resolved;
	Object target;
	Object[] callback;
	String[] actions;
	int index;
	String text;
}
