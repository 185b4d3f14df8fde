/*
 * Keeps a grid of per-tile bitmasks in cells and answers movement and reach questions against it.
 * Mutators turn world coordinates into grid indexes by subtracting offsetY for the first index and
 * offsetX for the second, then set or clear bits. markWalls and markWallsAround add and remove
 * matching bit pairs on a tile and its neighbour. paintLine and paintRegion add and remove block
 * bits over a rectangle, and four small methods toggle the 0x200000 and 0x40000 bits of one tile.
 * canStep, canReachCell, isEdgeBlocked and isLineClear test cells and return true at the first
 * open side; static counters record calls, and applyPreset separately swaps shared preset state.
 */
package unnamed;

public class TileMap {
   /**
    * Count of first-index rows that reset walks and that paintLine and paintRegion clip against.
    */
   protected int rows;
   /**
    * Subtracted from whichever world coordinate feeds the second index of cells, in every method
    * here.
    */
   protected int offsetX;
   /**
    * One bitmask per tile, read as cells[first][second]. markWalls uses bits 1 to 128, the same
    * pattern shifted left 9 and 22 for its two optional layers, 0x100, 0x20000 and 0x40000000 for
    * painted blocks, 0x40000 from setReserved and 0x200000 from setOccupied; reset gives border
    * tiles -1.
    */
   protected int[][] cells;
   /**
    * Subtracted from whichever world coordinate feeds the first index of cells; e.g. offsetY 100
    * turns world 105 into index 5.
    */
   protected int offsetY;
   /**
    * Count of second-index columns that reset walks and that paintLine and paintRegion clip
    * against.
    */
   protected int cols;

   /** The verb of the selected spell or item in its "verb name -> target" menu options. */
   static String targetVerb;

   /**
    * Each counter is incremented on entry by one method: markCount by markWalls, clearCount by
    * clearCellBit, cellSetCount by setCell, applyCount by applyPreset, edgeCount by isEdgeBlocked,
    * unblockCount by clearBlocked, occupyCount by setOccupied, clearOccupiedCount by
    * clearOccupied, reserveCount by setReserved, lineCount by paintLine, reachCount by
    * isLineClear, paintCount by paintRegion, stepCheckCount by canStep, stepCount by canReachCell,
    * resetCount by reset and unmarkCount by markWallsAround.
    */
   static int markCount = 0;
   static int clearCount = 0;
   static int cellSetCount = 0;
   static int applyCount = 0;
   static int edgeCount = 0;
   static int unblockCount = 0;
   static int occupyCount = 0;
   static int clearOccupiedCount = 0;
   static int reserveCount = 0;
   static int lineCount = 0;
   static int reachCount = 0;
   static int paintCount = 0;
   static int stepCheckCount = 0;
   static int stepCount = 0;
   static int resetCount = 0;
   static int unmarkCount = 0;

   static int[] entries = new int[13];

   /**
    * Set to null by clearCellBit when keepCache is false, and by clear.
    */
   static LinkedCache cache = new LinkedCache(64);

   static int[] scratch = new int[2];

   /**
    * Drops the static references targetVerb, cache, entries and scratch, leaving the counters and
    * every instance grid untouched; code that reads cache, entries or scratch afterwards has to
    * assign them again first.
    */
   public static void clear(byte b) {
      targetVerb = null;
      cache = null;
      entries = null;
      scratch = null;
   }

   // Switches to the given preset; a non-zero mode first copies the live values into the saved slots.
   static final void applyPreset(int mode, ChannelSettings preset, int check) {
      ++applyCount;
      // resetMode is a one-shot override: it forces mode 0, which takes the restore path, and is
      // cleared so the next call uses the mode it is given.
      if (PresetFlags.resetMode) {
         mode = 0;
         PresetFlags.resetMode = false;
      }

      // Nothing changes when the same preset, as judged by equalsSettings, is already current; a
      // null current always counts as different.
      if (PresetState.current == null || !PresetState.current.equalsSettings((byte) 97, preset)) {
         PresetState.current = preset;
         // Records when this preset took effect.
         PresetStamp.value = RenderHelper.currentTimeAdjusted(false);
         ActiveMode.value = mode;
         RequestedMode.value = mode;
         if (RequestedMode.value != 0) {
            SavedState.surface = LiveSurface.surface;
            SavedScale.scale = LiveScale.scale;
            SavedMode.mode = LiveMode.mode;
            SavedLevel.level = LiveLevel.level;
            SavedStyle.style = LiveStyle.style;
            SavedState.layer = LiveLayer.layer;
            SavedDetail.detail = LiveDetail.detail;
            SavedRange.range = LiveRange.range;
            SavedOffset.offset = LiveOffset.offset;
            SavedLimit.limit = LiveLimit.limit;
            SavedSetting.setting = LiveSetting.setting;
            // A stale live surface is rebuilt and the rebuilt one stored in both the saved and
            // live slots so they hold the same object; the live surface is then rebound to the new
            // preset's effect only when the two differ.
            if (LiveSurface.surface != null) {
               if (LiveSurface.surface.isStale((byte) 105)) {
                  SavedState.surface = LiveSurface.surface.rebuild((byte) 58);
                  LiveSurface.surface = SavedState.surface;
               }

               if (LiveSurface.surface != null && PresetState.current.effect != LiveSurface.surface) {
                  LiveSurface.surface.bind((byte) -35, PresetState.current.effect);
               }
            }
         } else {
            // Mode 0 copies nothing and hands off to StateRestorer.restore instead.
            StateRestorer.restore((byte) 5);
         }
      }

      if (check != 1) {
         applyPreset(9, null, -91);
      }
   }

