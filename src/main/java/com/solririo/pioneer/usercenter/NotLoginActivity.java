/*
 * Hosts a NotLoginFragment in the shared fragment layout and closes itself once a login it started
 * reports success. onCreate adds the fragment under TAG with "hasBack" set to true, and
 * onActivityResult passes the success code back to this activity's own caller.
 */
package com.solririo.pioneer.usercenter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.Constant;
import com.solririo.pioneer.R;

public class NotLoginActivity extends BaseActivity {
    String TAG = "NotLoginActivity";
 @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basefragment);
        FragmentManager fm = getFragmentManager();
        // On recreation the framework restores the tagged fragment itself, so adding another here
        // would stack a duplicate in content_layout.
        if (savedInstanceState != null && fm.findFragmentByTag(TAG) != null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = Fragment.instantiate(this, NotLoginFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasBack",true);
        fragment.setArguments(bundle);
        ft.add(R.id.content_layout, fragment,TAG);
        ft.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 201: login requested, 202: login succeeded
        if (Constant.ActTag.Login == requestCode && Constant.ActTag.LoginSuccess == resultCode) {
            // Passing LoginSuccess on lets whoever opened this screen treat it as if it had opened
            // the login screen directly.
            setResult(Constant.ActTag.LoginSuccess);
            finish();
        }
    }
}
