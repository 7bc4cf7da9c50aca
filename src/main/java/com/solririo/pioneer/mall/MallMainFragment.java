/*
 * Fragment with no members beyond what BaseFragment provides.
 */
package com.solririo.pioneer.mall;

import com.solririo.pioneer.BaseFragment;

public class MallMainFragment extends BaseFragment{
}
