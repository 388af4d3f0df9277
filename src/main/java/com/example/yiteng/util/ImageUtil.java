/*
 * Shows images from a URL string in an ImageView through a static map of soft references keyed by
 * that string, checked before AsyncImageLoader is asked to load. On a usable cache hit the
 * drawable is applied at once; otherwise the loader's callback applies the result and, in most
 * variants, stores it in the map. The variants differ in whether they set the view's image or its
 * background, whether they resize the view to the bitmap's aspect ratio, and whether they round
 * the corners. An empty string shows the default icon.
 */
package com.example.yiteng.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.yiteng.MyApplication;
import com.example.yiteng.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ImageUtil {
	
	/**
	 * Soft references let the garbage collector reclaim cached drawables, so a key can stay in the
	 * map while get() returns null; callers then fall through to the loader.
	 */
	static private Map<String, SoftReference<Drawable>> drawableMap = new HashMap<String, SoftReference<Drawable>>();
	
	/**
	 * The map is cleared whole, not trimmed, once its size is above this value before a put, so it
	 * can hold at most 11 entries.
	 */
	private final static int MAX_SIZE = 10; //缓存10条数据
	
	
	public static void setDrawable(final ImageView v,String vstring,Context context){
		if(TextUtils.isEmpty(vstring)) {
			v.setImageResource(R.drawable.icon_default);
			return;
		}
		// A hit is used only if the referent is still alive and is not already the view's
		// drawable; when it is the same drawable, the code still goes on to the loader.
		if (drawableMap.containsKey(vstring)) {
			Drawable cacheDraw = drawableMap.get(vstring).get();
			if (cacheDraw != null && v.getDrawable() != cacheDraw) {
				v.setImageDrawable(cacheDraw);
				return;
            }				
		}
		// The result is cached under the imageUrl the loader passes back, not under vstring.
		AsyncImageLoader.getInstance(context).loadDrawable(vstring, new AsyncImageLoader.ImageCallback() {

		    public void imageLoaded(Drawable imageDrawable, String imageUrl) {

		    	if (imageDrawable != null && imageDrawable != v.getDrawable()){
		    		 v.setImageDrawable(imageDrawable);
		    		if (drawableMap.size() > MAX_SIZE) {
		    			drawableMap.clear();
		    		}
		    		drawableMap.put(imageUrl, new SoftReference<Drawable>(imageDrawable)); 
		    	}
		    }
		});		
	}
	
		/**
		 * Sizes the view to full width, with a height that keeps the bitmap's aspect ratio, and
		 * publishes that height in MyApplication.huodong3h. For example, a width of 1080 and a
		 * 640x320 bitmap give 1080*320/640 = 540. This variant reads the map but never adds to it.
		 */
		public static void setDrawable1(final ImageView v,String vstring,Context context){
			if(TextUtils.isEmpty(vstring)) {
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_default);
				
				int height = bitmap.getHeight();
				int width = bitmap.getWidth();
				
				ViewGroup.LayoutParams para = v.getLayoutParams();
				para.width = MyTools.getScreenWidth(context);
				para.height = para.width*height/width;
				MyApplication.huodong3h = para.height;
				v.setLayoutParams(para);
				v.setBackgroundDrawable(new BitmapDrawable(bitmap));
				return;
			}
			if (drawableMap.containsKey(vstring)) {
				Drawable cacheDraw = drawableMap.get(vstring).get();
				if (cacheDraw != null && v.getDrawable() != cacheDraw) {
					// Requires the cached drawable to be a BitmapDrawable so that its pixel size
					// can be read.
					BitmapDrawable bd = (BitmapDrawable) cacheDraw;
			    	Bitmap bitmap = bd.getBitmap();
			    	
			    	int height = bitmap.getHeight();
			 	    int width = bitmap.getWidth();
			 	    ViewGroup.LayoutParams para = v.getLayoutParams();
					para.width = MyTools.getScreenWidth(context);
					para.height = para.width*height/width;
					MyApplication.huodong3h = para.height;
					v.setLayoutParams(para);
					v.setBackgroundDrawable(new BitmapDrawable(bitmap));
					return;
	            }				
			}
			AsyncImageLoader.getInstance(context).loadDrawable(vstring, new AsyncImageLoader.ImageCallback() {

			    public void imageLoaded(Drawable imageDrawable, String imageUrl) {

			    	if (imageDrawable != null && imageDrawable != v.getDrawable()){
			    	    BitmapDrawable bd = (BitmapDrawable) imageDrawable;
				    	Bitmap bitmap = bd.getBitmap();
				    	
				    	int height = bitmap.getHeight();
				 	    int width = bitmap.getWidth();
				 	    ViewGroup.LayoutParams para = v.getLayoutParams();
						// The loaded path takes its width from MyApplication.fillw, while the
						// other two paths use the screen width.
						para.width = MyApplication.fillw;
						para.height = para.width*height/width;
						
						MyApplication.huodong3h = para.height;
						v.setLayoutParams(para);
						v.setBackgroundDrawable(new BitmapDrawable(bitmap));
			    	}
			    }
			});		
		}
		
		/**
		 * The default icon is set first so that a placeholder shows while the image loads.
		 */
		public static void setDrawable2(final ImageView v,String vstring,Context context){
			v.setBackgroundResource(R.drawable.icon_default);
			
			if(TextUtils.isEmpty(vstring)) {
				v.setBackgroundResource(R.drawable.icon_default);
				return;
			}
			if (drawableMap.containsKey(vstring)) {
				Drawable cacheDraw = drawableMap.get(vstring).get();
				if (cacheDraw != null && v.getDrawable() != cacheDraw) {
					v.setBackgroundDrawable(cacheDraw);
					
					return;
	            }				
			}
			AsyncImageLoader.getInstance(context).loadDrawable(vstring, new AsyncImageLoader.ImageCallback() {

			    public void imageLoaded(Drawable imageDrawable, String imageUrl) {

			    	if (imageDrawable != null && imageDrawable != v.getDrawable()){
			    		 v.setBackgroundDrawable(imageDrawable);
			    		 //定义map缓存
			    		if (drawableMap.size() > MAX_SIZE) {
			    			drawableMap.clear();
			    		}
			    		drawableMap.put(imageUrl, new SoftReference<Drawable>(imageDrawable)); 
			    	}
			    }
			});		
		}
		
		/**
		 * Same flow as setDrawable2, but the old background stays until the image arrives.
		 */
		public static void setDrawablex(final ImageView v,String vstring,Context context){
			if(TextUtils.isEmpty(vstring)) {
				v.setBackgroundResource(R.drawable.icon_default);
				return;
			}
			if (drawableMap.containsKey(vstring)) {
				Drawable cacheDraw = drawableMap.get(vstring).get();
				if (cacheDraw != null && v.getDrawable() != cacheDraw) {
					v.setBackgroundDrawable(cacheDraw);
					
					return;
	            }				
			}
			AsyncImageLoader.getInstance(context).loadDrawable(vstring, new AsyncImageLoader.ImageCallback() {

			    public void imageLoaded(Drawable imageDrawable, String imageUrl) {

			    	if (imageDrawable != null && imageDrawable != v.getDrawable()){
			    		 v.setBackgroundDrawable(imageDrawable);
			    		 //定义map缓存
			    		if (drawableMap.size() > MAX_SIZE) {
			    			drawableMap.clear();
			    		}
			    		drawableMap.put(imageUrl, new SoftReference<Drawable>(imageDrawable)); 
			    	}
			    }
			});		
		}
		
			/**
			 * The default, cached and loaded images are all drawn with corners of radius 20. The
			 * map keeps the unrounded drawable, so rounding is redone on each hit.
			 */
			public static void setDrawable3(final ImageView v,String vstring,Context context){
			Drawable drawableDefault =new BitmapDrawable(MyTools.getRoundCornerImage(BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_default),20));
			
			if(TextUtils.isEmpty(vstring)) {
				v.setBackgroundDrawable(drawableDefault);
				return;
			}
			if (drawableMap.containsKey(vstring)) {
				Drawable cacheDraw = drawableMap.get(vstring).get();
				
				// If the referent was reclaimed, getBitmap on the null reference throws; any
				// exception here is swallowed and the image is reloaded.
				try{
					BitmapDrawable bd = (BitmapDrawable) cacheDraw;
					Bitmap bitmap = bd.getBitmap();
					
					if (cacheDraw != null && v.getDrawable() != cacheDraw) {
						v.setBackgroundDrawable(new BitmapDrawable(MyTools.getRoundCornerImage(bitmap,20)));
						
						return;
		            }
				}catch(Exception e){
					
				}
						
			}
			AsyncImageLoader.getInstance(context).loadDrawable(vstring, new AsyncImageLoader.ImageCallback() {

			    public void imageLoaded(Drawable imageDrawable, String imageUrl) {

			    	if (imageDrawable != null && imageDrawable != v.getDrawable()){
			    		 BitmapDrawable bd = (BitmapDrawable) imageDrawable;
			    		 Bitmap bitmap = bd.getBitmap();
						
						v.setBackgroundDrawable(new BitmapDrawable(MyTools.getRoundCornerImage(bitmap,20)));
			    		//定义map缓存
						System.gc();
			    		if (drawableMap.size() > MAX_SIZE) {
			    			drawableMap.clear();
			    		}
			    		drawableMap.put(imageUrl, new SoftReference<Drawable>(imageDrawable)); 	    		 
			    	}			    	
			    }
			});		
		}
}
