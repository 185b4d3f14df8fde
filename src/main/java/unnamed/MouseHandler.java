/*
 * Collects mouse input from an AWT component for a consumer that reads it in snapshots. The
 * listener methods keep a live button mask and position, and queue ValueTracker records into the
 * collecting list: presses, releases and wheel turns always, moves only when recording. resetState
 * copies the live mask and position into the values the button and click getters return, then
 * swaps the two lists. Records gathered since the previous call then come out through
 * currentEvent, while a cleared list gathers new ones. The listeners and resetState are
 * synchronized on the handler.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public class MouseHandler extends CacheUtil implements MouseListener, MouseMotionListener, MouseWheelListener {
   private int clickX;
   private NodeList2 currentEvents;
   private int pressedButtons;
   private int clickY;
   private NodeList2 previousEvents;
   private int buttonMask;
   private int mouseY;
   private int mouseX;
   private boolean isRecording;
   private Component targetComponent;

   MouseHandler(Component component, boolean isRecording) {
      currentEvents = new NodeList2();
      previousEvents = new NodeList2();
      targetComponent = component;
      this.isRecording = isRecording;
      component.addMouseListener(this);
      component.addMouseMotionListener(this);
      component.addMouseWheelListener(this);
   }

   @Override
   final synchronized void resetState(byte b) {
      // The getters read these copies, not the live fields, so the reported input stays fixed
      // between resetState calls.
      pressedButtons = buttonMask;
      clickX = mouseX;
      clickY = mouseY;
      if (b != 26) {
         mouseReleased(null);
      }
      // After the swap, the list that was collecting becomes the one polled, and the previously
      // polled list is cleared for reuse.
      NodeList2 temp = currentEvents;
      currentEvents = previousEvents;
      previousEvents = temp;
      previousEvents.clear(-601);
   }

   @Override
   final boolean isLeftPressed(int value) {
      if (value >= -43) {
         mouseX = -47;
      }
      if (-1 != ~(pressedButtons & 1)) {
         return true;
      } else {
         return false;
      }
   }

   @Override
   final boolean isRightPressed(int value) {
      if (value >= -78) {
         previousEvents = null;
      }
      if (0 != (4 & pressedButtons)) {
         return true;
      } else {
         return false;
      }
   }

   @Override
   final boolean isMiddlePressed(int value) {
      if (value <= 27) {
         getButtonCode((MouseEvent) null, (byte) -101);
      }
      if ((pressedButtons & 2) != 0) {
         return true;
      } else {
         return false;
      }
   }

   @Override
   final void setPressed(int value) {
      if (value == 7) {
         detach(-79);
      }
   }

   @Override
   final ScriptBase currentEvent(byte b) {
      return (ScriptBase) currentEvents.pollFirst(-83);
   }

   @Override
   final int getClickX(byte b) {
      if (b >= -5) {
         currentEvents = null;
      }
      return clickX;
   }

   @Override
   final int getClickY(boolean value) {
      if (!value) {
         pressedButtons = -13;
      }
      return clickY;
   }

   /**
    * baseValue is y, limit is x, currentValue is the record kind and offset is the click count or
    * wheel rotation. Kinds 0, 1 and 2 are presses of button codes 1, 2 and 4; kinds 3, 4 and 5 are
    * their releases; 6 is a wheel turn and -1 a move.
    */
   private final void enqueueEvent(int baseValue, int limit, int currentValue, int detachFirst, int offset) {
      ValueTracker tracker = new ValueTracker();
      tracker.limit = limit;
      tracker.currentValue = currentValue;
      tracker.baseValue = baseValue;
      tracker.timestamp = RenderHelper.currentTimeAdjusted(false);
      if (detachFirst != 0) {
         detach(-2);
      }
      tracker.offset = offset;
      previousEvents.addLast((byte) -54, tracker);
   }

   private final void updatePosition(boolean resetFirst, int y, int x) {
      mouseX = x;
      if (resetFirst) {
         resetState((byte) 17);
      }
      mouseY = y;
      if (isRecording) {
         enqueueEvent(y, x, -1, 0, 0);
      }
   }

   /**
    * Maps AWT buttons to bits: 1 for button 1, 2 for button 2 and 4 for button 3. Button 1 with
    * meta held also gives 4, so a meta-click counts as a right click. Any other button gives 0,
    * which queues nothing and leaves the mask unchanged.
    */
   private final int getButtonCode(MouseEvent event, byte b) {
      if (event.getButton() == 1) {
         if (event.isMetaDown()) {
            return 4;
         } else {
            return 1;
         }
      } else if (event.getButton() == 2) {
         return 2;
      } else if (event.getButton() == 3) {
         return 4;
      } else {
         return 0;
      }
   }

   /**
    * Unregisters all three listeners and zeroes the state; the null check makes repeat calls do
    * nothing.
    */
   private final void detach(int i) {
      if (targetComponent != null) {
         targetComponent.removeMouseWheelListener(this);
         targetComponent.removeMouseMotionListener(this);
         targetComponent.removeMouseListener(this);
         if (i >= -2) {
            mouseDragged(null);
         }
         previousEvents = null;
         pressedButtons = 0;
         clickY = 0;
         clickX = 0;
         currentEvents = null;
         buttonMask = 0;
         mouseY = 0;
         mouseX = 0;
         targetComponent = null;
      }
   }

   @Override
   public final synchronized void mouseClicked(MouseEvent event) {
      if (event.isPopupTrigger()) {
         event.consume();
      }
   }

   @Override
   public final synchronized void mouseDragged(MouseEvent event) {
      updatePosition(false, event.getY(), event.getX());
   }

   @Override
   public final synchronized void mouseEntered(MouseEvent event) {
      updatePosition(false, event.getY(), event.getX());
   }

   @Override
   public final synchronized void mouseExited(MouseEvent event) {
      updatePosition(false, event.getY(), event.getX());
   }

   @Override
   public final synchronized void mouseMoved(MouseEvent event) {
      updatePosition(false, event.getY(), event.getX());
   }

   @Override
   public final synchronized void mousePressed(MouseEvent event) {
      int button = getButtonCode(event, (byte) -79);
      if (-2 != ~button) {
         if (~button != -5) {
            if (2 == button) {
               enqueueEvent(event.getY(), event.getX(), 1, 0, event.getClickCount());
            }
         } else {
            enqueueEvent(event.getY(), event.getX(), 2, 0, event.getClickCount());
         }
      } else {
         enqueueEvent(event.getY(), event.getX(), 0, 0, event.getClickCount());
      }
      buttonMask |= button;
      if (event.isPopupTrigger()) {
         event.consume();
      }
   }

   @Override
   public final synchronized void mouseReleased(MouseEvent event) {
      int button = getButtonCode(event, (byte) 123);
      // If the released bit is not held, all held buttons are treated as released. A meta press
      // stored as 4 but released without meta (code 1) thus still queues a right release and
      // clears bit 4.
      if (~(buttonMask & button) == -1) {
         button = buttonMask;
      }
      if (0 != (1 & button)) {
         enqueueEvent(event.getY(), event.getX(), 3, 0, event.getClickCount());
      }
      if (-1 != ~(4 & button)) {
         enqueueEvent(event.getY(), event.getX(), 5, 0, event.getClickCount());
      }
      if (0 != (button & 2)) {
         enqueueEvent(event.getY(), event.getX(), 4, 0, event.getClickCount());
      }
      // Clears only the released bits, so other held buttons stay set.
      buttonMask &= ~button;
      if (event.isPopupTrigger()) {
         event.consume();
      }
   }

   @Override
   public final synchronized void mouseWheelMoved(MouseWheelEvent event) {
      int x = event.getX();
      // The rotation travels in offset, and the event is marked consumed.
      enqueueEvent(event.getY(), x, 6, 0, event.getWheelRotation());
      event.consume();
   }

}
