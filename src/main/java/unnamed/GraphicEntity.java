/*
 * Reads a slot index, a graphic id and a delay after the EntityBase2 fields. On execute it sends
 * that graphic, with sizeX, typeId, the delay and sizeY shifted into the high 16 bits, to the mob
 * of ClickTarget.targets[slotIndex].
 */
package unnamed;

public class GraphicEntity extends EntityBase2 {
	static int updateCount;

	private int delay;

	private int slotIndex;

	private int graphicId;

	@Override
	final void execute(int i) {
		if (i > -102) {
			this.slotIndex = 69;
		}

		ClickTarget.targets[this.slotIndex].getMob(
				-105).sendGraphics(this.graphicId, this.sizeX, false, this.sizeY << 16, this.delay, this.typeId);
		++GraphicEntity.updateCount;
	}

	GraphicEntity(ByteBuffer b) {
		super(b);
		this.slotIndex = b.readUShort();
		this.graphicId = b.readUByte();
		this.delay = b.readUShort();
	}
}
