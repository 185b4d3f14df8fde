package unnamed;

/**
 * Holder of the interface sprites and of active and target indices.
 */
public class UiState {
	static ShapeRenderer[] sprites;
	static int activeIndex;
	static int targetOffset;
}
