package unnamed;

import java.awt.Canvas;

public class ToolkitLoader {
	static final RenderContext createToolkit(ArchiveGroup genericArchive_performance, int i_resize_width,
			int minItem, PixelSource heightmap_reflections, Canvas canvas) {
		// Every failure surfaces as a RuntimeException with an empty message. This covers missing
		// native libraries, a failed jagdx load and any reflection error.
		try {
			if (!EntityUpdater2.checkNativeLibraries(71)) {
				throw new RuntimeException("");
			}
			if (!GlConstants.loadLibrary(1, "jagdx")) {
				throw new RuntimeException("");
			}
			// The toolkit's static createToolkit(Canvas, PixelSource, ArchiveGroup, Integer) is looked
			// up by reflection.
			Class<?> toolkitClass = Direct3DRenderer.class;
			// may throw ArithmeticException, which ends up as the RuntimeException below
			int check = -80 % ((-68 - minItem) / 51);
			return ((RenderContext) toolkitClass.getDeclaredMethod("createToolkit",
					new Class[] { Class.forName("java.awt.Canvas"), PixelSource.class, ArchiveGroup.class,
							Class.forName("java.lang.Integer") })
					.invoke(null, new Object[] { canvas, heightmap_reflections, genericArchive_performance,
							new Integer(i_resize_width) }));
		} catch (Throwable throwable) {
			throw new RuntimeException("");
		}
	}
}
