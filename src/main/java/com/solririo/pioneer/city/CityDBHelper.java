/*
 * Keeps a local SQLite table of regions, flattened to one row per country, province, city and
 * district, and answers the cascading picker queries from it. One shared instance opens the
 * writable database in its constructor. parserAndResetCity rebuilds the table from a JSON response
 * inside one transaction and stores the response's "ver" through Config. The query methods read
 * distinct columns, with the country id defaulting to "1". Destroy closes and clears the shared
 * instance, so the next getInstance opens a new one.
 */
package com.solririo.pioneer.city;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solririo.pioneer.Config;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于加载地区列表
 * 
 */
public class CityDBHelper extends SQLiteOpenHelper {
	public final static String TAG = "CityDataHelper";
	public static final String DbName = "mycity.db";
	public static final int DB_VERSION = 1;
	private SQLiteDatabase CityDatabase;
	/**
	 * Volatile plus the double-checked lock in getInstance makes a fully built instance visible to
	 * every thread; the context from the first call is kept and later contexts are ignored.
	 */
	private static volatile CityDBHelper instance = null;
	private Context context;

	public static CityDBHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (CityDBHelper.class) {
				if (instance == null) {
					instance = new CityDBHelper(context);
				}
			}
		}
		return instance;
	}

	public static void Destroy() {
		if (instance != null)
			instance.close();
		instance = null;
	}

	private CityDBHelper(Context con) {
		super(con, DbName, null, DB_VERSION);
		context = con;
		// Opening the writable database here runs onCreate on first use, which creates the table
		// empty.
		CityDatabase = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Any exception leaves the transaction unmarked, so endTransaction rolls it back.
		db.beginTransaction();
		try {
			createCityTable(db);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
	}

	private void createCityTable(SQLiteDatabase db) {
		try {
			// Dropping before creating makes each call start from an empty table; SQL errors are
			// printed and swallowed.
			db.execSQL("drop table IF EXISTS city");
			// Region columns allow null because a city without districts is stored as one row with
			// no region.
			db.execSQL("CREATE TABLE IF NOT EXISTS city ("
					+ "region_id varchar, "// 县(镇)id
					+ "region_name varchar, "// 县(镇)名
					+ "city_id varchar NOT NULL, " // 市id
					+ "city_name varchar, "// 市（州)名
					+ "province_id varchar NOT NULL, "// 省(直辖市)id
					+ "province_name varchar, "// 省名
					+ "province_type int default 0, "// 省类型
					+ "country_id varchar default '1', "// 国家id
					+ "country_name varchar)");// 国家名
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Reads the whole bundled regions.json into a buffer sized from available(), decodes it as
	 * UTF-8 and feeds it to the same rebuild as a server response.
	 */
	private void initCityData(SQLiteDatabase db) {
		try {
			InputStream in = context.getResources().getAssets().open("regions.json");
			int lenght = in.available();
			byte[] buffer = new byte[lenght];
			in.read(buffer);
			String json = EncodingUtils.getString(buffer, "UTF-8");
			JSONObject cityJson = new JSONObject(json);
			parserAndResetCity(db, cityJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reuses the database opened in the constructor, reopening it if the field is null.
	 */
	public void parserAndResetCity(JSONObject json) {
		if (CityDatabase == null) {
			CityDatabase = getWritableDatabase();
		}
		parserAndResetCity(CityDatabase, json);
	}

	private void parserAndResetCity(SQLiteDatabase db, JSONObject json) {
		// Only a status of "200" with a "data" object is accepted; anything else leaves table and
		// version untouched.
		if (json == null || !"200".equals(json.optString("status"))) {
			return;
		}
		JSONObject data = json.optJSONObject("data");
		if (data == null) {
			return;
		}

		// The version is saved before the country check, so a response with no countries updates
		// the version but keeps the old rows.
		Config.setCityVersion(context, json.optString("ver"));

		JSONArray countryArray = data.optJSONArray("country");
		if (countryArray == null || countryArray.length() < 1) {
			return;
		}
		// Dropping and refilling run in one transaction, so an exception before
		// setTransactionSuccessful rolls back to the old rows.
		db.beginTransaction();
		createCityTable(db);
		try {
			// One ContentValues is reused and cleared before every row, so region values from a
			// district row never leak into a city-only row.
			ContentValues values = new ContentValues();
			String countryName;
			String countryId;

			String provinceName;
			String provinceId;
			int provinceType;
			int provinceSize;

			String cityName;
			String cityId;
			int citySize;

			String regionName;
			String regionId;
			int regionSize;

			JSONObject countryItem;
			JSONObject provinceItem;
			JSONObject cityItem;
			JSONObject regionItem;

			JSONArray provinceArray;
			JSONArray cityArray;
			JSONArray regionArray;

			int countrySize = countryArray.length();
			for (int ci = 0; ci < countrySize; ci++) {
				countryItem = countryArray.optJSONObject(ci);
				if (countryItem == null) {
					continue;
				}
				countryName = countryItem.optString("name");
				countryId = countryItem.optString("id");

				provinceArray = countryItem.optJSONArray("province");
				if (provinceArray == null) {
					continue;
				}
				provinceSize = provinceArray.length();
				for (int pi = 0; pi < provinceSize; pi++) {
					provinceItem = provinceArray.optJSONObject(pi);
					if (provinceItem == null) {
						continue;
					}
					provinceName = provinceItem.optString("name");
					provinceId = provinceItem.optString("id");
					// A province without "type" is stored as 0.
					provinceType = provinceItem.optInt("type", 0);
					cityArray = provinceItem.optJSONArray("city");
					if (cityArray == null) {
						continue;
					}
					citySize = cityArray.length();
					for (int c = 0; c < citySize; c++) {
						cityItem = cityArray.optJSONObject(c);
						if (cityItem == null) {
							continue;
						}
						cityName = cityItem.optString("name");
						cityId = cityItem.optString("id");

						// A city with no "district" array gets one row without region; an empty
						// array adds no row for that city.
						regionArray = cityItem.optJSONArray("district");
						if (regionArray == null) {
							values.clear();
							values.put("city_id", cityId);
							values.put("city_name", cityName);
							values.put("province_id", provinceId);
							values.put("province_name", provinceName);
							values.put("province_type", provinceType);
							values.put("country_id", countryId);
							values.put("country_name", countryName);
							db.insert("city", null, values);
							continue;
						}
						regionSize = regionArray.length();
						for (int ri = 0; ri < regionSize; ri++) {
							regionItem = regionArray.optJSONObject(ri);
							if (regionItem == null) {
								continue;
							}
							regionName = regionItem.optString("name");
							regionId = regionItem.optString("id");

							values.clear();
							values.put("region_id", regionId);
							values.put("region_name", regionName);
							values.put("city_id", cityId);
							values.put("city_name", cityName);
							values.put("province_id", provinceId);
							values.put("province_name", provinceName);
							values.put("province_type", provinceType);
							values.put("country_id", countryId);
							values.put("country_name", countryName);
							db.insert("city", null, values);
						}
					}
				}
			}
			db.setTransactionSuccessful();
			// The return still runs the finally block, which commits the transaction.
			return;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	public List<CityInfo> getProvinceList(String countryId) {
		List<CityInfo> list = new ArrayList<CityInfo>();
		if (CityDatabase != null) {
			CityInfo item;
			// A null country falls back to "1", the same as the column default.
			if(countryId==null)
				countryId="1";
			// DISTINCT is needed because each province repeats on every city and district row.
			String sql = "select distinct province_id, province_name, province_type from city where country_id = ?";
			Cursor cursor = CityDatabase.rawQuery(sql, new String[] { countryId });
			while (cursor.moveToNext()) {
				item = new CityInfo();
				item.setId(cursor.getString(0));
				item.setName(cursor.getString(1));
				item.setType(cursor.getInt(2));
				list.add(item);
			}
			cursor.close();
		}
		return list;
	}

	public List<CityInfo> getCityList(String countryId, String provinceId) {
		List<CityInfo> list = new ArrayList<CityInfo>();
		if (CityDatabase != null) {
			CityInfo item;
			if(countryId==null)
				countryId="1";
			String sql = "select distinct city_id, city_name from city where country_id = ? and province_id = ?";
			// null ids are matched as the text "null"
			Cursor cursor = CityDatabase.rawQuery(sql,
					new String[] { countryId, String.valueOf(provinceId) });
			while (cursor.moveToNext()) {
				item = new CityInfo();
				item.setId(cursor.getString(0));
				item.setName(cursor.getString(1));
				list.add(item);
			}
			cursor.close();
		}
		return list;
	}

	public List<CityInfo> getRegionList(String countryId, String provinceId, String city_id) {
		List<CityInfo> list = new ArrayList<CityInfo>();
		if (CityDatabase != null) {
			CityInfo item;
			if(countryId==null)
				countryId="1";
			// For a city stored without districts this returns one item with null id and name.
			String sql = "select distinct region_id, region_name from city where country_id = ? and province_id = ? and city_id = ?";
			// null ids are matched as the text "null"
			Cursor cursor = CityDatabase.rawQuery(sql,
					new String[] { countryId, String.valueOf(provinceId), String.valueOf(city_id) });
			while (cursor.moveToNext()) {
				item = new CityInfo();
				item.setId(cursor.getString(0));
				item.setName(cursor.getString(1));
				list.add(item);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Every matching row is read and the last one wins; the result is null for a null id or when
	 * nothing matches.
	 */
	public String getProviceId(String city_id) {
		String providecId = null;
		if (city_id != null && CityDatabase != null) {
			String sql = "select distinct province_id from city where city_id = ?";
			Cursor cursor = CityDatabase.rawQuery(sql, new String[] { city_id });
			while (cursor.moveToNext()) {
				providecId = cursor.getString(0);
			}
			cursor.close();
		}
		return providecId;
	}
}
