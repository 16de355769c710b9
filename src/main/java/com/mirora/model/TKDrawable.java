/*
 * Wraps one image reference from the server: a url in field 1 and, optionally, the image bytes
 * inline in field 2. When bytes are present the constructor stores them in the disk cache and
 * registers a decoded bitmap with the shared ImageLoader. Later loadDrawable calls for that url
 * can then be served from those caches. Only the url travels through a Parcel, and setImageUrl
 * keeps the record and the field in step.
 */
package com.mirora.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mirora.cache.ImageCallback;
import com.mirora.cache.ImageDiskCache;
import com.mirora.cache.ImageLoader;
import com.mirora.cache.ImageRequest;
import com.mirora.model.data.DataReader;

import java.io.ByteArrayInputStream;

/**
 * 服务端返回的图片信息类
 * 
 */
public class TKDrawable extends BaseModel2 implements Parcelable {

    private String imageUrl;

    public TKDrawable() {
        // A fresh empty record so setImageUrl and copy have a record to work on.
        data = new DataReader();
    }

    public TKDrawable(DataReader reader) {
        super(reader);
        imageUrl = getString((byte) 1);

        byte[] data = getBytes((byte) 2);
        if (data != null) {
            ImageDiskCache diskCache = ImageDiskCache.getInstance();
            // The disk cache key is the text after the last '/', for example "img/icons/b.png"
            // gives "b.png"; disk errors are ignored and the in-memory entry below is still made.
            String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
            try {
                diskCache.put(fileName, data);
            } catch (Exception e) {
            }
            BitmapDrawable bitmapDrawable = (BitmapDrawable) BitmapDrawable
                    .createFromStream(new ByteArrayInputStream(data), "image.png");
            ImageLoader imageLoader = ImageLoader.getInstance();
            // Keyed by the full url, the same url the ImageRequest in loadDrawable carries.
            imageLoader.cacheDrawable(imageUrl, bitmapDrawable);
        }
    }

    /**
     * 加载自身对应的Drawable
     * 
     * @param activity
     *            为Activity且cmd不为null时，会为本次加载创建图片回调
     * @param downloadPrefix
     *            请求图片时使用的前缀
     * @return 图片地址为空时返回null
     */
    public final Drawable loadDrawable(Context activity, Runnable cmd, String downloadPrefix) {
        Drawable drawable = null;
        ImageCallback imageCallback = null;
        // With an empty or null url nothing is requested and null is returned.
        if (!TextUtils.isEmpty(imageUrl)) {
            if (activity != null) {
                if (activity instanceof Activity) {
                    if (cmd != null) {
                        // A callback is made only for an Activity with a non-null cmd; in all
                        // other cases the loader is still asked, just without a callback.
                        imageCallback = new ImageCallback(this, (Activity) activity, downloadPrefix,
                                cmd);
                    }
                }
            }
            ImageRequest imageRequest = new ImageRequest(imageUrl, downloadPrefix);
            drawable = ImageLoader.getInstance().getDrawable(activity, imageRequest, imageCallback);
        }
        return drawable;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(String url) {
        // Writing to the record as well keeps copy and clone, which rebuild from the record, in
        // step with the new url.
        getData().putString((byte) 1, url);
        this.imageUrl = url;
    }
    
    private TKDrawable copy() {
        // Rebuilding from the same data re-caches any inline image bytes.
        return new TKDrawable(getData());
    }

    @Override
    public Object clone() {
        // Returns a new instance built by copy instead of the field-by-field copy of Object.clone.
        return copy();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Inline image bytes are not written, so an instance restored from the Parcel has the url
        // only.
        dest.writeString(imageUrl);
    }

    TKDrawable(Parcel in) {
        data = new DataReader();
        setImageUrl(in.readString());
    }

    public static final Parcelable.Creator<TKDrawable> CREATOR = new Parcelable.Creator<TKDrawable>() {
        public TKDrawable createFromParcel(Parcel in) {
            return new TKDrawable(in);
        }

        public TKDrawable[] newArray(int size) {
            return new TKDrawable[size];
        }
    };

    public static MessageFactory factory = new TKDrawableFactory();

}
