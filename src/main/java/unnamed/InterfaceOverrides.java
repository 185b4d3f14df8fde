package unnamed;

class InterfaceOverrides {
	/** Components that replace an interface's archive components while set, by interface id. */
	static ItemTable[][] components;
}
