/*
 * Exposes a wrapped buffer's bytes as a resource, reporting progress as the share of the buffer
 * filled, alongside static helpers that hand out pooled entities and drop caches.
 */
package unnamed;

/**
 * <h1>BufferedResource</h1> Resource whose data is held in a wrapped buffer.
 */
public class BufferedResource extends ResourceBase {

  static int progressCallCount;
  static int dataCallCount;
  static SizeClass cache = new SizeClass(61, 20);
  static int releaseCount;
  static int nextCount;
  static IntBuffer handleCache = new IntBuffer(0);
  protected byte offset;
  /**
   * The wrapped buffer containing resource data.
   */
  protected ByteBuffer buffer;
  protected int spareIndex;

  static final EntityNode pollNext(int guard) {
    ++nextCount;
    // ~a > ~b is a < b: with length 4 and maxDepth 2 it returns slot 2 and advances to 3; at 4 it
    // returns null.
    if (~ScriptBase.maxDepth > ~EntityCache.entityArray.length) {
      return EntityCache.entityArray[ScriptBase.maxDepth++];
    } else {
      if (guard != 61) {
        clear(true);
      }

      return null;
    }
  }

  public static void clear(boolean release) {
    if (release) {
      releaseCaches((byte) -7);
    }

    cache = null;
    handleCache = null;
  }

  /**
   * Retrieves this resource's data.
   */
  @Override
  final byte[] getData(int guard) {
    ++dataCallCount;
    // Data is handed out only when not running and position has reached length minus offset;
    // otherwise RuntimeException.
    if (!this.running && ~(this.buffer.data.length - this.offset) >= ~this.buffer.position) {
      if (guard != 15) {
        this.buffer = null;
      }

      return this.buffer.data;
    } else {
      throw new RuntimeException();
    }
  }

  BufferedResource() {
  }

  /**
   * Retrieves this resource's loading progress.
   */
  @Override
  final int getProgress(byte guard) {
    ++progressCallCount;
    if (guard != -40) {
      this.offset = 49;
    }

    // Percent of the usable length: 1000 bytes, offset 0, position 250 gives 25; a null buffer
    // reports 0.
    return this.buffer == null ? 0 : 100 * this.buffer.position / (this.buffer.data.length - this.offset);
  }

  /**
   * Only guard -114 keeps handleCache; the scene and render-state caches are released whenever
   * they exist.
   */
  static final void releaseCaches(byte guard) {
    if (guard != -114) {
      handleCache = null;
    }

    if (GameLoader.loadedScene != null) {
      GameLoader.loadedScene.releaseCache((byte) -112);
    }

    ++releaseCount;
    if (BitBuffer.renderState != null) {
      BitBuffer.renderState.releaseCache((byte) -115);
    }
  }
}
