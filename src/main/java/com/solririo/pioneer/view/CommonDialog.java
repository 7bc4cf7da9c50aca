/*
 * A title-less dialog with a content text, a cancel button, a confirm button and a checkbox, all
 * from common_dlg. Both buttons dismiss the dialog by default, and the setters return the dialog,
 * so calls can be chained.
 */
package com.solririo.pioneer.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solririo.pioneer.R;

public class CommonDialog extends Dialog {
	private TextView contentView;
	private TextView cancelView;
	public TextView confirmView;
	public CheckBox checkBox;

    public CommonDialog(Context context) {
        super(context);
        // The window feature must be requested before setContentView, because Android rejects
        // requestWindowFeature once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.common_dlg);
        contentView = (TextView)findViewById(R.id.contentview);
        cancelView = (TextView)findViewById(R.id.tv_cancel);
        confirmView = (TextView)findViewById(R.id.tv_confirm);
        checkBox=(CheckBox)findViewById(R.id.checkbox);
        cancelView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        confirmView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        // Marks the confirm button as selected, presumably so a state-list background can draw it
        // as the default action.
        confirmView.setSelected(true);
    }
    public CommonDialog setContent(String text){
    	contentView.setText(text);
    	return this;
    }
    public CommonDialog setNegativeInvisible(){
    	cancelView.setVisibility(View.GONE);
    	return this;
    }
    /**
     * The new listener replaces the default one, so the dialog no longer dismisses itself unless l
     * calls dismiss.
     */
    public CommonDialog setNegativeListener(View.OnClickListener l){
    	cancelView.setOnClickListener(l);
    	return this;
    }
    /**
     * The new listener replaces the default one, so the dialog no longer dismisses itself unless l
     * calls dismiss.
     */
    public CommonDialog setPositiveListener(View.OnClickListener l){
    	confirmView.setOnClickListener(l);
    	return this;
    }
    public CommonDialog setPositiveButton(String text,View.OnClickListener l){
    	confirmView.setText(text);
    	confirmView.setOnClickListener(l);
    	return this;
    }
    public CommonDialog setNegativeButton(String text,View.OnClickListener l){
    	cancelView.setText(text);
    	cancelView.setOnClickListener(l);
    	return this;
    }
}
