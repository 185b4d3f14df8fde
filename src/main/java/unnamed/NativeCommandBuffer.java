/*
 * Holds a NativeHeap created at construction and handed to a_3 by dispose; a static helper sends
 * 24 bytes of a ByteBuffer to LevelState.session.
 */
package unnamed;

import jaclib.memory.heap.NativeHeap;

public class NativeCommandBuffer extends FriendsList {
  static int flushCount;
  protected NativeHeap nativeHeap;
  static int disposeCount;

  static final void flushCommand(int mode, int offset, ByteBuffer data) {
    flushCount++;
    // Only a mode above 90 with a live session writes. reset(0L) runs before the write, and any
    // exception is swallowed, so the call never throws.
    if (mode > 90 && LevelState.session != null) {
      try {
        LevelState.session.reset(0L);
        LevelState.session.write(data.data, offset, 24);
      } catch (Exception exception) {
        /* empty */
      }
    }
  }

  NativeCommandBuffer(int i) {
    nativeHeap = new NativeHeap(i);
  }

  final void dispose(boolean release) {
    nativeHeap.a_3();
    disposeCount++;
    // After dispose(true) the heap field is null, so a later dispose throws NullPointerException.
    if (release)
      nativeHeap = null;
  }
}
