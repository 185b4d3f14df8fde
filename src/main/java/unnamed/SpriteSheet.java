package unnamed;

/**
 * Holder of the canvas height (set with the screen mode; the width is AsyncOutputBuffer.outputCalls)
 * and the width limit text alignment works within.
 */
class SpriteSheet {
	static int sheetHeight;
	static int baseSize;
	/**
	 * The archive the item definitions are read from (MenuSearch walks them all with discardUnpacked
	 * 1 and then clears the unpacked files, as SceneRenderer2 does with its archive). Nothing in
	 * the repo opens it into this holder.
	 */
	static ArchiveGroup active;

	/**
	 * The verb shown for a component's target option while it is selected (Texture3D, interaction
	 * mode 12; null is shown as "Null"): the component's decoded targetVerb.
	 */
	static final String load(ItemTable component, byte guard) {
		return component.targetVerb;
	}

	// An instance is the layout of a loading-screen news panel (WidgetRenderer): which news entry it
	// shows, its box aligned on the screen, and its colours.
	int id;
	ComponentModel fontSet;
	CharFolder metrics;
	int panelX;
	int panelY;
	int panelWidth;
	int panelHeight;
	boolean drawBackground;
	int borderColor;
	int textColor;
	int lineHeight;
}
