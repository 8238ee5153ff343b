/*
 * Wraps the private "AwesomeWallpapers" preferences: GDPR consent, column count, wallpaper total,
 * gallery name, server URL and favorites. Favorites live in an in-memory list that is loaded at
 * construction. Each add or remove rewrites the stored string, which holds the entries joined by
 * semicolons. Writes use apply, so they are saved asynchronously.
 */
package com.ralvania.cutewallpapers.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.bestwallpapersandbackgrounds.alienwallpapers.R;

import java.util.ArrayList;

public class WallpaperPrefs
{
    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    /**
     * Mirrors the stored "favorites" string. Entries must not contain ';', since that character
     * separates them.
     */
    private ArrayList<String> favorites;

    public WallpaperPrefs(Context context)
    {
        this.context = context;
        prefs = this.context.getSharedPreferences("AwesomeWallpapers", Context.MODE_PRIVATE);

        favorites = new ArrayList<>();
        loadFavorites();
    }

    private void saveFavorites()
    {
        editor = prefs.edit();

        String favoriteString = "";
        for (String favorite : favorites)
        {
            // Each entry gets a trailing separator, for example ["a.jpg", "b.jpg"] becomes
            // "a.jpg;b.jpg;".
            favoriteString = favoriteString.concat(favorite + ";");
        }
        editor.putString("favorites", favoriteString);

        editor.apply();
    }

    public ArrayList<String> getFavorites()
    {
        // Returns the live list. Changes made to it directly are saved only when a later add or
        // remove rewrites the string.
        return favorites;
    }

    public void setTotalWallpapers(int total)
    {
        editor = prefs.edit();
        editor.putInt("total_wallpapers_no", total);
        editor.apply();
    }

    public void addFavorite(String filename)
    {
        // Duplicates are not checked, so adding a name twice stores it twice.
        favorites.add(filename);

        saveFavorites();
    }

    public void removeFavorite(String filename)
    {
        // ArrayList.remove drops only the first match, and a name that is not present leaves the
        // list unchanged.
        favorites.remove(filename);

        saveFavorites();
    }

    public boolean isGdprAccepted()
    {
        return prefs.getBoolean("gdpr", false);
    }

    public boolean isFavorite(String filename)
    {
        return favorites.contains(filename);
    }

    public int getColumnCount()
    {
        // Defaults to 2 columns when nothing is stored.
        return prefs.getInt("no_of_columns", 2);
    }

    public int getTotalWallpapers()
    {
        return prefs.getInt("total_wallpapers_no", 0);
    }

    public String getGalleryName()
    {
        return prefs.getString("gallery_name", context.getResources().getString(R.string.app_name));
    }

    public String getServerUrl()
    {
        return prefs.getString("server_url", "https://wallpaper-host.example/wallpapers/best/");
    }

    public void loadFavorites()
    {
        String favoriteString = prefs.getString("favorites", "");
        favorites.clear();
        if (favoriteString.length() > 0)
        {
            String[] favoritesSplit = favoriteString.split(";");
            for (String favorite : favoritesSplit)
            {
                // Skips empty pieces, such as those from stray separators like ";;".
                if (!favorite.isEmpty()) favorites.add(favorite);
            }
        }
    }

    public void setGdprAccepted()
    {
        editor = prefs.edit();
        editor.putBoolean("gdpr", true);
        editor.apply();
    }
}
