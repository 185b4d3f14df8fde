/*
 * A menu-entry record holding a rectangle, flags, a row index and an id. Its static helpers build
 * and measure an option label, take a HitBox from a pool or make a new one, and record a chosen
 * action before calling LoginSlot.applyLogin.
 */
package unnamed;

public class ChatMenuEntry extends BaseNode {
	static int measureCount;
	static int menuPriority = -1;
	static int actionCount;
	static int acquireCount;
	static int labelCount;
	protected int optionX;
	protected int optionY;
	protected int optionWidth;
	protected int optionHeight;
	protected int optionFlags;
	protected boolean hidden = false;
	protected int rowIndex = -1;
	protected int id;
	protected boolean bound;

	ChatMenuEntry(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	static final String formatOptionLabel(NodeCache2 node, byte check) {
		if (check != 62) {
			menuPriority = 96;
		}

		++labelCount;
		return node.label + " <col=ffffff>>";
	}

	static final int measureOptionLabel(NodeCache2 node, int check) {
		if (check != -1) {
			menuPriority = -77;
		}

		++measureCount;
		String label = formatOptionLabel(node, (byte) 62);
		// Width is measured on the formatted label, colour tag and suffix included, using
		// WidgetPanel.slots.
		return LocEntity.sessionState.textWidth(107, WidgetPanel.slots, label);
	}

	static final HitBox acquireEntry(int check) {
		++acquireCount;
		if (check > -7) {
			return null;
		}

		// Reuse a pooled entry when one is available.
		HitBox entry = (HitBox) ChatBlock.scratch.removeFirst(65);
		if (entry != null) {
			// Only a pooled hit box lowers Players.freeCount; a freshly built one leaves it
			// unchanged.
			Players.freeCount--;
			return entry;
		} else {
			return new HitBox();
		}
	}

	static final void sendMenuAction(String first, int slot, String second, int value) {
		ActionContext.current = ActionDefaults.initial;
		++actionCount;
		FrameCounters.actionValue = value;
		ActionCursor.index = slot;
		// The three static fields are set before applyLogin runs, so it sees this action's values.
		LoginSlot.applyLogin(false, second, true, false, first);
	}
}
