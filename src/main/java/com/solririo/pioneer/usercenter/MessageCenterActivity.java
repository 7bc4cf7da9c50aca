/*
 * Empty activity that only inherits BaseActivity's behaviour.
 */
package com.solririo.pioneer.usercenter;

import com.solririo.pioneer.BaseActivity;

public class MessageCenterActivity extends BaseActivity {
}
