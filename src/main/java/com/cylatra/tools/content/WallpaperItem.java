/*
 * Holds one wallpaper's id, category, file, price and thumbnail; getPrice returns the stored price
 * unchanged.
 */
package com.cylatra.tools.content;

import android.graphics.Bitmap;

/**
 * One daily wallpaper of the server's list; bitmap is its thumbnail once loaded.
 */
public class WallpaperItem
{
    public String id;
    public BackgroundCategory category;
    public String file;
    public int price;
    public transient Bitmap bitmap;

    public int getPrice()
    {
        return price;
    }
}
