/*
 * Holds one promo's strings and loaded bitmaps, and removes from a list the promos that point at a
 * given app package.
 */
package com.cylatra.tools.content;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.List;

/**
 * One promoted app: the strings come from the server's JSON or the local arrays, the bitmaps are
 * filled in once loaded.
 */
public class AdItem
{
    public String name;
    public String link;
    public String icon;
    public String image;
    /**
     * transient keeps the bitmaps out of Java serialization and out of JSON mappers that skip
     * transient fields.
     */
    public transient Bitmap iconBitmap;
    public transient Bitmap imageBitmap;

    public AdItem(String name, String link, String icon, String image)
    {
        this.name = name;
        this.link = link;
        this.icon = icon;
        this.image = image;
    }

    /**
     * Drops the items whose store link points at the given package. A null list is left alone.
     */
    public static void filterByPackage(List<AdItem> items, String packageName)
    {
        if (items == null)
        {
            return;
        }
        // Compares the link's id query parameter with packageName; items without a link stay, and
        // the list must allow removal.
        items.removeIf(item -> item.link != null && packageName.equals(Uri.parse(item.link).getQueryParameter("id")));
    }
}
