/*
 * Hosts the signed-in user's article list. It sets UserArticleSheet.inMyArticle so articles render
 * with the own-article holder, adds the list fragment once under the tag "userarticle-my" and
 * hands activity results to it. The title bar button opens drafts with the Draft request code, and
 * that result also reaches the fragment.
 */
package com.solririo.pioneer.usercenter;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.Constant;
import com.solririo.pioneer.R;
import com.solririo.pioneer.draft.DraftActivity;
import com.solririo.pioneer.view.TitleBar;

/**
 * 用户中心中点击“文章”
 * 
 * */
public class UserArticleSheetActivity extends BaseActivity{	
    UserArticleSheetFragment fragment;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baseactivity);
        // Set before the fragment is added so even the first page is parsed with the own-article
        // holder.
        UserArticleSheet.inMyArticle = true;
        TitleBar titlebar = (TitleBar)findViewById(R.id.titlebar);
        titlebar.setCurActivity(this);
        titlebar.setTitle("文章");
        titlebar.setRightOperation(R.drawable.draft_white, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserArticleSheetActivity.this, DraftActivity.class);
		        startActivityForResult(intent, Constant.ActTag.Draft);
			}
		});
        // After recreation the framework restores the fragment itself; looking it up by tag reuses
        // it instead of adding a second copy.
        if (savedInstanceState != null) {
            fragment = (UserArticleSheetFragment) getFragmentManager().findFragmentByTag("userarticle-my");
        }
        if (fragment == null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            fragment = new UserArticleSheetFragment();
            ft.add(R.id.content_layout, fragment, "userarticle-my");
            ft.commitAllowingStateLoss();
        }
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Set again on every resume because the flag is a shared static that any instance's
    	// onDestroy clears.
    	UserArticleSheet.inMyArticle = true;
    }
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	// Cleared so article sheets parsed on other screens fall back to Article3.
    	UserArticleSheet.inMyArticle = false;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Every request code, Draft included, goes to the fragment, which then decides whether to
    	// reload.
    	if(null != fragment){
    		fragment.onActivityResult(requestCode, resultCode, data);
    	}
    }
}
