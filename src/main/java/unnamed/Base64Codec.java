/*
 * Holds a static 128-entry table that maps ASCII codes to Base64 6-bit values, filled once by the
 * static initializer and released by reset. Beside it sit static helpers that share only the call
 * counters: a character check, a gated Camera factory and a recursive walk over ItemTable arrays.
 */
package unnamed;

import java.awt.Canvas;

public class Base64Codec {
   static int[] decodeTable = new int[128];
   static int decodeCount;
   static int encodeCount;
   static int operations;
   static int rendererCount;
   static double sentinel;
/**
 * True when either CharChecker or AlphabetCheck accepts ch; AlphabetCheck is only consulted when
 * CharChecker rejects.
 */
static final boolean isValidChar(int ch, int mask, int table) {
      if (mask != 18518) {
         sentinel = -1.3654076136903865;
      }

      ++encodeCount;
      return CharChecker.check(table, mask ^ 0xffffcb55, ch) || AlphabetCheck.check(95, table, ch);
}
/**
 * Builds a Camera only when buffer is 31206, passing canvas, pic, camera and viewport in that
 * order; any other buffer gives null and leaves rendererCount unchanged.
 */
static final Camera createRenderer(int camera, int buffer, PixelSource pic, int viewport, Canvas canvas) {
      if (buffer != 31206) {
         return null;
      } else {
         ++rendererCount;
         return new Camera(canvas, pic, camera, viewport);
      }
}
/**
 * Visits each non-null, non-hidden widget whose kind equals stackLen.
 */
static final void updateWidgets(int x, int stackLen, ItemTable[] widgets) {
      for(int stackIdx = 0; stackIdx < widgets.length; ++stackIdx) {
         ItemTable widget = widgets[stackIdx];
         if (widget != null && widget.kind == stackLen && !client.isHidden(widget)) {
            // ~state == -1 means state is 0: such a widget's locationId becomes the kind searched
            // for, first in the same array, then in its children.
            if (~widget.state == -1) {
               updateWidgets(x, widget.locationId, widgets);
               if (widget.children != null) {
                   updateWidgets(-18690, widget.locationId, widget.children);
               }
               NpcProcessor frame = (NpcProcessor)DefinitionLoader.cache.get(3512, widget.locationId);
               if (frame != null) {
                   TransparentWaterPass.drawWaterTile(-23620, frame.startY);
               }
            }

            // ~refId != 0 means refId is not -1; the MenuSearch is made and started once, then
            // advanced on each pass and restarted when it ends.
            if (widget.state == 6 && ~widget.refId != 0) {
               if (widget.search == null) {
                  widget.search = new MenuSearch();
                  widget.search.resetAndPlay(true, widget.refId);
               }

               if (widget.search.advance(x ^ 0x496f, MidiSynthesizer.flagsCalls) && widget.search.isEnded(-54)) {
                  widget.search.restartAt(x + 18690);
               }
            }
         }
      }

      if (x != -18690) {
          createRenderer(21, -8, null, -125, null);
      }

      ++operations;
}

@Override
public final String toString() {
      ++decodeCount;
      throw new IllegalStateException();
   }
   public static void reset(int version)
   {
      if (version != 5258)
      {
         Base64Codec.lastIndex = -7;
      }
      Base64Codec.decodeTable = null;
   }
   static int lastIndex;
   // Maps Base64 characters to 6-bit values; '*' and '-' are accepted as alternates for '+' and '/'.
   static
   {
      // Any code outside the ranges set below stays -1.
      for (int i = 0; i < Base64Codec.decodeTable.length; i++)
         Base64Codec.decodeTable[i] = -1;
      // ~i >= -91 holds while i <= 90, so 'A'..'Z' map to 0..25.
      for (int i = 65; ~i >= -91; i++)
         Base64Codec.decodeTable[i] = -65 + i;
      // 'a'..'z' map to 26..51, e.g. 'a' is 97 - 71 = 26.
      for (int i = 97; ~i >= -123; i++)
         Base64Codec.decodeTable[i] = -71 + i;
      // '0'..'9' map to 52..61, e.g. '0' is 48 + 4 = 52.
      for (int i = 48; i <= 57; i++)
         Base64Codec.decodeTable[i] = 4 + i;
      Base64Codec.decodeTable[43] = Base64Codec.decodeTable[42] = 62;
      Base64Codec.decodeTable[47] = Base64Codec.decodeTable[45] = 63;
      Base64Codec.lastIndex = -1;
   }
}
