/*
 * List adapter that keeps its own copy of the row objects and gives every row the same holder
 * type. getView creates a convert view and holder through ViewHolderFactory the first time, stores
 * the holder in the view's tag, and on later calls gives that holder the adapter's current
 * settings before setInfo binds the row. The setters only store flags, so a change shows after the
 * list redraws.
 */
package com.solririo.pioneer.viewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.solririo.pioneer.image.ImagesNotifyer;
import com.solririo.pioneer.interfaces.DataLoadListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListAdapter extends BaseAdapter
{
	/**
	 * Created on first setData or addData; until then getCount is 0 and getView returns null.
	 */
	protected List<Object> data;
	protected LayoutInflater inflater;

	int type;
	boolean showDefaultImage = false;
	ImagesNotifyer notifyer;
	DataLoadListener invoker;
	boolean showImage;
	boolean hasCheckview = false;
	boolean isEdit = false;
	boolean needNotify = false;
	AbsListView listview;
	/**
	 * Passed to every holder on each bind; zero until setCurLocation is called.
	 */
	double CurLat;
	double CurLng;

	public ListAdapter(LayoutInflater Inflater, int Type)
	{
		inflater = Inflater;
		type = Type;
		showImage = true;
	}
	
	public ListAdapter(LayoutInflater Inflater, AbsListView listview, int Type)
	{
		this.listview = listview;
		inflater = Inflater;
		type = Type;
		showImage = true;
	}

	public ListAdapter(LayoutInflater Inflater, DataLoadListener Invoker, int Type)
	{
		inflater = Inflater;
		invoker = Invoker;
		type = Type;
		showImage = true;
	}

	public ListAdapter(LayoutInflater Inflater, DataLoadListener Invoker, ImagesNotifyer Notifyer, int Type,
			boolean isShowImage)
	{
		inflater = Inflater;
		invoker = Invoker;
		notifyer = Notifyer;
		type = Type;
		showImage = isShowImage;
	}

	public ListAdapter(AbsListView listview, LayoutInflater Inflater, DataLoadListener Invoker,
			ImagesNotifyer Notifyer, int Type, boolean isShowImage)
	{
		this.listview = listview;
		inflater = Inflater;
		invoker = Invoker;
		notifyer = Notifyer;
		type = Type;
		showImage = isShowImage;
	}
	
	public void setNeedNotify(boolean notify)
	{
		needNotify = notify;
	}

	public void setIsShowImage(boolean show)
	{
		showImage = show;
	}

	public void setShowDefaultImage(boolean show)
	{
		showDefaultImage = show;
	}

	public void setHasCheckView(boolean hasCheckview)
	{
		this.hasCheckview = hasCheckview;
	}

	public void setEditState(boolean isEdit)
	{
		this.isEdit = isEdit;
	}

	public void setData(List<?> Data)
	{
		// Copies the elements into the adapter's own list, so later changes to the caller's list
		// do not show; a null argument just empties the list.
		clearData();
		if (Data != null)
		{
			if (data == null)
				data = new ArrayList<Object>();
			data.addAll(Arrays.asList(Data.toArray()));
		}
	}
	
	public Object removeItem(int position)
	{
		if(data != null && position >=0 && position < data.size())
		{
			// Returns the removed object, or null for an out-of-range position or no data.
			return data.remove(position);
		}
		
		return null;
	}
	
	public void removeItem(Object item)
	{
		if(data != null)
			data.remove(item);
	}

	public void clearData()
	{
		if (data != null)
		{
			data.clear();
		}
	}

	public void addData(List<?> Data)
	{
		if (Data != null)
		{
			if (data == null)
				data = new ArrayList<Object>();
			data.addAll(Arrays.asList(Data.toArray()));
		}
	}

	public List<Object> getData()
	{
		return data;
	}

	@Override
	public int getCount()
	{
		return data == null ? 0 : data.size();
	}
	
	public void setCurLocation(double lat, double lng)
	{
		CurLat = lat;
		CurLng = lng;
	}

	@Override
	public Object getItem(int position)
	{
		if (data != null && position>-1 && position < data.size())
			return data.get(position);
		else
			return null;
	}

	public Object getItemData(int position)
	{
		return getItem(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public int getItemViewType(int position)
	{
		// One view type and one holder type for all rows is what lets any recycled view be reused
		// at any position.
		return 0;
	}
	
	public int getItemViewHolderType(int position)
	{
		return type;
	}

	@Override
	public int getViewTypeCount()
	{
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;
		ViewHolder holder = null;
		if (data != null)
		{
			int dataSize = data.size();
			if (position > -1 && position < dataSize)
			{
				if (convertView == null)
				{
					// The new holder gets its root and image flag before inflateView, and is
					// stored as the tag so a recycled view brings its holder back.
					convertView = ViewHolderFactory.createConvertView(inflater, getItemViewHolderType(position));
					holder = ViewHolderFactory.createHolder(getItemViewHolderType(position));
					holder.setRootView(convertView);
					holder.setShowImage(showImage);
					holder.inflateView(convertView);
					if (convertView != null)
						convertView.setTag(holder);
				}
				else
				{
					holder = (ViewHolder) convertView.getTag();
				}

				if (holder != null)
				{
					if (hasCheckview && holder.checkBox != null && listview != null)
					{
						int HeaderCount = 0;
						if (listview instanceof ListView)
						{
							// ListView counts header views in its checked positions: with 2
							// headers, adapter row 0 is list position 2.
							HeaderCount = ((ListView)listview).getHeaderViewsCount();
						}
						holder.checkBox.setChecked(listview.isItemChecked(position + HeaderCount));
					}
					
					if(needNotify)
					{
						holder.setNeedNotify(needNotify, this);
					}
					
					holder.sethasCheckView(hasCheckview);
					holder.setEditState(isEdit);
					holder.setCurLocation(CurLat, CurLng);

					// setInfo runs last, so binding sees this adapter's current flags, notifier
					// and invoker. An exception while binding is printed and the possibly
					// half-filled view is still returned.
					try
					{
						holder.setShowImage(showImage);
						holder.setNotifyer(notifyer);
						holder.setInvoker(invoker);
						holder.setInfo(getItemData(position), position);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				view = convertView;
			}
		}
		return view;
	}
}
