/*
 * Holds an item read from a tag-keyed DataReader: text fields, a count and up to five image URLs.
 * Each non-null URL becomes a TKDrawable whose request URL is built from the raw URL and a size
 * key for that slot. PoiImageFactory lets generic code create the model from a record, and the
 * getters only return what init stored.
 */
package com.mirora.model;

import com.mirora.app.AppState;
import com.mirora.model.data.DataReader;
import com.mirora.util.DialogUtil;

public final class PoiImageModel extends BaseModel {

    public static MessageFactory FACTORY = new PoiImageFactory();
    
    private String shortName;
    
    private String title;
    
    private String imageUrl1;
    private TKDrawable image1;
    
    private long count;
    
    private String description;
    
    private String imageUrl2;
    private TKDrawable image2;
    
    private String link;
    
    private String imageUrl3;
    private TKDrawable image3;
    
    private String imageUrl4;
    private TKDrawable image4;
    
    private String imageUrl5;
    private TKDrawable image5;
    
    private String extra;
    
    public PoiImageModel(DataReader dataReader) {
        super(dataReader);
        // With init false, an absent tag keeps the field's current value instead of resetting it
        // to a default.
        init(dataReader, false);
    }
    
    public final String getTitle() {
        return title;
    }

    @Override
    public final void init(DataReader dataReader, boolean init) {
        super.init(dataReader, init);
        shortName = getString((byte) 0, init ? null : shortName);
        title = getString((byte) 1, init ? null : title);
        imageUrl1 = getString((byte) 2, init ? null : imageUrl1);
        // An image slot is rebuilt only when its URL is non-null, so a later init that finds no
        // URL keeps the previous drawable. The size keys are 9, 10, 13, 11 and 12 for images 1 to
        // 5.
        if (imageUrl1 != null) {
            TKDrawable drawable = new TKDrawable();
            drawable.setImageUrl(DialogUtil.buildImageUrl(imageUrl1, AppState.getSizeKey(9)));
            image1 = drawable;
        }
        // Tags do not follow field order: count is tag 3, between imageUrl1 (2) and description
        // (4), and extra is tag 16.
        count = getLong((byte) 3, init ? 0L : count);
        description = getString((byte) 4, init ? null : description);
        imageUrl2 = getString((byte) 5, init ? null : imageUrl2);
        if (imageUrl2 != null) {
            TKDrawable drawable = new TKDrawable();
            drawable.setImageUrl(DialogUtil.buildImageUrl(imageUrl2, AppState.getSizeKey(10)));
            image2 = drawable;
        }
        link = getString((byte) 6, init ? null : link);
        imageUrl3 = getString((byte) 7, init ? null : imageUrl3);
        if (imageUrl3 != null) {
            TKDrawable drawable = new TKDrawable();
            drawable.setImageUrl(DialogUtil.buildImageUrl(imageUrl3, AppState.getSizeKey(13)));
            image3 = drawable;
        }
        imageUrl4 = getString((byte) 8, init ? null : imageUrl4);
        if (imageUrl4 != null) {
            TKDrawable drawable = new TKDrawable();
            drawable.setImageUrl(DialogUtil.buildImageUrl(imageUrl4, AppState.getSizeKey(11)));
            image4 = drawable;
        }
        imageUrl5 = getString((byte) 9, init ? null : imageUrl5);
        if (imageUrl5 != null) {
            TKDrawable drawable = new TKDrawable();
            drawable.setImageUrl(DialogUtil.buildImageUrl(imageUrl5, AppState.getSizeKey(12)));
            image5 = drawable;
        }
        extra = getString((byte) 16, init ? null : extra);
    }
    
    public final long getCount() {
        return count;
    }
    
    public final String getDescription() {
        return description;
    }
    
    public final String getLink() {
        return link;
    }
    
    public final String getExtra() {
        return extra;
    }
    
    public final TKDrawable getImage1() {
        return image1;
    }

    public final TKDrawable getImage2() {
        return image2;
    }

    public final TKDrawable getImage4() {
        return image4;
    }

    public final TKDrawable getImage5() {
        return image5;
    }

    public final TKDrawable getImage3() {
        return image3;
    }
}
