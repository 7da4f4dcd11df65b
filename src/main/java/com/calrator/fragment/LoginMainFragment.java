/*
 * Runs the login screen as an activity with two tabs, login and register, whose fragments share
 * the container R.id.login_content. Tapping a tab calls setTabSelect, which resets both tab icons,
 * hides every fragment created so far and then adds or shows the chosen one, all in one
 * transaction. Each fragment is created the first time its tab is chosen and is kept afterwards,
 * so switching tabs only hides and shows. The back row closes this screen and opens MainActivity.
 * Resume and pause are reported to Umeng analytics.
 */
package com.calrator.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrator.app.MyApplication;
import com.calrator.app.R;
import com.calrator.aty.MainActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录主碎片
 */
public class LoginMainFragment extends FragmentActivity implements View.OnClickListener {
    public static final String KEY_EXTRAS = "extras";
    public static final String KEY_EXTRA_BALANCE = "extrasBalance";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_TITLE = "title";
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static String isRegisterFlag = "yes";
    public static boolean isForeground = false;

	/** 标示 登录 */
	 private LinearLayout login_layout;
	 
	 
	/** 标识 注册 */
	 private LinearLayout register_layout;
	 
	 private ImageView iv_login_normal; 
	 private ImageView iv_register_normal;
	 
	/**
	 * Must be assigned in onCreate before the first setTabSelect call, because setTabSelect begins
	 * its transaction on it.
	 */
	private FragmentManager fragmentManager;
	
	/** 登录碎片 */
	private LoginFragment loginFragment;
	/** 注册碎片 */
	private RegisterFragment registerFragment;
	
	 
	 private LinearLayout login_back;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_login_main);
		
		// Runs before setTabSelect(0), which writes to the two tab icons that initViews looks up.
		initViews();
		MyApplication.getInstance().addActivity(this);
		
		login_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("========返回login===========");
				LoginMainFragment.this.finish();	
				// Opens a new MainActivity instead of just returning, so leaving the login screen
				// always lands on the main screen.
				startActivity(new Intent(LoginMainFragment.this,MainActivity.class));				
			}
		});
		
		fragmentManager = getSupportFragmentManager();
		// After a recreation the manager has brought back the fragments added before.
		loginFragment = (LoginFragment) fragmentManager.findFragmentByTag("login");
		// These tags must match the ones passed to transaction.add in setTabSelect; if a lookup
		// missed, setTabSelect would add a second fragment on top of the restored one.
		registerFragment = (RegisterFragment) fragmentManager.findFragmentByTag("register");
		// Always opens on the login tab, also after a recreation that was showing register.
		setTabSelect(0);
	}
	
	/**
	 * 初始化组件
	 */
	private void initViews() {
		login_layout = (LinearLayout) findViewById(R.id.login_layout);
		register_layout = (LinearLayout) findViewById(R.id.register_layout);
		
		iv_login_normal = (ImageView)findViewById(R.id.iv_login_normal);
		iv_register_normal =(ImageView)findViewById(R.id.iv_register_normal);		
		login_back  = (LinearLayout) findViewById(R.id.login_back);
		
		login_layout.setOnClickListener(this);
		register_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.login_layout:
				
				setTabSelect(0);
				// Hides the soft keyboard after the tab switch has been queued.
				InputMethodManager imm0 =(InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);   
	            imm0.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case R.id.register_layout:
				
				setTabSelect(1);
				InputMethodManager imm1 =(InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);   
	            imm1.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				break;
			default:
				break;
		}
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index 每个tab页对应的下标。0表示登录， 1表示注册。
	 */
	@SuppressLint("CommitTransaction")
	public void setTabSelect(int index) {
		
		// Both icons go back to normal first so that only the icon set in the switch below looks
		// selected.
		clearSelection();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		
		// An index other than 0 or 1 matches no case: both icons stay normal, every fragment stays
		// hidden and the transaction is committed with nothing shown.
		switch (index) {
		case 0:
			
			iv_login_normal.setImageResource(R.drawable.login_select);
			
			if (loginFragment == null) {
				// 如果LoginFragment为空，则创建一个并添加到界面上
				loginFragment = new LoginFragment();
				// The tag is what lets onCreate find this fragment again after the activity is
				// recreated.
				transaction.add(R.id.login_content, loginFragment, "login");
				
			}
			else {
				// 如果LoginFragment不为空，则直接将它显示出来
				transaction.show(loginFragment);
			}
			break;
		case 1:
			
			iv_register_normal.setImageResource(R.drawable.register_select);
			
			if (registerFragment == null) {
				// 如果RegisterFragment为空，则创建一个并添加到界面上
				registerFragment = new RegisterFragment();
				transaction.add(R.id.login_content, registerFragment, "register");
				
			}else {
				// 如果RegisterFragment不为空，则直接将它显示出来
				transaction.show(registerFragment);
			}
			break;
		}
		// commit only queues the transaction, so the keyboard hiding in onClick runs before the
		// fragment is actually swapped.
		transaction.commit();
		
		
	}
	
	/**
	 * 清除掉所有的选中状态。
	 */
	public void clearSelection() {
		
		iv_login_normal.setImageResource(R.drawable.login_normal);
		iv_register_normal.setImageResource(R.drawable.register_normal);
		
	}
	
	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// A fragment that has not been created yet has nothing to hide; on the very first call
		// with index 0 both fields may be null and nothing is hidden.
		if (loginFragment != null) {
			transaction.hide(loginFragment);
		}
		if (registerFragment != null) {
			transaction.hide(registerFragment);
		}
		
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Pairs with MobclickAgent.onPause in onPause so Umeng can measure the time spent on this
		// screen.
		MobclickAgent.onResume(this);		
	}
	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
		
	}
}
