/*
 * Binds a MallProduct into a product cell showing name, price, struck-through old price, sold
 * count, freight text and stock. inflateView finds whichever of these views the layout contains
 * and sizes the image from scaleType. setInfo then fills only the views that were found, so one
 * holder serves layouts that lack some fields. scaleType must be set before inflateView, because
 * it is read only there.
 */
package com.solririo.pioneer.viewHolder;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.image.ImageSize;
import com.solririo.pioneer.mall.MallProduct;
import com.solririo.pioneer.utils.ImageUtils;
import com.solririo.pioneer.utils.NumberParser;

public class ProductItemViewHolder extends ViewHolder {
	
	TextView nameView;
	TextView priceView;
	TextView oldpriceView;
	TextView numView;
	TextView freightView;
	TextView reserveView;//库存
	
	/**
	 * The key passed to ImageSize.getSize in inflateView. Changing it after inflation has no
	 * effect until the next inflateView.
	 */
	int scaleType = 7;

	public static int layoutRes = 2130903181;
	
	public void setScaleType(int scaleType) {
		this.scaleType = scaleType;
	}

	/**
	 * setInfo installs its own detail-opening listener on the image, so a listener set here before
	 * setInfo is overwritten. Call this after binding.
	 */
	public void setImageViewClickListener(View.OnClickListener l) {
		if (imageview != null) {
			imageview.setOnClickListener(l);
		}
	}
	
	@Override
	public void setInfo(Object obj, int order) {
		super.setInfo(obj, order, 2130837590, 300, 300);
		final MallProduct pro = (MallProduct) obj;
		if (nameView != null) {
			nameView.setText(pro.getName());
		}
		if (imageview != null) {
			imageview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					invokeProductDetail(v, pro.getProductId());
				}
			});
		}
		if (priceView != null) {
			priceView.setText("¥"+NumberParser.format(pro.getPrice()));
		}
		if (oldpriceView != null) {
			// The struck-through old price shows only when strictly higher, e.g. 120 against 99.
			double oldPrice = NumberParser.parseDouble(pro.getOldPrice());
			double currentPrice = NumberParser.parseDouble(pro.getPrice());
			if ((oldPrice - currentPrice) > 0) {
				oldpriceView.setVisibility(View.VISIBLE);
				oldpriceView.setText("¥"+NumberParser.format(pro.getOldPrice()));
			} else {
				oldpriceView.setVisibility(View.GONE);
			}
		}
		if (numView != null) {
			numView.setText("已售："+pro.getSoldCount());
		}
		if (freightView != null) {
			// Freight of zero or below shows free shipping ("快递包邮"). Otherwise the raw freight
			// string is shown, e.g. "8" gives "运费：¥8".
			double freight = NumberParser.parseDouble(pro.getFreight());
			if (freight <= 0) {
				freightView.setText("快递包邮");
			} else {
				freightView.setText("运费：¥"+pro.getFreight());
			}
		}
		if (reserveView != null) {
			reserveView.setText("库存："+pro.getStock());
		}
	}

	@Override
	public void inflateView(View view) {
		if (view != null) {
			imageview = (ImageView) view.findViewById(R.id.producticon);
			if (imageview != null) {
				int imgSize[] = ImageUtils.computeSize(view.getContext(), ImageSize.getSize(scaleType), 1.0);
				imageview.getLayoutParams().width = imgSize[0];
				imageview.getLayoutParams().height = imgSize[1];
			}
			nameView = (TextView) view.findViewById(R.id.name);
			priceView = (TextView) view.findViewById(R.id.price);
			oldpriceView = (TextView) view.findViewById(R.id.oldprice);
			if (oldpriceView != null) {
				// ORs the strike-through flag into the paint's existing flags so the other flags
				// are kept. This is done once at inflation rather than on every bind.
				oldpriceView.getPaint().setFlags(oldpriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
			numView = (TextView) view.findViewById(R.id.num);
			freightView = (TextView) view.findViewById(R.id.tv_freight);
			reserveView = (TextView) view.findViewById(R.id.tv_reserve);
		}
	}
}
