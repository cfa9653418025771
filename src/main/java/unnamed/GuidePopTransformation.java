package unnamed;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Crops a guide's pop image to fill its view.
 */
public class GuidePopTransformation extends CenterCrop {
}
