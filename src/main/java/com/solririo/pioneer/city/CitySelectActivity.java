/*
 * Shows a CityDlg fragment for picking a province, city and region, pre-filled from the ids that
 * CityDatas derives from the incoming "id" extra. When the user backs out, it returns the picked
 * id and description as the activity result. The fragment is kept under the tag "citydlg", so a
 * recreated activity finds it again instead of adding a second one.
 */
package com.solririo.pioneer.city;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.view.TitleBar;

public class CitySelectActivity extends BaseActivity
{
    TitleBar titleBar;
    CityDlg cityDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setCurActivity(this);
        titleBar.setTitle("选择地区");
        // After recreation the fragment manager has already restored the tagged fragment, so only
        // the reference is recovered; adding another would put a second dialog into the container.
        if (savedInstanceState != null && getSupportFragmentManager().findFragmentByTag("citydlg") != null)
        {
            cityDialog = (CityDlg) getSupportFragmentManager().findFragmentByTag("citydlg");
            return;
        }
        try
        {
            // Elements 0, 1 and 2 are read as province, city and region ids; any exception from
            // the lookup or the transaction is only printed, and no fragment is shown.
            String[] addressTuple = CityDatas.getInstance(this).getAddressIds(getIntent().getStringExtra("id"));
            cityDialog = new CityDlg();
            Bundle b = new Bundle();
            b.putString("provinceId", addressTuple[0]);
            b.putString("cityId", addressTuple[1]);
            b.putString("regionId", addressTuple[2]);
            b.putBoolean("fromAddress", true);
            cityDialog.setArguments(b);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.blankListContainer, cityDialog, "citydlg");
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.commitAllowingStateLoss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        // The result must be set before super.onBackPressed() finishes the activity; with no
        // selection nothing is set and the caller gets the default cancelled result.
        if (cityDialog.hasSelected())
        {
            Intent intent = new Intent();
            intent.putExtra("id", cityDialog.getSelectedId());
            intent.putExtra("desc", cityDialog.getSelectedDesc());
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }
}
