/*
 * Declares image loading: bind overloads load a URL into an ImageView with optional options and a
 * Drawable callback, loadDrawable and loadFile fetch without a view and return a Cancelable, and
 * two methods clear the cache files and the memory cache.
 */
package com.rt.lib.core.xutils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.rt.lib.core.xutils.common.Callback;
import com.rt.lib.core.xutils.image.ImageOptions;

import java.io.File;

public interface ImageManager {

    void bind(ImageView imageView, String url);

    void bind(ImageView imageView, String url, Callback.CommonCallback<Drawable> callback);

    void bind(ImageView imageView, String url, ImageOptions options);


    void bind(ImageView imageView, String url, ImageOptions options, Callback.CommonCallback<Drawable> callback);


    Callback.Cancelable loadDrawable(String url, ImageOptions options, Callback.CommonCallback<Drawable> callback);


    Callback.Cancelable loadFile(String url, ImageOptions options, Callback.CacheCallback<File> callback);


    void clearCacheFiles();


    void clearMemCache();
}
