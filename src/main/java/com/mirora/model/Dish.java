/*
 * Dish model parsed from a data reader, with thumbnail and preview images derived from its main
 * image. The constructor runs init in create mode, and init can run again on an existing instance
 * to update it. After each parse, a shared cache is checked by dish id to set the favorited flag,
 * and favorite and unfavorite keep favoriteCount in step with that flag.
 */
package com.mirora.model;

import com.mirora.app.AppState;
import com.mirora.android.app.TKApplication;
import com.mirora.model.data.DataReader;

public final class Dish extends BaseModel2 {

    public static MessageFactory dishFactory = new DishFactory();

    private long dishId;
    private String name;
    private String category;
    private String address;
    private String phone;
    private UrlTKDrawable image;
    private UrlTKDrawable thumbnail;
    private UrlTKDrawable preview;
    private long price;
    private long favoriteCount;
    private boolean favorited = false;

    private static Cache cache = null;

    public static byte CACHE_KEY = 9;
    public int flag = 0;

    /**
     * Holds the time read from the cache in init, or the current time after favorite(true).
     */
    public long cacheTime = 0;

    public Dish(){}

    public Dish(DataReader json) {
        super(json);
        init(json, true);
    }

    /**
     * Creates the shared cache on the first call and returns that same instance afterwards.
     */
    public static Cache getCache() {
        if (cache == null) {
            cache = new Cache("dish", "24");
        }
        return cache;
    }

    @Override
    public final void init(DataReader json, boolean createMode) {
        super.init(json, createMode);
        dishId = getLong((byte) 1, createMode ? 0 : dishId);
        name = getString((byte) 2, createMode ? null : name);
        category = getString((byte) 3, createMode ? null : category);
        address = getString((byte) 4, createMode ? null : address);
        phone = getString((byte) 5, createMode ? null : phone);
        image = (UrlTKDrawable) getObject((byte) 7, UrlTKDrawable.FACTORY, createMode ? null : image);

        // Both derived images reuse the source URL and differ only in the image URL built for size
        // keys 15 and 16; with no image, both are cleared.
        if (image != null) {
            UrlTKDrawable thum = new UrlTKDrawable();
            thum.setUrl(image.getUrl());
            TKDrawable drawable = new TKDrawable();
            drawable.setImageUrl(com.mirora.util.DialogUtil.buildImageUrl(image.getDrawable().getImageUrl(), AppState
                    .getSizeKey(15)));
            thum.setDrawable(drawable);
            thumbnail = thum;

            UrlTKDrawable prev = new UrlTKDrawable();
            prev.setUrl(image.getUrl());
            TKDrawable drawable1 = new TKDrawable();
            drawable1.setImageUrl(com.mirora.util.DialogUtil.buildImageUrl(image.getDrawable().getImageUrl(), AppState
                    .getSizeKey(16)));
            prev.setDrawable(drawable1);
            preview = prev;
        } else {
            thumbnail = null;
            preview = null;
        }

        price = getLong((byte) 8, createMode ? 0 : price);
        favoriteCount = getLong(CACHE_KEY, createMode ? 0 : favoriteCount);

        // In update mode the parsed data is dropped once the fields have been copied out.
        if (!createMode) {
            data = null;
        }
        
        // A positive time under lookup 0 marks the dish favorited through favorite(false), which
        // adds one to the count only if it was not already favorited and leaves cacheTime as read;
        // otherwise lookup 1 sets the flag directly without touching the count.
        Cache dishCache = getCache();
        TKApplication.getInstance();
        cacheTime = dishCache.getTime(
                String.valueOf(dishId),
                0);
        if (cacheTime > 0) {
            favorite(false);
        } else {
            Cache favoriteCache = getCache();
            TKApplication.getInstance();
            cacheTime = favoriteCache.getTime(
                    String.valueOf(dishId),
                    1);
            if (cacheTime > 0) {
                favorited = true;
            } else {
                favorited = false;
            }
        }
    }

    /**
     * The count rises only on the change to favorited, so repeated calls add one at most; passing
     * true also stamps cacheTime with the current time.
     */
    public final void favorite(boolean cached) {
        if (!favorited) {
            favoriteCount++;
        }
        favorited = true;

        if (cached) {
            cacheTime = System.currentTimeMillis();
        }
    }

    public final boolean isFavorited() {
        return favorited;
    }

    /**
     * The count falls only when the dish is currently favorited, so repeated calls subtract one at
     * most.
     */
    public final void unfavorite() {
        if (favorited) {
            favoriteCount--;
        }
        favorited = false;
    }

    public final String getAddress() {
        return address;
    }

    public final String getPhone() {
        return phone;
    }

    /**
     * Equality depends on dishId alone, so two parses of the same dish compare equal whatever
     * their other fields hold.
     */
    @Override
    public final boolean equals(Object o) {
        if (o != null && o instanceof Dish) {
            Dish e = (Dish) o;
            return dishId == e.dishId;
        } else {
            return false;
        }
    }

    public final UrlTKDrawable getImage() {
        return image;
    }

    public final UrlTKDrawable getThumbnail() {
        return thumbnail;
    }

    public final UrlTKDrawable getPreview() {
        return preview;
    }

    public final long getDishId() {
        return dishId;
    }

    public final long getFavoriteCount() {
        return favoriteCount;
    }

}
