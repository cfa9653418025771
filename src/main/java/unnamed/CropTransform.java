package unnamed;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Scales an image to fill its view and crops the rest.
 */
public class CropTransform extends CenterCrop {
}
