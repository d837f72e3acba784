package com.rt.lib.core.xutils.image;

/**
 * Display options for ImageManager.
 */
public class ImageOptions {
}
