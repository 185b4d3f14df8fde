/*
 * Wraps a BufferHandle made by the owner's bufferFactory and refills it with new bytes, allocating
 * a fresh handle only when there is none or its getSize is below the requested length.
 */
package unnamed;

import render.BufferHandle;

class ResourceHolder {
   protected BufferHandle data;
   private PanelHost owner;

   final void store(byte[] bytes, int length) {
      if(this.data == null || this.data.getSize() < length) {
         this.data = this.owner.bufferFactory.createBuffer(length, false);
      }

      this.data.write(bytes, 0, 0, length);
   }

   /**
    * With null bytes the handle is allocated at full length but nothing is written.
    */
   ResourceHolder(PanelHost owner, byte[] bytes, int length) {
      this.owner = owner;
      this.data = this.owner.bufferFactory.createBuffer(length, false);
      if(bytes != null) {
         this.data.write(bytes, 0, 0, length);
      }

   }

   ResourceHolder(PanelHost owner, BufferHandle data) {
      this.owner = owner;
      this.data = data;
   }
}
