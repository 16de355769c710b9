package com.mirora.ui.more;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mirora.Prefs;
import com.mirora.map.CityInfo;

import java.util.ArrayList;

public class MapDownloadActivity$DownloadCity implements Parcelable {

    public static final Parcelable.Creator CREATOR = new DownloadCityCreator();
    
    public CityInfo cityInfo;
    public ArrayList subCities = new ArrayList();
    public int status = 2;
    public int totalSize = 0;
    public int downloadedSize = 0;
    
    public boolean downloaded = false;
    
    /**
     * With the default of 1, a paused entry added without userOperation sorts at 2001.
     */
    public int groupIndex = 1;
    
    public MapDownloadActivity$DownloadCity(CityInfo city) {
        cityInfo = city;
        status = 2;
    }
    
    /**
     * 进度百分数
     * @return 百分数字符串
     */
    public final String getProgressText () {
        String ret = "0";
        if (downloadedSize > 0 && totalSize > 0) {
            // Truncated to one decimal, not rounded. For example, 1 of 3 gives 33.333334, shown as
            // "33.3", and 2 of 3 gives "66.6". Zero sizes give "0".
            float p = downloadedSize * 100.0f / totalSize; 
            if ((downloadedSize >= totalSize) || (p > 100.0)) {
                ret = "100";
            } else if (p < 0){
                ret = "0";
            } else if (p > 0 && p < 100.1){
                ret = Float.toString(p);
                ret = ret.substring(0, ret.indexOf(".")+2);
            }
        }
        return ret;
    }

    public final float getProgress() {
        float ret = 0.0f;
        if (downloadedSize > 0 && totalSize > 0) {
            // A fraction, usually 0 to 1. addCity's section thresholds are 0.5 and 0.98.
            ret = (float) downloadedSize / (float) totalSize;
        }
        return ret;
    }

    /**
     * 文件大小，单位是M
     * @return 大小字符串
     */
    public final String getSizeText() {
         // totalSize is divided by 1024*1024, shown with at least 0.1 and truncated to one
         // decimal. For example, 3145728 gives "3.0".
         float size = totalSize * 1.0f / (1024*1024);
         String ret = Float.toString(size < 0.1f ? 0.1f : size);
         ret = ret.substring(0, ret.indexOf(".")+2);
         return ret;
    }

    public final boolean isPersisted(Context context) {
        boolean ret = false;
        if (cityInfo != null && TextUtils.isEmpty(cityInfo.getName()) == false) {
            String citys = Prefs.get(context, "map_download_citys_v2", "");
            if (TextUtils.isEmpty(citys) == false) {
                // A plain substring test on the saved string.
                ret = citys.indexOf(cityInfo.getName()) >= 0;
            }
        }
        return ret;
    }
    
    @Override
    public Object clone() {
        return deepCopy();
    }
    
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor. downloaded and groupIndex are not
     * written, so a received entry has false and 1.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(cityInfo, flags);
        dest.writeInt(totalSize);
        dest.writeInt(downloadedSize);
        dest.writeInt(status);
        
        MapDownloadActivity$DownloadCity[] array = (MapDownloadActivity$DownloadCity[]) CREATOR.newArray(subCities.size());
        subCities.toArray(array);
        dest.writeParcelableArray(array, flags);
    }
    
    private MapDownloadActivity$DownloadCity(Parcel parcel){
        cityInfo = parcel.readParcelable(CityInfo.class.getClassLoader());
        totalSize = parcel.readInt();
        downloadedSize = parcel.readInt();
        status = parcel.readInt();
        
        Parcelable[] tmp = parcel.readParcelableArray(MapDownloadActivity$DownloadCity.class.getClassLoader());
        int len = tmp.length;
        for(int i = 0; i < len; i ++){
            subCities.add((MapDownloadActivity$DownloadCity) tmp[i]);
        }
    }
    
    // Used by the parcel creator
    MapDownloadActivity$DownloadCity(Parcel parcel, byte unused) {
        this(parcel);
    }
    
    /**
     * Copies sub-entries recursively. downloaded and groupIndex keep their defaults.
     */
    private MapDownloadActivity$DownloadCity deepCopy() {
        MapDownloadActivity$DownloadCity ret = new MapDownloadActivity$DownloadCity(cityInfo.copy());
        ret.totalSize = totalSize;
        ret.downloadedSize = downloadedSize;
        ret.status = status;
        if (subCities != null){
            ArrayList list = new ArrayList();
            for (int i = 0, len = subCities.size(); i < len; i++) {
                list.add(((MapDownloadActivity$DownloadCity)subCities.get(i)).deepCopy());
            }
            ret.subCities = list;
        }
        return ret;
    }
    
    /**
     * Equality depends on cityInfo alone. findCity, removeCity and List.contains rely on this,
     * whatever the status or sizes.
     */
    @Override
    public boolean equals(Object o){
        boolean ret = false;
        if (o != null && o instanceof MapDownloadActivity$DownloadCity) {
            CityInfo city = ((MapDownloadActivity$DownloadCity)o).cityInfo;
            if (this.cityInfo != null && this.cityInfo.equals(city) || this.cityInfo == null && city == null) {
                ret = true;
            }
        }
        return ret;
    }
    
    public int hashCode(){
        return cityInfo.hashCode();
    }
}
