/*
 * Loads images by URL, first from a memory map of soft references, then from the image disk cache
 * keyed by the URL's last path segment, then by HTTP download on a fixed pool of three threads.
 * getDrawable answers from the caches at once; on a miss it queues a load, returns null, and the
 * worker later posts the drawable or null through a Handler bound to the thread that first called
 * getInstance. Loads run only while the request token equals the current token or is
 * SUPER_VIEW_TOKEN. initExecutor must run before loads can be queued.
 */
package com.mirora.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import com.mirora.app.AppState;
import com.mirora.Prefs;
import com.mirora.android.net.HttpUtil;

import java.io.ByteArrayInputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.HttpClient;

public final class ImageLoader {
    
	private static ImageLoader instance = null;
    /**
     * Access-ordered map from URL to a SoftReference of the drawable: a read moves the entry to
     * the end, and the system may clear the drawable under memory pressure.
     */
    public LinkedHashMap drawableCache = new LinkedHashMap(Prefs.memoryCacheSize, 0.75F, true);
    private ExecutorService executor = null;
    final Handler handler = new Handler();
    /**
     * Idle HttpClient instances for reuse; fetchDrawable takes one out and puts it back only after
     * a request returns.
     */
    private List httpClients = new ArrayList();
    private String token = "";
    /**
     * URLs being downloaded; the stored String instance also serves as the monitor that waiting
     * loads sleep on.
     */
    List pendingKeys = new ArrayList(10);
    
    private ImageLoader(){}
    
    private BitmapDrawable loadCachedDrawable(ImageRequest request)
    {
      synchronized (this.drawableCache) {
      if (Prefs.memoryCacheEnabled && this.drawableCache.containsKey(request.url))
      {
        // A cleared soft reference gives null here, and the lookup falls through to the disk
        // cache.
        BitmapDrawable cached = (BitmapDrawable)((SoftReference)this.drawableCache.get(request.url)).get();
        if (cached != null) {
          return cached;
        }
      }
      }
      ImageDiskCache diskCache = ImageDiskCache.getInstance();
      String url = request.url;
      // Disk entries are keyed by the part after the last '/', so a URL ending in a/b/c.png is
      // looked up as c.png.
      url = url.substring(url.lastIndexOf("/") + 1);
      Bitmap bitmap = null;
      try
      {
        bitmap = diskCache.getBitmap(url);
      }
      catch (Exception e)
      {
      }
      if (bitmap != null)
      {
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        bitmapDrawable.setTargetDensity(AppState.displayMetrics);
        if (Prefs.memoryCacheEnabled) {
          synchronized (this.drawableCache) {
            // A disk hit is copied into the memory cache, so the next lookup skips decoding.
            this.drawableCache.put(request.url, new SoftReference(bitmapDrawable));
          }
        }
        return bitmapDrawable;
      }
      return null;
    }
    
    public static ImageLoader getInstance(){
    	if(instance == null){
    		instance = new ImageLoader();
    	}
    	return instance;
    }
    
    /**
     * 登记正在加载的key；已有同一个key在加载时返回登记的那个key，否则返回null
     */
    final String claimLoadKey(String key) {
         int index;
         synchronized (pendingKeys) {
             index = pendingKeys.indexOf(key);
             if (index == -1) {
                 pendingKeys.add(key);
                 return null;
             } else {
                 return (String)pendingKeys.get(index);
             }
         }
     }
    
    private boolean isPending(String key) {
        synchronized (pendingKeys) {
            for (int i = 0; i < pendingKeys.size(); i++) {
                // Compares by identity, which matches because claimLoadKey gives waiters the same
                // instance that is stored in the list.
                if (pendingKeys.get(i) == key) {
                    return true;
                }
            }
            return false;
        }
    }
    
