package unnamed;

import java.awt.event.KeyEvent;

class KeyboardSetup {
	/**
	 * Fills the AWT-to-client key code table that InputHandler2.handleKeyEvent reads (one slot a
	 * key code below 256; 0 = not translated). The client's codes go by keyboard rows of 16, as
	 * its readers use them: the console (MapLocation.processInput) runs the line on 84 (enter),
	 * runs it and keeps it on 80, edits with 85 backspace, 101 delete, 96 and 97 left and right,
	 * 102 home and 103 end, steps its history with 104 and 105, and copies and pastes with ctrl and
	 * 66 and 67 (C and V, so the Z row starts at 64); of the modifier keys (InputHandler2.getModifiers)
	 * 82 gives bit 4, the console's ctrl, and 81 and 86 are shift and alt. The other keys take the
	 * free places of their rows.
	 */
	static final void init(boolean guard) {
		if (KeyCodes.translationTable == null) {
			int[] table = new int[256];
			int[][] rows = {
					{ KeyEvent.VK_F1, KeyEvent.VK_F2, KeyEvent.VK_F3, KeyEvent.VK_F4, KeyEvent.VK_F5, KeyEvent.VK_F6, KeyEvent.VK_F7, KeyEvent.VK_F8, KeyEvent.VK_F9, KeyEvent.VK_F10, KeyEvent.VK_F11, KeyEvent.VK_F12, KeyEvent.VK_ESCAPE },
					{ KeyEvent.VK_1, KeyEvent.VK_2, KeyEvent.VK_3, KeyEvent.VK_4, KeyEvent.VK_5, KeyEvent.VK_6, KeyEvent.VK_7, KeyEvent.VK_8, KeyEvent.VK_9, KeyEvent.VK_0, KeyEvent.VK_MINUS, KeyEvent.VK_EQUALS, KeyEvent.VK_BACK_QUOTE },
					{ KeyEvent.VK_Q, KeyEvent.VK_W, KeyEvent.VK_E, KeyEvent.VK_R, KeyEvent.VK_T, KeyEvent.VK_Y, KeyEvent.VK_U, KeyEvent.VK_I, KeyEvent.VK_O, KeyEvent.VK_P, KeyEvent.VK_OPEN_BRACKET, KeyEvent.VK_CLOSE_BRACKET },
					{ KeyEvent.VK_A, KeyEvent.VK_S, KeyEvent.VK_D, KeyEvent.VK_F, KeyEvent.VK_G, KeyEvent.VK_H, KeyEvent.VK_J, KeyEvent.VK_K, KeyEvent.VK_L, KeyEvent.VK_SEMICOLON, KeyEvent.VK_QUOTE, KeyEvent.VK_BACK_SLASH },
					{ KeyEvent.VK_Z, KeyEvent.VK_X, KeyEvent.VK_C, KeyEvent.VK_V, KeyEvent.VK_B, KeyEvent.VK_N, KeyEvent.VK_M, KeyEvent.VK_COMMA, KeyEvent.VK_PERIOD, KeyEvent.VK_SLASH },
					{ KeyEvent.VK_TAB, KeyEvent.VK_SHIFT, KeyEvent.VK_CONTROL, KeyEvent.VK_SPACE, KeyEvent.VK_ENTER, KeyEvent.VK_BACK_SPACE, KeyEvent.VK_ALT },
					{ KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT, KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_INSERT, KeyEvent.VK_DELETE, KeyEvent.VK_HOME, KeyEvent.VK_END, KeyEvent.VK_PAGE_UP, KeyEvent.VK_PAGE_DOWN } };
			for (int row = 0; row < rows.length; row++) {
				for (int key = 0; key < rows[row].length; key++) {
					// Row 0 starts at 1, as 0 means not translated.
					table[rows[row][key]] = row * 16 + key + (row == 0 ? 1 : 0);
				}
			}
			KeyCodes.translationTable = table;
		}
	}
}
