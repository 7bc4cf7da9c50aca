/*
 * Row for a photo folder. inflateView caches the name and count views and sizes the cover image
 * from HardWare.getScale(0.2, 1.0). setInfo loads the cover capped at 140 by 140 and shows the
 * folder name with its photo count.
 */
package com.solririo.pioneer.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.image.PhotoDirectoryInfo;
import com.solririo.pioneer.util.HardWare;

public class PhotoDirectoryHolder extends ViewHolder {

	public static int layoutRes=R.layout.photodirectory_item;
	
	TextView nameview;
	TextView tvSize;
	
	@Override
	public void inflateView(View rootView) {
		imageview=(ImageView)rootView.findViewById(R.id.imageview);
		nameview=(TextView)rootView.findViewById(R.id.tv_name);
		tvSize=(TextView) rootView.findViewById(R.id.tv_size);
		int[] scaleImage=HardWare.getScale(0.2, 1.0);
		imageview.getLayoutParams().width=scaleImage[0];
		imageview.getLayoutParams().height = scaleImage[1];
	}

	@Override
	public void setInfo(Object Info, int Position) {
		super.setInfo(Info, Position,R.drawable.default_card,140,140);
		PhotoDirectoryInfo info=(PhotoDirectoryInfo)Info;
		String name=info.getFileName();
		int size=info.getPhotoNum();
		nameview.setText(name );
		// A count of 12 shows as "(12)"; zero or a negative count leaves the view empty rather
		// than "(0)".
		if(size>0){
			tvSize.setText("("+size+")");
		}else{
			tvSize.setText("");
		}
	}

}
