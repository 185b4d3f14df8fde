package unnamed;

/** Per-row start offsets and widths of a model's clip shape. */
class ClipMask {
	int[] offsets;
	int[] widths;
}