   // Whether a mover at (sx, sy) reaches the wall decoration at (tx, ty) from an open side.
   final boolean canStep(int sx, int check, int stepDir, int tx, int ty, int rotation, int sy, int stepOffset) {
      ++stepCheckCount;
      // Inside-footprint test: a 1-tile mover succeeds on its own tile, a larger one when the
      // target lies in the stepOffset-by-stepOffset square from (sx, sy); e.g. sx 10 and
      // stepOffset 3 cover 10 to 12.
      if (stepOffset == 1) {
         if (tx == sx && sy == ty) { return true; }
      } else if (tx >= sx && tx <= sx + stepOffset - 1 && sy <= ty && ty <= sy + stepOffset - 1) {
         return true;
      }

      // lx and lty come from the y values ty and sy and feed the second index; w and tw come from
      // the x values sx and tx and feed the first.
      final int lx = ty - offsetX;
      final int lty = sy - offsetX;

      final int w = sx - offsetY;
      final int tw = tx - offsetY;
      if (stepOffset == 1) {
         // stepDir 6 and 7 accept only two sides, picked by rotation; 7 turns rotation by two
         // because 3 & rotation + 2 parses as 3 & (rotation + 2), so rotation 3 becomes 1.
         if (stepDir == 6 || stepDir == 7) {
            if (stepDir == 7) {
               rotation = 3 & rotation + 2;
            }

            if (rotation == 0) {
               // For a 1-tile mover every test reads the mover's own tile cells[w][lty] and needs
               // the bit for the side facing the target clear.
               if (tw + 1 == w && lx == lty && (cells[w][lty] & 128) == 0) { return true; }

               if (w == tw && lty == lx - 1 && (cells[w][lty] & 2) == 0) { return true; }
            } else if (rotation == 1) {
               if (w == tw - 1 && lx == lty && (8 & cells[w][lty]) == 0) { return true; }

               if (tw == w && lty == lx - 1 && (2 & cells[w][lty]) == 0) { return true; }
            } else if (rotation == 2) {
               if (w == tw - 1 && lx == lty && (8 & cells[w][lty]) == 0) { return true; }

               if (tw == w && lty == lx + 1 && (32 & cells[w][lty]) == 0) { return true; }
            } else if (rotation == 3) {
               if (w == tw + 1 && lx == lty && (128 & cells[w][lty]) == 0) { return true; }

               if (w == tw && lty == lx + 1 && (32 & cells[w][lty]) == 0) { return true; }
            }
         }

         // stepDir 8 accepts any of the four sides, each with its own bit: 0x20, 2, 8 and 0x80.
         if (stepDir == 8) {
            if (w == tw && lty == lx + 1 && (0x20 & cells[w][lty]) == 0) { return true; }

            if (tw == w && lty == lx - 1 && (2 & cells[w][lty]) == 0) { return true; }

            if (tw - 1 == w && lx == lty && (cells[w][lty] & 8) == 0) { return true; }

            if (w == tw + 1 && lx == lty && (0x80 & cells[w][lty]) == 0) { return true; }
         }
      } else {
         // boundX and boundY are the mover square's last first- and second-index tiles; e.g. w 4
         // and stepOffset 2 give boundX 5.
         final int boundX = w + stepOffset - 1;
         final int boundY = lty + stepOffset - 1;
         if (stepDir == 6 || stepDir == 7) {
            if (stepDir == 7) {
               rotation = 3 & rotation + 2;
            }

            if (rotation == 0) {
               // For a larger mover the tested tile lies on the mover's edge next to the target:
               // cells[w][lx] or cells[boundX][lx] when the target is off a first-index side,
               // cells[tw][boundY] or cells[tw][lty] when it is off a second-index side.
               if (w == tw + 1 && lty <= lx && boundY >= lx && (cells[w][lx] & 0x80) == 0) { return true; }

               if (w <= tw && tw <= boundX && lty == lx - stepOffset && (cells[tw][boundY] & 2) == 0) {
                  return true;
               }
            } else if (rotation == 1) {
               if (w == tw - stepOffset && lty <= lx && lx <= boundY && (cells[boundX][lx] & 8) == 0) { return true; }

               if (tw >= w && tw <= boundX && lty == lx - stepOffset && (cells[tw][boundY] & 2) == 0) {
                  return true;
               }
            } else if (rotation == 3) {
               if (tw + 1 == w && lx >= lty && lx <= boundY && (cells[w][lx] & 0x80) == 0) { return true; }

               if (tw >= w && tw <= boundX && lty == lx + 1 && (cells[tw][lty] & 0x20) == 0) {
                  return true;
               }
            } else if (rotation == 2) {
               if (tw - stepOffset == w && lty <= lx && lx <= boundY && (cells[boundX][lx] & 8) == 0) { return true; }

               if (w <= tw && tw <= boundX && lty == 1 + lx && (cells[tw][lty] & 0x20) == 0) {
                  return true;
               }
            }
         }

         if (stepDir == 8) {
            if (tw >= w && tw <= boundX && lty == lx + 1 && (32 & cells[tw][lty]) == 0) { return true; }

            if (w <= tw && tw <= boundX && lty == lx - stepOffset && (cells[tw][boundY] & 2) == 0) {
               return true;
            }

            if (w == tw - stepOffset && lx >= lty && lx <= boundY && (cells[boundX][lx] & 8) == 0) { return true; }

            if (w == 1 + tw && lx >= lty && boundY >= lx && (cells[w][lx] & 0x80) == 0) { return true; }
         }
      }

      if (check != 25451) { this.reset(-108); }

      // False when no accepted side matches, which includes every stepDir other than 6, 7 or 8.
      return false;
   }

   /**
    * Removes bits from cells[cellY][cellX]; the argument order is x, bits, y. keepCache false also
    * drops the static cache, while every caller here passes true.
    */
   private final void clearCellBit(int cellX, int bits, int cellY, boolean keepCache) {
      cells[cellY][cellX] = ItemSlot.bitwiseAnd(cells[cellY][cellX], ~bits);
      ++clearCount;
      if (!keepCache) { cache = null; }
   }

