package unnamed;

import com.bumptech.glide.load.resource.bitmap.CenterInside;

/**
 * Fits the shop icon's image inside its view, whole.
 */
public class ShopIconTransformation extends CenterInside {
}
