/*
 * Defines 28 fixed instances, each bound at class load to one PlayerAnimationSelector frame: the
 * seven from headerSlot to bottomSlot to idleFrame, mainSlot to walkFrame, finalSlot to runFrame
 * and the rest to emptyFrame. values builds a fresh array of 27 of them in a fixed order, without
 * westSlot, and releaseAll nulls most instance fields and scratchBuffer. An owner can only be
 * attached when its entry is the same frame the instance was built with.
 */
package unnamed;

/**
 * Slot kind tied to a {@link PlayerAnimationSelector}. Holds an id and,
 * once set, a {@link Lookup} of the same kind.
 */
public class SlotType {
    private PlayerAnimationSelector slotType;
    private int slotId;
    private Lookup slotOwner;

    /**
     * The id starts at 1, and the owner stays null until setOwner accepts one.
     */
    private SlotType(PlayerAnimationSelector slotType) {
        this.slotType = slotType;
        this.slotId = 1;
    }

    final void setId(byte b, int slotId) {
        if (b != -98) {
            midSlot = null;
        }
        this.slotId = slotId;
        setStateCalls++;
    }

    final Lookup getOwner(byte b) {
        if (b >= -96) {
            values(-96);
        }
        createCalls++;
        return slotOwner;
    }

    final void setOwner(Lookup owner, int i) {
        if (i != 1000) {
            eastSlot = null;
        }

        setKeyCalls++;
        // Compares by identity: the owner's entry must be this instance's frame object itself, or
        // nothing is stored and IllegalArgumentException is thrown; a null owner fails with a
        // NullPointerException.
        if (owner.getEntry((byte) 88) != slotType) {
            throw new IllegalArgumentException();
        } else {
            this.slotOwner = owner;
        }
    }

    final int getId(int i) {
        getterCalls++;
        if (i != 1) {
            // Only the argument 1 yields the stored id; any other yields -46.
            return -46;
        } else {
            return slotId;
        }
    }

    @Override
    public final String toString() {
        toStringCalls++;
        // Every call throws, so string concatenation or logging of an instance fails.
        throw new IllegalStateException();
    }

    static int getterCalls;
    static int setKeyCalls;

    static int setStateCalls;

    static int createCalls;

    static int toStringCalls;

    static int arrayCalls;

    static final SlotType[] values(int i) {
        arrayCalls++;
        // A new array on each call, so callers may change it without touching the fields; after
        // releaseAll every element is null.
        SlotType[] slotTypes = new SlotType[]{rootSlot, headerSlot, bodySlot, footerSlot, leftSlot, rightSlot, topSlot, bottomSlot, frontSlot, backSlot,
                upSlot, downSlot, northSlot, southSlot, eastSlot, innerSlot, outerSlot, firstSlot, lastSlot, midSlot, altSlot,
                extraSlot, mainSlot, sideSlot, coreSlot, spareSlot, finalSlot};
        if (i > -38) {
            values(106);
        }
        return slotTypes;
    }

    static SlotType headerSlot = new SlotType(PlayerAnimationSelector.idleFrame);
    static SlotType bodySlot = new SlotType(PlayerAnimationSelector.idleFrame);
    static SlotType footerSlot = new SlotType(PlayerAnimationSelector.idleFrame);
    static SlotType leftSlot = new SlotType(PlayerAnimationSelector.idleFrame);
    static SlotType rightSlot = new SlotType(PlayerAnimationSelector.idleFrame);
    static SlotType topSlot = new SlotType(PlayerAnimationSelector.idleFrame);
    static SlotType bottomSlot = new SlotType(PlayerAnimationSelector.idleFrame);
    static SlotType frontSlot = new SlotType(PlayerAnimationSelector.emptyFrame);
    static SlotType backSlot = new SlotType(PlayerAnimationSelector.emptyFrame);
    static SlotType upSlot = new SlotType(PlayerAnimationSelector.emptyFrame);
    static SlotType downSlot = new SlotType(PlayerAnimationSelector.emptyFrame);
    static SlotType northSlot = new SlotType(PlayerAnimationSelector.emptyFrame);
    static SlotType southSlot = new SlotType(PlayerAnimationSelector.emptyFrame);
    static SlotType eastSlot = new SlotType(PlayerAnimationSelector.emptyFrame);
    static SlotType westSlot = new SlotType(PlayerAnimationSelector.emptyFrame);
    static SlotType innerSlot = new SlotType(PlayerAnimationSelector.emptyFrame);
    static SlotType outerSlot = new SlotType(PlayerAnimationSelector.emptyFrame);
    static SlotType firstSlot = new SlotType(PlayerAnimationSelector.emptyFrame);
    static SlotType lastSlot = new SlotType(PlayerAnimationSelector.emptyFrame);
    static SlotType midSlot = new SlotType(PlayerAnimationSelector.emptyFrame);
    static SlotType altSlot = new SlotType(PlayerAnimationSelector.emptyFrame);
    static SlotType extraSlot = new SlotType(PlayerAnimationSelector.emptyFrame);
    static SlotType mainSlot = new SlotType(PlayerAnimationSelector.walkFrame);
    static SlotType sideSlot = new SlotType(PlayerAnimationSelector.emptyFrame);
    static SlotType coreSlot = new SlotType(PlayerAnimationSelector.emptyFrame);
    static SlotType spareSlot = new SlotType(PlayerAnimationSelector.emptyFrame);

    public static void releaseAll(int i) {
        bottomSlot = null;
        finalSlot = null;
        topSlot = null;
        headerSlot = null;
        northSlot = null;
        lastSlot = null;
        innerSlot = null;
        outerSlot = null;
        upSlot = null;
        frontSlot = null;
        firstSlot = null;
        bodySlot = null;
        if (i != 1000) {
            releaseAll(-88);
        }
        midSlot = null;
        downSlot = null;
        footerSlot = null;
        altSlot = null;
        rootSlot = null;
        mainSlot = null;
        backSlot = null;
        spareSlot = null;
        extraSlot = null;
        coreSlot = null;
        leftSlot = null;
        southSlot = null;
        sideSlot = null;
        eastSlot = null;
        scratchBuffer = null;
        rightSlot = null;
    }

    /**
     * Declared after the other instances, so these two are still null while the earlier static
     * initialisers run.
     */
    static SlotType rootSlot = new SlotType(PlayerAnimationSelector.emptyFrame);
    static SlotType finalSlot = new SlotType(PlayerAnimationSelector.runFrame);
    static int initCount;

    static {
        initCount = 0;
    }

    static int[] scratchBuffer = new int[1000];
}