   /**
    * Multi-tile side test used by canReachCell. In that call width is curX, height targetLeft,
    * width2 curY, height2 the target width and bottomY2 the target height, so right and top are
    * the mover's exclusive far edges and width3 and bottomY3 the target's. One touching side is
    * tested, checked in this order: mover past the target's first-index end, before it, past its
    * second-index end, before it. The matching flags bit (2, 8, 1, 4) must be clear. True means
    * some tile along the shared stretch lacks the side bit.
    */
   final boolean isEdgeBlocked(int leftX, int bottomY, byte pad, int topX, int width, int height, int flags,
                               int bottomY2,
                               int width2, int height2) {
      ++edgeCount;
      final int right = leftX + width;
      final int top = topX + width2;
      final int width3 = height2 + height;
      final int bottomY3 = bottomY2 + bottomY;
      if (width == width3 && (flags & 2) == 0) {
         int end;
         // end is the smaller of top and bottomY3 (~a <= ~b means a >= b) and start the larger of
         // bottomY and width2, so pos walks only the overlap of the two second-index ranges; e.g.
         // mover 5 to 6 against target 6 to 9 gives pos 6 only.
         if (~top <= ~bottomY3) { end = bottomY3; } else { end = top; }
         int start;
         if (bottomY < width2) { start = width2; } else { start = bottomY; }
         for (int pos = start; pos < end; ++pos) {
            // Reads the target's last first-index tile, width3 - 1, at each overlapping position
            // and needs bit 8 clear.
            if ((cells[width3 + (-1 + -offsetY)][-offsetX + pos] & 8) == 0) { return true; }
         }
      } else if (~height == ~right && ~(8 & flags) == -1) {
         int end;
         if (~top <= ~bottomY3) { end = bottomY3; } else { end = top; }
         int start;
         if (width2 <= bottomY) { start = bottomY; } else { start = width2; }
         // ~end < ~pos is the same as pos < end.
         for (int pos = start; ~end < ~pos; ++pos) {
            if ((0x80 & cells[height - offsetY][pos - offsetX]) == 0) { return true; }
         }
      } else if (bottomY3 == width2 && (1 & flags) == 0) {
         int end;
         if (width3 <= right) { end = width3; } else { end = right; }
         int start;
         if (width <= height) { start = height; } else { start = width; }
         for (int pos = start; pos < end; ++pos) {
            if ((cells[-offsetY + pos][-offsetX + bottomY3 - 1] & 2) == 0) { return true; }
         }
      } else if (top == bottomY && ~(4 & flags) == -1) {
         int end;
         if (width3 <= right) { end = width3; } else { end = right; }
         int start;
         if (height < width) { start = width; } else { start = height; }
         for (int pos = start; ~end < ~pos; ++pos) {
            if ((0x20 & cells[pos + -offsetY][bottomY - offsetX]) == 0) { return true; }
         }
      }

      return false;
   }

   /**
    * Adds wall bits for a shape of type size at (worldX, worldY) facing 0 to 3, marking both the
    * tile and the neighbour across that side. size 0 marks one straight side, with bit pairs 128/8
    * across the first index and 2/32 across the second. Sizes 1 and 3 mark a diagonal pair (1/16,
    * 4/64), and size 2 marks the union of facing and facing + 1 from size 0. pad1 repeats the
    * marks shifted left 9 bits, and pad2 shifted left 22.
    */
   final void markWalls(int pad0, boolean pad1, boolean pad2, int worldX, int facing, int size, int worldY) {
      ++markCount;
      final int lx = worldX - offsetX;
      final int ly = worldY - offsetY;
      // ~size == -1 is size == 0; likewise ~facing == -2 is facing == 1 and ~facing == -3 is
      // facing == 2.
      if (~size == -1) {
         if (facing == 0) {
            this.setCell(ly, lx, 128, 94);
            this.setCell(-1 + ly, lx, 8, -104);
         }

         if (~facing == -2) {
            this.setCell(ly, lx, 2, 98);
            this.setCell(ly, lx - -1, 32, 124);
         }

         if (~facing == -3) {
            this.setCell(ly, lx, 8, -124);
            this.setCell(1 + ly, lx, 128, -121);
         }

         if (facing == 3) {
            this.setCell(ly, lx, 32, -102);
            this.setCell(ly, lx - 1, 2, 5);
         }
      }

      if (size == 1 || -4 == ~size) {
         if (~facing == -1) {
            this.setCell(ly, lx, 1, -5);
            this.setCell(ly - 1, lx - -1, 16, 64);
         }

         if (facing == 1) {
            this.setCell(ly, lx, 4, 3);
            this.setCell(ly + 1, 1 + lx, 64, -112);
         }

         if (~facing == -3) {
            this.setCell(ly, lx, 16, 106);
            this.setCell(ly + 1, -1 + lx, 1, 63);
         }

         if (facing == 3) {
            this.setCell(ly, lx, 64, -103);
            this.setCell(-1 + ly, -1 + lx, 4, 38);
         }
      }

      // Example: facing 0 sets 130 = 128 | 2 on the tile, 8 on the tile one lower in the first
      // index and 32 on the next in the second, exactly what size 0 facing 0 and facing 1 set
      // together.
      if (size == 2) {
         if (~facing == -1) {
            this.setCell(ly, lx, 130, -116);
            this.setCell(ly - 1, lx, 8, 112);
            this.setCell(ly, 1 + lx, 32, -99);
         }

         if (facing == 1) {
            this.setCell(ly, lx, 10, -126);
            this.setCell(ly, lx + 1, 32, -120);
            this.setCell(ly + 1, lx, 128, -106);
         }

         if (~facing == -3) {
            this.setCell(ly, lx, 40, -124);
            this.setCell(ly + 1, lx, 128, 9);
            this.setCell(ly, lx - 1, 2, 60);
         }

         if (facing == 3) {
            this.setCell(ly, lx, 160, 73);
            this.setCell(ly, -1 + lx, 2, 39);
            this.setCell(ly - 1, lx, 8, -127);
         }
      }

      // Same layout with every bit shifted left 9: 128 becomes 65536, 8 becomes 4096 and 1 becomes
      // 512.
      if (pad1) {
         if (~size == -1) {
            if (facing == 0) {
               this.setCell(ly, lx, 65536, -105);
               this.setCell(-1 + ly, lx, 4096, -10);
            }

            if (~facing == -2) {
               this.setCell(ly, lx, 1024, -115);
               this.setCell(ly, lx + 1, 16384, 26);
            }

            if (~facing == -3) {
               this.setCell(ly, lx, 4096, -110);
               this.setCell(1 + ly, lx, 65536, -124);
            }

            if (~facing == -4) {
               this.setCell(ly, lx, 16384, -119);
               this.setCell(ly, lx - 1, 1024, 121);
            }
         }

         if (-2 == ~size || size == 3) {
            if (facing == 0) {
               this.setCell(ly, lx, 512, 60);
               this.setCell(ly - 1, lx + 1, 8192, -104);
            }

            if (~facing == -2) {
               this.setCell(ly, lx, 2048, 51);
               this.setCell(ly - -1, 1 + lx, 32768, 84);
            }

            if (~facing == -3) {
               this.setCell(ly, lx, 8192, -122);
               this.setCell(1 + ly, lx - 1, 512, -118);
            }

            if (facing == 3) {
               this.setCell(ly, lx, 32768, -99);
               this.setCell(ly - 1, -1 + lx, 2048, -104);
            }
         }

         if (~size == -3) {
            if (facing == 0) {
               this.setCell(ly, lx, 66560, 63);
               this.setCell(-1 + ly, lx, 4096, 2);
               this.setCell(ly, lx - -1, 16384, 56);
            }

            if (~facing == -2) {
               this.setCell(ly, lx, 5120, -116);
               this.setCell(ly, 1 + lx, 16384, -99);
               this.setCell(1 + ly, lx, 65536, -127);
            }

            if (facing == 2) {
               this.setCell(ly, lx, 20480, -127);
               this.setCell(1 + ly, lx, 65536, 6);
               this.setCell(ly, -1 + lx, 1024, 10);
            }

            if (facing == 3) {
               this.setCell(ly, lx, 81920, 13);
               this.setCell(ly, -1 + lx, 1024, 66);
               this.setCell(-1 + ly, lx, 4096, -120);
            }
         }
      }

      // Same layout shifted left 22: 128 becomes 536870912 and 1 becomes 4194304.
      if (pad2) {
         if (size == 0) {
            if (~facing == -1) {
               this.setCell(ly, lx, 536870912, 30);
               this.setCell(ly - 1, lx, 33554432, 115);
            }

            if (~facing == -2) {
               this.setCell(ly, lx, 8388608, -118);
               this.setCell(ly, 1 + lx, 134217728, -1);
            }

            if (facing == 2) {
               this.setCell(ly, lx, 33554432, -102);
               this.setCell(ly + 1, lx, 536870912, -111);
            }

            if (facing == 3) {
               this.setCell(ly, lx, 134217728, -127);
               this.setCell(ly, lx - 1, 8388608, 34);
            }
         }

         if (size == 1 || ~size == -4) {
            if (facing == 0) {
               this.setCell(ly, lx, 4194304, -121);
               this.setCell(-1 + ly, lx + 1, 67108864, 74);
            }

            if (~facing == -2) {
               this.setCell(ly, lx, 16777216, -109);
               this.setCell(1 + ly, lx - -1, 268435456, 104);
            }

            if (~facing == -3) {
               this.setCell(ly, lx, 67108864, 31);
               this.setCell(ly - -1, -1 + lx, 4194304, -109);
            }

            if (facing == 3) {
               this.setCell(ly, lx, 268435456, 62);
               this.setCell(ly - 1, lx - 1, 16777216, -102);
            }
         }

         if (~size == -3) {
            if (facing == 0) {
               this.setCell(ly, lx, 545259520, -99);
               this.setCell(-1 + ly, lx, 33554432, -107);
               this.setCell(ly, lx + 1, 134217728, 35);
            }

            if (facing == 1) {
               this.setCell(ly, lx, 41943040, 101);
               this.setCell(ly, 1 + lx, 134217728, -123);
               this.setCell(ly - -1, lx, 536870912, -109);
            }

            if (~facing == -3) {
               this.setCell(ly, lx, 167772160, 6);
               this.setCell(ly - -1, lx, 536870912, 35);
               this.setCell(ly, -1 + lx, 8388608, 24);
            }

            if (facing == 3) {
               this.setCell(ly, lx, 671088640, 15);
               this.setCell(ly, lx - 1, 8388608, -121);
               this.setCell(-1 + ly, lx, 33554432, 66);
            }
         }
      }
   }

