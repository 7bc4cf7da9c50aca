/*
 * An activity that adds nothing to BaseActivity.
 */
package com.solririo.pioneer.mall;

import com.solririo.pioneer.BaseActivity;

public class ShoppingCartActivity extends BaseActivity {
	
}
