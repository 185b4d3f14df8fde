/*
 * Copies runs of array elements and fills int ranges. Each loop is unrolled to move eight elements
 * per pass (four for longs) and then finishes the remainder one at a time. Within one array the
 * copy methods act like a memmove: when the target start lies inside the source run and ahead of
 * it, they copy from the last element backward, so no element is overwritten before it is read.
 * Ranges are checked only by the JVM's own bounds checks. A bad range throws
 * ArrayIndexOutOfBoundsException after part of the run has already been written.
 */
package unnamed;

public class ArrayUtil {

    /**
     * Copies len bytes from src[srcStart] onward to dst[dstStart] onward. A len of zero or less
     * copies nothing, because both loops start with srcStart already at or past their limits.
     */
    static final void copyBytes(final byte[] src, int srcStart, final byte[] dst, int dstStart, int len) {
        if(src == dst) {
            // With the same array and the same start, every element would land on itself, so
            // nothing is done.
            if(srcStart == dstStart) {
                return;
            }

            // Here the target is ahead of the source and overlaps it, so a forward copy would
            // overwrite source elements before reading them; this branch walks backward instead.
            // If the target is behind the source, or the runs do not overlap, the forward copy
            // below is already correct.
            if(dstStart > srcStart && dstStart < srcStart + len) {
                // Turns srcStart and dstStart into the indexes of the last element, and len into
                // the first source index plus 7, so the unrolled loop runs only while eight or
                // more elements remain. Example: srcStart 0, dstStart 3, len 10 gives srcStart 9,
                // dstStart 12 and a limit of 7; one pass copies indexes 9 down to 2 and leaves
                // srcStart at 1.
                len--;
                srcStart += len;
                dstStart += len;
                len = srcStart - len;
                len += 7;

                while(srcStart >= len) {
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                }

                // Restores the limit to the first source index, so the tail loop copies the last
                // zero to seven elements: indexes 1 and 0 in the example above.
                len -= 7;
                while(srcStart >= len) {
                    dst[dstStart--] = src[srcStart--];
                }

                return;
            }
        }

        // The limit becomes the end index minus 7, so a pass of eight starts only while eight or
        // more elements remain. Example: srcStart 2, len 10 gives a limit of 5; one pass copies 2
        // to 9, then the limit is restored to 12 and indexes 10 and 11 are copied one by one.
        len += srcStart;
        len -= 7;

        while(srcStart < len) {
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
        }

        len += 7;
        while(srcStart < len) {
            dst[dstStart++] = src[srcStart++];
        }

    }

    /**
     * The same copy as copyBytes for float arrays, including the backward walk when the target
     * overlaps the source from ahead.
     */
    static final void copyFloats(final float[] src, int srcStart, final float[] dst, int dstStart, int len) {
        if(src == dst) {
            if(srcStart == dstStart) {
                return;
            }

            if(dstStart > srcStart && dstStart < srcStart + len) {
                len--;
                srcStart += len;
                dstStart += len;
                len = srcStart - len;
                len += 7;

                while(srcStart >= len) {
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                }

                len -= 7;
                while(srcStart >= len) {
                    dst[dstStart--] = src[srcStart--];
                }

                return;
            }
        }

        len += srcStart;
        len -= 7;

        while(srcStart < len) {
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
        }

        len += 7;
        while(srcStart < len) {
            dst[dstStart++] = src[srcStart++];
        }

    }

    /**
     * Writes value into length ints starting at offset, eight per pass while eight or more remain
     * and then one at a time. A zero or negative length writes nothing.
     */
    static final void fillInts(final int[] buffer,
                               int offset, int length, final int value) {
        length = offset + length;
        length -= 7;

        while(offset < length) {
            buffer[offset++] = value;
            buffer[offset++] = value;
            buffer[offset++] = value;
            buffer[offset++] = value;
            buffer[offset++] = value;
            buffer[offset++] = value;
            buffer[offset++] = value;
            buffer[offset++] = value;
        }

        length += 7;
        while(offset < length) {
            buffer[offset++] = value;
        }

    }