    protected final BitmapDrawable fetchDrawable(Context applicationContext, ImageRequest request)
    {
      BitmapDrawable drawable = null;
      try{
          // 请求中的token与当前token一致（或为SUPER_VIEW_TOKEN）时，这个请求才有效
          if ((this.token.equals(request.token)) || ("SUPER_VIEW_TOKEN".equals(request.token))) {
            HttpClient client;
            synchronized (this.httpClients)
            {
              if (this.httpClients.size() > 0) {
                client = (HttpClient)this.httpClients.remove(0);
              } else {
                client = HttpUtil.createClient();
              }
            }
            try
            {
              String method = "GET";
              
              byte[] bytes = HttpUtil.request(applicationContext, client, request.url, method, new com.weibo.sdk.android.j());
              
              synchronized (this.httpClients)
              {
                // A client is returned to the pool only after its request succeeds; a failed
                // request leaves it out of the pool.
                this.httpClients.add(client);
              }
              // The raw bytes go to the disk cache under the same last-segment key that
              // loadCachedDrawable reads.
              ImageDiskCache.getInstance().put(request.url.substring(request.url.lastIndexOf("/") + 1), bytes);
              
              BitmapDrawable bitmap = (BitmapDrawable)BitmapDrawable.createFromStream(new ByteArrayInputStream(bytes), "image.png");
              
              bitmap.setTargetDensity(AppState.displayMetrics);
              return bitmap;
            }
            catch (Exception e)
            {
              // On failure the worker pauses 500 ms, and the method then returns null, which the
              // callback receives.
              Thread.sleep(500L);
            }
          }
      }
      catch (Exception e)
      {
      }
      return drawable;
    }
    public final BitmapDrawable getDrawable(final Context context, final ImageRequest request, final DrawableCallback imageLoader){
          final BitmapDrawable cacheDrawable = loadCachedDrawable(request);
          // 请求中的token与当前token一致（或为SUPER_VIEW_TOKEN）时，这个请求才有效
          if ((cacheDrawable == null) && ((this.token.equals(request.token)) || ("SUPER_VIEW_TOKEN".equals(request.token)))){
			  // Without a running executor or a context nothing is loaded, and the caller still
			  // gets null.
			  if (this.executor != null && !this.executor.isShutdown()) {
				  if(context != null){
					  this.executor.submit(new Runnable()
					  {
						public void run()
						{
						  BitmapDrawable loadedDrawable = null;
						  try {
							  // The caches are checked again on the worker, because another load
							  // may have filled them since the first check.
							  loadedDrawable = loadCachedDrawable(request);
							  if (loadedDrawable == null) {
								  String curKey = claimLoadKey(request.url);
								  if (curKey != null) {
									  // 同一个key正在加载，等待其完成后从缓存读取
									  synchronized (curKey)
									  {
										  while (isPending(curKey)) {
											  curKey.wait();
										  }
										  loadedDrawable = loadCachedDrawable(request);
									  }
								  }
								  else {
									  loadedDrawable = fetchDrawable(context, request);
									  if ((loadedDrawable != null) && (Prefs.memoryCacheEnabled)) {
										  synchronized (drawableCache) {
											  drawableCache.put(request.url, new SoftReference<BitmapDrawable>(loadedDrawable));
										  }
									  }
									  // The key is removed before notifyAll, so woken waiters see
									  // isPending return false and stop waiting.
									  synchronized (pendingKeys)
									  {
										  pendingKeys.remove(request.url);
									  }
									  synchronized (request.url){
									  	request.url.notifyAll();
									  }
								  }
							  }
						  }catch (Exception e) {
							  // The finally block still posts the callback, with null if nothing
							  // was loaded.
							  throw new RuntimeException(e);
						  } finally {
							  if (imageLoader != null) 
								  handler.post(new DrawableCallbackTask(ImageLoader.this, imageLoader, loadedDrawable));
						  }
				   }
                  });
              }
			  
			  // A cache miss always returns null; the image arrives only through the callback.
			  return null;
			  }
          }
          
          return cacheDrawable;
    }
    
    public final void setToken(String token) {
        this.token = token;
    }
    
    public final void cacheDrawable(String key, BitmapDrawable drawable) {
        synchronized (drawableCache) {
            // An existing entry for the key is kept, not replaced.
            if (Prefs.memoryCacheEnabled && (!drawableCache.containsKey(key))) {
                drawableCache.put(key, new SoftReference(drawable));
            }
        }
    }
    
    public final void initExecutor() {
        if ((executor == null) || (executor.isShutdown())) {
            executor = Executors.newFixedThreadPool(3);
        }
    }

    public final void release() {
        // Clearing the token makes queued loads that run afterwards fetch nothing, unless their
        // token is SUPER_VIEW_TOKEN.
        token = "";
        synchronized (this.httpClients) {
            for (int i = this.httpClients.size() - 1; i >= 0; i--) {
                ((HttpClient)this.httpClients.remove(i)).getConnectionManager().shutdown();
            }
        }
        
        if ((this.executor != null) && (!this.executor.isShutdown())) {
            this.executor.shutdown();
         }
        this.executor = null;
        synchronized (this.drawableCache) {
            this.drawableCache.clear();
        }
    }

    public final String getToken() {
        return token;
    }
}
