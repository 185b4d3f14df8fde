/*
 * Blends two input images value by value in fixed point with 4096 as 1.0, choosing one of twelve
 * operations by the mode field, which readSettings fills from a byte buffer. computeRow mixes
 * monochrome data from inputs 0 and 1, and computeBlock mixes each of three colour channels the
 * same way. Both write into an array taken from a row cache and compute only when the cache
 * reports that the array needs filling. The static helpers clear shared statics, copy an
 * ItemTable's fields into other classes' static state, and test a value range, each bumping its
 * own call counter.
 */
package unnamed;

public class BlendModeMixer extends BaseFilter {
    /**
     * Sets both currentLabel and sharedBuffer to null for every level, because the last two
     * assignments run whatever the test gives.
     */
    public static void clearState(byte level) {
        if (level <= 121) {
            sharedBuffer = null;
        }
        currentLabel = null;
        sharedBuffer = null;
    }

    /**
     * Incremented on each applySettings call, including calls with a null table.
     */
    static int applyCount = 0;

    /**
     * With a null table this only counts the call. Otherwise it queues an ActionEvent2 pointing
     * back at the table when the table has an actionTarget. It then copies the table's child
     * index, location, range end, session key and offset into static fields of other classes, sets
     * the targeting flag, stores slotIndex and flags, and finally redraws the table. A flag of -90
     * or higher also clears this class's label and shared buffer.
     */
    static final void applySettings(int slotIndex, byte flag, ItemTable table, int flags) {
        applyCount++;
        if (table != null) {
            if (table.actionTarget != null) {
                ActionEvent2 context = new ActionEvent2();
                context.source = table;
                context.callback = table.actionTarget;
                EventQueue.enqueue(context);
            }
            ThreadRunner.activeIndex = table.childIndex;
            MovementBlock.lastValue = table.locationId;
            NodeList3.targeting = true;
            // clearState touches only currentLabel and sharedBuffer, so running it here does not
            // disturb any of the values copied around it.
            if (flag >= -90) {
                clearState((byte) -18);
            }
            PlayerSyncUpdater.flagCount = flags;
            RangeSettings.targetCursor = table.rangeEnd;
            SessionInfo.sessionKey = table.sessionKey;
            ResourceCache4.noIndex = table.offsetValue;
            SpriteQueue.flags = slotIndex;
            // The redraw runs after every static assignment above, so any of them it reads already
            // hold this table's values.
            WidgetRenderer2.redraw(-1, table);
        }
    }

    /**
     * Counts computeRow calls, including those that find the cached array unchanged.
     */
    static int mixCount = 0;

    static boolean isEnabled = false;

    /**
     * Only ever set to null in this class, by clearState and by computeRow at low levels.
     */
    static String currentLabel = null;

    /**
     * Counts isInBand calls, including the discarded call made from computeBlock.
     */
    static int checkCount = 0;

    /**
     * Selects the blend: 1 add, 2 subtract, 3 multiply, 4 divide, 5 screen, 6 overlay, 7 dodge, 8
     * burn, 9 minimum, 10 maximum, 11 absolute difference, 12 x + y - 2xy. Any other value leaves
     * the output array as the cache returned it. Defaults to 6 and is replaced by readSettings
     * with index 0.
     */
    private int mode = 6;

    public BlendModeMixer() {
        super(2, false);
    }

