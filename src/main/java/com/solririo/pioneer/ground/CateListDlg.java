/*
 * Fragment that lets the user pick one category from a list passed in its arguments and shows the
 * current one checked. It keeps both the id it was opened with and the latest pick, so a caller
 * can read getCurId and hasChanged after the fragment closes. Tapping a row stores that row's id
 * and then triggers the activity's back press, which is how the fragment dismisses itself.
 */
package com.solririo.pioneer.ground;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solririo.pioneer.BaseFragment;
import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.CategoryNode;
import com.solririo.pioneer.viewHolder.HolderType;
import com.solririo.pioneer.viewHolder.ListAdapter;

import java.util.List;

public class CateListDlg extends BaseFragment{
	ListAdapter listAdapter;
	ListView listView;
	/**
	 * Latest selected category id; it changes on each row tap or through setCurId.
	 */
	String curId;
	/**
	 * Id the fragment was opened with. It is never updated, so hasChanged compares against the
	 * starting choice.
	 */
	String oldId;
	List<CategoryNode> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null)
		{
			list = bundle.getParcelableArrayList("cates");
			// Both ids start from the same argument, so hasChanged is false until a different row
			// is tapped.
			oldId = curId = bundle.getString("curId");		
		}		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.categorylist, container, false);
		listView = (ListView)view.findViewById(R.id.listview);
		listAdapter = new ListAdapter(inflater, listView, HolderType.Category);
		listAdapter.setHasCheckView(true);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				CategoryNode node = list.get(position);
				// curId must be set before the back press below, because whoever handles the close
				// reads it.
				curId = node.getId();
				listAdapter.notifyDataSetChanged();
				getActivity().onBackPressed();	
			}
		});
		listAdapter.setData(list);
		// If curId is null or not in the list, getPosition yields 0, so the first row is scrolled
		// to and checked.
		listView.setSelection(getPosition(curId));
		listView.setItemChecked(getPosition(curId), true);
		listAdapter.notifyDataSetChanged();
		return view;
	}
	
	public String getCurId() {
		return curId;
	}

	public void setCurId(String curId) {
		this.curId = curId;
	}

	/**
	 * Maps a category id to its row index. Example: ids [a, b, c] with "b" gives 1. A null id or
	 * an unknown id gives 0, and a null list gives INVALID_POSITION.
	 */
	int getPosition(String cateId){
		if(cateId == null)
			return 0;
		if(list != null)
		{
			for(int i=0; i<list.size();i++)
			{
				CategoryNode node = list.get(i);
				if(cateId.equals(node.getId()))
					return i;
			}
			return 0;
		}
		return ListView.INVALID_POSITION;
	}
	
	public boolean hasChanged(){
		// A null curId counts as unchanged, and so does re-picking the original id.
		return curId != null && !curId.equals(oldId);
	}
}
