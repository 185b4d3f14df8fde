/*
 * Byte data with an offset, a value range and an enabled flag, rewritten in place by
 * applyTransform through a Decoder.
 */
package unnamed;

public class TransformableBlock extends AbstractSlot {

    protected boolean enabled;
    protected int offset;
    protected int minValue;
    protected byte[] data;
    protected int maxValue;

    TransformableBlock(int offset, byte[] data, int minValue, int maxValue) {
        this.offset = offset;
        this.data = data;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    TransformableBlock(int offset, byte[] data, int minValue, int maxValue, boolean enabled) {
        this.offset = offset;
        this.data = data;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.enabled = enabled;
    }

    /**
     * Decodes the data, offset and bounds into this instance and returns the same object, so calls
     * can be chained.
     */
    final TransformableBlock applyTransform(Decoder decoder) {
        this.data = decoder.decodeData(-14, this.data);
        this.offset = decoder.decodeOffset(0, this.offset);
        // Equal bounds are decoded once and stored in both, so a single-value range keeps a single
        // value.
        if(this.minValue == this.maxValue) {
            this.minValue = this.maxValue = decoder.decodeValue(5692, this.minValue);
        } else {
            this.minValue = decoder.decodeValue(5692, this.minValue);
            this.maxValue = decoder.decodeValue(5692, this.maxValue);
            // keep the range non-empty after decoding
            if(this.minValue == this.maxValue) {
                // Distinct bounds that both decode to 7 end as 6 and 7.
                --this.minValue;
            }
        }

        return this;
    }
}
