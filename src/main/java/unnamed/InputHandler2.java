/*
 * Turns AWT key and focus events from one component into a queue of key records that the rest of
 * the program polls. Key callbacks and focusLost run on the AWT thread and only append raw records
 * to pendingQueue; processEvents later moves them into eventQueue, tracking which of the 112
 * translated key codes are held so that duplicate presses or releases are filtered and a focus
 * loss releases every held key. nextEvent then takes processed records one at a time. A static
 * helper also stores camera angles and precomputes their sines and cosines.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Method;

public class InputHandler2 extends RenderStateBase implements FocusListener, KeyListener {
   static int focusLostCount;
   static int modifierCalls;
   static int processCalls;
   static boolean releaseFlag = false;
   static int nextEventCalls;
   static int queueCalls;
   static int keyPressedCount;
   static int attachCalls;
   static int[] tempValues = new int[8];
   static int keyEventCalls;
   static int keyReleasedCount;
   static int cameraUpdateCalls;
   static GameSync sharedEntry;
   static ItemCache handler;
   static int keyTypedCount;
   static int detachCalls;
   static int keyDownCalls;
   static int shutdownCalls;
   static int focusGainedCount;
   /**
    * Records ready for nextEvent; each processEvents pass clears it first, so records not polled
    * before the next pass are lost.
    */
   private NodeList2 eventQueue = new NodeList2();
   /**
    * Raw records appended by the listener callbacks and drained by processEvents.
    */
   private NodeList2 pendingQueue = new NodeList2();
   private Component component;
   /**
    * Held state per translated key code 0 to 111, written by processEvents and reset by detach.
    */
   private boolean[] keyDown = new boolean[112];

   /**
    * Marks the camera dirty and stores yaw and pitch only when at least one of the three angles
    * differs (~a != ~b is the same test as a != b); roll and the trigonometric terms are written
    * only when check is 128.
    */
   static final void setCameraAngles(int yaw, int roll, int pitch, int check) {
      ++cameraUpdateCalls;
      if (~CameraPitch.pitch != ~pitch || ~CameraYaw.yaw != ~yaw || roll != CameraRoll.roll) {
         CameraDirtyFlag.dirty = true;
         CameraYaw.yaw = yaw;
         CameraPitch.pitch = pitch;
         if (check == 128) {
            CameraRoll.roll = roll;
            // angles use 16384 units per full turn
            double pitchAngle = -(3.141592653589793 * (pitch * 2)) / 16384.0;
            double yawAngle = -(2 * yaw * 3.141592653589793) / 16384.0;
            double cosYaw = Math.cos(yawAngle);
            double sinYaw = Math.sin(yawAngle);
            double cosPitch = Math.cos(pitchAngle);
            double sinPitch = Math.sin(pitchAngle);
            CameraCosYaw.cosYaw = cosYaw;
            CameraCosPitch.cosPitch = cosPitch;
            // Products of the yaw and pitch terms; with yaw 0 and pitch 4096 this one is -1 * -1 =
            // 1 and cosYawCosPitch is 0.
            CameraNegCosYawSinPitch.negCosYawSinPitch = -cosYaw * sinPitch;
            CameraSinYaw.sinYaw = sinYaw;
            CameraSinYawSinPitch.sinYawSinPitch = sinYaw * sinPitch;
            CameraCosYawCosPitch.cosYawCosPitch = cosYaw * cosPitch;
            CameraNegSinYawCosPitch.negSinYawCosPitch = cosPitch * -sinYaw;
            CameraZeroTerm.zeroTerm = 0.0;
            CameraSinPitch.sinPitch = sinPitch;
         }
      }

   }

   public static void releaseStatics(int check) {
      tempValues = null;
      if (check != 112) {
         releaseFlag = true;
      }

      sharedEntry = null;
   }

   /**
    * KeyboardSetup.init runs before attach, which registers this object as key and focus listener
    * because check is 0.
    */
   InputHandler2(Component component) {
      KeyboardSetup.init(false);
      this.attach(0, component);
   }

   @Override
   public final void focusGained(FocusEvent event) {
      ++focusGainedCount;
      ShowFlag.value = true;
   }

   @Override
   public final synchronized void focusLost(FocusEvent event) {
      ++focusLostCount;
      ShowFlag.value = false;
      // Queues a type -1 record, so the next processEvents pass emits a release for every held
      // key.
      this.queueEvent('\0', 10830, 0, -1);
   }

   @Override
   final boolean isKeyDown(int check, int keyCode) {
      ++keyDownCalls;
      int guard = -86 / ((check - 28) / 53);
      // ~keyCode > -113 means keyCode < 112, so only codes 0 to 111 are looked up and any other
      // code reports not held.
      if (keyCode >= 0 && ~keyCode > -113) {
         return this.keyDown[keyCode];
      } else {
         return false;
      }
   }

   @Override
   public final synchronized void keyPressed(KeyEvent event) {
      try {
         // Blocked events are consumed and never reach the queue or the press counter.
         if (KeyEventFilter.isBlocked(event)) {
            event.consume();
         } else {
            ++keyPressedCount;
            this.handleKeyEvent((byte)-51, 0, event);
         }
      } catch (RuntimeException e) {
         // Wraps any runtime failure with a label naming this callback.
         throw new RuntimeException("acn.keyPressed()", e);
      }
   }

   @Override
   public final synchronized void keyReleased(KeyEvent event) {
      ++keyReleasedCount;
      this.handleKeyEvent((byte)-51, 1, event);
   }

   @Override
   public final synchronized void keyTyped(KeyEvent event) {
      ++keyTypedCount;
      char keyChar = event.getKeyChar();
      // ~keyChar != -1 excludes the zero character; accepted characters are queued as type 3 with
      // key code -1 and then consumed.
      if (~keyChar != -1 && KeyCharFilter.isValidChar(-127, keyChar)) {
         this.queueEvent(keyChar, 10830, -1, 3);
         event.consume();
      }

   }

   @Override
   final Accessor nextEvent(int check) {
      if (check != -22959) {
         this.detach((byte)59);
      }

      ++nextEventCalls;
      // Removes and returns the head of eventQueue, the oldest record the last processEvents pass
      // produced.
      return (Accessor)this.eventQueue.pollFirst(check + 22869);
   }

   @Override
   final synchronized void processEvents(byte check) {
      // The whole pass runs only for check 45; any other value leaves both queues and the key
      // state untouched.
      if (check == 45) {
         this.eventQueue.clear(-601);
         ++processCalls;

         ValueSource event;
         for (event = (ValueSource)this.pendingQueue.pollFirst(check ^ 0xffffffa0); event != null; event = (ValueSource)this.pendingQueue.pollFirst(-79)) {
            // Modifiers are sampled when a record is processed, not when it was queued; with check
            // 45 the argument evaluates to -17254, the value getModifiers expects.
            event.count = this.getModifiers(check ^ 0xffffbcb7);

            ValueSource pressed;
            int key;
            ValueSource released;
            // type 0 = press, 1 = release, -1 = release all held keys, 3 = typed character
            if (event.mode == 0) {
               // A press of a key not yet held first emits a fresh mode-0 copy and marks the key
               // held; the original is then forwarded as mode 2, so a press while already held
               // yields only the mode-2 record.
               if (!this.keyDown[event.value]) {
                  pressed = new ValueSource();
                  pressed.symbol = '\0';
                  pressed.value = event.value;
                  pressed.mode = 0;
                  pressed.count = event.count;
                  pressed.timestamp = event.timestamp;
                  this.eventQueue.addLast((byte)-54, pressed);
                  this.keyDown[event.value] = true;
               }

               event.mode = 2;
               this.eventQueue.addLast((byte)-54, event);
            } else if (event.mode == 1) {
               // Releases of keys not held are dropped, so each press produces at most one
               // release.
               if (this.keyDown[event.value]) {
                  this.eventQueue.addLast((byte)-54, event);
                  this.keyDown[event.value] = false;
               }
            } else if (event.mode == -1) {
               // Emits a mode-1 record for each held key 0 to 111 and clears it; the type -1
               // record itself is not forwarded.
               for (key = 0; ~key > -113; ++key) {
                  if (this.keyDown[key]) {
                     released = new ValueSource();
                     released.value = key;
                     released.count = event.count;
                     released.symbol = '\0';
                     released.mode = 1;
                     released.timestamp = event.timestamp;
                     this.eventQueue.addLast((byte)-54, released);
                     this.keyDown[key] = false;
                  }
               }
            } else if (event.mode == 3) {
               // Typed characters are forwarded with only their count changed; records of any
               // other mode are dropped.
               this.eventQueue.addLast((byte)-54, event);
            }
         }

      }
   }

   @Override
   final void shutdown(byte check) {
      ++shutdownCalls;
      // A check of -20 is at most -12, so detach also resets held keys and empties both queues.
      this.detach((byte)-20);
      if (check < 42) {
         sharedEntry = null;
      }
   }

   /**
    * Builds a bit mask from held keys: key 81 sets 1, key 86 sets 2 and key 82 sets 4, so keys 81
    * and 82 held give 5.
    */
   private final int getModifiers(int check) {
      ++modifierCalls;
      int modifiers = 0;
      if (this.keyDown[81]) {
         modifiers |= 1;
      }

      if (check != -17254) {
         this.shutdown((byte)-94);
      }

      if (this.keyDown[82]) {
         modifiers |= 4;
      }

      if (this.keyDown[86]) {
         modifiers |= 2;
      }

      return modifiers;
   }

   /**
    * Stamps the record with RenderHelper.currentTimeAdjusted and appends it to pendingQueue; every
    * shown caller passes check 10830, so no processing pass is started here.
    */
   private final void queueEvent(char keyChar, int check, int keyCode, int type) {
      ++queueCalls;
      ValueSource event = new ValueSource();
      event.symbol = keyChar;
      event.value = keyCode;
      if (check != 10830) {
         this.processEvents((byte)83);
      }

      event.mode = type;
      event.timestamp = RenderHelper.currentTimeAdjusted(false);
      this.pendingQueue.addLast((byte)-54, event);
   }

   /**
    * Maps the AWT key code through KeyCodes.translationTable; a key code of 0, a code outside the
    * table or a translated value of 0 queues nothing and leaves the event unconsumed.
    */
   private final void handleKeyEvent(byte check, int type, KeyEvent event) {
      ++keyEventCalls;
      int keyCode = event.getKeyCode();
      int translated;
      if (~keyCode != -1) {
         // ~keyCode <= -1 means keyCode >= 0, and ~keyCode > ~length means keyCode < length.
         if (~keyCode <= -1 && ~keyCode > ~KeyCodes.translationTable.length) {
            int entry = KeyCodes.translationTable[keyCode];
            // bit 0x80 marks keys that only report releases
            if (~type == -1 && ~(0x80 & entry) != -1) {
               translated = 0;
            } else {
               translated = entry & ~0x80;
            }
         } else {
            translated = 0;
         }
      } else {
         translated = 0;
      }

      if (translated != 0) {
         if (check != -51) {
            this.component = null;
         }

         this.queueEvent('\0', 10830, translated, type);
         event.consume();
      }

   }

   /**
    * Detaches any earlier component first, with a check of -44 that also resets held keys and
    * queues, then invokes the reflective method with false when one is available.
    */
   private final void attach(int check, Component component) {
      ++attachCalls;
      this.detach((byte)-44);
      this.component = component;
      Method method = AwtReflection.focusTraversalMethod;
      if (method != null) {
         try {
            method.invoke(this.component, new Object[]{Boolean.FALSE});
         } catch (Throwable e) {
            // the reflective call is optional
         }
      }

      // Listeners are registered only when check is 0, as the constructor passes.
      if (check == 0) {
         this.component.addKeyListener(this);
         this.component.addFocusListener(this);
      }

   }

   /**
    * Does nothing when no component is attached; otherwise unregisters both listeners and, for
    * check at most -12, also resets held keys and empties both queues.
    */
   private final void detach(byte check) {
      ++detachCalls;
      if (this.component != null) {
         this.component.removeKeyListener(this);
         this.component.removeFocusListener(this);
         this.component = null;
         if (check <= -12) {
            // ~key > ~length is the same test as key < length.
            for (int key = 0; ~key > ~this.keyDown.length; ++key) {
               this.keyDown[key] = false;
            }

            this.eventQueue.clear(-601);
            this.pendingQueue.clear(-601);
         }
      }

   }
}
