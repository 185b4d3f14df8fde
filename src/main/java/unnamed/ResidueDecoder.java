/*
 * Reads a residue setup from the shared bit reader in VorbisBlock and later uses it to decode one
 * residue vector. The constructor fixes the range, partition size, class count, classification
 * book and a table of books per class for eight passes. decodeResidue clears the output, reads
 * class numbers for the partitions on pass 0, and on every pass adds decoded vectors into each
 * partition whose class has a book for that pass. Both methods pull bits from the same reader, so
 * calls must follow the stream order.
 */
package unnamed;

public class ResidueDecoder {
    private int[] codebookIndex;
    private int offset;
    private int end;
    private int step;
    private int residueType;
    private int partitionCount;
    /**
     * Field initialisers run before the constructor body, so these 16 bits are read ahead of
     * offset and end.
     */
    private int interleaveMode = VorbisBlock.readBits(16);

    ResidueDecoder() {
        offset = VorbisBlock.readBits(24);
        end = VorbisBlock.readBits(24);
        // Stored plus one, so a zero field still gives a partition size of 1 and the count
        // division in decodeResidue never divides by zero; partitionCount is kept at least 1 the
        // same way.
        step = VorbisBlock.readBits(24) + 1;
        partitionCount = VorbisBlock.readBits(6) + 1;
        residueType = VorbisBlock.readBits(8);
        int[] classBooks = new int[partitionCount];
        for (int i = 0; i < partitionCount; i++) {
            int high = 0;
            int low = VorbisBlock.readBits(3);
            boolean hasHigh = VorbisBlock.readBit() != 0;
            // The class mask is 3 low bits plus, when the flag bit is set, 5 high bits: low 5 with
            // high 2 gives 2 << 3 | 5 = 21.
            if (hasHigh) {
                high = VorbisBlock.readBits(5);
            }
            classBooks[i] = high << 3 | low;
        }
        codebookIndex = new int[partitionCount * 8];
        for (int i = 0; i < partitionCount * 8; i++) {
            // Bit (i & 7) of mask i >> 3 decides whether that pass has a book; mask 21 (bits 0, 2
            // and 4) reads book numbers for passes 0, 2 and 4 and stores -1 for the others.
            codebookIndex[i] = (classBooks[i >> 3] & 1 << (i & 7)) != 0 ? VorbisBlock.readBits(8) : -1;
        }
    }

    /**
     * Zeroes the first size entries, and when silent leaves them zero without reading any bits.
     */
    final void decodeResidue(float[] residue, int size, boolean silent) {
        for (int i = 0; i < size; i++) {
            residue[i] = 0.0F;
        }

        if (!silent) {
            int dimensions = VorbisBlock.modes[residueType].dimensions;
            // Partitions cover offset up to end in step-wide pieces: offset 0, end 100 and step 32
            // give 3 partitions, and the last 4 values get nothing.
            int count = end > offset ? (end - offset) / step : 0;
            int[] classes = new int[count];

            for (int pass = 0; pass < 8; pass++) {
                int partition = 0;

                while (partition < count) {
                    if (pass == 0) {
                        // One classification entry packs dimensions class numbers as
                        // base-partitionCount digits, the last digit going to the highest
                        // partition: with 3 classes and 2 dimensions, entry 7 gives class 2 to the
                        // first partition and 1 to the second. Classes read on pass 0 are reused
                        // by the later passes.
                        int entry = VorbisBlock.modes[residueType].readEntry();
                        for (int dim = dimensions - 1; dim >= 0; dim--) {
                            if (partition + dim < count) {
                                classes[partition + dim] = entry % partitionCount;
                            }
                            entry /= partitionCount;
                        }
                    }

                    for (int dim = 0; dim < dimensions; dim++) {
                        int classIndex = classes[partition];
                        int book = codebookIndex[classIndex * 8 + pass];
                        if (book >= 0) {
                            int base = offset + partition * step;
                            VorbisCodebook codebook = VorbisBlock.modes[book];
                            if (interleaveMode == 0) {
                                // Interleaved layout: element k of vector j lands at base + j + k
                                // * stride, so with step 8 and 2-element vectors the first vector
                                // fills base and base + 4.
                                int stride = step / codebook.dimensions;
                                for (int j = 0; j < stride; j++) {
                                    float[] vector = codebook.readVector();
                                    for (int k = 0; k < codebook.dimensions; k++) {
                                        int index = base + j + k * stride;
                                        if (index >= 0 && index < size) {
                                            residue[index] += vector[k];
                                        }
                                    }
                                }
                            } else {
                                // Otherwise vector values fill the partition in order; the bounds
                                // test drops any write at or past size.
                                int pos = 0;
                                while (pos < step) {
                                    float[] vector = codebook.readVector();
                                    for (int k = 0; k < codebook.dimensions; k++) {
                                        int index = base + pos;
                                        if (index >= 0 && index < size) {
                                            residue[index] += vector[k];
                                        }
                                        pos++;
                                    }
                                }
                            }
                        }
                        if (++partition >= count) {
                            break;
                        }
                    }
                }
            }
        }
    }
}