    /**
     * The copyBytes algorithm for short arrays.
     */
    static final void copyShorts(final short[] src, int srcStart, final short[] dst, int dstStart, int len) {
        if(src == dst) {
            if(srcStart == dstStart) {
                return;
            }

            if(dstStart > srcStart && dstStart < srcStart + len) {
                len--;
                srcStart += len;
                dstStart += len;
                len = srcStart - len;
                len += 7;

                while(srcStart >= len) {
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                }

                len -= 7;
                while(srcStart >= len) {
                    dst[dstStart--] = src[srcStart--];
                }

                return;
            }
        }

        len += srcStart;
        len -= 7;

        while(srcStart < len) {
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
        }

        len += 7;
        while(srcStart < len) {
            dst[dstStart++] = src[srcStart++];
        }

    }

    /**
     * The copyBytes algorithm for int arrays.
     */
    static final void copyInts(final int[] src, int srcStart, final int[] dst, int dstStart, int len) {
        if(src == dst) {
            if(srcStart == dstStart) {
                return;
            }

            if(dstStart > srcStart && dstStart < srcStart + len) {
                len--;
                srcStart += len;
                dstStart += len;
                len = srcStart - len;
                len += 7;

                while(srcStart >= len) {
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                }

                len -= 7;
                while(srcStart >= len) {
                    dst[dstStart--] = src[srcStart--];
                }

                return;
            }
        }

        len += srcStart;
        len -= 7;

        while(srcStart < len) {
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
        }

        len += 7;
        while(srcStart < len) {
            dst[dstStart++] = src[srcStart++];
        }

    }

    /**
     * The fillInts loop with a value of zero.
     */
    static final void clearInts(final int[] buffer,
                                int offset, int length) {
        length = offset + length;
        length -= 7;

        while(offset < length) {
            buffer[offset++] = 0;
            buffer[offset++] = 0;
            buffer[offset++] = 0;
            buffer[offset++] = 0;
            buffer[offset++] = 0;
            buffer[offset++] = 0;
            buffer[offset++] = 0;
            buffer[offset++] = 0;
        }

        length += 7;
        while(offset < length) {
            buffer[offset++] = 0;
        }

    }

    /**
     * The same overlap handling as copyBytes, but unrolled by four, so each limit is offset by 3
     * instead of 7.
     */
    static final void copyLongs(final long[] src, int srcStart, final long[] dst, int dstStart, int len) {
        if(src == dst) {
            if(srcStart == dstStart) {
                return;
            }

            if(dstStart > srcStart && dstStart < srcStart + len) {
                len--;
                srcStart += len;
                dstStart += len;
                len = srcStart - len;
                // The limit is the first source index plus 3, so a pass of four starts only while
                // four or more elements remain. Example: srcStart 0, len 6 copies 5 down to 2 in
                // one pass and 1 and 0 in the tail.
                len += 3;

                while(srcStart >= len) {
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                }

                len -= 3;
                while(srcStart >= len) {
                    dst[dstStart--] = src[srcStart--];
                }

                return;
            }
        }

        len += srcStart;
        len -= 3;

        while(srcStart < len) {
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
        }

        len += 3;
        while(srcStart < len) {
            dst[dstStart++] = src[srcStart++];
        }

    }

    /**
     * Copies references only, not the objects they point to. Storing an element whose type dst
     * cannot hold throws ArrayStoreException from the JVM. getVisibleSprites uses this method to
     * trim its working array down to the entries it kept.
     */
    static final void copyObjects(final Object[] src, int srcStart, final Object[] dst, int dstStart, int len) {
        if(src == dst) {
            if(srcStart == dstStart) {
                return;
            }

            if(dstStart > srcStart && dstStart < srcStart + len) {
                len--;
                srcStart += len;
                dstStart += len;
                len = srcStart - len;
                len += 7;

                while(srcStart >= len) {
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                    dst[dstStart--] = src[srcStart--];
                }

                len -= 7;
                while(srcStart >= len) {
                    dst[dstStart--] = src[srcStart--];
                }

                return;
            }
        }

        len += srcStart;
        len -= 7;

        while(srcStart < len) {
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
            dst[dstStart++] = src[srcStart++];
        }

        len += 7;
        while(srcStart < len) {
            dst[dstStart++] = src[srcStart++];
        }

    }
}
