/*
 * Keeps the drawable ids of the help pages for each help type, and uses the default
 * SharedPreferences to decide whether they should be shown. The map is filled only when the stored
 * version differs from the version field, and filling it also sets that type's show flag. On a
 * later construction with the same stored version, the map stays empty and getImageHelpResByType
 * returns an empty array.
 */
package com.solririo.pioneer.more;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solririo.pioneer.R;

import java.util.HashMap;
import java.util.Map;

public class HelpImageManager {
	private static volatile HelpImageManager instance;
	String TAG = "HelpImageManager";

	public interface HelpImageType {
		public static final int StartUp = 1;
	}

	/**
	 * Changing this value makes isNeededInit true again, so the pages are registered once more on
	 * the next construction.
	 */
	private int version = 7;

	private Context context;
	private Map<Integer, int[]> ImageMaps;

	private HelpImageManager(Context con) {
		context = con;
		ImageMaps = new HashMap<Integer, int[]>();
		init();
	}

	public void init() {
		if(isNeededInit()){
			putRes(HelpImageType.StartUp, new int[]{R.drawable.help1
					, R.drawable.help2, R.drawable.help3});
		}
		
	}

	/**
	 * Double-checked locking that relies on instance being volatile. The application context of
	 * the first call is kept for the life of the instance.
	 */
	public static HelpImageManager getInstance(Context con) {
		if (instance == null) {
			synchronized (HelpImageManager.class) {
				if (instance == null) {
					instance = new HelpImageManager(con.getApplicationContext());
				}
			}
		}
		return instance;
	}

	private void clear() {
		if (ImageMaps != null)
			ImageMaps.clear();
	}

	public static void free() {
		if (instance != null)
			instance.clear();
		// After free, the next getInstance builds a new manager. With the version already stored,
		// its map stays empty and no help images are returned.
		instance = null;
	}

	private void putRes(int imageType, int[] resIds) {
		ImageMaps.put(imageType, resIds);
		setShow(imageType);
	}
	
	public int[] getImageHelpResByType(int imageType) {
		int[] drawables = new int[]{};
		if (!isNeededShow(imageType))
			return drawables;
		else
			return ImageMaps.get(imageType);
	}

	private boolean isNeededInit() {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The stored default is 0, so the first run always differs from 7. The new value is
		// committed before returning true, so later checks with the same version return false.
		if (version != sharepre.getInt("HelpImageManagerVersion", 0)) {
			SharedPreferences.Editor editor = sharepre.edit();
			editor.putInt("HelpImageManagerVersion", version);
			editor.commit();
			return true;// Need Init
		} else {
			return false;
		}
	}
	
	public boolean isNeededShow(int imageType) {
		boolean isNeed = false;
		// Both conditions must hold: the type has ids in the map, and its show flag in preferences
		// is true.
		if (ImageMaps.get(imageType) != null) {
			SharedPreferences sharepre = PreferenceManager
					.getDefaultSharedPreferences(context);
			isNeed = sharepre.getBoolean("HelpImageManager_show"+imageType,
					false);
		}
		return isNeed;
	}

	private void setShow(int imageType) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putBoolean("HelpImageManager_show"+imageType, true);
		editor.commit();
	}
}
