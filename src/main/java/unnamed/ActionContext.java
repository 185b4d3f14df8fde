package unnamed;

class ActionContext {
	static Object current;
}
