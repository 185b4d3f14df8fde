/*
 * Sets the next game state from Config.currentState and counts each call; clearSlots drops
 * sharedSlots only for the mode -23.
 */
package unnamed;

/**
 * Picks the next game state (ConfigDefinition.setGameState) from the current
 * {@link Config#currentState}.
 */
public class MenuStateHandler {
    static final void applyMenuAction(byte mode) {
        if (!Entity.isState(Config.currentState, -11)) {
            // ~x == -6 holds only for x == 5 and ~x == -14 only for x == 13, so states 5, 6 and 13
            // all lead to state 3 and any other state changes nothing.
            if (~Config.currentState == -6) {
                ConfigDefinition.setGameState(3, (byte) 104);
            } else if (Config.currentState == 6) {
                ConfigDefinition.setGameState(3, (byte) 104);
            } else if (~Config.currentState == -14) {
                ConfigDefinition.setGameState(3, (byte) 127);
            }
        } else if (Viewport.pendingBuffer.stream == null) {
            ConfigDefinition.setGameState(5, (byte) 97);
        } else {
            ConfigDefinition.setGameState(7, (byte) 103);
        }
        callCount++;
        if (mode != -119) {
            clearSlots((byte) -77);
        }
    }

    static int[] sharedSlots = new int[1];

    public static void clearSlots(byte mode) {
        if (mode == -23) {
            sharedSlots = null;
        }
    }

    static int callCount;

    static int lastState;

}
