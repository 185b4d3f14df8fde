package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Models the software context builds and draws, as the widget model drawing draws them. */
class ModelDrawTest {
	@Test
	void translucentFaceInFrontIsBlendedOverTheOpaqueFaceBehindIt() {
		RenderContext context = RenderContext.create(0, new java.awt.Canvas(), 503, 0, null, 0, null, 765);
		// Two triangles facing the camera, 200 units apart: the first half transparent red, the
		// second opaque blue behind it.
		Model model = new Model(6, 2, 0);
		// Colours are hue << 10 | saturation << 7 | lightness; no texture (-1).
		for (int z = 0; z <= 200; z += 200) {
			int a = model.mergeVertexIndex(-100, z, -100, -100);
			int b = model.mergeVertexIndex(-100, z, -100, 100);
			int c = model.mergeVertexIndex(-100, z, 100, 0);
			model.addVertex(true, a, b, c, (short) (z == 0 ? 0 << 10 | 7 << 7 | 60 : 42 << 10 | 7 << 7 | 60), (short) -1, (byte) (z == 0 ? 128 : 0), (byte) 0, (byte) -1);
		}
		context.xa(1.0F);
		context.ZA(0xffffff, 1.0F, 1.0F, 0, 0, -256);
		Renderer2 drawn = context.createModelRenderer(model, 2048, 0, 64, 768);
		Canvas2 camera = context.createState();
		camera.fillSpan(0, 0, 0);
		context.setState(camera);
		context.DA(382, 251, 512, 512);
		Canvas2 place = context.createState();
		place.fillSpan(0, 0, 1000);
		drawn.projectTo(place, null, 0);
		int pixel = context.na(382, 251, 1, 1)[0];
		// Lit, the red is about 0xe93122 and the blue 0x2227e9 (the palette's gamma varies a
		// little): the blue is drawn first, then half the red over it.
		assertEquals(0x85, pixel >> 16 & 0xff, 4);
		assertEquals(0x85, pixel & 0xff, 4);
	}
}
