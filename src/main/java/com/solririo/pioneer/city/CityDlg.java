/*
 * Lets the user pick a province and then a city from two single-choice lists, both read from
 * CityDBHelper for country "1". The "provinceId" and "cityId" arguments seed both the old and the
 * current selection. onCreateView wires the lists. onStart loads the provinces with a
 * whole-country row "0" on top and replays a click on the saved province so its cities appear and
 * the right rows are checked. Choosing row "0" or any city stores the pick in
 * curProvinceId/curCityId and calls the activity's onBackPressed; callers read it through the
 * getters and hasChanged.
 */
package com.solririo.pioneer.city;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.util.DataConverter;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.util.dLog;
import com.solririo.pioneer.viewHolder.HolderType;
import com.solririo.pioneer.viewHolder.ListAdapter;

import java.util.List;

/**
 * 选择城市
 */
public class CityDlg extends DialogFragment {
	final String TAG = "CityDlg";
	
	ListAdapter provinceListAdapter;
	ListView provinceListView;
	ListAdapter cityListAdapter;
	ListView cityListView;
	
	List<CityInfo> provinceList;
	List<CityInfo> cityList;
	String curProvinceId; //返回值
	String curCityId; //返回值
	/**
	 * Fixed country id passed to every province and city query.
	 */
	final String countryId = "1";
	
	/**
	 * The old ids are kept for hasChanged and for re-checking rows; onStart may replace a null
	 * oldCityId with the "all" row id.
	 */
	String oldProvinceId; //参数
	String oldCityId; // 参数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundel = getArguments();
		if (bundel != null) {
			oldProvinceId = bundel.getString("provinceId");
			curProvinceId = oldProvinceId;
			oldCityId = bundel.getString("cityId");
			curCityId = oldCityId;
			
			dLog.e(TAG, "oldProvinceId=" + oldProvinceId + ", oldCityId=" + oldCityId);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.citylist, container, false);
		provinceListView = (ListView)root.findViewById(R.id.list_province);
		provinceListAdapter = new ListAdapter(inflater, provinceListView, HolderType.Province);
		provinceListView.setAdapter(provinceListAdapter);
		provinceListAdapter.setHasCheckView(true);
		provinceListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		cityListView = (ListView)root.findViewById(R.id.list_city);
		cityListAdapter = new ListAdapter(inflater, cityListView, HolderType.City);
		cityListView.setAdapter(cityListAdapter);
		cityListAdapter.setHasCheckView(true);
		cityListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityInfo p = (CityInfo) provinceListAdapter.getItem(position);
				// Id "0" is the whole-country row added in onStart; picking it clears the city and
				// closes at once.
				if (p.getId().equals("0")) {
					curProvinceId = "0";
					curCityId = null;
					getActivity().onBackPressed();
					return;
				}
				// Changing to another province drops the earlier city pick; clicking the same
				// province again keeps it.
				if (!p.getId().equals(curProvinceId))
					curCityId = null;
				curProvinceId = p.getId();
				cityList = CityDBHelper.getInstance(getActivity()).getCityList(countryId, p.getId());
				// The "all" row is added only when the province has more than one city; its id is
				// the province id negated, e.g. province "12" gives "-12".
				if (cityList.size() > 1) {
					CityInfo sub = new CityInfo();
					sub.setId("-" + curProvinceId);
					sub.setName("全部");
					cityList.add(0, sub);
				}
				cityListAdapter.setData(cityList);
				
				// Re-checks the old city if it is in this list; otherwise, if oldCityId is the
				// negated province id and the "all" row exists (size above 2 after insertion), row
				// 0 is checked, e.g. "-12" parses to -12, which equals -parseInt("12").
				int pos = getCityPosition(oldCityId);
				if (pos != -1) {
					cityListView.setItemChecked(pos, true);
					cityListView.setSelection(pos);
				} else if (cityList.size() > 2 && DataConverter.parseInt(oldCityId) == -DataConverter.parseInt(curProvinceId)) {
					cityListView.setItemChecked(0, true);
					cityListView.setSelection(0);
				}else {
					cityListView.clearChoices();
				}
				cityListAdapter.notifyDataSetChanged();
				provinceListAdapter.notifyDataSetChanged();
			}
		});
		
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityInfo p = (CityInfo) cityListAdapter.getItem(position);
				curCityId = p.getId();
				cityListAdapter.notifyDataSetChanged();
				// A city click ends the dialog; curCityId already holds the chosen id, which may
				// be the negative "all" id.
				getActivity().onBackPressed(); // 直接返回
			}
		});
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		dLog.d(TAG, "onStart");
		
		// The province list is rebuilt on every onStart, so the "0" row is always index 0.
		provinceList = CityDBHelper.getInstance(getActivity()).getProvinceList(countryId);
		CityInfo sub = new CityInfo();
		sub.setId("0");
		sub.setName("全国");
		sub.setType(1);
		provinceList.add(0, sub);
		provinceListAdapter.setData(provinceList);
		provinceListAdapter.notifyDataSetChanged();
		
		// A known positive city id overrides the province argument with the province found for
		// that city.
		if(Validator.isEffective(curCityId) && DataConverter.parseInt(curCityId)>0)
		{
			curProvinceId= CityDBHelper.getInstance(getActivity()).getProviceId(curCityId);
		}
		int pos = getProvincePosition(curProvinceId);
		if (pos != -1) {
			if (!"0".equals(curProvinceId)) {
				// With no old city, oldCityId becomes the "all" id so the replayed click below
				// checks row 0.
				if (oldCityId == null)
					oldCityId = "-" + curProvinceId;
				// Runs the province click listener above, which loads this province's cities; it
				// needs provinceList set first so the adapter item exists.
				provinceListView.performItemClick(provinceListView, pos, pos);
			}
			provinceListView.setItemChecked(pos, true);
			provinceListView.setSelection(pos);
		}
		
	}
	
	/**
	 * Linear search by id; returns -1 for a null id, an unloaded list or no match.
	 */
	int getProvincePosition(String id) {
		if (id == null)
			return -1;
		if (provinceList != null) {
			for (int i = 0; i < provinceList.size(); i++)  {
				CityInfo p = (CityInfo) provinceList.get(i);
				if (id.equals(p.getId()))
					return i;
			}
		}
		return -1;
	}
	
	int getCityPosition(String id) {
		if (id == null)
			return -1;
		if (cityList != null) {
			for (int i = 0; i < cityList.size(); i++)  {
				CityInfo p = (CityInfo) cityList.get(i);
				if (id.equals(p.getId()))
					return i;
			}
		}
		return -1;
	}


	public String getCurProvinceId() {
		return curProvinceId;
	}

	public void setCurProvinceId(String curProvinceId) {
		this.curProvinceId = curProvinceId;
	}

	public String getCurCityId() {
		return curCityId;
	}

	public void setCurCityId(String curCityId) {
		this.curCityId = curCityId;
	}
	
	/**
	 * Returns false until both lists are loaded. Otherwise it reports a change unless the province
	 * is null or equal to the old one and the city equals the old city; e.g. picking "0" sets
	 * curCityId to null, so this returns true.
	 */
	public boolean hasChanged() {
		if (cityList == null || provinceList == null) {
			return false;
		}
	
		boolean checkCountry = curProvinceId == null || curProvinceId.equals(oldProvinceId);
		boolean checkCity = curCityId != null && curCityId.equals(oldCityId);
		return !(checkCountry && checkCity);
	}
}
