package unnamed;

/**
 * Holder of the current panel kind and state.
 */
class PanelType {
	static RegistryEntry ENTRY;
	static int kind;
	static int state;
}
