package unnamed;

/**
 * Holder of two shared counts; an instance is an int attribute value in a definition's attribute
 * table (beside NamedArchive for strings).
 */
public class IntValue extends BaseEntity {
	static RegistryEntry ENTRY;
	static int count;
	static int value;
	/** The attribute's value (the static value is another count). */
	int entryValue;

	IntValue(int entryValue) {
		this.entryValue = entryValue;
	}
}
