/*
 * Builds a Direct3D vertex declaration from one attribute list per stream. Each attribute becomes
 * an element carrying its stream index and byte offset. The collection is finished before the
 * device creates the declaration from it.
 */
package unnamed;

import jagdx.VertexElementCollection;

import render.VertexDeclaration;

public class VertexLayoutBuilder extends RenderPasses {

	VertexLayoutBuilder(Direct3DRenderer r, BitPacker dom[]) {
		VertexElementCollection pvcollection = new VertexElementCollection(r.stateTracker);
		int num = 0;

		// The offset restarts at 0 for every stream. num is shared across all streams, so texture
		// coordinate usage indices keep counting up, for example 0 in stream 0 and 1 in stream 1.
		for (int streamIndex = 0; dom.length > streamIndex; streamIndex++) {
			int offset = 0;
			BitPacker vertexData = dom[streamIndex];

			for (int elementIndex = 0; elementIndex < vertexData.getBitCount(-1); elementIndex++) {
				AttributeType attribute = vertexData.readValue(15, elementIndex);
				if (attribute == AttributeType.POSITION) {
					pvcollection.addElement(streamIndex, 2, 0, 0, 0, offset);
				} else if (AttributeType.NORMAL == attribute) {
					pvcollection.addElement(streamIndex, 2, 0, 3, 0, offset);
				} else if (AttributeType.COLOR == attribute) {
					pvcollection.addElement(streamIndex, 4, 0, 10, 0, offset);
				} else if (attribute == AttributeType.TEXCOORD1) {
					pvcollection.addElement(streamIndex, 0, 0, 5, num++, offset);
				} else if (AttributeType.TEXCOORD2 == attribute) {
					pvcollection.addElement(streamIndex, 1, 0, 5, num++, offset);
				} else if (attribute == AttributeType.TEXCOORD3) {
					pvcollection.addElement(streamIndex, 2, 0, 5, num++, offset);
				} else if (attribute == AttributeType.TEXCOORD4) {
					pvcollection.addElement(streamIndex, 3, 0, 5, num++, offset);
				}
				// The offset grows for every attribute, including kinds that add no element. With
				// POSITION then NORMAL, the normal's offset equals POSITION.size.
				offset += attribute.size;
			}
		}
		pvcollection.finish();
		vertexDeclaration = r.device.createDeclaration(pvcollection, null);
	}

	protected VertexDeclaration vertexDeclaration;
}
