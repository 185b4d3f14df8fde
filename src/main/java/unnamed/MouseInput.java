/*
 * Collects AWT mouse events from one component into a double-buffered queue and a per-frame
 * snapshot. The listener methods run on the AWT event thread. They update the live position and
 * held-button bits and append ValueRecord entries to previousBuffer. resetState, under the same
 * lock, copies the live state into the prev fields and swaps the two lists, so the queued records
 * become readable through currentEvent. Callers therefore call resetState once per frame before
 * isLeftPressed, getClickX, getClickY or currentEvent, which all read the snapshot.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class MouseInput extends CacheUtil implements MouseListener, MouseMotionListener {
	static int clickCount;
	static int detachCount;
	static int modifierCount;
	static int resetCount;
	static int swapCount;
	static int secondaryQueryCount;
	static int applyCount;
	static ArchiveGroup sharedRef;
	static int queueCount;
	static int dragCount;
	static int releaseCount;
	static int positionCount;
	static int attachCount;
	static int exitCount;
	static int primaryQueryCount;
	static int prevXCount;
	static int moveCount;
	static int prevYCount;
	static int unusedCount = 0;
	static int queueGetCount;
	static int middleQueryCount;
	static int pressCount;
	static int enterCount;
	
	static final void applyState(RenderContext context, boolean clearRef) {
		if (!RenderPasses.enabled) {
			EventUtil.resetContext(context, 117);
		} else {
			MinimapRenderer.drawMinimap(context, (byte) 95);
		}
		applyCount++;
		if (clearRef) {
			sharedRef = null;
		}
	}

	public static void clearStatics(boolean clear) {
		sharedRef = null;
		if (!clear)
			clearStatics(true);
	}

	private int mouseY;
	private int mouseX;
	private int prevMouseY;
	private int prevMouseX;
	private int buttonMask;
	private int prevButtons;
	private Component component;
	private boolean reportEnabled;
	private NodeList2 currentBuffer = new NodeList2();
	private NodeList2 previousBuffer = new NodeList2();

	/**
	 * Field initialisers have already created both lists when attach runs. Token 29984 keeps
	 * previousBuffer, and detach does nothing because no component is set yet.
	 */
	MouseInput(Component component, boolean reportEnabled) {
		attach(component, 29984);
		this.reportEnabled = reportEnabled;
	}

	/**
	 * Swapping rather than copying keeps the event thread writing into a different list from the
	 * one being read. Opcode 26 also empties the list that will now receive new events, dropping
	 * any records the caller left unread.
	 */
	final synchronized void resetState(byte opcode) {
		prevButtons = buttonMask;
		swapCount++;
		prevMouseY = mouseY;
		prevMouseX = mouseX;
		NodeList2 swap = currentBuffer;
		currentBuffer = previousBuffer;
		previousBuffer = swap;
		if (opcode == 26)
			previousBuffer.clear(-601);
	}

	/**
	 * Tests bit 1 of the snapshot, and gives false for any threshold above -43.
	 */
	final boolean isLeftPressed(int threshold) {
		primaryQueryCount++;
		if (threshold > -43)
			return false;
		if (~(1 & prevButtons) == -1)
			return false;
		return true;
	}

	final boolean isRightPressed(int threshold) {
		middleQueryCount++;
		if (threshold >= -78)
			currentEvent((byte) 60);
		// Bit 4 is the value getButtonFromModifiers assigns to BUTTON3_MASK.
		if ((prevButtons & 4) == 0)
			return false;
		return true;
	}

	final boolean isMiddlePressed(int threshold) {
		if (threshold <= 27)
			mouseClicked(null);
		secondaryQueryCount++;
		if ((prevButtons & 2) == 0)
			return false;
		return true;
	}

	final void setPressed(int code) {
		resetCount++;
		if (code == 7)
			detach((byte) 96);
	}

	final ScriptBase currentEvent(byte b) {
		queueGetCount++;
		// Removes the oldest record from the batch made current by the last resetState.
		return (ScriptBase) currentBuffer.pollFirst(-119);
	}

	final int getClickX(byte mode) {
		prevXCount++;
		if (mode >= -5)
			mouseEntered(null);
		return prevMouseX;
	}

	final int getClickY(boolean keepAttached) {
		if (!keepAttached)
			attach((Component) null, -70);
		prevYCount++;
		return prevMouseY;
	}

	private final void queueEvent(int limit, int offset, byte b, int currentValue, int baseValue) {
		queueCount++;
		// Records x in limit, y in baseValue, the click count in offset and an event code in
		// currentValue. The code is -1 for a move, 0, 1 or 2 for presses and 3, 4 or 5 for
		// releases of buttons 1, 2 and 4.
		ValueRecord record = new ValueRecord();
		record.currentValue = currentValue;
		record.baseValue = baseValue;
		record.offset = offset;
		record.limit = limit;
		record.timestamp = RenderHelper.currentTimeAdjusted(false);
		previousBuffer.addLast((byte) -54, record);
	}

	// Maps the event's button modifiers to a single button bit (1, 2 or 4)
	private final int getButtonFromModifiers(int unused, MouseEvent event) {
		modifierCount++;
		int modifiers = event.getModifiers();
		int left = ((modifiers & InputEvent.BUTTON1_MASK) != 0) ? 1 : 0;
		int right = ((modifiers & InputEvent.BUTTON2_MASK) != 0) ? 1 : 0;
		int middle = ((modifiers & InputEvent.BUTTON3_MASK) != 0) ? 1 : 0;
		// BUTTON2 counts only when pressed alone, so modifiers BUTTON1|BUTTON2 give 1 and
		// BUTTON1|BUTTON3 give 4.
		if (right != 0 && (left != 0 || middle != 0))
			right = 0;
		if (left != 0 && middle != 0)
			return 4;
		if (left != 0)
			return 1;
		else if (right != 0)
			return 2;
		else if (middle != 0)
			return 4;
		else
			return 0;
	}

	private final void attach(Component component, int token) {
		attachCount++;
		// Detaching first unhooks any earlier component and, if there was one, nulls both lists
		// and zeroes position and button state.
		detach((byte) 97);
		this.component = component;
		if (token != 29984)
			previousBuffer = null;
		this.component.addMouseListener(this);
		this.component.addMouseMotionListener(this);
	}

	private final void detach(byte b) {
		detachCount++;
		if (component != null) {
			component.removeMouseMotionListener(this);
			component.removeMouseListener(this);
			component = null;
			previousBuffer = null;
			currentBuffer = null;
			prevButtons = 0;
			prevMouseY = 0;
			prevMouseX = 0;
			buttonMask = 0;
			mouseY = 0;
			mouseX = 0;
		}
	}

	/**
	 * Move, drag, enter and exit all pass 36. With reportEnabled off, the position is still
	 * tracked but no record is queued.
	 */
	private final void updatePosition(int x, byte b, int y) {
		mouseY = y;
		positionCount++;
		mouseX = x;
		if (b != 36)
			mouseExited(null);
		if (reportEnabled)
			queueEvent(x, 0, (byte) -77, -1, y);
	}

	public final synchronized void mouseClicked(MouseEvent event) {
		if (event.isPopupTrigger())
			event.consume();
		clickCount++;
	}

	public final synchronized void mouseDragged(MouseEvent event) {
		dragCount++;
		updatePosition(event.getX(), (byte) 36, event.getY());
	}

	public final synchronized void mouseEntered(MouseEvent event) {
		enterCount++;
		updatePosition(event.getX(), (byte) 36, event.getY());
	}

	public final synchronized void mouseExited(MouseEvent event) {
		updatePosition(event.getX(), (byte) 36, event.getY());
		exitCount++;
	}

	public final synchronized void mouseMoved(MouseEvent event) {
		updatePosition(event.getX(), (byte) 36, event.getY());
		moveCount++;
	}

	public final synchronized void mousePressed(MouseEvent event) {
		pressCount++;
		int button = getButtonFromModifiers(-94, event);
		// Button 1 queues code 0, button 2 code 1 and button 4 code 2. A result of 0 queues
		// nothing and leaves buttonMask unchanged.
		if (~button != -2) {
			if (button == 4)
				queueEvent(event.getX(), event.getClickCount(), (byte) -85, 2, event.getY());
			else if (~button == -3)
				queueEvent(event.getX(), event.getClickCount(), (byte) -128, 1, event.getY());
		} else
			queueEvent(event.getX(), event.getClickCount(), (byte) 86, 0, event.getY());
		buttonMask |= button;
		if (event.isPopupTrigger())
			event.consume();
	}

	public final synchronized void mouseReleased(MouseEvent event) {
		releaseCount++;
		int button = getButtonFromModifiers(29, event);
		// If the reported button shares no bit with the held mask, every held button is treated as
		// released. For example, held 5 with reported 2 releases bits 1 and 4, queuing codes 3 and
		// 5.
		if ((button & buttonMask) == 0)
			button = buttonMask;
		if (~(1 & button) != -1)
			queueEvent(event.getX(), event.getClickCount(), (byte) 70, 3, event.getY());
		if ((4 & button) != 0)
			queueEvent(event.getX(), event.getClickCount(), (byte) -123, 5, event.getY());
		if ((2 & button) != 0)
			queueEvent(event.getX(), event.getClickCount(), (byte) 76, 4, event.getY());
		// Clears only the bits just handled, so other held buttons stay in buttonMask.
		buttonMask &= ~button;
		if (event.isPopupTrigger()) {
			event.consume();
		}
	}
}
