/*
 * Holds a movie read from a DataReader and a Yingxun built from the same data, and can travel
 * between components as a Parcelable. init fills every field from its key. With z true, a missing
 * key resets the field to null or 0, and with z false the current value is kept. The Parcel
 * constructor and writeToParcel share one field order that includes extra but not the DataQuery.
 * Two movies are equal when their ids are equal, with two null ids counting as equal.
 */
package com.mirora.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirora.model.data.DataReader;

/**
 * A movie read by byte keys 0 to 13 and 20. Its Yingxun is built from the same reader. The list
 * and card fields use keys 14 rating (0 to 10), 15 area, 16 language, 17 the showtime label,
 * 18 the number of showtimes and 25 the ticket sale text.
 */
public class Dianying extends BaseModel implements Parcelable{

    private String id;

    private String title;
    
    private String subtitle;

    private String alias;

    private TKDrawable poster;

    private TKDrawable banner;

    private String director;

    private String actors;

    private String genre;

    private String region;

    private long year;

    private String length;

    private String releaseDate;

    private String detail;
    
    private long runtime;
    
    /**
     * Created on the first init from the same reader and refreshed by later init calls. It is
     * parcelled as a nested Parcelable.
     */
    private Yingxun yingxun;
    
    private long rating;
    
    private String area;
    
    private String language;
    
    private String url;
    
    private long showtimeCount;
    
    private String saleInfo;
    
    
    /**
     * Leaves every field null or 0, including yingxun, until init or the setters fill them.
     */
    public Dianying() {
    }
    
    /**
     * Calls init with z true, so any key missing from the reader leaves its field null or 0.
     */
    public Dianying(DataReader reader) {
        super(reader);
        init(reader, true);
    }

    @Override
    public final void init(DataReader reader, boolean z) {
        super.init(reader, z);
        id = getString((byte)0, z ? null : id);
        title = getString((byte)1, z ? null : title);
        subtitle = getString((byte)2, z ? null : subtitle);
        alias = getString((byte)3, z ? null : alias);
        // Poster and banner are built through the TKDrawable factory rather than read as plain
        // values.
        poster = (TKDrawable) getObject((byte)4, TKDrawable.factory, z ? null : poster);
        banner = (TKDrawable) getObject((byte)20, TKDrawable.factory, z ? null : banner);
        director = getString((byte)5, z ? null : director);
        actors = getString((byte)6, z ? null : actors);
        genre = getString((byte)7, z ? null : genre);
        region = getString((byte)8, z ? null : region);
        year = getLong((byte)9, z ? 0L : year);
        length = getString((byte)10, z ? null : length);
        releaseDate = getString((byte)11, z ? null : releaseDate);
        detail = getString((byte)12, z ? null : detail);
        runtime = getLong((byte)13, z ? 0L : runtime);
        rating = getLong((byte)14, z ? 0L : rating);
        area = getString((byte)15, z ? null : area);
        language = getString((byte)16, z ? null : language);
        url = getString((byte)17, z ? null : url);
        showtimeCount = getLong((byte)18, z ? 0L : showtimeCount);
        saleInfo = getString((byte)25, z ? null : saleInfo);
        // The Yingxun instance is kept across calls and re-initialised with the same z, so any
        // reference obtained through getYingxun stays current.
        if (yingxun == null) {
            yingxun = new Yingxun(data);
        } else {
            yingxun.init(data, z);
        }
    }
    
    /**
     * Used by list readers to build Dianying entries from child readers.
     */
    public static MessageFactory factory = new DianyingFactory();
    
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new DianyingCreator();