   /**
    * Undoes markWalls: each bit markWalls sets for the same worldX, worldY, facing and blockH is
    * cleared from the same tiles. pad3 selects the 9-bit-shifted layer and pad2 the 22-bit one,
    * which markWalls takes as pad1 and pad2. keepCache is true in each call, so the static cache
    * survives.
    */
   final void markWallsAround(int worldX, int facing, int blockH, byte pad, boolean pad2, int worldY,
                              boolean pad3) {
      final int ly = worldY - offsetY;
      final int lx = worldX - offsetX;
      ++unmarkCount;
      if (~blockH == -1) {
         if (~facing == -1) {
            // clearCellBit takes (x, bits, y), the reverse of setCell's (y, x), so
            // clearCellBit(lx, 8, ly - 1) clears the tile markWalls reached with setCell(ly - 1,
            // lx).
            this.clearCellBit(lx, 128, ly, true);
            this.clearCellBit(lx, 8, ly - 1, true);
         }

         if (facing == 1) {
            this.clearCellBit(lx, 2, ly, true);
            this.clearCellBit(lx + 1, 32, ly, true);
         }

         if (~facing == -3) {
            this.clearCellBit(lx, 8, ly, true);
            this.clearCellBit(lx, 128, 1 + ly, true);
         }

         if (facing == 3) {
            this.clearCellBit(lx, 32, ly, true);
            this.clearCellBit(-1 + lx, 2, ly, true);
         }
      }

      if (-2 == ~blockH || blockH == 3) {
         if (~facing == -1) {
            this.clearCellBit(lx, 1, ly, true);
            this.clearCellBit(lx + 1, 16, -1 + ly, true);
         }

         if (~facing == -2) {
            this.clearCellBit(lx, 4, ly, true);
            this.clearCellBit(lx - -1, 64, ly + 1, true);
         }

         if (facing == 2) {
            this.clearCellBit(lx, 16, ly, true);
            this.clearCellBit(-1 + lx, 1, ly + 1, true);
         }

         if (facing == 3) {
            this.clearCellBit(lx, 64, ly, true);
            this.clearCellBit(-1 + lx, 4, -1 + ly, true);
         }
      }

      if (~blockH == -3) {
         if (~facing == -1) {
            this.clearCellBit(lx, 130, ly, true);
            this.clearCellBit(lx, 8, ly - 1, true);
            this.clearCellBit(1 + lx, 32, ly, true);
         }

         if (facing == 1) {
            this.clearCellBit(lx, 10, ly, true);
            this.clearCellBit(lx - -1, 32, ly, true);
            this.clearCellBit(lx, 128, ly + 1, true);
         }

         if (~facing == -3) {
            this.clearCellBit(lx, 40, ly, true);
            this.clearCellBit(lx, 128, ly + 1, true);
            this.clearCellBit(-1 + lx, 2, ly, true);
         }

         if (facing == 3) {
            this.clearCellBit(lx, 160, ly, true);
            this.clearCellBit(-1 + lx, 2, ly, true);
            this.clearCellBit(lx, 8, ly - 1, true);
         }
      }

      if (pad3) {
         if (blockH == 0) {
            if (~facing == -1) {
               this.clearCellBit(lx, 65536, ly, true);
               this.clearCellBit(lx, 4096, -1 + ly, true);
            }

            if (~facing == -2) {
               this.clearCellBit(lx, 1024, ly, true);
               this.clearCellBit(lx + 1, 16384, ly, true);
            }

            if (~facing == -3) {
               this.clearCellBit(lx, 4096, ly, true);
               this.clearCellBit(lx, 65536, 1 + ly, true);
            }

            if (-4 == ~facing) {
               this.clearCellBit(lx, 16384, ly, true);
               this.clearCellBit(lx - 1, 1024, ly, true);
            }
         }

         if (blockH == 1 || -4 == ~blockH) {
            if (facing == 0) {
               this.clearCellBit(lx, 512, ly, true);
               this.clearCellBit(1 + lx, 8192, ly - 1, true);
            }

            if (-2 == ~facing) {
               this.clearCellBit(lx, 2048, ly, true);
               this.clearCellBit(lx - -1, 32768, ly - -1, true);
            }

            if (-3 == ~facing) {
               this.clearCellBit(lx, 8192, ly, true);
               this.clearCellBit(lx - 1, 512, 1 + ly, true);
            }

            if (facing == 3) {
               this.clearCellBit(lx, 32768, ly, true);
               this.clearCellBit(-1 + lx, 2048, -1 + ly, true);
            }
         }

         if (~blockH == -3) {
            if (~facing == -1) {
               this.clearCellBit(lx, 66560, ly, true);
               this.clearCellBit(lx, 4096, -1 + ly, true);
               this.clearCellBit(1 + lx, 16384, ly, true);
            }

            if (facing == 1) {
               this.clearCellBit(lx, 5120, ly, true);
               this.clearCellBit(lx - -1, 16384, ly, true);
               this.clearCellBit(lx, 65536, 1 + ly, true);
            }

            if (facing == 2) {
               this.clearCellBit(lx, 20480, ly, true);
               this.clearCellBit(lx, 65536, 1 + ly, true);
               this.clearCellBit(-1 + lx, 1024, ly, true);
            }

            if (-4 == ~facing) {
               this.clearCellBit(lx, 81920, ly, true);
               this.clearCellBit(lx - 1, 1024, ly, true);
               this.clearCellBit(lx, 4096, ly - 1, true);
            }
         }
      }

      if (pad2) {
         if (~blockH == -1) {
            if (~facing == -1) {
               this.clearCellBit(lx, 536870912, ly, true);
               this.clearCellBit(lx, 33554432, ly - 1, true);
            }

            if (facing == 1) {
               this.clearCellBit(lx, 8388608, ly, true);
               this.clearCellBit(lx + 1, 134217728, ly, true);
            }

            if (facing == 2) {
               this.clearCellBit(lx, 33554432, ly, true);
               this.clearCellBit(lx, 536870912, 1 + ly, true);
            }

            if (~facing == -4) {
               this.clearCellBit(lx, 134217728, ly, true);
               this.clearCellBit(lx - 1, 8388608, ly, true);
            }
         }

         if (~blockH == -2 || blockH == 3) {
            if (~facing == -1) {
               this.clearCellBit(lx, 4194304, ly, true);
               this.clearCellBit(1 + lx, 67108864, ly - 1, true);
            }

            if (~facing == -2) {
               this.clearCellBit(lx, 16777216, ly, true);
               this.clearCellBit(lx + 1, 268435456, 1 + ly, true);
            }

            if (facing == 2) {
               this.clearCellBit(lx, 67108864, ly, true);
               this.clearCellBit(lx - 1, 4194304, ly - -1, true);
            }

            if (~facing == -4) {
               this.clearCellBit(lx, 268435456, ly, true);
               this.clearCellBit(lx - 1, 16777216, ly - 1, true);
            }
         }

         if (blockH == 2) {
            if (facing == 0) {
               this.clearCellBit(lx, 545259520, ly, true);
               this.clearCellBit(lx, 33554432, -1 + ly, true);
               this.clearCellBit(lx - -1, 134217728, ly, true);
            }

            if (~facing == -2) {
               this.clearCellBit(lx, 41943040, ly, true);
               this.clearCellBit(lx - -1, 134217728, ly, true);
               this.clearCellBit(lx, 536870912, ly + 1, true);
            }

            if (facing == 2) {
               this.clearCellBit(lx, 167772160, ly, true);
               this.clearCellBit(lx, 536870912, 1 + ly, true);
               this.clearCellBit(-1 + lx, 8388608, ly, true);
            }

            if (~facing == -4) {
               this.clearCellBit(lx, 671088640, ly, true);
               this.clearCellBit(lx - 1, 8388608, ly, true);
               this.clearCellBit(lx, 33554432, ly - 1, true);
            }
         }
      }
   }

