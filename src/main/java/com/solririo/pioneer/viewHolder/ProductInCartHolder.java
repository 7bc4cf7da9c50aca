/*
 * Shows one shopping cart line: product image, name, price with a yuan sign, spec, quantity and a
 * check box, plus listeners for minus, add, delete, name, image and check. Unavailable products
 * show a tag view, hide the quantity controls and disable the check box. inflateView gives the
 * image and the tag the same computed size.
 */
package com.solririo.pioneer.viewHolder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.ProductInfo;
import com.solririo.pioneer.image.ImageSize;
import com.solririo.pioneer.shopping.CartItem;
import com.solririo.pioneer.shopping.OrderProduct;
import com.solririo.pioneer.util.ImageUtils;
import com.solririo.pioneer.util.NumberParser;

/**
 * 购物车中的一个商品
 */
public class ProductInCartHolder extends ViewHolder {
	public static int layoutRes = R.layout.shopping_cart_item3;

	@Override
	public void setInfo(Object object, int position) {
		CartItem item = (CartItem) object;
		OrderProduct op = item.getProduct();
		// Only the image URL is copied into a new ProductInfo for the parent setInfo, which loads
		// it at 300 by 300.
		ProductInfo pi = new ProductInfo();
		pi.setImageUrl(op.getImageUrl());
		super.setInfo(pi, position, R.drawable.default_product_image, 300, 300);
		if (nameView != null) {
			nameView.setText(op.getName());
		}
		// Each branch sets all five controls, so a recycled row never keeps the previous product's
		// availability state.
		if (!op.isAvailable()) {
			labelView.setVisibility(View.VISIBLE);
			addView.setVisibility(View.GONE);
			minusView.setVisibility(View.GONE);
			numView.setVisibility(View.GONE);
			checkBox.setEnabled(false);
		} else {
			labelView.setVisibility(View.GONE);
			addView.setVisibility(View.VISIBLE);
			minusView.setVisibility(View.VISIBLE);
			numView.setVisibility(View.VISIBLE);
			checkBox.setEnabled(true);
		}
		priceView.setText("¥" + NumberParser.formatPrice(op.getPrice()));
		specView.setText(op.getSpec());
		// The quantity limits go with the minus and add listeners, together with the product and
		// row position.
		final int minNum = op.getMinNum();
		final int maxNum = op.getMaxNum();
		numView.setText(op.getNumText());
		minusView.setOnClickListener(new CartMinusClickListener(this, op, minNum, position));
		addView.setOnClickListener(new CartAddClickListener(this, op, maxNum, position));
		deleteView.setOnClickListener(new CartDeleteClickListener(this, op));
		nameView.setOnClickListener(new CartNameClickListener(this));
		imageview.setOnClickListener(new CartImageClickListener(this, op));
		// setChecked does not fire the click listener, so restoring the state here is not treated
		// as a tap.
		checkBox.setChecked(op.isChecked());
		checkBox.setOnClickListener(new CartCheckClickListener(this, op, position));
	}

	TextView nameView;
	View labelView;
	TextView priceView;
	TextView numView;
	TextView specView;
	TextView minusView;
	TextView addView;
	View deleteView;

	@Override
	public void inflateView(View v) {
		if (v != null) {
			imageview = (ImageView) v.findViewById(R.id.iv_pic);
			labelView = v.findViewById(R.id.iv_tag);
			if (imageview != null) {
				// wh holds width then height and is applied to both the image and the tag, so they
				// match.
				int[] wh = ImageUtils.computeSize(v.getContext(),
						(ImageSize.getWidthRatio(1)), (double) 1);
				imageview.getLayoutParams().width = wh[0];
				imageview.getLayoutParams().height = wh[1];
				// The tag is sized only when the image view exists.
				labelView.getLayoutParams().width = wh[0];
				labelView.getLayoutParams().height = wh[1];
			}
			nameView = (TextView) v.findViewById(R.id.tv_info);
			priceView = (TextView) v.findViewById(R.id.tv_price);
			numView = (TextView) v.findViewById(R.id.tv_num);
			checkBox = (CheckBox) v.findViewById(R.id.cb_check);
			specView = (TextView) v.findViewById(R.id.tv_attr);
			minusView = (TextView) v.findViewById(R.id.tv_minus);
			addView = (TextView) v.findViewById(R.id.tv_add);
			deleteView = v.findViewById(R.id.iv_delete);
		}
	}

}
