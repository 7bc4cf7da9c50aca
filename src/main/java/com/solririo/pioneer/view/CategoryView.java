/*
 * A grid of category cells built from a list of CategoryNode, rows of equal-weight cells stacked
 * vertically, with separators that depend on the chosen style. Callers set the style, column count
 * and data, then call updateViews to rebuild everything. Each cell is stored in views under its
 * string index, and selectItem uses that map to mark one cell selected. A tap on a cell that has
 * data reports its index and row to the optional click and selected listeners.
 */
package com.solririo.pioneer.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.CategoryNode;
import com.solririo.pioneer.util.HardWare;
import com.solririo.pioneer.viewHolder.CategoryHolder;

import java.util.HashMap;
import java.util.List;

/**
 * 分类控件，类似于九宫格
 */
public class CategoryView extends LinearLayout {
    /**
     * Style codes for setViewStyle. ImageTextView cells come from category_item; all other styles
     * use category_item2.
     */
    public interface CategoryViewStyle{
        int PlainTextView = 1;
        int ImageTextView = 2;
        int TopLineTextView  = 4;
        int RoundTextView  = 5;
    }
	/**
	 * Cell views keyed by String.valueOf(index), covering every cell 0..rows*columns-1, including
	 * empty cells that fill out the last row.
	 */
	HashMap<String, View> views;
	List<CategoryNode> datas;
	int columns=4;
	AdapterView.OnItemClickListener itemClickListener;
	AdapterView.OnItemSelectedListener itemSelectedListener;
	public CategoryView(Context context) {
		super(context);
		this.setOrientation(VERTICAL);
		views=new HashMap<String, View>();
	}
	int style=CategoryViewStyle.PlainTextView;
	public void setViewStyle(int s) {
		this.style = s;
	}
	
