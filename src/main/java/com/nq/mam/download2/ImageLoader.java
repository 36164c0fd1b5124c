package com.nq.mam.download2;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Cache of drawables keyed by URL and held through SoftReference, so the system can clear them
 * when memory is low.
 */
public final class ImageLoader {
   // written by the download threads, read by the UI thread
   Map cache = Collections.synchronizedMap(new HashMap());
   
   public final Drawable downloadDrawable(String url) {
	   InputStream input = null;
	   try{
           URL url1 = new URL(url);
           Object content = url1.getContent();
           // If the URL is malformed or cannot be read, input stays null and that null stream is
           // passed on.
           input = (InputStream)content;
       } catch(MalformedURLException malformedurlexception) {
       } catch(IOException ioexception) {}
	   
	   try{
	           return Drawable.createFromStream(input, "src");
	   } catch(OutOfMemoryError e){
		   // free about a third of the cached bitmaps, then retry
		   Set keys = cache.keySet();
		   int size = keys.size();
		   List testKeys = new ArrayList();
		   Iterator it;
		   synchronized(cache) {
			   it = keys.iterator();
			   int count = 0;
			   while(it.hasNext()) {
				   String key = (String)it.next();
				   testKeys.add(key);
				   if(count > (size/3))
				   break;
				   count++;
			   }
		   }
		   for(it = testKeys.iterator(); it.hasNext();) {
			   String key = (String)it.next();   
			   SoftReference ref = (SoftReference)cache.remove(key);
			   // Entries are only removed from the map; their bitmaps may still be drawn by views,
			   // so they are left to the GC.
		   }  
		   // Retries after freeing memory; if memory runs out again, it frees more and tries
		   // again until nothing is left to free.
		   if(testKeys.isEmpty())
			   return null;
		   return downloadDrawable(url);
	   } finally {
		   if(input != null) {
			   try {
				   input.close();
			   } catch(IOException ioexception) {}
		   }
	   }
   }
   /**
    * Returns a cached drawable right away; otherwise returns null and delivers the image later
    * through the callback.
    */
   public final Drawable requestDrawable(String url, DrawableCallback callback, int position)
   {
       SoftReference cached = (SoftReference)cache.get(url);
       if(cached != null)
       {
           Drawable drawable1 = (Drawable)cached.get();
           if(drawable1 != null)
               return drawable1;
       }
       DrawableHandler handler = new DrawableHandler(this,callback, url, position);    
       (new DrawableDownloadThread(this,url, handler)).start();
       return null;
   }
}
