/*
 * Shows a mall template: an optional banner image above up to six products in two rows of three
 * small product cells. inflateView sizes the banner, then builds three ProductItemViewHolder cells
 * per row into items and items2. setInfo depends on those arrays and fills cells from the product
 * list. It hides the banner when it has no image URL and hides the rows when there are no
 * products.
 */
package com.solririo.pioneer.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solririo.pioneer.R;
import com.solririo.pioneer.image.ImageSize;
import com.solririo.pioneer.mall.BannerItem;
import com.solririo.pioneer.mall.MallProduct;
import com.solririo.pioneer.mall.MallTemplate;
import com.solririo.pioneer.util.ImageUtils;
import com.solririo.pioneer.util.StringUtils;

import java.util.ArrayList;

/**
 * 显示一个图片广告，和6个商品
 */
public class MallTemplateViewHolder extends ViewHolder {
	public static int layoutRes = R.layout.mall_type_item_header2;
	int defaultRes = R.drawable.default_product_image;
	/**
	 * Cells per row; two rows give room for six products.
	 */
	final int COLNUM = 3;

	@Override
	public void setInfo(Object object, int position) {
		MallTemplate item = (MallTemplate) object;
		BannerItem bannerItem = item.getBanner();
		if (bannerItem != null && StringUtils.isNotEmpty(bannerItem.getImageUrl())) {
			imageview.setVisibility(View.VISIBLE);
			// The banner is loaded at 800 by 200 with the default product image as placeholder.
			super.setInfo(bannerItem, position, defaultRes, 800, 200);
			imageview.setOnClickListener(new MallBannerClickListener(this, bannerItem));
		} else {
			imageview.setVisibility(View.GONE);
		}

		ArrayList<MallProduct> products = item.getProducts();
		if (products != null && products.size() > 0) {
			int itemCount = products.size();
			layoutRow1.setVisibility(View.VISIBLE);
			// Three or fewer products need only the first row; for example, 4 products make row 2
			// visible.
			if (itemCount <= COLNUM) {
				layoutRow2.setVisibility(View.GONE);
			} else {
				layoutRow2.setVisibility(View.VISIBLE);
			}
			// Runs at least six times so unused cells become INVISIBLE and keep their space. With
			// 4 products, row-1 cells 0 to 2 and row-2 cell 0 are bound, while row-2 cells 1 and 2
			// are hidden. Products past the sixth are skipped because every branch needs i below
			// 6.
			for (int i = 0; i < itemCount || i < COLNUM * 2; i++) {
				if (i < COLNUM && i < itemCount) {
					items[i].setInfo(products.get(i), i);
					items[i].rootView.setVisibility(View.VISIBLE);
				}
				if (i < COLNUM && i >= itemCount) {
					items[i].rootView.setVisibility(View.INVISIBLE);
				}
				if (i >= COLNUM && i < COLNUM * 2 && i < itemCount) {
					items2[i - COLNUM].setInfo(products.get(i), i);
					items2[i - COLNUM].rootView.setVisibility(View.VISIBLE);
				}
				if (i >= COLNUM && i < COLNUM * 2 && i >= itemCount) {
					items2[i - COLNUM].rootView.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			layoutRow1.setVisibility(View.GONE);
			layoutRow2.setVisibility(View.GONE);
		}
	}

	@Override
	public void inflateView(View v) {
		if (v != null) {
			imageview = (ImageView) v.findViewById(R.id.iv_pic);
			if (imageview != null) {
				// wh holds the computed width then height, and both are applied to the banner.
				int[] wh = ImageUtils.computeSize(v.getContext(), 1,
						(ImageSize.getHeightRatio(53)));
				imageview.getLayoutParams().width = wh[0];
				imageview.getLayoutParams().height = wh[1];
			}

			layoutRow1 = (LinearLayout) v.findViewById(R.id.layout_row1);
			items = new ProductItemViewHolder[COLNUM];
			inflateRowView(layoutRow1, items);

			layoutRow2 = (LinearLayout) v.findViewById(R.id.layout_row2);
			items2 = new ProductItemViewHolder[COLNUM];
			inflateRowView(layoutRow2, items2);
		}
	}

	/**
	 * Does nothing when the row container is missing, which leaves the array slots null.
	 */
	private void inflateRowView(LinearLayout layoutRow, ProductItemViewHolder[] proItem) {
		if (layoutRow != null && proItem != null) {
			for (int i = 0; i < COLNUM; i++) {
				ProductItemViewHolder holder = new ProductItemViewHolder();
				holder.setScaleType(6);
				View view = View.inflate(layoutRow.getContext(), R.layout.product_item_small, null);
				holder.setRootView(view);
				holder.inflateView(view);
				// Each cell gets weight 1, giving the three cells equal weight in the row.
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				layoutRow.addView(view, param);
				proItem[i] = holder;
			}
		}
	}

	LinearLayout layoutRow1;
	LinearLayout layoutRow2;
	ProductItemViewHolder[] items;
	ProductItemViewHolder[] items2;
}