    /**
     * Blends monochrome inputs 0 (left) and 1 (right) element by element into the cached array.
     * The loops cover the first ViewSettings.count entries, not size, so the cache and input
     * arrays must hold at least that many. Results are not clamped: add, subtract, divide and
     * dodge can leave the 0..4096 range, e.g. adding 3000 and 3000 gives 6000.
     */
    @Override
    final int[] computeRow(int level, int size) {
        mixCount++;
        // The output comes from the row cache, so its contents carry over to whatever it
        // previously held when no blend writes to it.
        int[] output = monoRowCache.getPixels(27356, size);
        // A level of 107 or below also clears the static currentLabel; the blend itself never
        // depends on level.
        if (level <= 107) {
            currentLabel = null;
        }
        // When the cached row is unchanged the array is returned as acquired, with no blending.
        if (monoRowCache.changed) {
            int[] left = getMonochromeInput(size, 0, 0);
            int[] right = getMonochromeInput(size, 0, 1);
            // Values are fixed point with 4096 as 1.0; the mode selects the blend operation
            int currentMode = mode;
            // Modes 1, 2 and 3 are the outermost branches: the sum, left minus right, and the
            // product shifted right by 12. For example, 2048 times 2048 gives 1024, a half times a
            // half.
            if (currentMode != 1) {
                if (~currentMode != -3) {
                    if (currentMode != 3) {
                        if (currentMode != 4) {
                            if (currentMode != 5) {
                                if (currentMode != 6) {
                                    if (~currentMode != -8) {
                                        if (~currentMode != -9) {
                                            if (currentMode != 9) {
                                                if (currentMode != 10) {
                                                    if (~currentMode != -12) {
                                                        // Mode 12 computes x + y - 2xy, e.g. x = y = 2048
                                                        // gives 4096 - 2048 = 2048.
                                                        if (~currentMode == -13) for (int i = 0; ~i > ~ViewSettings.count; i++) {
                                                            int y = right[i];
                                                            int x = left[i];
                                                            output[i] = x + (y + -(x * y >> 11));
                                                        }
                                                    } else {
                                                        // Mode 11 takes the absolute difference, whichever
                                                        // input is larger.
                                                        for (int i = 0; ViewSettings.count > i; i++) {
                                                            int x = left[i];
                                                            int y = right[i];
                                                            output[i] = y < x ? -y + x : -x + y;
                                                        }
                                                    }
                                                } else for (int i = 0; ~ViewSettings.count < ~i; i++) {
                                                    // Mode 10: ~y > ~x holds exactly when y < x, so the
                                                    // larger value is kept.
                                                    int y = right[i];
                                                    int x = left[i];
                                                    output[i] = ~y > ~x ? x : y;
                                                }
                                            } else for (int i = 0; ~i > ~ViewSettings.count; i++) {
                                                // Mode 9: ~y < ~x holds exactly when y > x, so the
                                                // smaller value is kept.
                                                int x = left[i];
                                                int y = right[i];
                                                output[i] = ~y < ~x ? x : y;
                                            }
                                        } else {
                                            // Mode 8, colour burn, computes 4096 - ((4096 - y) <<
                                            // 12) / x, since shift binds looser than addition. A
                                            // zero left value yields 0 instead of dividing by
                                            // zero. For example, x = 2048 and y = 3072 give 4096 -
                                            // 2048 = 2048.
                                            for (int i = 0; i < ViewSettings.count; i++) {
                                                int x = left[i];
                                                output[i] = ~x == -1 ? 0 : 4096 - (4096 + -right[i] << 12) / x;
                                            }
                                        }
                                    } else for (int i = 0; ViewSettings.count > i; i++) {
                                        // Mode 7, colour dodge, computes (y << 12) / (4096 - x),
                                        // and x = 4096 yields 4096 instead of dividing by zero.
                                        // For example, x = 2048 and y = 1024 give 2048. An x above
                                        // 4096 makes the divisor negative.
                                        int x = left[i];
                                        output[i] = x == 4096 ? 4096 : (right[i] << 12) / (4096 + -x);
                                    }
                                } else for (int i = 0; ~i > ~ViewSettings.count; i++) {
                                    // Mode 6, overlay, is keyed on the right value: ~y > -2049
                                    // means y < 2048, where the product is doubled (y = 1024, x =
                                    // 2048 gives 1024). Otherwise the screen term is doubled.
                                    int y = right[i];
                                    output[i] = ~y > -2049 ? y * left[i] >> 11 : 4096 - ((-y + 4096) * (-left[i] + 4096) >> 11);
                                }
                            } else for (int i = 0; ~i > ~ViewSettings.count; i++) {
                                // Mode 5, screen, takes 4096 minus the product of both inverses,
                                // so 2048 and 2048 give 4096 - 1024 = 3072.
                                output[i] = -((4096 + -right[i]) * (-left[i] + 4096) >> 12) + 4096;
                            }
                        } else for (int i = 0; ~i > ~ViewSettings.count; i++) {
                            // Mode 4 divides left by right in fixed point, e.g. 2048 / 4096 gives
                            // 2048, and a zero right value yields 4096.
                            int y = right[i];
                            output[i] = y == 0 ? 4096 : (left[i] << 12) / y;
                        }
                    } else for (int i = 0; ViewSettings.count > i; i++)
                        output[i] = right[i] * left[i] >> 12;
                } else for (int i = 0; ViewSettings.count > i; i++)
                    output[i] = left[i] - right[i];
            } else for (int i = 0; ~i > ~ViewSettings.count; i++)
                output[i] = left[i] - -right[i];
        }
        return output;
    }

    /**
     * Counts computeBlock calls.
     */
    static int blendCount = 0;

    /**
     * Set to null by clearState and by readSettings when selector is true.
     */
    static SizeClass sharedBuffer = new SizeClass(121, 6);

