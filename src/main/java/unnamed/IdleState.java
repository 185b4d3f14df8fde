/*
 * A render-pass state whose value is kept within 0 to 127 and defaults to 127, with static
 * counters recording how often each overridden method runs.
 */
package unnamed;

public class IdleState extends RenderPass {
    static int setCount;
    static int setStateCount;
    static int stepCount;
    static int readCount;
    static int indexCount;
    
    IdleState(int id, RankCompare rank) {
        super(id, rank);
    }

    IdleState(RankCompare rank) {
        super(rank);
    }

    @Override
    final void validate(byte sig) {
        // The two ~ tests mean stateValue < 0 or stateValue > 127. For example, -3 or 200 is
        // replaced by getDefaultValue(0), which is 127, while 64 is kept.
        if (~stateValue > -1 || ~stateValue < -128) {
            stateValue = getDefaultValue(0);
        }
        stepCount++;
    }

    @Override
    final int getSupportLevel(int i, byte b) {
        if (b != 54)
            return 73;
        setCount++;
        return 1;
    }

    @Override
    final void setValue(boolean enable, int value) {
        setStateCount++;
        stateValue = value;
    }

    @Override
    final int getDefaultValue(int index) {
        indexCount++;
        if (index != 0) {
            return 25;
        } else {
            return 127;
        }
    }

    final int nextState(boolean enable) {
        readCount++;
        if (enable)
            getSupportLevel(60, (byte) -5);

        return stateValue;
    }
}
