package com.lorvevo.yaarreddit.utils;

/**
 * Told by TouchImageView once its image is shown.
 */
public interface ImageLoadCallback {
	void onImageLoaded();
}