   // Whether a mover at (curX, curY) touches the target rectangle from a side that is not blocked.
   final boolean canReachCell(int targetBottom, int check, int walkFlags, int targetLeft, int curX,
                              int moverSize, int height,
                              int width, int curY) {
      ++stepCount;
      // Movers larger than one tile succeed when RegionTest.overlaps returns true; otherwise
      // isEdgeBlocked decides, treating the mover as a moverSize square from (curX, curY).
      if (moverSize > 1) {
         if (RegionTest.overlaps(targetLeft, moverSize, curX, -119, width, height, curY, targetBottom, moverSize)) {
            return true;
         }
         return this.isEdgeBlocked(moverSize, targetBottom, (byte) 123, moverSize, curX, targetLeft, walkFlags,
            height, curY, width);
      }

      if (check != -7734) { this.clearBlocked(-56, true, 111); }

      // targetRight and targetTop are inclusive, so width 2 from targetLeft 10 gives targetRight
      // 11.
      final int targetRight = width + targetLeft - 1;
      final int targetTop = height + targetBottom - 1;
      if (targetLeft <= curX && targetRight >= curX && targetBottom <= curY && curY <= targetTop) {
         return true;
      }

      // Each side test reads the mover's own tile and needs its side bit and the matching
      // walkFlags bit clear. One column before the target uses 8 with walkFlags 8, and one after
      // uses 0x80 with 2. One below targetBottom uses 2 with 4, and one past targetTop uses 0x20
      // with 1. Example: target 10 to 11 and mover at x 9 inside the target's y range passes if
      // its tile lacks bit 8.
      if (curX == targetLeft - 1 && curY >= targetBottom && curY <= targetTop
         && (8 & cells[curX - offsetY][curY - offsetX]) == 0 && (8 & walkFlags) == 0) {
         return true;
      }

      if (curX == 1 + targetRight && targetBottom <= curY && targetTop >= curY
         && (cells[curX - offsetY][curY - offsetX] & 0x80) == 0 && (walkFlags & 2) == 0) {
         return true;
      }

      if (targetBottom - 1 == curY && curX >= targetLeft && curX <= targetRight
         && (2 & cells[curX - offsetY][curY - offsetX]) == 0 && (4 & walkFlags) == 0) {
         return true;
      }

      if (curY == 1 + targetTop && curX >= targetLeft && curX <= targetRight
         && (0x20 & cells[curX - offsetY][curY - offsetX]) == 0 && (1 & walkFlags) == 0) {
         return true;
      }

      // Diagonal neighbours and anything farther away fail.
      return false;
   }

