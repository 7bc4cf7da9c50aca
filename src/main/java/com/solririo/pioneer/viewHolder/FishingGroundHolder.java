/*
 * Binds one BaseGroundInfo to a ground card row and wires the card's buttons. inflateView must run
 * first: it looks up the optional child views, sizes the picture and map to the screen, and hides
 * the picture when the layout has a map. setInfo then fills the texts and hides empty ones. It
 * attaches click handlers for favouriting, navigation, dialing, sharing and opening the detail
 * screen, and centers the map on the ground. Whether mapView is null decides where the category
 * text goes, on the title line or on the type line.
 */
package com.solririo.pioneer.viewHolder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.solririo.pioneer.Config;
import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.ground.BaseGroundInfo;
import com.solririo.pioneer.ground.GroundDetailActivity;
import com.solririo.pioneer.image.ScaleType;
import com.solririo.pioneer.share.ShareDialog;
import com.solririo.pioneer.share.ShareType;
import com.solririo.pioneer.usercenter.FavRequest;
import com.solririo.pioneer.usercenter.FavType;
import com.solririo.pioneer.usercenter.NotLoginActivity;
import com.solririo.pioneer.util.DataConverter;
import com.solririo.pioneer.util.HardWare;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.view.ListDialog;
import com.solririo.pioneer.volley.VolleyWrapper;

/**
 * Rows are reused, so every setInfo call sets each view's text, visibility and listeners again
 * instead of relying on what an earlier row left behind.
 */
public class FishingGroundHolder extends ViewHolder
{
	View topRightView;
	TextView titleView;
	TextView descriptionView;
	TextView locationView;
	TextView addressView;
	TextView favsnumView;
	ImageView favView;
	ImageView navView;
	ImageView telView;
	ImageView shareView;
	TextView typeView;
	TextView expView;
	RatingBar ratingbar;

	public static int layoutRes = R.layout.groundcard;
	/**
	 * Null when the inflated layout has no map view; setInfo branches on this in several places.
	 */
	public MapView mapView;

