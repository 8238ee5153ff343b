/*
 * A serializable record for one wallpaper: its name, the full image URL, the thumbnail URL, and
 * downloaded and favorite flags. Only the flags can be changed after construction.
 */
package com.ralvania.cutewallpapers.helpers;

import java.io.Serializable;

public class Wallpaper implements Serializable
{
    private String name;
    private String imageUrl;
    private String thumbUrl;
    /**
     * Both flags start false. The constructor never sets them, so callers must mark state through
     * the setters.
     */
    private boolean downloaded = false;
    private boolean favorite = false;

    public Wallpaper(String name, String imageUrl, String thumbUrl)
    {
        this.name = name;
        this.imageUrl = imageUrl;
        this.thumbUrl = thumbUrl;
    }

    public String getName()
    {
        return name;
    }

    public String getThumbUrl()
    {
        return thumbUrl;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public boolean isDownloaded()
    {
        return downloaded;
    }

    public boolean isFavorite()
    {
        return favorite;
    }

    public void setDownloaded(boolean downloaded)
    {
        this.downloaded = downloaded;
    }

    public void setFavorite(boolean favorite)
    {
        this.favorite = favorite;
    }
}
