package unnamed;

import java.awt.Image;

class ImageHolder {
	static Image loadingImage;
}
