package unnamed;

/**
 * The client-script state the server steers: whether a script run is pending, and the run of a
 * script from its call arguments.
 */
class ScriptState {
	/** Set by the server's command -2 (argument 1) and cleared once command -1 has run. */
	static boolean scriptPending;
	/** The operand stacks of a run. */
	static int[] intStack = new int[1000];
	static String[] stringStack = new String[1000];

	/**
	 * Runs the script whose id is arguments[0] with the int and string arguments after it,
	 * loading (and caching) it through WidgetRenderer.loadCachedArchive; a script not loaded yet
	 * does not run. The arguments fill the first int and string locals, in order, as many as the
	 * script takes. Then its instructions run in order until op 4 or the last one. The ops:
	 * <ul>
	 * <li>0: push the int operand;</li>
	 * <li>1: push the string operand;</li>
	 * <li>2: push the text of the component whose full id (interface &lt;&lt; 16 | component) is
	 * the int operand ("" where it has none);</li>
	 * <li>3: log in (ChatMenuEntry.sendMenuAction): pops the ints value and slot (value pushed
	 * last) and the strings password and name (password pushed last);</li>
	 * <li>4: return.</li>
	 * </ul>
	 */
	static final void runScript(Object[] arguments) {
		WidgetRenderer2 script = WidgetRenderer.loadCachedArchive(((Integer) arguments[0]).intValue(), -117);
		if (script == null) {
			return;
		}
		int[] intLocals = new int[script.intLocalCount];
		String[] stringLocals = new String[script.stringLocalCount];
		int intCount = 0;
		int stringCount = 0;
		for (int index = 1; index < arguments.length; index++) {
			if (arguments[index] instanceof String) {
				if (stringCount < script.stringArgumentCount) {
					stringLocals[stringCount++] = (String) arguments[index];
				}
			} else if (intCount < script.intArgumentCount) {
				intLocals[intCount++] = ((Integer) arguments[index]).intValue();
			}
		}
		int ints = 0;
		int strings = 0;
		for (int pc = 0; pc < script.opcodes.length; pc++) {
			int opcode = script.opcodes[pc];
			if (opcode == 0) {
				intStack[ints++] = script.intOperands[pc];
			} else if (opcode == 1) {
				stringStack[strings++] = script.stringOperands[pc];
			} else if (opcode == 2) {
				ItemTable component = WidgetLinker.lookupEntry((byte) 107, script.intOperands[pc]);
				stringStack[strings++] = component == null || component.text == null ? "" : component.text;
			} else if (opcode == 3) {
				ints -= 2;
				strings -= 2;
				ChatMenuEntry.sendMenuAction(stringStack[strings + 1], intStack[ints], stringStack[strings], intStack[ints + 1]);
			} else if (opcode == 4) {
				return;
			} else {
				throw new IllegalStateException("op " + opcode);
			}
		}
	}
}
