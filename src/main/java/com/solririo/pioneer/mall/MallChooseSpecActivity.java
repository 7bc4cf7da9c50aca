/*
 * A bottom-sheet style screen for choosing a product's spec values and quantity; it returns the
 * chosen SKU and quantity to the caller. onCreate sizes the window, reads the product and
 * SpecManager from the intent, and wires the buttons. loadSpecs then builds one TiledView per spec
 * group. Two maps keyed by group name, selections and tiledViews, tie the groups, views and
 * choices together. Every value tap updates selections and calls refreshSelections. That method
 * enables only values that fit the other choices, resolves the matching SKU, and resets price,
 * image and the allowed quantity range. Submit succeeds only with a resolved SKU that has stock.
 */
package com.solririo.pioneer.mall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.shopping.OrderProduct;
import com.solririo.pioneer.shopping.SpecGroup;
import com.solririo.pioneer.shopping.SpecManager;
import com.solririo.pioneer.shopping.SpecValue;
import com.solririo.pioneer.util.StringUtils;
import com.solririo.pioneer.view.TiledView;
import com.solririo.pioneer.viewHolder.ProductItemViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

public class MallChooseSpecActivity extends BaseActivity {
	
	private String TAG = "MallChooseSpecActivity";
	SpecManager spec;
	private LinearLayout specContainer;

	private Button minusButton;
	private Button plusButton;
	private Button addButton;
	private TextView quantityRangeView;
	private TextView countView;
	private TextView priceView;
	private TextView originalPriceView;

