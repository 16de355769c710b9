/*
 * Models one merchant record and keeps a process-wide merchant cache shared by all threads.
 * loadList rebuilds the cache, first from the saved file and then from the server's full list, and
 * saves that list. find serves lookups from the cache. On a miss it starts a ShangjiaQueryTask
 * thread, which adds the fetched merchant and posts the caller's callback. cachedMerchants,
 * pendingIds and fileLock each guard their own state and are never held at the same time.
 */
package com.mirora.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.mirora.Prefs;
import com.mirora.model.data.ArrayReader;
import com.mirora.model.data.DataReader;
import com.mirora.util.Codec;
import com.mirora.util.DialogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A merchant offering deals: tag 1 its id, 2 name, 3 logo (a TKDrawable), 4 contact, 5 tip,
 * 6 detail text. Merchants are kept in a shared cache: loadList fills it at start-up from the
 * saved "ShangjiaList" file and the server (dty=12), and find asks the server in the background
 * for a merchant it lacks.
 */
public final class Shangjia extends BaseModel2 {

    public static final MessageFactory FACTORY = new ShangjiaFactory();

    /**
     * Serialises loadList's read and saveList's write of the "ShangjiaList" file.
     */
    static final Object fileLock = new Object();

    /**
     * Also its own lock: every read or change of the list happens while holding it.
     */
    static final List cachedMerchants = new ArrayList();

    /**
     * Ids find has asked for. An id stays here after its query ends, so it is requested only once
     * until loadList clears the set.
     */
    private static final List pendingIds = new ArrayList();

    private final long id;

    /**
     * The logo source from tag 3, which find turns into the Drawable kept in logo.
     */
    private final TKDrawable logoImage;

    /**
     * Written by each find that hits this merchant with a context, replacing the previous
     * Drawable.
     */
    private Drawable logo;

    public Shangjia(DataReader reader) {
        super(reader);
        // A missing id reads as 0.
        id = getLong((byte) 1, 0L);
        logoImage = (TKDrawable) getObject((byte) 3, TKDrawable.factory);
    }

    public final long getId() {
        return id;
    }

    public final String getName() {
        return getString((byte) 2);
    }

    /**
     * The logo as loaded by the last find, null while it is not loaded.
     */
    public final Drawable getLogo() {
        return logo;
    }

    public final String getContact() {
        return getString((byte) 4);
    }

    public final String getTip() {
        return getString((byte) 5);
    }

    public final String getDetail() {
        return getString((byte) 6);
    }

    /**
     * The cached merchant of an id with its logo loading (callback runs when the logo arrives),
     * or null. On a miss the merchant is asked for in the background once; callback runs when it
     * has arrived, so the caller can look again.
     */
    public static Shangjia find(long id, Context context, Runnable callback) {
        synchronized (cachedMerchants) {
            // A linear search. The cache holds one merchant per id, because addAll removes
            // duplicates.
            for (int i = 0, size = cachedMerchants.size(); i < size; i++) {
                Shangjia merchant = (Shangjia) cachedMerchants.get(i);
                if (merchant.id == id) {
                    // Without a context nothing is loaded, and logo keeps its last value, possibly
                    // null.
                    if (merchant.logoImage != null && context != null) {
                        merchant.logo = merchant.logoImage.loadDrawable(context, callback, "Shangjia");
                    }
                    return merchant;
                }
            }
        }
        // A null context makes a miss simply return null, with no query.
        if (context != null) {
            synchronized (pendingIds) {
                // The check and the add share one synchronized block, so two threads missing the
                // same id start only one query.
                if (pendingIds.contains(Long.valueOf(id))) {
                    return null;
                }
                pendingIds.add(Long.valueOf(id));
            }
            DataQuery query = new DataQuery(context);
            query.addParameter("dty", "12");
            query.addParameter("ids", String.valueOf(id));
            // A new thread for each missing id, while find returns null at once.
            new Thread(new ShangjiaQueryTask(query, callback)).start();
        }
        return null;
    }