    /**
     * Colour counterpart of computeRow: it blends channels 0, 1 and 2 of inputs 0 and 1
     * separately, using the same per-mode formulas, over ViewSettings.count entries and without
     * clamping. When validated is false it calls isInBand(-73, true); that call's false result is
     * discarded, and its only effect is bumping checkCount.
     */
    @Override
    final int[][] computeBlock(int level, boolean validated) {
        blendCount++;
        int[][] output = colorRowCache.getImageSlot(level, 3168);
        if (!validated) {
            isInBand(-73, true);
        }
        // When the cached rows are unchanged the arrays are returned as acquired.
        if (colorRowCache.missed) {
            int[][] left = getColorInput(-100, 0, level);
            int[][] right = getColorInput(-124, 1, level);
            // The per-channel arrays are pulled out once, so the loops index plain arrays instead
            // of re-reading output[c], left[c] and right[c] for every value.
            int[] out0 = output[0];
            int[] out1 = output[1];
            int[] out2 = output[2];
            int[] left0 = left[0];
            int[] left1 = left[1];
            int[] left2 = left[2];
            int[] right0 = right[0];
            int[] right1 = right[1];
            int[] right2 = right[2];
            // Values are fixed point with 4096 as 1.0; the mode selects the blend operation
            int currentMode = mode;
            if (currentMode != 1) {
                if (~currentMode != -3) {
                    if (currentMode != 3) {
                        if (~currentMode != -5) {
                            if (currentMode != 5) {
                                if (currentMode != 6) {
                                    if (~currentMode != -8) {
                                        if (currentMode != 8) {
                                            if (~currentMode != -10) {
                                                if (~currentMode != -11) {
                                                    if (~currentMode != -12) {
                                                        if (currentMode == 12) {
                                                            // Modes 12 down to 1 follow in nested order, each
                                                            // applying the computeRow formula to every channel;
                                                            // this branch is mode 12.
                                                            for (int i = 0; ~i > ~ViewSettings.count; i++) {
                                                                int x1 = left1[i];
                                                                int y1 = right1[i];
                                                                int y2 = right2[i];
                                                                int x0 = left0[i];
                                                                int x2 = left2[i];
                                                                int y0 = right0[i];
                                                                out0[i] = -(x0 * y0 >> 11) + y0 + x0;
                                                                out1[i] = -(y1 * x1 >> 11) + (x1 + y1);
                                                                out2[i] = y2 + x2 - (y2 * x2 >> 11);
                                                            }
                                                        }
                                                    } else {
                                                        // Mode 11 takes the absolute difference per channel.
                                                        for (int i = 0; i < ViewSettings.count; i++) {
                                                            int y0 = right0[i];
                                                            int x1 = left1[i];
                                                            int y1 = right1[i];
                                                            int x2 = left2[i];
                                                            int x0 = left0[i];
                                                            int y2 = right2[i];
                                                            out0[i] = y0 < x0 ? x0 + -y0 : y0 - x0;
                                                            out1[i] = y1 >= x1 ? y1 - x1 : x1 + -y1;
                                                            out2[i] = ~x2 >= ~y2 ? y2 - x2 : x2 - y2;
                                                        }
                                                    }
                                                } else {
                                                    // Mode 10: ~x0 < ~y0 means x0 > y0, so each channel
                                                    // keeps its larger value.
                                                    for (int i = 0; ViewSettings.count > i; i++) {
                                                        int y2 = right2[i];
                                                        int x0 = left0[i];
                                                        int y1 = right1[i];
                                                        int y0 = right0[i];
                                                        int x2 = left2[i];
                                                        int x1 = left1[i];
                                                        out0[i] = ~x0 < ~y0 ? x0 : y0;
                                                        out1[i] = ~y1 > ~x1 ? x1 : y1;
                                                        out2[i] = x2 <= y2 ? y2 : x2;
                                                    }
                                                }
                                            } else {
                                                // Mode 9: each channel keeps its smaller value.
                                                for (int i = 0; ~ViewSettings.count < ~i; i++) {
                                                    int x1 = left1[i];
                                                    int y1 = right1[i];
                                                    int x2 = left2[i];
                                                    int y0 = right0[i];
                                                    int x0 = left0[i];
                                                    int y2 = right2[i];
                                                    out0[i] = y0 > x0 ? x0 : y0;
                                                    out1[i] = y1 <= x1 ? y1 : x1;
                                                    out2[i] = y2 <= x2 ? y2 : x2;
                                                }
                                            }
                                        } else for (int i = 0; ~i > ~ViewSettings.count; i++) {
                                            // Mode 8 applies burn per channel; ~x != -1 is x != 0,
                                            // which guards the division.
                                            int x2 = left2[i];
                                            int x0 = left0[i];
                                            int x1 = left1[i];
                                            out0[i] = x0 == 0 ? 0 : -((-right0[i] + 4096 << 12) / x0) + 4096;
                                            out1[i] = ~x1 != -1 ? 4096 + -((-right1[i] + 4096 << 12) / x1) : 0;
                                            out2[i] = ~x2 != -1 ? -((4096 + -right2[i] << 12) / x2) + 4096 : 0;
                                        }
                                    } else for (int i = 0; i < ViewSettings.count; i++) {
                                        // Mode 7 applies dodge per channel; ~x != -4097 and ~x ==
                                        // -4097 test x against 4096.
                                        int x2 = left2[i];
                                        int x1 = left1[i];
                                        int x0 = left0[i];
                                        out0[i] = ~x0 != -4097 ? (right0[i] << 12) / (4096 + -x0) : 4096;
                                        out1[i] = x1 == 4096 ? 4096 : (right1[i] << 12) / (4096 - x1);
                                        out2[i] = ~x2 == -4097 ? 4096 : (right2[i] << 12) / (4096 - x2);
                                    }
                                } else for (int i = 0; ViewSettings.count > i; i++) {
                                    // Mode 6 applies overlay per channel. ~y2 <= -2049 is y2 >=
                                    // 2048, the same split used for the other two channels.
                                    int y0 = right0[i];
                                    int y2 = right2[i];
                                    int y1 = right1[i];
                                    out0[i] = y0 >= 2048 ? -((-y0 + 4096) * (4096 + -left0[i]) >> 11) + 4096 : y0 * left0[i] >> 11;
                                    out1[i] = y1 < 2048 ? left1[i] * y1 >> 11 : -((-y1 + 4096) * (-left1[i] + 4096) >> 11) + 4096;
                                    out2[i] = ~y2 <= -2049 ? -((4096 - y2) * (4096 + -left2[i]) >> 11) + 4096 : y2 * left2[i] >> 11;
                                }
                            } else for (int i = 0; i < ViewSettings.count; i++) {
                                // Mode 5 applies screen per channel.
                                out0[i] = -((4096 - right0[i]) * (-left0[i] + 4096) >> 12) + 4096;
                                out1[i] = -((4096 - right1[i]) * (4096 - left1[i]) >> 12) + 4096;
                                out2[i] = 4096 + -((-left2[i] + 4096) * (-right2[i] + 4096) >> 12);
                            }
                        } else for (int i = 0; i < ViewSettings.count; i++) {
                            // Mode 4 divides per channel, and zero divisors yield 4096.
                            int y1 = right1[i];
                            int y2 = right2[i];
                            int y0 = right0[i];
                            out0[i] = y0 != 0 ? (left0[i] << 12) / y0 : 4096;
                            out1[i] = y1 != 0 ? (left1[i] << 12) / y1 : 4096;
                            out2[i] = y2 != 0 ? (left2[i] << 12) / y2 : 4096;
                        }
                    } else for (int i = 0; i < ViewSettings.count; i++) {
                        // Mode 3 multiplies per channel.
                        out0[i] = left0[i] * right0[i] >> 12;
                        out1[i] = right1[i] * left1[i] >> 12;
                        out2[i] = right2[i] * left2[i] >> 12;
                    }
                } else for (int i = 0; ~ViewSettings.count < ~i; i++) {
                    // Mode 2 subtracts right from left per channel.
                    out0[i] = -right0[i] + left0[i];
                    out1[i] = -right1[i] + left1[i];
                    out2[i] = -right2[i] + left2[i];
                }
            } else for (int i = 0; ViewSettings.count > i; i++) {
                // Mode 1 adds per channel; left1 - -right1 is also a plain sum.
                out0[i] = right0[i] + left0[i];
                out1[i] = left1[i] - -right1[i];
                out2[i] = right2[i] + left2[i];
            }
        }
        return output;
    }

    /**
     * Counts the call and returns true only for values from 12 to 17 inclusive: 12 and 17 pass,
     * while 11 and 18 do not.
     */
    static final boolean isInBand(int value, boolean validated) {
        if (!validated) {
            isInBand(-113, false);
        }
        checkCount++;
        if (value >= 12 && value <= 17) {
            return true;
        }
        return false;
    }

    /**
     * Counts readSettings calls.
     */
    static int setCount = 0;

    /**
     * Reads one setting chosen by index: 0 reads the mode byte, 1 reads the monochrome flag, and
     * any other index reads nothing from buffer. A true selector also drops sharedBuffer, whatever
     * the index.
     */
    @Override
    final void readSettings(boolean selector, ByteBuffer buffer, int index) {
        setCount++;
        int value = index;
        if (value != 0) {
            if (~value == -2) {
                // Only a byte value of exactly 1 sets monochrome.
                monochrome = ~buffer.readByte() == -2;
            }
        } else {
            // The byte is stored unchecked, so a value outside 1..12 makes both compute methods
            // write nothing.
            mode = buffer.readByte();
        }
        if (selector) {
            sharedBuffer = null;
        }
    }
}
