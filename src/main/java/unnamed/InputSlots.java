package unnamed;

/** The platform input slot that ResourceCache4.flush hands to the renderer with its state value. */
class InputSlots {
	static InputForwarder platformSlot;
}