	@Override
	public void setInfo(Object Info, int Position)
	{
		super.setInfo(Info, Position, R.drawable.default_card, 800, 300);

		final BaseGroundInfo ground = (BaseGroundInfo) Info;

		// 设置标题
		if (Validator.isEffective(ground.getCate()))
		{
			if (mapView == null)
			{
				titleView.setText(ground.getName() + " - " + ground.getCate());
			}
			else
			{
				titleView.setText(ground.getName());
			}
		}
		else
		{
			titleView.setText(ground.getName());
		}

		// 设置描述
		if (descriptionView != null)
		{
			if (Validator.isEffective(ground.getDescription()))
			{
				descriptionView.setText(ground.getDescription());
				descriptionView.setVisibility(View.VISIBLE);
			}
			else
			{
				descriptionView.setVisibility(View.GONE);
			}
		}

		// 设置城市和距离
		if (locationView != null)
		{
			// Shows whichever of city and distance are present, joined as "city - distance" when
			// both are; with neither, the line is hidden rather than left blank.
			if (Validator.isEffective(ground.getCity()) && Validator.isEffective(ground.getDistance()))
			{
				locationView.setText(ground.getCity() + " - " + ground.getDistance());
				locationView.setVisibility(View.VISIBLE);
			}
			else if (Validator.isEffective(ground.getCity()))
			{
				locationView.setText(ground.getCity());
				locationView.setVisibility(View.VISIBLE);
			}
			else if (Validator.isEffective(ground.getDistance()))
			{
				locationView.setText(ground.getDistance());
				locationView.setVisibility(View.VISIBLE);
			}
			else
			{
				locationView.setVisibility(View.GONE);
			}
		}

		// 设置地址
		if (addressView != null)
		{
			if (Validator.isEffective(ground.getAddress()))
			{
				addressView.setText(ground.getAddress());
				addressView.setVisibility(View.VISIBLE);
			}
			else
			{
				addressView.setVisibility(View.GONE);
			}
		}

		// 设置标签
		if (Validator.isEffective(ground.getLabel()))
		{
			// Continuing the title example, label "Free" gives the type line "Pond - Free" with a
			// map and "Free" without. With no effective label the line is hidden, so with a map
			// the category is then not shown anywhere.
			if (Validator.isEffective(ground.getCate()) && mapView != null)
				typeView.setText(ground.getCate() + " - " + ground.getLabel());
			else
				typeView.setText(ground.getLabel());
			typeView.setVisibility(View.VISIBLE);
		}
		else
		{
			typeView.setVisibility(View.GONE);
		}

		if (favsnumView != null)
		{
			if (Validator.isEffective(ground.getFavNums()))
			{
				favsnumView.setVisibility(View.VISIBLE);
				favsnumView.setText(ground.getFavNums());
			}
			else
				favsnumView.setVisibility(View.GONE);
		}

		// 设置收藏状态
		if (favView != null)
		{
			// The selected state only mirrors ground.isFav(); the click below does not change it,
			// so the icon updates only when setInfo runs again with new data.
			if (ground.isFav())
				favView.setSelected(true);
			else
				favView.setSelected(false);

			// 设置监听实现收藏
			favView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Without a stored user id the click opens the not-logged-in screen and sends
					// nothing.
					if (!Validator.isEffective(Config.getUserId(favView.getContext())))
					{
						Intent intent = new Intent(favView.getContext(), NotLoginActivity.class);
						favView.getContext().startActivity(intent);
					}
					else
					{
						FavRequest request = new FavRequest();
						request.setId(ground.getId());
						request.setPosition(Position);
						
						// The request asks for the opposite of the current state, so one button
						// both adds and removes the favourite; the row position travels with the
						// id.
						if (ground.isFav())
						{
							request.setFav(false);
						}
						else
						{
							request.setFav(true);
						}
						request.setFavType(FavType.FishingGroud);
						// The reply goes to the Invoker listener, not to this holder.
						VolleyWrapper.makeJSONRequest(DataType.Fav, request, Invoker);
					}
				}
			});
		}

		if (navView != null)
		{
			navView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Context context = navView.getContext();
					// The start point is the location stored in Config and the end point is the
					// ground's coordinates, both parsed from strings with DataConverter.
					LatLng lat1 = new LatLng(DataConverter.parseDouble(Config.getLat(context)),
							DataConverter.parseDouble(Config.getLng(context)));
					LatLng lat2 = new LatLng(DataConverter.parseDouble(ground.getLat()),
							DataConverter.parseDouble(ground.getLng()));

					NaviParaOption para = new NaviParaOption();
					para.startName("出发点");
					para.startPoint(lat1);
					para.endName(ground.getName());
					para.endPoint(lat2);
					// Any exception from launching navigation is printed and the click does
					// nothing more.
					try
					{
						BaiduMapNavigation.openBaiduMapNavi(para, context);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}

		if (telView != null)
		{
			telView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (Validator.isEffective(ground.getPhones()))
					{
						// Phones are stored as one comma-separated string: "111,222" gives a
						// two-entry dialog, and the picked index selects the number.
						final String[] phones = ground.getPhones().split(",");

						ListDialog dlg = new ListDialog(telView.getContext());
						dlg.setData(phones);
						dlg.setOnItemClickListener(new AdapterView.OnItemClickListener()
						{
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int pos, long row)
							{
								try
								{
									// ACTION_DIAL opens the dialer with the number filled in and
									// does not place the call; any failure to start it is ignored.
									Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phones[pos]));
									telView.getContext().startActivity(intent);
								}
								catch (Exception e)
								{
								}
							}
						});
						dlg.show();
					}
				}
			});
		}

		if (shareView != null)
		{
			shareView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ShareDialog share = new ShareDialog(shareView.getContext());
					share.setShareType(ShareType.FishingGroud);
					// Without an effective name the dialog keeps its own default title; image URL
					// and id are passed as they are.
					if (Validator.isEffective(ground.getName()))
					{
						share.setShareTitle(ground.getName());
					}
					share.setImageUrl(ground.getImgUrl());
					share.setContentId(ground.getId());
					share.show();
				}
			});
		}
		
		if (imageview != null)
		{
			imageview.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The detail screen receives the ground's id under the "ID" key.
					Intent intent = new Intent(imageview.getContext(), GroundDetailActivity.class);
					intent.putExtra("ID", ground.getId());
					imageview.getContext().startActivity(intent);
				}
			});
			
			imageview.setOnLongClickListener(new View.OnLongClickListener()
			{

			    @Override
			    public boolean onLongClick(View v)
			    {
				// Returning false leaves the long press unconsumed, so it is passed on as if no
				// listener were set.
				return false;
			    }
			});
		}

		if (ratingbar != null)
			ratingbar.setRating(DataConverter.parseFloat(ground.getLevel()));

		if (topRightView != null)
		{
			if (ground.isWild())
				topRightView.setVisibility(View.VISIBLE);
			else
				topRightView.setVisibility(View.GONE);
		}

		if (expView != null)
		{
			// The count string is parsed, so the line shows only when it is a number above zero,
			// e.g. "3" shows "3个活动".
			if (DataConverter.parseInt(ground.getExpNums()) > 0)
			{
				expView.setVisibility(View.VISIBLE);
				expView.setText(ground.getExpNums() + "个活动");
			}
			else
			{
				expView.setVisibility(View.GONE);
			}
		}

		if (mapView != null)
		{
			// Centers the map on the ground while keeping the zoom that inflateView set.
			LatLng latlng = new LatLng(DataConverter.parseDouble(ground.getLat()),
					DataConverter.parseDouble(ground.getLng()));

			MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLng(latlng);

			BaiduMap map = mapView.getMap();
			map.setMapStatus(mapStatus);
			// The map belongs to a reused row, so markers from the previously bound ground are
			// cleared before the new one is added.
			map.clear();

			// The marker icon is drawn from an inflated view, so the "距您" distance label becomes
			// part of the marker bitmap; with no distance only the rest of that layout shows.
			View overLayView = LayoutInflater.from(mapView.getContext()).inflate(R.layout.ground_location, null);
			TextView textView = (TextView) overLayView.findViewById(R.id.textview);
			if (Validator.isEffective(ground.getDistance()))
			{
				textView.setText("距您" + ground.getDistance());
				textView.setVisibility(View.VISIBLE);
			}
			else
			{
				textView.setVisibility(View.GONE);
			}
			MarkerOptions overlay = new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.fromView(overLayView));

			map.addOverlay(overlay);
		}
	}

	@Override
	public void inflateView(View rootView)
	{
		// A null root leaves every field unset, and setInfo would then fail on the title.
		if (rootView != null)
		{
			this.rootView = rootView;
			imageview = (ImageView) rootView.findViewById(R.id.imageview);
			if (imageview != null)
			{
				// Only the second value of the scale pair is used, as the picture's height in
				// pixels.
				int[] scales = HardWare.getScale(1.0, ScaleType.getScaleRatio(ScaleType.Large));

				imageview.getLayoutParams().height = scales[1];
			}

			topRightView = rootView.findViewById(R.id.topright);

			mapView = (MapView) rootView.findViewById(R.id.mapview);
			if (mapView != null)
			{
				int[] scales = HardWare.getScale(1.0, ScaleType.getScaleRatio(ScaleType.Map));

				mapView.getLayoutParams().height = scales[1];

				mapView.showZoomControls(false);

				// Zoom 14 is set once here; setInfo later changes only the center.
				MapStatus mapStatus = new MapStatus.Builder().zoom(14).build();

				BaiduMap map = mapView.getMap();
				map.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));

				// A card with a map shows the map in place of the picture.
				if (imageview != null)
					imageview.setVisibility(View.GONE);
			}

			// Any of these may be null if the layout lacks the id, which is why setInfo tests most
			// of them before use.
			titleView = (TextView) rootView.findViewById(R.id.tv_title);
			descriptionView = (TextView) rootView.findViewById(R.id.tv_description);
			locationView = (TextView) rootView.findViewById(R.id.tv_location);
			addressView = (TextView) rootView.findViewById(R.id.tv_address);
			typeView = (TextView) rootView.findViewById(R.id.tv_type);
			expView = (TextView) rootView.findViewById(R.id.tv_exp);
			favsnumView = (TextView) rootView.findViewById(R.id.tv_favsnum);
			favView = (ImageView) rootView.findViewById(R.id.img_fav);
			navView = (ImageView) rootView.findViewById(R.id.img_nav);
			telView = (ImageView) rootView.findViewById(R.id.img_tel);
			shareView = (ImageView) rootView.findViewById(R.id.img_share);
			ratingbar = (RatingBar) rootView.findViewById(R.id.ratingbar);
		}
	}
}