	private View specView;
	ProductItemViewHolder productHolder;
	MallProduct product;
	OrderProduct selectedSku;
	private HashMap<String, TiledView> tiledViews;
	/**
	 * Maps each group name to the chosen value name. An empty string means that group has no
	 * choice yet.
	 */
	HashMap<String, String> selections;
	/**
	 * quantity stays within minQuantity..maxQuantity through the buttons; setQuantityRange resets
	 * all three whenever the SKU changes.
	 */
	int quantity, minQuantity, maxQuantity;
	View.OnClickListener imageClickListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_choose_spec);
		
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params =  getWindow().getAttributes();
		// The window takes 70% of the display height and its full width, anchored to the bottom
		// edge.
		params.height = (int) (display.getHeight() * 0.7);
		params.width = (int) (display.getWidth() * 1.0);
		params.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(params);
		
		Intent intent = getIntent();
		product = intent.getParcelableExtra("product");
		// spec must be present, because loadSpecs(spec.getSpecGroups()) at the end of onCreate
		// dereferences it.
		spec = intent.getParcelableExtra("spec");
		
		selections = new HashMap<String, String>();
		tiledViews = new HashMap<String, TiledView>();
		
		quantityRangeView = (TextView) findViewById(R.id.keyword);
		priceView = (TextView) findViewById(R.id.sale_price);
		originalPriceView = (TextView) findViewById(R.id.original_price);
		minusButton = (Button) findViewById(R.id.minus);
		plusButton = (Button) findViewById(R.id.plus);
		addButton = (Button) findViewById(R.id.submit);
		countView = (TextView) findViewById(R.id.count);
		specContainer = (LinearLayout) findViewById(R.id.spec_container);
		specView = findViewById(R.id.product_item_container);
		
		priceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				priceView.setTextColor(Color.RED);
			}
		});
		originalPriceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				priceView.setTextColor(Color.BLACK);
			}
		});
		minusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Minus does nothing at the lower bound. For example, with min 1 and quantity 1, a
				// tap leaves quantity at 1.
				if (quantity > minQuantity) {
					setQuantity(quantity - 1);
				}
			}
		});
		plusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plus does nothing at the upper bound. With no resolved SKU the range is -1..-1,
				// so quantity 0 never rises.
				if (quantity < maxQuantity) {
					setQuantity(quantity + 1);
				}
			}
		});
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedSku == null) {
					Toast.makeText(MallChooseSpecActivity.this, "请选择商品规格", Toast.LENGTH_SHORT).show();
					return;
				}
				// Checks run in order: no SKU, then no stock, then over the maximum. The first
				// failing check shows its toast and keeps the screen open.
				if (selectedSku.getStock() <= 0) {
					Toast.makeText(MallChooseSpecActivity.this, "无货", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (quantity > maxQuantity) {
					Toast.makeText(MallChooseSpecActivity.this, "最多数量为" + maxQuantity + "个", Toast.LENGTH_SHORT).show();
					return;
				}
				
				Intent intent = new Intent();
				// The caller reads result, selectedSku and quantity from this intent with
				// RESULT_OK.
				intent.putExtra("result", true);
				intent.putExtra("selectedSku", selectedSku);
				intent.putExtra("quantity", quantity);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		
		productHolder = new ProductItemViewHolder();
		productHolder.inflateView(specView);
		productHolder.setInfo(product, 0);
		// The listener is kept in imageClickListener so refreshSelections can attach the same one
		// again after each re-render.
		productHolder.setImageViewClickListener(imageClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    // With no SKU, or a SKU without an image URL, the viewer opens with an empty list.
			    String url = selectedSku != null ? selectedSku.getImageUrl() : null;
			    List<String> imgList = new ArrayList<String>();
		        if (StringUtils.isNotEmpty(url)) imgList.add(url);
			    
			    Intent intent = new Intent(MallChooseSpecActivity.this, ImageViewerActivity.class);
			    intent.putExtra("uriList", (ArrayList<String>) imgList);
			    intent.putExtra("index", 0);
			    intent.putExtra("isRemote", true);
			    startActivity(intent);
			}
		});
		
		loadSpecs(spec.getSpecGroups());
	}
	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The maps and SpecManager are cleared and dropped when the screen is destroyed, including
		// spec.clear() on the object read from the intent.
		if (selections != null) {
			selections.clear();
			selections = null;
		}
		if (tiledViews != null) {
			tiledViews.clear();
			tiledViews = null;
		}
		if (spec != null) {
			spec.clear();
			spec = null;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with its own slide animation and consumes the key, so the default back
		// handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void loadSpecs(List<SpecGroup> specs) {
		// With no groups, no views are built and refreshSelections is not called, so selectedSku
		// stays null and quantity keeps its initial 0.
		if (specs == null || specs.size() <= 0) return;
		String skuId = selectedSku != null ? selectedSku.getSkuId() : null;
		int specIndex;
		SpecGroup g;
		int size = specs.size();
		for (int i=0; i<size; i++) {
			g = specs.get(i);
			specIndex = g.indexOf(skuId);
			if (selections != null) {
				SpecValue val = g.getValue(specIndex);
				if (val != null) {
					selections.put(g.getName(), val.getName());
				}
			}
			
			if (g == null) continue;
			List<SpecValue> list = g.getValues();
			if (list == null || list.size() <= 0) continue;
			
			View v = LayoutInflater.from(this).inflate(R.layout.item_spec, specContainer, false);
			specContainer.addView(v);
			TextView title = (TextView) v.findViewById(R.id.title);
			title.setText(g.getName());
			final TiledView tiledView = (TiledView) v.findViewById(R.id.tiledview);
			//一定需要初始化一下
			selections.put(g.getName(), "");
			// The click handler stores under tiledView.getTitle(), so that title must equal the
			// group name used as the key here.
			tiledViews.put(g.getName(), tiledView);
			tiledView.setDatas(list);
			tiledView.refresh();
			
			tiledView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					SpecValue val = (SpecValue) tiledView.getItemAtPosition(position);
					String title = tiledView.getTitle();
					selections.put(title, val.getName());
					refreshSelections();
				}
			});
		}
		
		// Called once after all groups exist, so the first refresh sees every group in both maps.
		refreshSelections();
	}
	
	/**
	 * For each group, it filters the SKUs by the current selections relative to that group and
	 * asks SpecManager which of that group's values remain available. It enables only those values
	 * and re-applies the group's chosen value. After the loop, it resolves the SKU matching all
	 * selections and updates the quantity range and product display.
	 */
	final void refreshSelections() {
		Set<Entry<String, String>> sets = selections.entrySet();
		Iterator<Entry<String, String>> iter = sets.iterator();
		TiledView tiledView;
		Entry<String, String> entry;
		SpecGroup group;
		List<String> list;
		while (iter.hasNext()) {
			entry = iter.next();
			String specValue = entry.getValue();
			tiledView = tiledViews.get(entry.getKey());
			group = spec.getSpecGroup(entry.getKey());

			list = SpecManager.getAvailableValues(spec.filterSkus(selections, group), group);
			// Clearing first ensures values that became unavailable are disabled, not left enabled
			// from an earlier pass.
			tiledView.clearEnabled();
			for (int j = 0; j < list.size(); j++) {
				tiledView.enableItem(group.indexOf(list.get(j)));
			}
			tiledView.clearSelection();
			tiledView.setSelection(group.indexOf(specValue));
		}
		
		selectedSku = spec.findSku(selections);
		if (selectedSku == null) {
			// With no SKU, the call becomes min 1, max -1. min then exceeds max and is set to -1,
			// and setQuantity(-1) clamps quantity to 0.
			setQuantityRange(0, 1, -1);
		} else {
			setQuantityRange(selectedSku.getStock(), selectedSku.getMinCount(), selectedSku.getMaxCount());
			// The product's price and original price are overwritten with the SKU's values; the
			// image is overwritten only when the SKU has one.
			product.setPrice(selectedSku.getPrice());
			product.setOriginalPrice(selectedSku.getOriginalPrice());
			if (StringUtils.isNotEmpty(selectedSku.getImage())) {
			    product.setImage((selectedSku.getImage()));
			}
			productHolder.setInfo(product, 0);
			// The image listener is attached again after each setInfo.
			productHolder.setImageViewClickListener(imageClickListener);
		}
		
	}
	private void setQuantity(int count) {
		// A negative count is clamped to 0.
		if (count >= 0) {
			quantity = count;
		} else {
			quantity = 0;
		}
		countView.setText("" + quantity);
	}
	
	// Limits the selectable range by the stock and resets the quantity to the minimum
	private void setQuantityRange(int price, int minCount, int maxCount) {
		if (minCount <= 0) {
			minCount = 1;
		}
		
		if (maxCount > price) {
			maxCount = price;
		}
		if (minCount > maxCount) {
			minCount = maxCount;
		}
		minQuantity = minCount;
		maxQuantity = maxCount;
		setQuantity(minCount);
		
		// The range view shows the capped maximum, which is -1 when no SKU is resolved.
		quantityRangeView.setText("" + maxCount + "");
	}
}
