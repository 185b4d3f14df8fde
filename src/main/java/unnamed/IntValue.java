package unnamed;

/**
 * Holder of two shared counts.
 */
public class IntValue {
	static RegistryEntry ENTRY;
	static int count;
	static int value;
}
