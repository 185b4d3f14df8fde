/*
 * Entity keyed by a long uid, with static state: a TextureTile pool, a default Config and an index
 * starting at -1.
 */
package unnamed;

public class TimedEntry2 extends BaseEntity {

    static int accessCount;
    static TextureTile[] pool;
    static Config defaultConfig = new Config(1, 2, 2, 0);
    static int currentIndex = -1;
    protected long uid;


    public static void reset(int i) {
        pool = null;
        if (i == 31087)
            defaultConfig = null;
    }

    /**
     * Returns the low eight bits of i1, so 0x1234 gives 0x34.
     */
    static final int maskByte(int i, int i1) {
        accessCount++;
        if (i < 82)
            pool = null;
        return i1 & 0xff;
    }

    public TimedEntry2() {
    }

    TimedEntry2(long uid) {
        this.uid = uid;
    }

}
