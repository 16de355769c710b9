/*
 * Keeps a process-wide list of hotel vendors, each built from a keyed DataReader record, and
 * offers lookup by id. loadVendors fills the list from a local file, or from two built-in vendors
 * when there is no file. It then sends a "dty"=26 query to the server and, if a vendor list comes
 * back, replaces the list and rewrites the file through saveVendors. getVendor answers from the
 * cached list and, on a miss, starts one background query per id, tracked in pendingVendorIds.
 * File reads and writes share cacheLock, while the list itself is guarded by locking
 * cachedVendors.
 */
package com.mirora.model;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.model.data.ArrayReader;
import com.mirora.model.data.DataReader;
import com.mirora.util.Codec;
import com.mirora.util.DialogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HotelVendor extends BaseModel implements Parcelable {

    // 读写本地存储文件时持有的锁
    static final Object cacheLock = new Object();

    // 酒店供应商缓存
    public static final List cachedVendors = new ArrayList();

    private String displayName;

    private String name;

    private String phone;

    private String remark;

    private long vendorId;

    /**
     * Ids whose background query getVendor has already started. Entries are removed only when
     * loadVendors clears the whole list, so each id is requested at most once between loads.
     */
    private static List pendingVendorIds = new ArrayList();

    private HotelVendor() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing either order alone
     * scrambles the values.
     */
    private HotelVendor(Parcel in) {
        vendorId = in.readLong();
        name = in.readString();
        displayName = in.readString();
        phone = in.readString();
        remark = in.readString();
    }

    public HotelVendor(DataReader reader) {
        super(reader);
        init(reader, true);
        // A record carrying an id (field 1) replaces every cached vendor with the same id and is
        // appended at the end, which keeps one entry per id for vendors built this way; records
        // without an id are not cached.
        synchronized (cachedVendors) {
            if (data.has((byte) 1)) {
                for (int i = cachedVendors.size() - 1; i >= 0; i--) {
                    HotelVendor v = (HotelVendor) cachedVendors.get(i);
                    if (v.vendorId == vendorId) {
                        cachedVendors.remove(i);
                    }
                }
                cachedVendors.add(this);
            }
        }
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof HotelVendor) {
            // Equality rests on vendorId alone, so two vendors with the same id but different
            // names or phones are equal.
            if (((HotelVendor) o).vendorId == vendorId) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取酒店供应商
     *
     * @param vendorId
     * @return 已被缓存的返回对象，否则返回null
     */
    public static HotelVendor getVendor(long vendorId, Activity activity) {
        // On a miss this always returns null, even when a query is started, so callers must ask
        // again after the background query has had time to finish.
        synchronized (cachedVendors) {
            for (Object obj : cachedVendors) {
                HotelVendor v = (HotelVendor) obj;
                if (v.vendorId == vendorId) {
                    return v;
                }
            }
        }
        // 在后台请求该供应商的数据
        if (activity != null) {
            // The check and the add happen under one lock so two concurrent misses for the same id
            // start only one thread; the long id is boxed to Long for both calls.
            synchronized(pendingVendorIds) {
                if (pendingVendorIds.contains(vendorId)) {
                    return null;
                }
                pendingVendorIds.add(vendorId);
            }
            final DataQuery qd = new DataQuery(activity);
            qd.addParameter("dty", "26");
            qd.addParameter("ids", String.valueOf(vendorId));

            // The query runs on a new plain thread, so getVendor returns without waiting for it.
            Thread t = new Thread(new HotelVendorQueryTask(qd, activity));
            t.start();
        }
        return null;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final String getName() {
        return name;
    }

    public final String getPhone() {
        return phone;
    }

    public final String getRemark() {
        return remark;
    }

    public final long getId() {
        return vendorId;
    }

    @Override
    public final void init(DataReader reader, boolean usedefault) {
        super.init(reader, usedefault);
        // With usedefault false, a missing field keeps the current value instead of resetting it,
        // which lets init merge a partial record.
        vendorId = getLong((byte) 1, usedefault ? 0 : vendorId);
        name = getString((byte) 2, usedefault ? null : name);
        remark = getString((byte) 4, usedefault ? null : remark);
        // Field 3 holds a display name and a phone joined by '$'; when usedefault is false and
        // field 3 is absent, the current phone is split again here.
        String nameAndTel = getString((byte) 3, usedefault ? null : phone);
        if (TextUtils.isEmpty(nameAndTel)) {
            displayName = "";
            phone = "";
        } else {
            // For example "Front desk$123" gives displayName "Front desk" and phone "123", while a
            // plain "123" gives phone "123" and displayName equal to name plus the 客服 suffix;
            // pieces after a second '$' are ignored.
            String[] fields = nameAndTel.split("\\$");
            if (fields.length == 1) {
                displayName = name + "客服";
                phone = fields[0];
            } else {
                displayName = fields[0];
                phone = fields[1];
            }
        }
    }

    public static MessageFactory defaultFactory = new HotelVendorFactory();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(vendorId);
        dest.writeString(name);
        dest.writeString(displayName);
        dest.writeString(phone);
        dest.writeString(remark);
    }

    public static final Parcelable.Creator<HotelVendor> CREATOR
            = new Parcelable.Creator<HotelVendor>() {
        public HotelVendor createFromParcel(Parcel in) {
            return new HotelVendor(in);
        }

        public HotelVendor[] newArray(int size) {
            return new HotelVendor[size];
        }
    };

    // 将供应商列表保存到本地文件
    private static void saveVendors(List vendors) {
        synchronized(cacheLock) {
            try {
                // Stores each vendor's underlying record rather than its parsed fields, so a later
                // load rebuilds vendors through init just as for server data.
                ArrayReader array = new ArrayReader();
                for (Object obj : vendors) {
                    DataReader reader = ((BaseModel) obj).data;
                    array.add(reader);
                }
                // Same path loadVendors reads; any failure in encoding or writing is swallowed and
                // the file is not updated.
                DialogUtil.writeFile(Prefs.getDataPath(false) + "HotelVendorList", Codec.encode(array), true);
            }  catch (Exception e) {
                return;
            }
        }
    }

    /**
     * 加载本地存储的供应商信息，并从服务端获取最新的供应商信息
     *
     * @param context
     */
    public static void loadVendors(Context context) {
        synchronized(pendingVendorIds) {
            // Clearing first lets getVendor query again for ids whose earlier background request
            // did not fill the cache.
            pendingVendorIds.clear();
        }
        List vendors = new ArrayList();
        String saveFileName = Prefs.getDataPath(false) + "HotelVendorList";
        File saveFile = new File(saveFileName);
        if (saveFile.exists()) {
            // 锁定保存用的文件
            synchronized (cacheLock) {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(saveFile);
                    ArrayReader array = (ArrayReader) Codec.decode(DialogUtil.readBytes(inputStream));
                    int size = array.size();
                    for (int i = 0; i < size; i++) {
                        // The private constructor plus init keeps loaded entries out of the
                        // caching constructor; the cache is replaced as a whole further down.
                        HotelVendor v = new HotelVendor();
                        v.init((DataReader) array.get(i), true);
                        vendors.add(v);
                    }
                } catch (Exception e) {
                    // 文件被破坏
                    saveFile.delete();
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            // With no saved file, vendors 2000 and 2001 are built from string resources, each
            // joining name and phone with '$' as init expects; they are cached but written to disk
            // only after a successful server fetch.
            try {
                DataReader reader = new DataReader();
                reader.putLong((byte) 1, 2000L);
                reader.putString((byte) 3, context.getString(R.string.hotel_vendor_2000_name) + "$4000000001");
                reader.putString((byte) 2, context.getString(R.string.hotel_vendor_2000_name));
                reader.putString((byte) 4, "");
                HotelVendor v = new HotelVendor();
                v.init(reader, true);
                vendors.add(v);

                reader = new DataReader();
                reader.putLong((byte) 1, 2001L);
                reader.putString((byte) 3, context.getString(R.string.hotel_vendor_2001_name) + "$4000000002");
                reader.putString((byte) 2, context.getString(R.string.hotel_vendor_2001_name));
                reader.putString((byte) 4, "");
                v = new HotelVendor();
                v.init(reader, true);
                vendors.add(v);
            } catch (RuntimeException e) {
            }
        }
        // 从服务端获取最新的供应商信息
        DataQuery qd = new DataQuery(context);
        qd.addParameter("dty", "26");
        // The response is read right after execute, and the cast to VendorHolder relies on the
        // "dty"=26 query returning that type.
        qd.execute();
        BaseResponse r = qd.getResponse();
        boolean save = false;
        if (r != null) {
            VendorList vl = ((VendorHolder) r).getVendors();
            List newVendors = null;
            if (vl != null) {
                newVendors = vl.getVendors();
                // 只要返回了供应商列表就认为成功了，有可能为空
                save = true;
                List previousVendors = new ArrayList();
                previousVendors.addAll(vendors);
                vendors.clear();
                // A null or empty server list still clears the local one, so the cache and the
                // saved file both become empty.
                if (newVendors != null && newVendors.size() > 0) {
                    vendors.addAll(newVendors);
                }
            }
        }
        synchronized(cachedVendors) {
            // Clearing and refilling under one lock keeps getVendor from seeing a half-filled
            // list; if the server gave no vendor list, the file or built-in vendors are what get
            // cached.
            cachedVendors.clear();
            cachedVendors.addAll(vendors);
        }
        // 把当前缓存区的供应商列表保存起来
        if (save) {
            // Runs outside the cachedVendors lock and writes the local list, not the shared one.
            saveVendors(vendors);
        }
    }
}
