/*
 * A labelled text-entry row made of a title, a label, an AutoCompleteTextView and a clear button,
 * inflated from commonfieldeditbar and set up from the CommonFieldEditBar XML attributes. A
 * TextWatcher enforces a maximum trimmed length, manages the clear button's visibility when
 * auto-hide is on, and passes the trimmed text to an optional listener. By default the clear
 * button is always visible; setAutoHideClear switches to showing it only while there is text.
 */
package com.solririo.pioneer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.util.Validator;

public class CommonFieldEditBar extends LinearLayout {
	public interface OnFieldChangeListener{
		void onTextChanged(String text);
	}
	private OnFieldChangeListener Listener;
	private AutoCompleteTextView fieldValue;
	private TextView fieldLabel;
	private TextView fieldTitle;
	private ImageView clear;
	private View laybg;
    private boolean alwaysShowClear=true;
    /**
     * Maximum trimmed length of the text; the max-size attribute can override it.
     */
    private int mMaxSize = 200;   
    /**
     * Start offset of the last edit, recorded by onTextChanged so afterTextChanged knows which
     * character to remove.
     */
    private int mStart;
	
	public CommonFieldEditBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitViews(context,false,false,attrs);
	}
	
	public void InitViews(Context context,boolean isBigEdit,boolean isNoPadding,AttributeSet attrs){
		// The view is attached to this bar, so the returned view is the bar itself and the lookups
		// below search its children.
		View view=LayoutInflater.from(context).inflate(R.layout.commonfieldeditbar,this, true);
		fieldTitle = (TextView)view.findViewById(R.id.common_field_title);
		fieldLabel = (TextView)view.findViewById(R.id.common_field_label);
		fieldValue = (AutoCompleteTextView)view.findViewById(R.id.edit_field_value);
		clear = (ImageView)view.findViewById(R.id.field_minus);
		laybg=view.findViewById(R.id.field_layout);
		if(attrs!=null){
			TypedArray typeArray=context.obtainStyledAttributes(attrs, R.styleable.CommonFieldEditBar);
			int count=typeArray.getIndexCount();
			int attr;
			// indices into R.styleable.CommonFieldEditBar
			for(int i=0;i<count;i++){
				attr=typeArray.getIndex(i);
				// Cases match raw attribute indices. Index 2 is read separately after the loop,
				// and any index without a case is ignored.
				switch(attr){
				case 1:
					fieldValue.setTextColor(typeArray.getColor(attr, 0xff000000));
					break;
				case 3:
					fieldValue.setHint(typeArray.getString(attr));
					break;
				case 4:
					 fieldValue.setSingleLine(typeArray.getBoolean(attr, false));
					break;
				case 5:
					mMaxSize = typeArray.getInt(attr, mMaxSize);
					break;
				case 6:
					fieldValue.setInputType(typeArray.getInt(attr, 0));
					break;
                case 7:
                    fieldValue.setImeOptions(typeArray.getInt(attr, 0));
					break;
				case 8:
					setFieldLable(typeArray.getString(attr));
					break;
				}
			}
			// The background resource is read by fixed index 2 rather than inside the loop, and is
			// applied only when it is non-zero.
			int resId=typeArray.getResourceId(2, 0);
			if(resId!=0){
				laybg.setBackgroundResource(resId);
			}
			typeArray.recycle();
		}
		
		fieldValue.addTextChangedListener(new TextWatcher() {  
	           
	        @Override    
	        public void onTextChanged(CharSequence s, int start, int before, int count) { 
	            mStart = start;   
	        }    
	           
	        @Override    
	        public void beforeTextChanged(CharSequence s, int start, int count,    
	                int after) {   
	               
	        }    
	          
	        @Override    
	        public void afterTextChanged(Editable s) { 
	            	if(getText().length() >0){
	            		// Lengths are measured on the trimmed text, so spaces at the ends do not
	            		// count. When the text is too long, one character is removed at the edit
	            		// start, which fires the watcher again; this repeats until the text fits,
	            		// and the listener is not notified for the overlong text.
	            		if(getText().length() >mMaxSize) {
	            			s.replace(mStart, mStart+1, "");
	            			return;
	            		}
	            		if(!alwaysShowClear)
							clear.setVisibility(View.VISIBLE);
	            	}
	            if(Listener!=null){
			    	// The listener gets the trimmed text, including "" when the field becomes
			    	// empty.
			    	Listener.onTextChanged(getText());
			    }
	        }    

	    });
		clear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// setText("") below runs the watcher with empty text, which leaves the button
				// as set here and passes "" to the listener.
				if(!alwaysShowClear)
					clear.setVisibility(View.GONE);
				fieldValue.setText("");
			}
		});
	}
	public void setCallbackListener(OnFieldChangeListener listener){
		Listener=listener;
	}
    public void setSingleLine(boolean singleline){
        fieldValue.setSingleLine(singleline);
    }
	
	public void clear(){
		fieldValue.clearFocus();
		fieldValue.setText("");
	}
	
	public String getFieldLabel(){
		return fieldLabel.getText().toString();
	}
	public void setFieldBackgroundRes(int Res){
		laybg.setBackgroundResource(Res);
	}
	public void setFieldLable(String label){
		if(Validator.isEffective(label))
		{
			fieldLabel.setText(label);
			fieldLabel.setVisibility(View.VISIBLE);
		}
		else
			fieldLabel.setVisibility(View.GONE);
	}
	
	/**
	 * Returns the raw text, while getText trims it. getTextLength also counts the untrimmed text.
	 */
	public String getFieldValue(){
		return fieldValue.getText().toString();
	}

    public String getText(){
        return fieldValue.getText().toString().trim();
    }
	
	public void setText(CharSequence text){
		fieldValue.setText(text);
		// In auto-hide mode the button shows only when the text passes Validator.isEffective; in
		// always-show mode it is shown whatever the text.
		if(!alwaysShowClear&&text!=null &&Validator.isEffective(text.toString()))//autoHide
			clear.setVisibility(View.VISIBLE);
        else if(alwaysShowClear)
			clear.setVisibility(View.VISIBLE);
		else
			clear.setVisibility(View.GONE);
	}
    public void setTitle(String title){
        // An empty title leaves the title view as it was; it is never hidden here.
        if(Validator.isEffective(title)){
            fieldTitle.setText(title);
            fieldTitle.setVisibility(VISIBLE);
        }
    }

	public void setHint(CharSequence text){
		fieldValue.setHint(text);
	}
    public void setAutoHideClear(){
        alwaysShowClear=false;
        clear.setVisibility(View.GONE);
    }

    public void setTextSize(int textSize){
        fieldValue.setTextSize(textSize);
    }
    public int getTextLength(){
    	return fieldValue.getText().length();
    }
    public void setClearImgRes(int Res){
        clear.setImageResource(Res);
    }
}
