/*
 * Singleton that turns screen-type ints into layout names and keeps a stack of the BaseFragments
 * shown in one container view. goFragmentView drives it: createFragment reuses a fragment already
 * registered under the type's layout name, or builds one through newFragment, and showFragment
 * then detaches the current fragment, adds the new one and pushes it. goBack pops the current
 * fragment and reattaches the one below it, or finishes the activity when nothing is left. A type
 * resolves through fragmentMap to a key, and SDKAppManager.getResName turns that key into the
 * layout name. That name is stored as the "LAYOUT_NAME" argument and used as the fragment's tag.
 */
package com.lanrato.h5gamessdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.model.SDKStack;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import java.util.HashMap;

/**
 * SDK的Fragment管理类
 */
public class SDKFragmentManager {

	public static final String TAG = SDKFragmentManager.class.getSimpleName();
	
	/** Fragment类型定义 */
	public static final int WELCOME = 1;
	/**
	 * Each type needs both an entry in fragmentMap and a case in newFragment; the values are not
	 * contiguous.
	 */
	public static final int MAIN = 2;
	public static final int ACCOUNT = 4;
	public static final int ACCOUNT_REG = 5;
	public static final int PHONE_INIT = 49;
	public static final int PHONE_CODE = 50;
	public static final int PHONE_PWD = 51;

	/**
	 * Resource name of the container view, resolved again on every add; because it is static,
	 * setContain_layout changes it for all later transactions.
	 */
	private static String contain_layout = "fl_activity_content";

	/**
	 * Fragments in display order: showFragment pushes and goBack pops, and getFirst is treated as
	 * the one currently shown.
	 */
	private SDKStack<BaseFragment> fragmentSDKStack = new SDKStack<BaseFragment>();

	private static SDKFragmentManager instance;

	public static SDKFragmentManager getInstance() {
		// Checked again inside the lock so only the first caller to take it constructs the
		// instance.
		if (instance == null) {
			synchronized (SDKFragmentManager.class) {
				if (instance == null) {
					instance = new SDKFragmentManager();
				}
			}
		}
		return instance;
	}

	public static String getContain_layout() {
		return contain_layout;
	}

	public static void setContain_layout(String contain_layout) {
		SDKFragmentManager.contain_layout = contain_layout;
	}

	public void goBack(FragmentActivity activity) {
		BaseFragment mCurrentFragment = null;

		if (!fragmentSDKStack.empty()) {
			mCurrentFragment = fragmentSDKStack.pop();
		}

		// Goes back only if a fragment remains under the popped one. For a stack [WELCOME,
		// ACCOUNT], ACCOUNT is popped and detached and WELCOME is shown again. For [WELCOME]
		// alone, or an empty stack, the activity is finished instead.
		if (mCurrentFragment != null && !fragmentSDKStack.empty()) {
			FragmentManager fragmentManager = activity.getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.detach(mCurrentFragment);

			Fragment fragment = fragmentSDKStack.getFirst();

			// The fragment is added only when the FragmentManager has nothing under its tag, and
			// it is attached in either case.
			Fragment mFragmentByTag = fragmentManager.findFragmentByTag(fragment.getTag());
			if (mFragmentByTag == null) {
				ft.add(ResourceMan.getResourceId(activity, contain_layout), fragment, fragment.getTag());
			}

			ft.attach(fragment);
			// Lets the commit go through even after the activity has saved its state, instead of
			// throwing.
			ft.commitAllowingStateLoss();
		} else {

			if (activity != null && SDKUtil.isValidActivity(activity)) {
				activity.finish();
			}

		}
	}

	/**
	 * 创建Fragment,需要replace到FragmentContentLayout去显示的Fragment需要继承BaseFragment
	 * type 定义的类型之一
	 */
	private BaseFragment newFragment(int type) {
		// An empty layout name throws before any fragment is built.
		String layout_name = findFragmentNameByType(type);
		Logger.i(TAG, "newFragment type=" + type + " layout_name=" + layout_name);
		if (StringVerifyUtil.isEmpty(layout_name)) {
			throw new RuntimeException("layout is null!");
		}

		BaseFragment mFragment = null;
		switch (type) {
		case WELCOME:
			mFragment = new WelcomeFragment();
			break;
		case MAIN:
			mFragment = new MainFragment();
			break;
		case ACCOUNT:
			mFragment = new NormalLoginFragment();
			break;
		case ACCOUNT_REG:
			mFragment = new NormalRegFragment();
			break;
		case PHONE_INIT://p2
			mFragment = new PhoneInitFragment();
			break;
		case PHONE_CODE://p2m2
			mFragment = new PhoneCodeFragment();
			break;
		case PHONE_PWD://p2m3
			mFragment = new PhonePwdFragment();
			break;
		default:
			break;
		}
		// The same name becomes the fragment's tag in showFragment, which lets createFragment find
		// it again.
		Bundle arg = new Bundle();
		arg.putString("LAYOUT_NAME", layout_name);
		mFragment.setArguments(arg);
		return mFragment;
	}

