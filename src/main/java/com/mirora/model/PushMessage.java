/*
 * Holds one push message parsed from a keyed DataReader record: an id, a type, a title, an image,
 * validity and deadline times, a link, extra text and a list of items. init maps record keys to
 * fields and, with usedefault false, keeps current values for absent keys so it can merge a
 * partial record. The Parcelable members carry the same fields across process boundaries in a
 * fixed order.
 */
package com.mirora.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirora.model.data.DataReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息
 * 
 */
public class PushMessage extends BaseModel implements Parcelable {

    public static MessageFactory factory = new PushMessageFactory();

    private long pushId;
    
    private long type;
    
    private String title;
    
    private UrlTKDrawable image;
    
    private long deadline;
    
    private String link;
    
    private String extra;
    
    /**
     * Starts empty so the Parcel constructor can fill it in place with readStringList.
     */
    private List items = new ArrayList();
    
    private long validTime;

    public PushMessage(DataReader reader) {
        super(reader);
        init(reader, true);
    }

    public final int getType() {
        // Narrows the stored long to int; values outside the int range wrap.
        return (int) type;
    }

    @Override
    public final void init(DataReader reader, boolean usedefault) {
        super.init(reader, usedefault);
        pushId = getLong((byte) 0, usedefault ? 0 : pushId);
        type = getLong((byte) 1, usedefault ? 0 : type);
        title = getString((byte) 3, usedefault ? null : title);
        image = (UrlTKDrawable) getObject((byte) 16, UrlTKDrawable.FACTORY, usedefault ? null : image);
        // Replaces the parsed image with a fresh UrlTKDrawable holding only its url and a new
        // TKDrawable with the same image url, so the message keeps no reference to the parsed
        // image objects.
        if (image != null) {
            UrlTKDrawable image2 = new UrlTKDrawable();
            image2.setUrl(image.getUrl());
            TKDrawable imageImage2 = new TKDrawable();
            imageImage2.setImageUrl(image.getDrawable().getImageUrl());
            image2.setDrawable(imageImage2);
            image = image2;
        }
        
        validTime = getLong((byte) 17, usedefault ? 0 : validTime);
        deadline = getLong((byte) 18, usedefault ? 0 : deadline);
        link = getString((byte) 32, usedefault ? null : link);
        extra = getString((byte) 33, usedefault ? null : extra);
        // Items come from field 48 whenever it is present, even with usedefault false; when it is
        // absent, only a default init resets them to an empty list.
        if (reader.has((byte) 48)) {
            items = reader.getArray((byte) 48).toList();
        } else {
            if (usedefault) {
                items = new ArrayList();
            }
        }
    }

    public final String getTitle() {
        return title;
    }


    public final UrlTKDrawable getImage() {
        return image;
    }

    public final long getValidTime() {
        return validTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor below.
        dest.writeLong(pushId);
        dest.writeLong(type);
        dest.writeString(title);
        dest.writeParcelable(image, flags);
        dest.writeLong(validTime);
        dest.writeLong(deadline);
        dest.writeString(link);
        dest.writeString(extra);
        dest.writeStringList(items);
    }
    
    private PushMessage(Parcel in) {
        pushId = in.readLong();
        type = in.readLong();
        title = in.readString();
        image = in.readParcelable(UrlTKDrawable.class.getClassLoader());
        validTime = in.readLong();
        deadline = in.readLong();
        link = in.readString();
        extra = in.readString();
        // Appends the strings into the list created by the field initializer.
        in.readStringList(items);
    }

    public static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    public final long getDeadline() {
        return deadline;
    }

    public final String getLink() {
        return link;
    }

    public final String getExtra() {
        return extra;
    }
    
    public final List getItems() {
        return items;
    }

    public final long getId() {
        return pushId;
    }

}
