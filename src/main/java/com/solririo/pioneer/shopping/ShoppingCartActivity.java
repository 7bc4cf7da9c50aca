/*
 * Hosts a single ShoppingCartFragment under the tag "shoppingcart" in R.id.container.
 */
package com.solririo.pioneer.shopping;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.R;

public class ShoppingCartActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_cart_activity);
		// After recreation the fragment manager restores the tagged fragment itself, so adding
		// another here would stack a second cart.
		if (savedInstanceState != null && getSupportFragmentManager().findFragmentByTag("shoppingcart") != null) {
			return;
		}
		try {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();

			transaction.add(R.id.container, new ShoppingCartFragment(), "shoppingcart");
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

			// Allowing state loss means the commit does not throw if the state was already saved;
			// any other failure is only printed.
			transaction.commitAllowingStateLoss();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
