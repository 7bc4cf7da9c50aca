/*
 * Static helpers that read, downsample, rotate, encode and write bitmaps, plus a lazily built
 * singleton that owns an LruImageCache. Decoding usually takes two passes: a bounds-only pass
 * (getBitmapOptions or getSample) reads the image size to choose an inSampleSize, then
 * decodeBitmap decodes with that sample and RGB_565 or a config passed in. Failures inside the
 * decoders are caught and returned as null. SIZE_LIMIT is static state shared by the pixel-count
 * checks in decodeFile and decodeResource.
 */
package com.solririo.pioneer.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;

import android.util.Base64;
import com.solririo.pioneer.util.DataConverter;
import com.solririo.pioneer.util.FileUtil;
import com.solririo.pioneer.util.dLog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ImagesManager {
 	volatile static ImagesManager instance;
	
	final static String TAG = "ImagesManager";
	
	final static int cornerSize = 13;
	final static int maxCacheSize = 0;
	/**
	 * Pixel-count threshold (width times height) above which those decoders halve the image with a
	 * sample of 2.
	 */
	public static long SIZE_LIMIT = 1024 * 1024 * 10;

	LruImageCache imageCache;
	
	// Singleton
	private ImagesManager(){
		// SIZE_LIMIT is lowered only when the singleton is built, so static decodes that run
		// before any getInstance call compare against the larger starting value.
		if(Build.VERSION.SDK_INT<11){
			SIZE_LIMIT = 640 * 480; 
		}
		imageCache = new LruImageCache();
	}
	/**
	 * Double-checked locking; the volatile field makes a fully built instance visible to other
	 * threads.
	 */
	public static ImagesManager getInstance(){
		if (instance == null) {
			synchronized (ImagesManager.class){
				if(instance == null){
					instance = new ImagesManager();
				}
			}
		}
		return instance;
	}
	
	public static LruImageCache getImageCache(){
		return getInstance().imageCache;
	}

	/**
	 * 释放缓存 
	 */
	public void release(){
		if(imageCache != null){
			imageCache.clear();
		}
	}
	/**
	 * The argument is ignored and RGB_565 is always returned, which uses two bytes per pixel and
	 * drops alpha.
	 */
	public static Bitmap.Config getRGBConfigForLoad(int scaleType){
		return Bitmap.Config.RGB_565;
	}
	/**
	 * Find the largest power-of-2 that is <= the smaller of the width and height ratios.
	 */
	static int findBestSampleSize(int actualWidth, int actualHeight, int desiredWidth,
			int desiredHeight) {
		// Example: a 4000x3000 image with a 1000x1000 target gives ratios 4 and 3; the smaller is
		// 3, and n doubles from 1 to 2 but stops before 4, so the result is 2.
		double wr = (double) actualWidth / desiredWidth;
		double hr = (double) actualHeight / desiredHeight;
		double ratio = Math.min(wr, hr);
		float n = 1.0f;
		while ((n * 2) <= ratio) {
			n *= 2;
		}

		return (int) n;
	}
	public static int getSample(String filename){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		// Only bounds are read here; for a file that can't be decoded, BitmapFactory reports a
		// width of -1, which falls into the first branch and gives a sample of 1.
		BitmapFactory.decodeFile(filename, opt);
		dLog.e(TAG, "getSample, "+ " filename=" + filename+", opt width="+opt.outWidth + ", opt height="+opt.outHeight);
		int sample = 1;
		// The sample depends on width alone: up to 640 gives 1, up to 1280 gives 2, up to 1920
		// gives 4, and anything wider gives 8.
		if(opt.outWidth<=640)
			sample = 1;
		else if(opt.outWidth<=1280)
			sample = 2;
		else if(opt.outWidth<=1920)
			sample = 4;
		else if(opt.outWidth<=2560)
			sample = 8;
		else
			sample = 8;
		return sample;
	}
	public static Bitmap decodeFile(String filename, int[] Scale,  Bitmap.Config RGBConfig){
		Bitmap bitmap = null;
		long size = FileUtil.getFileSize(filename);
		// Files under 100 bytes or over 10 MiB are refused before any decoding.
		if (size < 100 || size > 1024 * 1024 * 10) {
			dLog.e(TAG, "LoadBitmap, " + " filename=" + filename + ", filesize=" + size
					+ ", is too big or small!!!");
			return null;
		}
		try{
			int sample = 1;
			BitmapFactory.Options opt = getBitmapOptions(filename);
			// Scale {0,0} picks 1 or 2 by pixel count; a -1 in either slot keeps sample 1;
			// anything else uses rounded ratios. Example: a 1000x800 image with Scale {300,300}
			// gives (1000+150)/300 = 3 and (800+150)/300 = 3, so the sample is 3.
			if (Scale[0] == 0 && Scale[1] == 0)
				sample = opt.outHeight * opt.outWidth <= SIZE_LIMIT? 1 : 2;
			else if (Scale[0] == -1 || Scale[1] == -1) { // keep full size
														// 一般用于需要非固定宽或者高的图片（比如吧里）
			} else {
				// A null options object from an unreadable file throws here and is caught below,
				// so the method returns null.
				int ratiow = (opt.outWidth + Scale[0] / 2) / Scale[0];
				int ratioh = (opt.outHeight + Scale[1] / 2) / Scale[1];
				sample = ratiow > ratioh ? ratiow : ratioh;
			}
			bitmap = decodeFile(filename, sample,RGBConfig);
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
		return bitmap;
	}
	public static Bitmap decodeFile(String filename, int sample,  Bitmap.Config RGBConfig){
		Bitmap bmp = null;
		InputStream is = null;
		
		try{
			is = new FileInputStream(new File(filename));
			bmp = decodeBitmap(is, sample,RGBConfig);
		} catch(Exception e){
			e.printStackTrace();
			return null;
		}
		try {
			is.close();
			is = null;
		} catch (Exception e) {
		}
		return bmp;
	}
	public static Bitmap decodeFile(String filename, int sample){
		Bitmap bmp = null;
		InputStream is = null;
		
		try{
			is = new FileInputStream(new File(filename));
			bmp = decodeBitmap(is, sample);
		} catch(Exception e){
			e.printStackTrace();
			return null;
		}
		try {
			is.close();
			is = null;
		} catch (Exception e) {
		}
		return bmp;
	}
	
	public static Bitmap decodeResource(Context context, int resId){
		Bitmap bmp = null;
		InputStream is = null;
		try {
			int sample = 1;			
			BitmapFactory.Options opt = getBitmapOptions(context, resId);
	        // The comparison here is strict (<), whereas decodeFile uses <=, so an image of
	        // exactly SIZE_LIMIT pixels is halved here but not there.
	        sample = opt.outHeight * opt.outWidth < SIZE_LIMIT? 1 : 2;
			is = context.getResources().openRawResource(resId);
			bmp = decodeBitmap(is, sample);
		}  catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			return null;
		}
		try {
			is.close();
			is = null;
		} catch (Exception e) {
		}
		return bmp;
	}
	private static BitmapFactory.Options getBitmapOptions(Context context, int resId){	
		InputStream is = null;
		BitmapFactory.Options opt = null;
		try {
			is = context.getResources().openRawResource(resId);
			opt = new BitmapFactory.Options();
		    opt.inJustDecodeBounds = true;
		    BitmapFactory.decodeStream(is, null, opt);	
		}  catch (Exception e) {
			e.printStackTrace();
			return null;
		} 
		try {
			is.close();
			is = null;
		} catch (Exception e) {
		}
		return opt;
	}
	/**
	 * This overload closes the stream it is given, so callers must not read from it afterwards.
	 */
	private static BitmapFactory.Options getBitmapOptions(FileInputStream BitmapInputStream){
		BitmapFactory.Options opt = null;
		try {
			opt = new BitmapFactory.Options();
	        opt.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(BitmapInputStream, null, opt);
			
		}  catch (Exception e) {
			e.printStackTrace();
			return null;
		} 
		try {
			BitmapInputStream.close();
			BitmapInputStream = null;
		} catch (Exception e) {
		}
		return opt;
	}
	private static BitmapFactory.Options getBitmapOptions(String filename){
		BitmapFactory.Options bitmapOptions = null;
		FileInputStream is = null;
		
		try{
			is = new FileInputStream(new File(filename));
			bitmapOptions = getBitmapOptions(is);
		} catch(Exception e){
			e.printStackTrace();
		}
		return bitmapOptions;
	}
	
	private static Bitmap decodeBitmap(InputStream is, int sample,  Bitmap.Config RGBConfig){
		BitmapFactory.Options opt = null;
		Bitmap bitmap = null;
		
		opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = false;
		opt.inPreferredConfig = RGBConfig;
		// Purgeable and input-shareable let older platforms free and re-decode the pixel memory;
		// newer platforms ignore these flags.
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		opt.inSampleSize = sample;
		
		try {
			// The field is set by reflection so the code runs on platforms that lack it; a missing
			// field is silently skipped.
			BitmapFactory.Options.class.getField("inNativeAlloc").setBoolean(opt,true);
		} catch (Exception e) {
		}
		
		try {
			bitmap = BitmapFactory.decodeStream(is, null, opt); 	
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} catch (Exception e) {
		} 
		return bitmap;
	}
	/**
	 * Decodes the stream with the default RGB_565 config.
	 */
	private static Bitmap decodeBitmap(InputStream is, int sample) {
		return decodeBitmap(is, sample, getRGBConfigForLoad(0));
	}
	
	public static byte[] getBitmapByte(Bitmap bitmap, int JPGQuality){
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, JPGQuality, stream);
		byte[] bitmapdata= stream.toByteArray();
		try {
			stream.flush();
			stream.close();
		} catch (Exception e) {
			// A failure while closing discards the bytes already produced and returns null.
			bitmapdata = null;
		}
		return bitmapdata;
	}

	public static Bitmap getBitmapByBase64(String strBase64){
		Bitmap bitmap = null;
		if(strBase64 == null)
			return bitmap;
		// Flag 0 is Base64.DEFAULT; data that decodes but isn't an image leaves the result null.
		byte[] b1 = Base64.decode(strBase64.getBytes(), 0);
		int len = b1.length;
		bitmap = BitmapFactory.decodeByteArray(b1, 0, len);
		return bitmap;
	}
	
	public static boolean saveBitmap(Bitmap bmp, String fileName) {
        File mfile = new File(fileName);
        boolean savesucc = false;
        // A null or recycled bitmap returns false without creating or truncating the file.
        if (bmp == null || bmp.isRecycled()){
        	return savesucc;
        }
        BufferedOutputStream baos = null;
        try {
            baos = new BufferedOutputStream(new FileOutputStream(mfile));
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            baos.flush();
            baos.close();
            baos = null;
            // True is set only after compressing, flushing and closing have all succeeded; the
            // finally block closes the stream on the failure path.
            savesucc = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try { baos.close(); } catch (Exception e) { }
            }
        }
        return savesucc;
    }
	public static Bitmap rotate(Bitmap bitmap, float degrees) {
		if (bitmap == null)
			return null;
		Bitmap newbmp = null;
		int bmpWidth = bitmap.getWidth();
		int bmpHeight = bitmap.getHeight();
		
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		
		try {
			newbmp = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth,bmpHeight, matrix, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If createBitmap fails the input bitmap itself is returned, so the result can be the same
		// object as the argument.
		return newbmp == null ? bitmap : newbmp;
	}

	public static void compressBitmap(Bitmap bmp, File tofile,int maxWidth) {
        if (bmp == null)
        	return;
		BufferedOutputStream baos = null;
		try {
			baos = new BufferedOutputStream(new FileOutputStream(tofile));
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			Matrix matrix = new Matrix();
			float scale = 1;
			// Only wider images are shrunk, keeping the aspect ratio. Example: 2000x1500 with
			// maxWidth 800 gives scale 0.4 and an 800x600 output; narrower images are written
			// unchanged.
			if (width > maxWidth) {
				scale = ((float) maxWidth) / width;
				matrix.setScale(scale, scale);
			}
			Bitmap newBmp = scale<1 ? Bitmap.createBitmap(bmp, 0, 0, width, height, matrix,
					true) : bmp;
			newBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			baos.flush();
			baos.close();
			baos = null;
		} catch (Exception e) {
			e.printStackTrace();
			if (baos != null) {
				try { baos.close(); } catch (Exception e2) { }
				baos = null;
				// A failed write deletes the partial file so no truncated JPEG is left behind.
				tofile.delete();
			}
		} finally {
			if (baos != null) {
				try { baos.close(); } catch (Exception e) { }
			}
		}
	}
	
	public static String checkImageFileSize(String oriFilePath, int maxWidth,
			int maxHeight) {
		// The name is the MD5 of the source path plus the size bound and its file name, so each
		// bound gets its own copy, and an existing copy is reused without comparing it to the source.
		String tmpFilePath = FileUtil.getTmpDirPath()
				+ DataConverter.getMD5(oriFilePath.getBytes()) + maxWidth + "x" + maxHeight
				+ FileUtil.getFileName(oriFilePath);
		if (!FileUtil.isFileExist(tmpFilePath)) {
			BitmapFactory.Options opt = getBitmapOptions(oriFilePath);
			int sample = opt == null ? 1 : findBestSampleSize(opt.outWidth, opt.outHeight,
					maxWidth, maxHeight);			
			// A sample of 1 means no shrink is needed, or the source can't be read; the original
			// path is returned and nothing is written.
			if (sample != 1) {
				Bitmap bitmap = decodeFile(oriFilePath, sample);
				// A failed save deletes whatever was written and falls back to the original path,
				// so the caller always gets a readable path.
				if (!saveBitmap(bitmap, tmpFilePath)) {
					new File(tmpFilePath).delete();
					tmpFilePath = oriFilePath;
				}
			} else
				tmpFilePath = oriFilePath;
		}
		return tmpFilePath;
	}
}