	/**
	 * 在当前fragment的Activity中 显示对应的Fragment
	 */
	public void showFragment(FragmentActivity activity, BaseFragment fragment) {
		if (fragment != null) {
			FragmentManager fragmentManager = activity.getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();

			BaseFragment mCurrentFragment = fragmentSDKStack.getFirst();

			// Showing the fragment that is already current does nothing, so it is never pushed
			// twice in a row.
			if (mCurrentFragment == null || !mCurrentFragment.equals(fragment)) {
				if (mCurrentFragment != null) {
					ft.detach(mCurrentFragment);
				}
				ft.add(ResourceMan.getResourceId(activity, contain_layout), fragment, fragment.getArguments().getString("LAYOUT_NAME"));
				ft.attach(fragment);
				ft.commitAllowingStateLoss();
				// The push happens only on this branch, so the stack follows the fragments
				// actually added.
				fragmentSDKStack.push(fragment);
			}
		}
	}

	public BaseFragment createFragment(FragmentActivity activity, int type) {

		String layout_name = findFragmentNameByType(type);
		// A fragment registered under this layout name is reused as is. Only a new one gets
		// setRetainInstance(true), so it is kept across activity recreation.
		Fragment fragmentByTag = getFragmentByTag(activity, layout_name);
		if (fragmentByTag == null) {
			fragmentByTag = newFragment(type);
			fragmentByTag.setRetainInstance(true);
		}
		return (BaseFragment) fragmentByTag;

	}

	/**
	 * Filled once in the constructor and read by findFragmentNameByType.
	 */
	public HashMap<Integer, String> fragmentMap;

	public SDKFragmentManager() {
		if (fragmentMap == null) {
			fragmentMap = new HashMap<Integer, String>();
		}

		fragmentMap.put(MAIN, "MAIN_FRAGMENT_LAYOUT_NAME");
		
		fragmentMap.put(PHONE_INIT, "PHONE_INIT_FRAGMENT_LAYOUT_NAME");
		fragmentMap.put(PHONE_CODE, "PHONE_CODE_FRAGMENT_LAYOUT_NAME");
		fragmentMap.put(PHONE_PWD, "PHONE_PWD_FRAGMENT_LAYOUT_NAME");

		fragmentMap.put(WELCOME, "WELCOME_FRAGMENT_LAYOUT_NAME");

		fragmentMap.put(ACCOUNT, "NORMAL_FRAGMENT_LAYOUT_NAME");
		fragmentMap.put(ACCOUNT_REG, "NORMAL_REG_FRAGMENT_LAYOUT_NAME");

	}

	/**
	 * @param type
	 * @return 返回该类型的fragment layout名称
	 */
	private String findFragmentNameByType(int type) {
		// Stays empty when the map is empty, which makes newFragment throw.
		String resultName = "";
		if (fragmentMap != null && !fragmentMap.isEmpty()) {

			String resultNameKey = fragmentMap.get(type);
			// The map value is a key, and SDKAppManager maps it to the actual layout name.
			resultName = SDKAppManager.getInstance().getResName(resultNameKey);
			Logger.d("findFragmentNameByType2:"+type+" OK,key:"+resultNameKey+",resultName:"+resultName);
		} else {
			Logger.e("非法的布局文件,type:"+type);
		}
		return resultName;
	}

	private Fragment getFragmentByTag(FragmentActivity activity, String tag) {
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		// The transaction is started and committed with no operations; the tag lookup does not
		// depend on it.
		FragmentTransaction ft = fragmentManager.beginTransaction();

		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		ft.commitAllowingStateLoss();
		return fragment;
	}

    public void goFragmentView(Fragment currentFragment, int fragmentType) {
    	goFragmentView(currentFragment.getActivity(), fragmentType);
    }

    /**
     * Reaches the manager through getInstance rather than this.
     */
    public void goFragmentView(FragmentActivity currentFragmentActivity, int fragmentType) {
        SDKFragmentManager sdkFragmentManager = SDKFragmentManager.getInstance();
        BaseFragment mNewFragment = sdkFragmentManager.createFragment(currentFragmentActivity,fragmentType);
        sdkFragmentManager.showFragment(currentFragmentActivity,mNewFragment);
	}

}
