/*
 * Shows the progress dialog layout with no title and a transparent window background; the title
 * feature is requested before setContentView, as Dialog requires.
 */
package com.solririo.pioneer.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.solririo.pioneer.R;

public class WaittingDialog extends Dialog{
	   
    public WaittingDialog(Context context){   
	        super(context);
	        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.progressdlg);
	        this.getWindow().setBackgroundDrawableResource(R.color.transparent);    
    }   
     
}