   /**
    * Tests whether a mover at origin (maxX, minX) of size offset can act on target tile (maxY,
    * minY). startX picks a rule set (0, 2 or 9), and facing 0 to 3 orients it. Any other startX
    * gives false once the target lies outside the mover.
    */
   final boolean isLineClear(int offset, int startX, int minX, int minY, int maxX, int maxY, int facing, int limit) {
      reachCount++;
      if (~offset != -2) {
         if (maxY >= maxX && maxY <= maxX + offset - 1 && minY >= minX && minY <= minX + offset - 1) {
            return true;
         }
      } else if (maxY == maxX && minY == minX) { return true; }

      // originY and targetY feed the first index, originX and targetX the second, all
      // offset-adjusted.
      final int originY = maxX - offsetY;
      final int originX = minX - offsetX;
      final int targetY = maxY - offsetY;
      final int targetX = minY - offsetX;
      if (limit != 2883842) { cells = null; }
      if (offset == 1) {
         // startX 0: per facing, one adjacent side passes outright and two more pass when the tile
         // at (originY, targetX) has none of the mask bits; the side opposite the free one never
         // passes.
         if (startX == 0) {
            if (facing == 0) {
               if (originY == targetY - 1 && targetX == originX) { return true; }

               // 0x2c0120 is 0x20 plus 0x100 (set by paintLine), 0x40000 (setReserved), 0x80000
               // and 0x200000 (setOccupied); the 0x2c01xx masks differ only in the low side bit,
               // 0x02, 0x08, 0x20 or 0x80.
               if (originY == targetY && 1 + originX == targetX && (0x2c0120 & cells[originY][targetX]) == 0) {
                  return true;
               }

               if (targetY == originY && targetX == originX - 1 && (0x2c0102 & cells[originY][targetX]) == 0) {
                  return true;
               }
            } else if (facing == 1) {
               if (targetY == originY && originX + 1 == targetX) { return true; }

               if (targetY - 1 == originY && targetX == originX && (0x2c0108 & cells[originY][targetX]) == 0) {
                  return true;
               }

               if (originY == targetY + 1 && originX == targetX && (0x2c0180 & cells[originY][targetX]) == 0) {
                  return true;
               }
            } else if (facing == 2) {
               if (originY == targetY + 1 && targetX == originX) { return true; }

               if (targetY == originY && targetX == 1 + originX && (0x2c0120 & cells[originY][targetX]) == 0) {
                  return true;
               }

               if (targetY == originY && originX - 1 == targetX && (0x2c0102 & cells[originY][targetX]) == 0) {
                  return true;
               }
            } else if (facing == 3) {
               if (targetY == originY && targetX == originX - 1) { return true; }

               if (originY == targetY - 1 && originX == targetX && (0x2c0108 & cells[originY][targetX]) == 0) {
                  return true;
               }

               if (originY == targetY + 1 && originX == targetX && (0x2c0180 & cells[originY][targetX]) == 0) {
                  return true;
               }
            }
         }

         // startX 2: per facing, two adjacent sides pass outright and the other two need the mask
         // clear.
         if (startX == 2) {
            if (facing == 0) {
               if (originY == targetY - 1 && originX == targetX) { return true; }

               if (targetY == originY && targetX == originX + 1) { return true; }

               if (originY == 1 + targetY && originX == targetX && (0x2c0180 & cells[originY][targetX]) == 0) {
                  return true;
               }

               if (targetY == originY && originX - 1 == targetX && (0x2c0102 & cells[originY][targetX]) == 0) {
                  return true;
               }
            } else if (facing == 1) {
               if (originY == targetY - 1 && targetX == originX && (0x2c0108 & cells[originY][targetX]) == 0) {
                  return true;
               }

               if (originY == targetY && targetX == originX + 1) { return true; }

               if (originY == 1 + targetY && targetX == originX) { return true; }

               if (targetY == originY && targetX == originX - 1 && (0x2c0102 & cells[originY][targetX]) == 0) {
                  return true;
               }
            } else if (facing == 2) {
               if (targetY - 1 == originY && originX == targetX && (0x2c0108 & cells[originY][targetX]) == 0) {
                  return true;
               }

               if (targetY == originY && 1 + originX == targetX && (0x2c0120 & cells[originY][targetX]) == 0) {
                  return true;
               }

               if (targetY + 1 == originY && targetX == originX) { return true; }

               if (targetY == originY && originX - 1 == targetX) { return true; }
            } else if (facing == 3) {
               if (targetY - 1 == originY && targetX == originX) { return true; }

               if (originY == targetY && targetX == originX + 1 && (0x2c0120 & cells[originY][targetX]) == 0) {
                  return true;
               }

               if (originY == 1 + targetY && originX == targetX && (0x2c0180 & cells[originY][targetX]) == 0) {
                  return true;
               }

               if (targetY == originY && originX - 1 == targetX) { return true; }
            }
         }

         // startX 9 ignores facing and checks all four sides against the single side bit alone:
         // 0x20, 2, 8 and 0x80.
         if (startX == 9) {
            if (targetY == originY && 1 + originX == targetX && (0x20 & cells[originY][targetX]) == 0) {
               return true;
            }

            if (targetY == originY && originX - 1 == targetX && (2 & cells[originY][targetX]) == 0) {
               return true;
            }

            if (targetY - 1 == originY && originX == targetX && (8 & cells[originY][targetX]) == 0) {
               return true;
            }

            if (targetY + 1 == originY && originX == targetX && (0x80 & cells[originY][targetX]) == 0) {
               return true;
            }
         }
      } else {
         // upperBoundY spans offset tiles from originY and upperBoundX spans offset tiles from
         // targetX; e.g. originY 10 with offset 3 gives 12.
         int upperBoundY = -1 + originY + offset;
         int upperBoundX = targetX + offset - 1;
         if (startX == 0) {
            if (facing == 0) {
               // For larger movers each masked test reads the span's edge tile nearest the
               // neighbour, such as cells[upperBoundY][originX] when the target row sits right
               // after the span.
               if (targetY - offset == originY && originX >= targetX && originX <= upperBoundX) {
                  return true;
               }

               if (targetY >= originY && upperBoundY >= targetY && 1 + originX == targetX
                  && (cells[targetY][targetX] & 0x2c0120) == 0) {
                  return true;
               }

               if (targetY >= originY && upperBoundY >= targetY && originX - offset == targetX
                  && (cells[targetY][upperBoundX] & 0x2c0102) == 0) {
                  return true;
               }
            } else if (facing == 1) {
               if (targetY >= originY && upperBoundY >= targetY && originX + 1 == targetX) {
                  return true;
               }

               if (originY == targetY - offset && originX >= targetX && originX <= upperBoundX
                  && (cells[upperBoundY][originX] & 0x2c0108) == 0) {
                  return true;
               }

               if (1 + targetY == originY && originX >= targetX && upperBoundX >= originX
                  && (cells[originY][originX] & 0x2c0180) == 0) {
                  return true;
               }
            } else if (facing == 2) {
               if (1 + targetY == originY && targetX <= originX && originX <= upperBoundX) {
                  return true;
               }

               if (targetY >= originY && targetY <= upperBoundY && targetX == originX + 1
                  && (cells[targetY][targetX] & 0x2c0120) == 0) {
                  return true;
               }

               if (originY <= targetY && upperBoundY >= targetY && originX - offset == targetX
                  && (0x2c0102 & cells[targetY][upperBoundX]) == 0) {
                  return true;
               }
            } else if (facing == 3) {
               if (targetY >= originY && targetY <= upperBoundY && targetX == originX - offset) {
                  return true;
               }

               if (originY == targetY - offset && originX >= targetX && originX <= upperBoundX
                  && (cells[upperBoundY][originX] & 0x2c0108) == 0) {
                  return true;
               }

               if (originY == 1 + targetY && targetX <= originX && upperBoundX >= originX
                  && (0x2c0180 & cells[originY][originX]) == 0) {
                  return true;
               }
            }
         }

         if (startX == 2) {
            if (facing == 0) {
               if (targetY - offset == originY && targetX <= originX && originX <= upperBoundX) {
                  return true;
               }

               if (targetY >= originY && upperBoundY >= targetY && targetX == 1 + originX) {
                  return true;
               }

               if (originY == targetY + 1 && originX >= targetX && originX <= upperBoundX
                  && (cells[originY][originX] & 0x2c0180) == 0) {
                  return true;
               }

               if (targetY >= originY && targetY <= upperBoundY && targetX == originX - offset
                  && (0x2c0102 & cells[targetY][upperBoundX]) == 0) {
                  return true;
               }
            } else if (facing == 1) {
               if (originY == targetY - offset && targetX <= originX && originX <= upperBoundX
                  && (cells[upperBoundY][originX] & 0x2c0108) == 0) {
                  return true;
               }

               if (targetY >= originY && upperBoundY >= targetY && targetX == originX + 1) {
                  return true;
               }

               if (1 + targetY == originY && targetX <= originX && upperBoundX >= originX) {
                  return true;
               }

               if (originY <= targetY && upperBoundY >= targetY && originX - offset == targetX
                  && (cells[targetY][upperBoundX] & 0x2c0102) == 0) {
                  return true;
               }
            } else if (facing == 2) {
               if (originY == targetY - offset && originX >= targetX && upperBoundX >= originX
                  && (0x2c0108 & cells[upperBoundY][originX]) == 0) {
                  return true;
               }

               if (targetY >= originY && targetY <= upperBoundY && 1 + originX == targetX
                  && (0x2c0120 & cells[targetY][targetX]) == 0) {
                  return true;
               }

               if (targetY + 1 == originY && originX >= targetX && upperBoundX >= originX) {
                  return true;
               }

               if (targetY >= originY && upperBoundY >= targetY && targetX == originX - offset) {
                  return true;
               }
            } else if (facing == 3) {
               if (targetY - offset == originY && originX >= targetX && upperBoundX >= originX) {
                  return true;
               }

               if (originY <= targetY && upperBoundY >= targetY && targetX == 1 + originX
                  && (0x2c0120 & cells[targetY][targetX]) == 0) {
                  return true;
               }

               if (originY == targetY + 1 && targetX <= originX && originX <= upperBoundX
                  && (cells[originY][originX] & 0x2c0180) == 0) {
                  return true;
               }

               if (originY <= targetY && targetY <= upperBoundY && targetX == originX - offset) {
                  return true;
               }
            }
         }

         // Unlike the 1-tile case, startX 9 here tests the full 0x2c01xx masks, not the single
         // side bits.
         if (startX == 9) {
            if (originY <= targetY && targetY <= upperBoundY && 1 + originX == targetX
               && (cells[targetY][targetX] & 0x2c0120) == 0) {
               return true;
            }

            if (targetY >= originY && upperBoundY >= targetY && originX - offset == targetX
               && (0x2c0102 & cells[targetY][upperBoundX]) == 0) {
               return true;
            }

            if (originY == targetY - offset && originX >= targetX && upperBoundX >= originX
               && (cells[upperBoundY][originX] & 0x2c0108) == 0) {
               return true;
            }

            if (targetY + 1 == originY && targetX <= originX && upperBoundX >= originX
               && (0x2c0180 & cells[originY][originX]) == 0) {
               return true;
            }
         }
      }

      return false;
   }

