/*
 * Owns a NativeHeap and shares static visibility state: canRenderAt combines three flag tests, and
 * resetHeap may lower the shared threshold before calling a_3 on the heap.
 */
package unnamed;

import jaclib.memory.heap.NativeHeap;

public class NativeVisibilityBuffer extends FriendsList {
  static int threshold = 100;
  protected NativeHeap nativeHeap;
  static IntPair lookupTable = new IntPair(84, 6);

  static final boolean canRenderAt(int flags, byte mode, int position) {
    visibilityCount++;
    // The non-short-circuit | means Clock.isEnabled runs even when bit 0x40000 is set. The result
    // is true if either of those holds or RenderQuality.checkRenderFlags agrees.
    if (!((flags & 0x40000) != 0 | Clock.isEnabled(position, 256, flags))
        && !RenderQuality.checkRenderFlags(-100, flags, position))
      return false;
    return true;
  }

  static int visibilityCount;
  public static void clearTable(int c) {
    // Any later read of lookupTable sees null.
    NativeVisibilityBuffer.lookupTable = null;
  }

  NativeVisibilityBuffer(int i) {
   this.nativeHeap = new NativeHeap(i);
  }

  static int resetCount;
  static int state = 0;
  final void resetHeap(byte b) {
  resetCount++;
    // Any b above -43 sets the static threshold, which starts at 100, to 35 for every instance.
    if (b > -43)
      NativeVisibilityBuffer.threshold = 35;
    this.nativeHeap.a_3();

  }
}
