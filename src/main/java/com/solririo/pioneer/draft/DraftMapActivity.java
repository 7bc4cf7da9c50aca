/*
 * Shows only the shared base layout, with no content or listeners of its own.
 */
package com.solririo.pioneer.draft;

import android.os.Bundle;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.R;

public class DraftMapActivity extends BaseActivity{

	@Override
     protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.baseactivity);
     }
}
