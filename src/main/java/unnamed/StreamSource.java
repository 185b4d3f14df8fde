/*
 * Declares reads of sizes, longs, var-ints and byte ranges.
 */
package unnamed;

interface StreamSource {

    int readSize(int value);

    long readLong(int value);

    void readBytes(byte[] buffer, int offset, int length, byte marker);

    int readVarInt(int value);
}