	/**
	 * Values below 1 are ignored, so the division in updateViews never divides by zero.
	 */
	public void setColumns(int col){
		if(col>=1)
			columns=col;
	}
	/**
	 * Only stores the list. The grid changes only on the next updateViews call.
	 */
	public void setDatas(List<CategoryNode> datas){
		this.datas=datas;
	}
	public void updateViews(){
		// Rebuilding from scratch clears the old rows and the index map, so old indices do not
		// survive.
		this.removeAllViews();
		views.clear();
		int size=0;
		if(datas!=null&&(size=datas.size())>0){
			// Rounds up: 10 items in 4 columns give 2 + 1 = 3 rows, that is 12 cells, of which the
			// last two have no data.
			int rows=size/columns+(size%columns>0?1:0);
			for(int i=0;i<rows;i++){
				LinearLayout layout = new LinearLayout(this.getContext());
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setGravity(Gravity.CENTER);
		        switch(style){
		        case CategoryViewStyle.ImageTextView:
		        	//style2 add background-color
		        	layout.setBackgroundColor(this.getResources().getColor(R.color.gray));
		        	break;
		        case CategoryViewStyle.RoundTextView:
		        	layout.setBackgroundColor(this.getResources().getColor(R.color.white));
		        	break;
		        }
				for(int j=0;j<columns;j++){
                    View view;
                    if(CategoryViewStyle.ImageTextView!=style)
                        view=makePlaintTextView(i,j);
                    else
                        view=makeImageTextView(i,j);
					layout.addView(view);
		        	// Vertical splitters go between columns only for the PlainTextView and
		        	// TopLineTextView styles, never after the last column.
		        	if(j<columns-1 && CategoryViewStyle.ImageTextView!=style && CategoryViewStyle.RoundTextView!=style){//分割线
		        		View spliteview=new View(this.getContext());
		        		spliteview.setLayoutParams(new LinearLayout.LayoutParams(2,HardWare.dip2px(this.getContext(), 30)));
				        spliteview.setBackgroundColor(0xff9b9b9b);
				        layout.addView(spliteview);
		        	}
				}
				
				this.addView(layout);
                // Horizontal divider lines go between rows for every style except ImageTextView,
                // which uses its gray row background instead.
                if(i<rows-1 && CategoryViewStyle.ImageTextView!=style){
                    this.addView(new DividerLineView(this.getContext()));
                }
			}
		}
		
	}
	private  View makeImageTextView(final int currow,final int curcol){
        // Index in datas read row by row: row 2, column 1 with 4 columns gives 2*4+1 = 9.
        final int pos=columns*currow+curcol;//pos=row*columns+col
        View rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.category_item, null);
        final CategoryHolder viewHolder = new CategoryHolder();
        viewHolder.inflateView(rootView);
        LinearLayout.LayoutParams layoutparams=new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutparams.weight=1;
        rootView.setLayoutParams(layoutparams);
        views.put(pos+"",rootView);
        // Cells past the end of datas stay empty and get no click listener.
        if(pos<datas.size()){
        	viewHolder.setInfo(datas.get(pos),pos);
        	rootView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(itemClickListener!=null)
						itemClickListener.onItemClick(null, v, pos, currow);
					if(itemSelectedListener!=null)
						itemSelectedListener.onItemSelected(null, v, pos, currow);
				}
			});
        }
		
        return rootView;
	}
    private View makePlaintTextView(final int currow,final int curcol){
        int style=this.style;
    	View rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.category_item2, null);
    	TextView textView= (TextView)rootView.findViewById(R.id.textview);
    	//round
    	if(CategoryViewStyle.RoundTextView==this.style){
    		textView.setTextColor(this.getContext().getResources().getColorStateList(R.color.cate_text_color2));
    		textView.setBackgroundResource(R.drawable.roundselector_blue);
        }
    	ImageView imageView=(ImageView)rootView.findViewById(R.id.imageview);
    	if(imageView!=null){
	    	switch(this.style){
            	case CategoryViewStyle.TopLineTextView:
	            	// The image shows only for the TopLineTextView style; every other style hides
	            	// it.
	            	imageView.setVisibility(View.VISIBLE);
	            	break;
        	default:
	        		imageView.setVisibility(View.GONE);
	        		break;
	    	}
    	}
    	LinearLayout.LayoutParams layoutparams=new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
    	layoutparams.weight=1;
    	rootView.setLayoutParams(layoutparams);
    	int pos=columns*currow+curcol;//pos=row*columns+col
    	views.put(pos+"",rootView);
    	if(pos<datas.size()){
    		textView.setText(datas.get(pos).getName());
	    	rootView.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					selectItem(pos);
					if(itemClickListener!=null)
						itemClickListener.onItemClick(null, v, pos, currow);
					if(itemSelectedListener!=null)
						itemSelectedListener.onItemSelected(null, v, pos, currow);
				}
			});
    	}
    	return rootView;
    }
	
	/**
	 * 设置分类项的监听
	 * @param listener
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		itemClickListener=listener;
	}
    /**
     * 设置分类项的监听
     * @param listener
     */
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener){
    	itemSelectedListener=listener;
    }
	/**
	 * 选中分类项
	 * @param pos
	 */
	public void selectItem(int pos){
		// Walks every stored index, clears the selected state of each cell and sets it on the one
		// at pos. A pos outside the range leaves every cell unselected.
		int count=views.size();
		View view;
		for(int i=0;i<count;i++){
			view=views.get(i+"");
			if(view!=null){
				if(i!=pos){
					view.setSelected(false);
				}else{
					view.setSelected(true);
				}
			}
		}
	}
	/**
	 * 显示三角形箭头
	 * @param pos
	 */
	public void showTriangleSelector(int pos){
		int count=views.size();
		View view;
		for(int i=0;i<count;i++){
			view=views.get(i+"");
			if(view!=null){
				if(i==pos){
					ImageView imageView=(ImageView)view.findViewById(R.id.imageview);
				}
			}
		}
	}
}
