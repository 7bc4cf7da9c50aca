/*
 * An activity with no members of its own beyond what BaseActivity supplies.
 */
package com.solririo.pioneer.usercenter;

import com.solririo.pioneer.BaseActivity;

public class ContactAddrSheetActivity extends BaseActivity {

}