   final void setOccupied(int worldX, int worldY, int pad) {
      if (pad != -17078) { targetVerb = null; }
      TileMap.occupyCount++;
      // ly from worldY feeds the first index; the bit ORed in is 0x200000, which clearOccupied
      // removes and reset puts on every interior tile.
      final int ly = worldY - offsetY;
      final int lx = worldX - offsetX;
      cells[ly][lx] = ClientHelper.bitOr(cells[ly][lx], 2097152);
   }

   final void reset(int pad) {
      ++resetCount;
      // Fills the whole rows-by-cols grid, with ~rows < ~row meaning row < rows. Row 0, column 0,
      // the last five rows and the last five columns become -1, so every mask test there fails.
      // All other tiles become exactly 0x200000, wiping walls, paint and reservations. Example:
      // rows 104 marks rows 0 and 99 to 103.
      int row = 0;
      for (; ~rows < ~row; ++row) {
         for (int col = 0; ~cols < ~col; ++col) {
            if (row == 0 || col == 0 || ~row <= ~(-5 + rows) || cols + -5 <= col) {
               cells[row][col] = -1;
            } else { cells[row][col] = 2097152; }
         }
      }

      if (pad >= -86) { this.canReachCell(-4, -128, 38, 51, 96, -103, 64, 8, -26); }
   }

