package unnamed;

class LoginScreen {
	/**
	 * Entering the login state: when the settings name a login interface (configured), it becomes
	 * the root interface, opened as the root-interface packet opens one.
	 */
	static final void open(int guard, boolean configured) {
		if (configured) {
			FontSet.currentId = NodeCache2.renderer.loginValue;
			ChangeNode.loadRoot(FontSet.currentId, 0);
			ScriptExecutor.runOnLoad(FontSet.currentId);
		}
	}

	/**
	 * The title states' input, once a tick (client.main): a left press on a component of the root
	 * interface gives the focus (Renderer2.focusedWidget) to an input field, or runs the first
	 * option of a component whose click mask allows it, as the menu runs a component option (kind
	 * 20). This tick's keys (client.readKeys) go to the focused field: a typed character is added
	 * to its text, backspace (85) takes the last one off and enter (84) runs the allowed first
	 * option of the first component of its interface that has one. Then the queued interface
	 * events run, as the game loop runs them.
	 */
	static final void processInput() {
		for (ScriptBase click = Mouse.instance.currentEvent((byte) 0); click != null; click = Mouse.instance.currentEvent((byte) 0)) {
			if (click.compareTo(true) == 0 && FontSet.currentId != -1 && ArchiveIndex.loadFileGroup(7015, FontSet.currentId)) {
				ItemTable target = findTarget(CubeTexture.tileCache[FontSet.currentId], -1, 0, 0, click.getFlags(2), click.getWidth(5), null);
				if (target != null && isInput(target)) {
					if (Renderer2.focusedWidget != null) {
						WidgetRenderer2.redraw(-1, Renderer2.focusedWidget);
					}
					Renderer2.focusedWidget = target;
					WidgetRenderer2.redraw(-1, target);
				} else if (target != null) {
					runOption(target, click.getFlags(2), click.getWidth(5));
				}
			}
		}
		ItemTable field = Renderer2.focusedWidget;
		for (int index = 0; field != null && index < GroupTable.count; index++) {
			Accessor key = AccessorTable.accessors[index];
			int code = key.getSize(-29764);
			char typed = key.getChar(-24069);
			String text = field.text == null ? "" : field.text;
			if (code == 85 && text.length() > 0) {
				field.text = text.substring(0, text.length() - 1);
			} else if (code == 84) {
				ItemTable[] group = CubeTexture.tileCache[field.locationId >>> 16];
				for (int slot = 0; slot < group.length; slot++) {
					if (group[slot] != null && hasOption(group[slot])) {
						runOption(group[slot], 0, 0);
						break;
					}
				}
			} else if (code == -1 && !Character.isISOControl(typed)) {
				field.text = text + typed;
			}
			WidgetRenderer2.redraw(-1, field);
		}
		for (ActionEvent2 event = (ActionEvent2) ActionQueue.actions.pollFirst(-77); event != null; event = (ActionEvent2) ActionQueue.actions.pollFirst(-77)) {
			ActionDispatcher.dispatch(event);
		}
	}

	/**
	 * The last component, in drawing order (ComponentRenderer, the sub-interfaces too), under
	 * (mouseX, mouseY) that takes a click: an input field or one with an option its click mask
	 * allows; else found.
	 */
	static ItemTable findTarget(ItemTable[] group, int parentId, int offsetX, int offsetY, int mouseX, int mouseY, ItemTable found) {
		for (int index = 0; index < group.length; ++index) {
			ItemTable widget = group[index];
			if (widget == null || widget.kind != parentId || client.isHidden(widget)) {
				continue;
			}
			int x = offsetX + widget.x;
			int y = offsetY + widget.y;
			if (mouseX < x || mouseY < y || mouseX >= x + widget.width || mouseY >= y + widget.height) {
				continue;
			}
			if (isInput(widget) || hasOption(widget)) {
				found = widget;
			}
			if (widget.state == 0) {
				found = findTarget(group, widget.locationId, x, y - widget.scrollY, mouseX, mouseY, found);
				if (widget.children != null) {
					found = findTarget(widget.children, widget.locationId, x, y - widget.scrollY, mouseX, mouseY, found);
				}
				NpcProcessor attached = (NpcProcessor) DefinitionLoader.cache.get(3512, widget.locationId);
				if (attached != null && ArchiveIndex.loadFileGroup(7015, attached.startY)) {
					found = findTarget(CubeTexture.tileCache[attached.startY], -1, x, y - widget.scrollY, mouseX, mouseY, found);
				}
			}
		}
		return found;
	}

	/** Whether the component is an input text (type 4). */
	private static boolean isInput(ItemTable widget) {
		return widget.state == 4;
	}

	/** Whether the component has an option 1 that its click mask allows. */
	static boolean hasOption(ItemTable widget) {
		return widget.menuOptions != null && client.getFlagHolder(widget).isBitShifted((byte) -98, 0);
	}

	/** Runs option 1 of the component through the menu's action for component options (kind 20). */
	private static void runOption(ItemTable widget, int mouseX, int mouseY) {
		Texture3D.handleMenuAction(mouseY, 1, new MenuEntry(widget.menuOptions[0], "", -1, 20, -1, 1L, -1, widget.locationId, false, false, widget.locationId, true), mouseX);
	}
}
