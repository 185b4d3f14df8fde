package unnamed;

class InterfaceArchive {
	/** The components of each loaded interface, by interface id. */
	static ItemTable[][] components;
}
