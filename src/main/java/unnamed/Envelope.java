/*
 * Holds a piecewise-linear curve of up to 255 points read from a buffer and steps through it one
 * sample at a time.
 */
package unnamed;

public class Envelope {
   protected int startOffset;
   protected int endOffset;
   protected int flags;
   private int segmentIndex;
   private int pointCount = 2;
   private int[] xPoints;
   private int[] yPoints;
   private int segmentLength;
   private int segmentPosition;
   private int currentValue;
   private int step;

   /**
    * The default curve is a single ramp from (0,0) to (65535,65535).
    */
   public Envelope() {
      this.xPoints = new int[2];
      this.yPoints = new int[2];
      this.xPoints[0] = 0;
      this.xPoints[1] = '\uffff';
      this.yPoints[0] = 0;
      this.yPoints[1] = '\uffff';
   }

   final void readPoints(ByteBuffer buffer) {
      this.pointCount = buffer.readUnsignedByte();
      this.xPoints = new int[this.pointCount];
      this.yPoints = new int[this.pointCount];

      for(int index = 0; index < this.pointCount; ++index) {
         this.xPoints[index] = buffer.readUnsignedShort();
         this.yPoints[index] = buffer.readUnsignedShort();
      }

   }

   /**
    * Must be called before each pass, because nextValue keeps its progress in these fields.
    */
   final void reset() {
      this.segmentLength = 0;
      this.segmentIndex = 0;
      this.step = 0;
      this.currentValue = 0;
      this.segmentPosition = 0;
   }

   // Linearly interpolates between points in 15-bit fixed point.
   final int nextValue(int length) {
      if(this.segmentPosition >= this.segmentLength) {
         this.currentValue = this.yPoints[this.segmentIndex++] << 15;
         if(this.segmentIndex >= this.pointCount) {
            this.segmentIndex = this.pointCount - 1;
         }

         this.segmentLength = (int)(this.xPoints[this.segmentIndex] / 65536.0 * length);
         if(this.segmentLength > this.segmentPosition) {
            this.step = ((this.yPoints[this.segmentIndex] << 15) - this.currentValue) / (this.segmentLength - this.segmentPosition);
         }
      }

      this.currentValue += this.step;
      ++this.segmentPosition;
      return this.currentValue - this.step >> 15;
   }

   final void readHeader(ByteBuffer buffer) {
      this.flags = buffer.readUnsignedByte();
      this.startOffset = buffer.readInt();
      this.endOffset = buffer.readInt();
      this.readPoints(buffer);
   }
}
