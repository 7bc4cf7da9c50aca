/*
 * Loads the category list for a store and category type and shows it in a CateListDlg2 fragment,
 * then hands the user's pick back when Back is pressed. onCreate reads the intent extras and sends
 * request type 3 with this activity as the callback. The three callback methods show and hide the
 * shared progress dialog, and the success path adds the fragment. onBackPressed reads the
 * fragment's selection. Depending on isInvoke, it either opens ProductSheetActivity for that
 * category or returns the category id and name to the caller as a result.
 */
package com.solririo.pioneer.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.CateListDlg2;
import com.solririo.pioneer.R;
import com.solririo.pioneer.article.ArticleRequest;
import com.solririo.pioneer.callback.DataLoadCallback;
import com.solririo.pioneer.datacenter.Cate;
import com.solririo.pioneer.request.RequestManager;
import com.solririo.pioneer.util.AppUtil;
import com.solririo.pioneer.view.TitleBar;

public class MallCateActivity extends BaseActivity implements DataLoadCallback {
	TitleBar titleBar;
	boolean isInvoke = true;
	int cateType;
	String storeId;
	CateListDlg2 cateDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		titleBar = (com.solririo.pioneer.view.TitleBar) findViewById(R.id.tittlebar);
		titleBar.setCurActivity(this);
		titleBar.setTitle("");
		
		Intent intent = getIntent();
		// Defaults to 1 when the caller passes no cateType. isInvoke below defaults to true, so
		// the selection opens a product list unless the caller says otherwise.
		cateType = intent.getIntExtra("cateType", 1);
		storeId = intent.getStringExtra("storeId");
		isInvoke = (intent.getBooleanExtra("isInvoke",true));

		ArticleRequest request = new ArticleRequest();
		request.setCateType(cateType);
		request.setStoreId(storeId);
		// Type 3 is the key that onDataLoadSucess switches on to build the dialog.
		RequestManager.sendRequest(3, request
				, MallCateActivity.this);

	}

	@Override
	public void onDataLoading(int type) {
		progressDialog.show();
	}

	@Override
	public void onDataLoadSucess(int type, Object data, Object attach) {
		progressDialog.dismiss();
		switch (type) {
		case 3:
			// The null check means the fragment is added only once, even if the success callback
			// fires again.
			if (cateDialog == null) {
				try {
					Cate cate = (Cate)data;
					// An empty category list shows a toast and closes the activity, so no empty
					// dialog is ever shown.
					if (cate.getCateCount() <= 0) {
						AppUtil.showToast(this, "");
						finish();
						return;
					}
					cateDialog = new CateListDlg2();
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("cates", cate.getCateList());
					cateDialog.setArguments(bundle);
					
					FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fm.beginTransaction();  
					fragmentTransaction.add(R.id.cate_dlg_container, cateDialog,"");
					fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN); 
					// Unlike commit(), commitAllowingStateLoss() does not throw if the activity
					// has already saved its state. The transaction can be lost if the activity is
					// later restored.
					fragmentTransaction.commitAllowingStateLoss();
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		
	}

	@Override
	public void onDataLoadFailure(int type) {
		progressDialog.dismiss();
		AppUtil.showToast(this, "");
	}
	@Override
	public void onBackPressed() {
		// With no selection, Back falls through to the normal finish and no result is set.
		if (cateDialog != null && cateDialog.getSelectedId() != null) {
			if (isInvoke) {
				Intent intent = new Intent(MallCateActivity.this, ProductSheetActivity.class);
				intent.putExtra("sheetType", 2);
				intent.putExtra("cateId", cateDialog.getSelectedId());
				intent.putExtra("storeId", storeId);
				intent.putExtra("title", cateDialog.getSelectedName());

				startActivity(intent);
				// Clearing the selection and returning keeps this activity open. Coming back to
				// it, the next Back press finds no selection and finishes.
				cateDialog.clearSelection();
				return;

			} else {
				Intent intent = new Intent();
				intent.putExtra("cateId", cateDialog.getSelectedId());
				intent.putExtra("descrip", cateDialog.getSelectedName());
				// The result is set before super.onBackPressed() finishes the activity, so the
				// caller receives cateId and descrip. StoreActivity reads them under request code
				// 206.
				setResult(Activity.RESULT_OK, intent);
			}
		}
		super.onBackPressed();
	}
}
