/*
 * Adds chat entries, sizes and places an interface component, and records the current panel.
 */
package unnamed;

public class PanelLauncher {

	static int launchCalls;
	static int panelCalls;
	static int refreshCalls;

	static final void invokeLauncher(String title, String label, int hash, int level, String body, String initialInput, int dialogType) {
		ChatEntry.addEntry(initialInput, label, -1, title, null, false, level, body, dialogType);
		int check = 33 % ((-36 + hash) / 62);
		launchCalls++;
	}

	/**
	 * The size comes from the parent component, or from SpriteSheet.sheetHeight and
	 * AsyncOutputBuffer.outputCalls when there is no parent. The widget is resized before it is
	 * positioned with the same width and height.
	 */
	static final void refreshComponent(int i, ItemTable iface) {
		refreshCalls++;
		ItemTable parent = EventUtil.getParentComponent((byte) -105, iface);
		if (i != 0) invokeLauncher(null, null, 119, -40, null, null, -8);

		int width, height;
		if (parent != null) {
			width = parent.width;
			height = parent.height;
		} else {
			height = SpriteSheet.sheetHeight;
			width = AsyncOutputBuffer.outputCalls;
		}

		SystemInfo.updateWidgetSize(false, height, 18815, width, iface);
		CellularNoiseFilter.positionWidget(iface, width, height, -8525);
	}

	static final void setCurrentPanel(Panel panel, int i) {
		panelCalls++;
		PanelState.current = panel;
		if (i != -1) {
			setCurrentPanel(null, -56);
		}
	}

}