    /**
     * Must read in the same order writeToParcel writes, ending with extra. The DataQuery is not
     * restored.
     */
    public Dianying(Parcel in) {
        id = in.readString();
        title = in.readString();
        subtitle = in.readString();
        alias = in.readString();
        poster = in.readParcelable(TKDrawable.class.getClassLoader());
        banner = in.readParcelable(TKDrawable.class.getClassLoader());
        director = in.readString();
        actors = in.readString();
        genre = in.readString();
        region = in.readString();
        year = in.readLong();
        length = in.readString();
        releaseDate = in.readString();
        detail = in.readString();
        runtime = in.readLong();
        yingxun = in.readParcelable(Yingxun.class.getClassLoader());
        rating = in.readLong();
        area = in.readString();
        language = in.readString();
        url = in.readString();
        showtimeCount = in.readLong();
        saleInfo = in.readString();
        extra = in.readString();
    }
    
    @Override
    public boolean equals(Object o) {
        boolean same = false;
        if (o != null && o instanceof Dianying){
            Dianying that = (Dianying)o;
            // If the other id is null, both tests pass only when this id is null too. If it is not
            // null, the first test needs equal strings. So "m1" equals "m1", and null equals only
            // null.
            same = (that.id == null || that.id.equals(this.id)) 
                 && (that.id != null || that.id == this.id);
        }
        return same;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.alias);
        dest.writeParcelable(this.poster, flags);
        dest.writeParcelable(this.banner, flags);
        dest.writeString(this.director);
        dest.writeString(this.actors);
        dest.writeString(this.genre);
        dest.writeString(this.region);
        dest.writeLong(this.year);
        dest.writeString(this.length);
        dest.writeString(this.releaseDate);
        dest.writeString(this.detail);
        dest.writeLong(this.runtime);
        dest.writeParcelable(this.yingxun, flags);
        dest.writeLong(this.rating);
        dest.writeString(this.area);
        dest.writeString(this.language);
        dest.writeString(this.url);
        dest.writeLong(this.showtimeCount);
        dest.writeString(this.saleInfo);
        // extra is written last, which matches the final read in the Parcel constructor.
        dest.writeString(this.extra);
    }

    private DataQuery query;
    
    /**
     * The query is not written to the parcel.
     */
    public final void setDataQuery(DataQuery query) {
        this.query = query;
    }
    
    /**
     * Free text set by callers. It is parcelled but never read from the DataReader.
     */
    private String extra;
    
    public final void setExtra(String extra) {
        this.extra = extra;
    }
    
    public final String getUid() {
        return id;
    }
    
    public final String getName() {
        return title;
    }
    
    public final String getAlias() {
        return alias;
    }
    
    public final TKDrawable getPicture() {
        return poster;
    }
    
    public final TKDrawable getBanner() {
        return banner;
    }
    
    public final String getDirector() {
        return director;
    }
    
    public final String getActors() {
        return actors;
    }
    
    public final String getGenre() {
        return genre;
    }
    
    public final String getRegion() {
        return region;
    }
    
    public final long getYear() {
        return year;
    }
    
    public final String getLength() {
        return length;
    }
    
    public final String getReleaseDate() {
        return releaseDate;
    }
    
    @Override
    public final  Poi2 getPoi() {
        // Delegates to the Yingxun built from the same data, passing the flag 0x8.
        return yingxun.toPoi(0x8);
    }
    
    public final String getDescription() {
        return detail;
    }
    
    public final long getRuntime() {
        return runtime;
    }
    
    
    public final Yingxun getYingxun() {
        return yingxun;
    }
    
    public final void setYingxun(Yingxun yingxun) {
        this.yingxun = yingxun;
    }
    
    public final DataQuery getDataQuery() {
        return query;
    }
    
    /**
     * Returns whatever setExtra or the Parcel constructor last stored. It is null for an instance
     * built from a reader.
     */
    public final String getExtra() {
        return extra;
    }
    
    public final long getRating() {
        return rating;
    }
    
    public final String getArea() {
        return area;
    }
    
    public final String getLanguage() {
        return language;
    }
    
    /**
     * The label shown before the number of showtimes.
     */
    public final String getUrl() {
        return url;
    }
    
    /**
     * Read from key 18 as a long, and 0 when init ran with z true and the key was missing.
     */
    public final long getShowtimeCount() {
        return showtimeCount;
    }
    
    public final String getSaleInfo() {
        return saleInfo;
    }
}