    /**
     * A copy of the merchants known now, in cache order.
     */
    public static List getAll() {
        synchronized (cachedMerchants) {
            // Copied under the lock, so the caller can iterate while other threads change the
            // cache.
            return new ArrayList(cachedMerchants);
        }
    }

    /**
     * Adds merchants to the cache, each replacing a cached one with the same id.
     */
    static void addAll(List merchants) {
        synchronized (cachedMerchants) {
            for (int i = 0, size = merchants.size(); i < size; i++) {
                Shangjia merchant = (Shangjia) merchants.get(i);
                // Walks backwards so a removal does not shift entries still to be checked. For
                // example, with the cache [A1, B2], adding a new B2 removes the old one and
                // appends it, giving [A1, B2'], so a replaced merchant moves to the end.
                for (int j = cachedMerchants.size() - 1; j >= 0; j--) {
                    if (((Shangjia) cachedMerchants.get(j)).id == merchant.id) {
                        cachedMerchants.remove(j);
                    }
                }
                cachedMerchants.add(merchant);
            }
        }
    }

    /**
     * The merchants of a merchant reply, or null when it carries no list.
     */
    static List readReply(BaseResponse response) {
        // Only a ReviewHolder reply with a reviews object yields a list. A null response, as left
        // by a failed execute, gives null.
        if (response instanceof ReviewHolder && ((ReviewHolder) response).getReviews() != null) {
            return ((ReviewHolder) response).getReviews().getReviews();
        }
        return null;
    }

    /**
     * Loads the saved merchants, then all merchants from the server; a server list replaces the
     * cache and is saved. Runs in the calling thread.
     */
    public static void loadList(Context context) {
        // Clearing the pending ids lets find ask again for ids whose earlier queries brought
        // nothing.
        synchronized (pendingIds) {
            pendingIds.clear();
        }
        List merchants = new ArrayList();
        File saveFile = new File(Prefs.getDataPath(false) + "ShangjiaList");
        if (saveFile.exists()) {
            synchronized (fileLock) {
                FileInputStream in = null;
                try {
                    in = new FileInputStream(saveFile);
                    // The file holds the encoded ArrayReader that saveList writes. A root of
                    // another type fails the cast and, like any read error, deletes the file.
                    ArrayReader array = (ArrayReader) Codec.decode(DialogUtil.readBytes(in));
                    for (int i = 0, size = array.size(); i < size; i++) {
                        merchants.add(new Shangjia((DataReader) array.get(i)));
                    }
                } catch (Exception e) {
                    // A damaged file is dropped.
                    saveFile.delete();
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }
        // The cache is emptied even when no file was read, so it starts from the saved list or
        // from nothing.
        synchronized (cachedMerchants) {
            cachedMerchants.clear();
        }
        addAll(merchants);

        DataQuery query = new DataQuery(context);
        query.addParameter("dty", "12");
        // Blocks the calling thread on the network.
        query.execute();
        List fresh = readReply(query.getResponse());
        // When the server gives no list, the saved merchants stay cached and the file is left as
        // it was. A server list replaces everything, including merchants find added in the
        // meantime.
        if (fresh != null) {
            synchronized (cachedMerchants) {
                cachedMerchants.clear();
            }
            addAll(fresh);
            saveList(fresh);
        }
    }

    private static void saveList(List merchants) {
        synchronized (fileLock) {
            try {
                // Stores each merchant's raw record from getData, so loadList can rebuild it
                // through the constructor.
                ArrayReader array = new ArrayReader();
                for (int i = 0, size = merchants.size(); i < size; i++) {
                    array.add(((Shangjia) merchants.get(i)).getData());
                }
                // A failed write is ignored, since the cache already holds the list.
                DialogUtil.writeFile(Prefs.getDataPath(false) + "ShangjiaList", Codec.encode(array), true);
            } catch (Exception e) {
            }
        }
    }
}
