/*
 * Moves the system pointer to absolute screen coordinates through java.awt.Robot.
 */
package unnamed;

import java.awt.AWTException;
import java.awt.Robot;

public class MouseRobot {
	private Robot robot = new Robot();

	MouseRobot() throws AWTException {
	}

	final void moveMouse(int i, int i0) {
		robot.mouseMove(i, i0);
	}
}