   final void paintRegion(boolean outline, boolean solid, byte pad, int worldY, int rows, int cols, int orient, int worldX) {
      ++paintCount;
      // Removes the bits paintLine adds: 0x100 always, 0x20000 when outline and 0x40000000 when
      // solid.
      int bits = 256;
      if (outline) {
         bits |= 131072;
      }

      final int lx = worldX - offsetX;
      final int ly = worldY - offsetY;
      // Orientation 1 or 3 swaps the extents, so a 2-by-3 footprint covers 3 rows and 2 columns.
      if (~orient == -2 || orient == 3) {
         int tmp = rows;
         rows = cols;
         cols = tmp;
      }

      if (solid) {
         bits |= 1073741824;
      }

      // Tiles outside 0 to this.rows - 1 and 0 to this.cols - 1 are skipped, so a rectangle
      // hanging off the grid is clipped rather than failing; the parameters rows and cols shadow
      // the fields, hence this.rows. ~col <= -1 means col >= 0.
      for (int row = ly; row < ly + rows; ++row) {
         if (row >= 0 && this.rows > row) {
            for (int col = lx; lx + cols > col; ++col) {
               if (~col <= -1 && ~col > ~this.cols) {
                  this.clearCellBit(col, bits, row, true);
               }
            }
         }
      }
   }

   final void clearOccupied(int worldX, int worldY, int pad) {
      if (pad > -109) { scratch = null; }
      final int lx = worldX - offsetX;
      ++clearOccupiedCount;
      final int ly = worldY - offsetY;
      // -2097153 is ~0x200000, so only the bit setOccupied adds is removed.
      cells[ly][lx] = ItemSlot.bitwiseAnd(cells[ly][lx], -2097153);
   }

   final void setReserved(int worldX, int worldY, int pad) {
      ++reserveCount;
      final int ly = worldY - offsetY;
      final int lx = worldX - offsetX;
      // Adds 0x40000, the bit clearBlocked removes and isLineClear's masks test.
      cells[ly][lx] = ClientHelper.bitOr(cells[ly][lx], 262144);
   }

   /**
    * ORs flags into cells[y][x] with no bounds check; (y, x) is the reverse of clearCellBit's
    * argument order.
    */
   private final void setCell(int y, int x, int flags, int pad) {
      cells[y][x] = ClientHelper.bitOr(cells[y][x], flags);
      ++cellSetCount;
   }

   final void paintLine(int worldY, int length, int direction, int worldX, boolean pad1, int span, boolean pad2) {
      ++lineCount;
      // Sets the bits paintRegion clears, over span rows from worldY and length columns from
      // worldX, clipped to the grid. Only direction 1 writes; any other direction leaves cells
      // untouched.
      int flags = 256;
      if (pad2) {
         flags |= 131072;
      }

      if (pad1) {
         flags |= 1073741824;
      }

      final int lx = worldX - offsetX;
      if (direction == 1) {
         final int ly = worldY - offsetY;
         for (int row = ly; row < ly + span; ++row) {
            if (-1 >= ~row && rows > row) {
               for (int col = lx; lx + length > col; ++col) {
                  if (col >= 0 && ~cols < ~col) {
                     this.setCell(row, col, flags, direction ^ -100);
                  }
               }
            }
         }
      }
   }

   final void clearBlocked(int worldX, boolean pad, int worldY) {
      if (!pad) { this.isLineClear(-11, -28, 10, -29, 59, 57, 109, 80); }
      final int lx = worldX - offsetX;
      final int ly = worldY - offsetY;
      ++unblockCount;
      // -262145 is ~0x40000, undoing setReserved.
      cells[ly][lx] = ItemSlot.bitwiseAnd(cells[ly][lx], -262145);
   }

   /**
    * Sets nothing: cells stays null and rows, cols and both offsets stay 0 until assigned.
    */
   TileMap() {}
}
