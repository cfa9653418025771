package unnamed;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Crops an image to a circle (avatars).
 */
public class CircleTransform extends CircleCrop {
}
