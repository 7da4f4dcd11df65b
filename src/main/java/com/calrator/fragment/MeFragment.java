/*
 * Builds the "me" tab from a cached login state: 0 shows a prompt to log in, 1 shows the courier's
 * saved profile, company logo and work-status switch, 2 and 4 show registration details marked
 * under review or review failed, and 3 shows the phone number marked as incomplete. Menu taps are
 * routed by that same state, sending users who are not logged in to LoginMainFragment, or sending
 * unfinished registrations to the waiting or complete-info screens. The work-status switch
 * disables both icons and sends GetUpdateWorkFlagDAO a request; onDataLoaded flips the icons and
 * saves workFlag, while onDataFailed only shows the error and re-enables them. A broadcast
 * receiver registered in onCreateView and unregistered in onDestroyView can turn the icon to "on",
 * and for state 1 a request fetches the count of new balance entries for a badge.
 */
package com.calrator.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrator.app.Config;
import com.calrator.app.R;
import com.calrator.app.UserConst;
import com.calrator.aty.AtyCompleteInfo;
import com.calrator.aty.AtyFeedback;
import com.calrator.aty.AtyMeSetting;
import com.calrator.aty.AtyMyBalance;
import com.calrator.aty.AtyShare;
import com.calrator.aty.AtyWaitCheck;
import com.calrator.aty.MainActivity;
import com.calrator.entity.CourierInfo;
import com.calrator.entity.RegisterCourier;
import com.calrator.net.GetMyBalanceNewCount;
import com.calrator.net.base.BaseDAO;
import com.calrator.net.base.BaseDAOListener;
import com.calrator.net.dao.GetUpdateWorkFlagDAO;
import com.calrator.util.LogUtils;
import com.calrator.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class MeFragment extends BaseFragment implements View.OnClickListener,BaseDAOListener {

    private static String logTag = "MeFragment";

	private static final String TAG = "meFragment";
	private LinearLayout lay_personal_login;// 已个人身份登录的布局
	private LinearLayout lay_me_no_login;// 未登录页面
    private TextView text_personal_name;// 昵称
    private TextView personal_tv_address;//地址
	private ImageView personal_head;// 头像
	private ImageView me_fragment_order_stauts_off;// 是否接单
    private ImageView me_fragment_order_stauts_on;
    private ImageView defalut_logo_company;// 公司logo
	private TextView text_personal_phone;// 电话号码
	private SharedPreferences sp;
	private CourierInfo courierInfo;
	/**
	 * Cached state from Config: 0 not logged in, 1 full courier, 2 registration under review, 3
	 * information not completed, 4 review failed. It is read once per onCreateView, so a later
	 * change shows only after the view is rebuilt.
	 */
	private int loginFlag;
	private RelativeLayout me_balance;// 我的账户
	private RelativeLayout me_feedback;// 意见反馈
	private RelativeLayout me_share;// 分享
	private RelativeLayout me_setting;// 设置
    public TextView tv_my_balance_alert;
    public ImageView iv_my_balance_alert;
	private String courierId;
	private String mobile;
	private GetUpdateWorkFlagDAO updateWorkFlagDAO;
	/**
	 * Points to the instance whose view was created last; it is overwritten on each onCreateView
	 * and not cleared anywhere in this class.
	 */
	public static MeFragment meFragment;
    private RelativeLayout me_fragment_rela_order_status;

    private myBroadCast workBroad;
    int pushflag = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View meLayout = inflater.inflate(R.layout.aty_me, container,
				false);
		meFragment = this;
		sp = getActivity().getSharedPreferences("courierInfo",
		Context.MODE_PRIVATE);

		// Read before any view setup, because every branch below and getCourierInfo depend on it.
		loginFlag = Config.getCachedCourierFlag(getActivity());

		defalut_logo_company = (ImageView) meLayout
				.findViewById(R.id.defalut_logo_company);

		lay_me_no_login = (LinearLayout) meLayout
				.findViewById(R.id.lay_me_no_login);

		lay_personal_login = (LinearLayout) meLayout
				.findViewById(R.id.lay_personal_login);

		text_personal_name = (TextView) meLayout
				.findViewById(R.id.text_personal_name);

		text_personal_phone = (TextView) meLayout
				.findViewById(R.id.text_personal_phone);

        personal_tv_address = (TextView) meLayout.findViewById(R.id.personal_tv_address);

        me_fragment_rela_order_status = (RelativeLayout) meLayout.findViewById(R.id.me_fragment_rela_order_status);

        me_feedback = (RelativeLayout) meLayout.findViewById(R.id.me_feedback);

		personal_head = (ImageView) meLayout.findViewById(R.id.personal_head);

		me_share = (RelativeLayout) meLayout.findViewById(R.id.me_share);

		me_balance = (RelativeLayout) meLayout.findViewById(R.id.me_balance);

		me_setting = (RelativeLayout) meLayout.findViewById(R.id.me_setting);

		tv_my_balance_alert = (TextView) meLayout.findViewById(R.id.tv_my_balance_alert);

		iv_my_balance_alert = (ImageView) meLayout.findViewById(R.id.iv_my_balance_alert);

        me_fragment_order_stauts_off = (ImageView) meLayout.findViewById(R.id.me_fragment_order_stauts_off);

        me_fragment_order_stauts_on = (ImageView) meLayout.findViewById(R.id.me_fragment_order_stauts_on);

        // The badge starts hidden and is shown only when getNewMyBalanceConunt reports a non-zero
        // count.
        iv_my_balance_alert.setVisibility(View.GONE);

        //注册广播，接收接单状态更改
        registerBroadCast();

        // The work-status row exists only for full couriers; getCourierInfo may also hide it for a
        // courier whose company id is not UserConst.COURIER_EXPRESS_COMPANY_ID.
        if(loginFlag != 1){
            me_fragment_rela_order_status.setVisibility(View.GONE);
        }

        if (loginFlag == 0) {
			defalut_logo_company.setVisibility(View.GONE);
			lay_personal_login.setVisibility(View.GONE);
			lay_me_no_login.setVisibility(View.VISIBLE);

            lay_me_no_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), LoginMainFragment.class);
                    startActivity(intent);
                    // Finishing the host activity means the login screen replaces it rather than
                    // stacking above it.
                    getActivity().finish();
                }
            });

        } else {
            // courierId and mobile must be set before getCourierInfo, which uses courierId for the
            // balance request and mobile for the phone text in states 2 and 4.
            courierId = Config.getCachedCourierId(getActivity());
            mobile = Config.getCachedPhoneNum(getActivity());
            // Must run before the workFlag checks below, because it assigns courierInfo; for state
            // 1 workFlag comes from preferences and defaults to 0, which shows the "off" icon.
            getCourierInfo();
			lay_me_no_login.setVisibility(View.GONE);
			lay_personal_login.setVisibility(View.VISIBLE);

            updateWorkFlagDAO = new GetUpdateWorkFlagDAO();
            updateWorkFlagDAO.setResultListener(this);

            // A workFlag other than 0 or 1 matches neither branch, so both icons keep the
            // visibility set in the layout.
            if (courierInfo.getWorkFlag() == 0){ // 暂停中
                me_fragment_order_stauts_off.setVisibility(View.VISIBLE);
                me_fragment_order_stauts_on.setVisibility(View.GONE);
            }
            else if (courierInfo.getWorkFlag() == 1) { // 正在接单
                me_fragment_order_stauts_off.setVisibility(View.GONE);
                me_fragment_order_stauts_on.setVisibility(View.VISIBLE);
            }

        }

		me_balance.setOnClickListener(this);
        me_feedback.setOnClickListener(this);
        me_share.setOnClickListener(this);
        me_setting.setOnClickListener(this);
        // Only full couriers get clicks on the two status icons; for other states the listener
        // goes on the row, which onClick routes like the balance entry.
        if(loginFlag == 1){
            me_fragment_order_stauts_off.setOnClickListener(this);
            me_fragment_order_stauts_on.setOnClickListener(this);
        }else {
            me_fragment_rela_order_status.setOnClickListener(this);
        }
		return meLayout;
	}

	private void getCourierInfo() {
		// For states 2, 3 and 4 courierInfo stays a fresh object with nothing loaded from
		// preferences; only state 1 fills it.
		courierInfo = new CourierInfo();

		if (loginFlag == 0) {
			courierInfo = null;
		} else if (loginFlag == 1) {
			courierInfo.setCourierId(sp.getString("courierId", null));
			courierInfo.setLogUrl(sp.getString("logUrl", null));
			courierInfo.setNetSite(sp.getString("netSite", null));
			courierInfo.setRealname(sp.getString("realName", null));
			courierInfo.setWorkFlag(sp.getInt("workFlag", 0));
			courierInfo.setExpressCompanyId(sp.getString("expressCompanyId",null));

            LogUtils.e(TAG, courierInfo.getWorkFlag() + "=====isWorking====");

			text_personal_name.setText(courierInfo.getRealname());
			text_personal_phone.setText(Config.getCachedPhoneNum(getActivity()));
            personal_tv_address.setText(courierInfo.getNetSite());

            // The saved company id is a string and is parsed here, so a courier of another company
            // loses the work-status row even though it was shown in onCreateView.
            if (Integer.parseInt(courierInfo.getExpressCompanyId()) != UserConst.COURIER_EXPRESS_COMPANY_ID) {
                me_fragment_rela_order_status.setVisibility(View.GONE);
            }

			// Any exception from the image loader is printed and ignored, so the rest of the
			// profile still shows without the logo.
			try {
			    ImageLoader.getInstance().displayImage(courierInfo.getLogUrl(),defalut_logo_company);
			} catch (Exception e) {
				e.printStackTrace();
			}

            // The balance count is requested only for state 1, after courierInfo and courierId are
            // ready.
            getNewMyBalanceConunt();

		} else if (loginFlag == 2) {
			SharedPreferences spReg = getActivity().getSharedPreferences("regCourier", Context.MODE_PRIVATE);
			RegisterCourier regCourier = new RegisterCourier();
			regCourier.setRegRealName(spReg.getString("regRealName", null));
			regCourier.setRegMobile(spReg.getString("regMobile", null));
			regCourier.setRegNetSiteName(spReg.getString("regNerSiteName",null));

			text_personal_name.setText(regCourier.getRegRealName());
			text_personal_phone.setText(mobile);
            // States 2 and 4 differ only in this label: "under review" here and "review failed"
            // below.
            personal_tv_address.setText("审核中");// 地址显示
		} else if (loginFlag == 3) {
			// 未完善信息
            text_personal_phone.setText(Config.getCachedPhoneNum(getActivity()));
            text_personal_name.setVisibility(View.GONE);// 隐藏昵称
            personal_head.setVisibility(View.GONE);// 隐藏头像
            personal_tv_address.setText("未完善信息");// 地址显示
		} else if (loginFlag == 4) {
			SharedPreferences spReg = getActivity().getSharedPreferences("regCourier", Context.MODE_PRIVATE);
			RegisterCourier regCourier = new RegisterCourier();
			regCourier.setRegRealName(spReg.getString("regRealName", null));
			regCourier.setRegMobile(spReg.getString("regMobile", null));
			regCourier.setRegNetSiteName(spReg.getString("regNerSiteName",null));

			text_personal_name.setText(regCourier.getRegRealName());
			text_personal_phone.setText(mobile);
            personal_tv_address.setText("审核失败");// 地址显示
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_balance:
			// Same routing as the status row below: the login prompt for 0, the balance screen for
			// 1, the waiting screen for 2 or 4, and the complete-info screen for 3.
			if (loginFlag == 0) {
				new AlertDialog.Builder(getActivity()).setTitle("登录验证").setMessage("您还未登录，请登录")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										Intent intent = new Intent(getActivity(), LoginMainFragment.class);
                                        // LoginFragment's static loginFlag is set before the login
                                        // screen starts, so LoginFragment can read it when it
                                        // runs.
                                        LoginFragment.loginFlag = "atyMyBalance";
										startActivity(intent);
									}
								}).setNegativeButton("取消", null).show();
			} else if (loginFlag == 1) {
                Intent intent = new Intent(getActivity(), AtyMyBalance.class);
                startActivity(intent);
                // Opening the balance screen counts as seeing the new entries, so the badge is
                // hidden at once.
                iv_my_balance_alert.setVisibility(View.GONE);
			} else if (loginFlag == 2 || loginFlag == 4) {
                startActivity(new Intent(getActivity(),AtyWaitCheck.class));
            } else if (loginFlag == 3) {
                startActivity(new Intent(getActivity(),AtyCompleteInfo.class));
            }
			break;
		case R.id.me_share:
			startActivity(new Intent(getActivity(), AtyShare.class));
			break;
        case R.id.me_fragment_rela_order_status:
            if (loginFlag == 0) {
                new AlertDialog.Builder(getActivity()).setTitle("登录验证").setMessage("您还未登录，请登录")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int which) {
                                        Intent intent = new Intent(getActivity(), LoginMainFragment.class);
                                        LoginFragment.loginFlag = "atyMyBalance";
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("取消", null).show();
            } else if (loginFlag == 1) {
                Intent intent = new Intent(getActivity(), AtyMyBalance.class);
                startActivity(intent);
                iv_my_balance_alert.setVisibility(View.GONE);
            } else if (loginFlag == 2 || loginFlag == 4) {
                startActivity(new Intent(getActivity(),AtyWaitCheck.class));
            } else if (loginFlag == 3) {
                startActivity(new Intent(getActivity(),AtyCompleteInfo.class));
            }
            break;
        case R.id.me_fragment_order_stauts_off:
            // Asks for workFlag 1; both icons stay disabled until onDataLoaded or onDataFailed
            // runs, so a second tap cannot send another request meanwhile.
            updateWorkFlagDAO.startRequest(courierId, 1);
            me_fragment_order_stauts_off.setEnabled(false);
            me_fragment_order_stauts_on.setEnabled(false);
            break;
        case R.id.me_fragment_order_stauts_on:
            // Switching off is asked for first; choosing cancel sends nothing.
            new AlertDialog.Builder(getActivity()).setTitle("接单状态").setMessage("接单状态关闭后将收不到新订单，确定关闭吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog,int which) {
                            updateWorkFlagDAO.startRequest(courierId, 0);
                            me_fragment_order_stauts_off.setEnabled(false);
                            me_fragment_order_stauts_on.setEnabled(false);
                        }
                    }).setNegativeButton("取消", null).show();
            break;
        case R.id.me_feedback:
            if (loginFlag == 0) {
                new AlertDialog.Builder(getActivity()).setTitle("登录验证").setMessage("您还未登录，请登录")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,int which) {
                                Intent intent = new Intent(getActivity(), LoginMainFragment.class);
                                LoginFragment.loginFlag = "atyFeedBack";
                                startActivity(intent);
                                // Unlike the other two login prompts, this one also finishes the
                                // main activity through its static reference.
                                MainActivity.mainActivity.finish();
                            }
                        }).setNegativeButton("取消", null).show();
            } else if (loginFlag == 1) {
                startActivity(new Intent(getActivity(), AtyFeedback.class));
            } else if (loginFlag == 2 || loginFlag == 4) {
                startActivity(new Intent(getActivity(),AtyWaitCheck.class));
            } else if (loginFlag == 3) {
                startActivity(new Intent(getActivity(),AtyCompleteInfo.class));
            }
            break;
		case R.id.me_setting:
            startActivity(new Intent(getActivity(), AtyMeSetting.class));
            break;
		default:
			break;
		}
	}
	@Override
	public String getFragmentName() {
		return "meFragment";
	}

    /**
     * Does nothing if no refresh time is cached. Otherwise it asks for new entries since that
     * time; a count of "3" puts 3 in tv_my_balance_alert, shows both this badge and MainActivity's
     * badge and clears MainActivity's myBalanceFlag, while "0" hides only this badge. A failure is
     * ignored and leaves the badges as they were.
     */
    public void getNewMyBalanceConunt() {
        String time = Config.getCachedRefreshBalanceTime(getActivity());
        if (time != null){
            new GetMyBalanceNewCount(
                    courierId, time, new GetMyBalanceNewCount.SuccessCallback() {
                @Override
                public void onSuccess(String date, String newOrderCount) {
                    LogUtils.i(logTag, newOrderCount);
                    int count = Integer.parseInt(newOrderCount);
                    if (count!=0){
                        MainActivity.mainActivity.myBalanceFlag = false;
                        tv_my_balance_alert.setText(newOrderCount);
                        iv_my_balance_alert.setVisibility(View.VISIBLE);
                        MainActivity.iv_balance_news_alert.setVisibility(View.VISIBLE);
                    }else {
                        iv_my_balance_alert.setVisibility(View.GONE);
                    }
                }
            }, new GetMyBalanceNewCount.FailCallback() {
                @Override
                public void onFail() {
                }
            });
        }
    }


    @Override
    public void onResume() {
        Log.d(TAG,"onResume");
        super.onResume();

        // Uses the same name as onPageEnd in onPause so Umeng pairs the start and end of the page
        // view.
        MobclickAgent.onPageStart(getFragmentName());
    }

    @Override
    public void onPause() {
        Log.d(TAG,"onPause");
        super.onPause();

        MobclickAgent.onPageEnd(getFragmentName());

    }

    @Override
    public void onDataLoaded(BaseDAO dao) {
        // Only the work-status request is handled; other DAOs reporting to this listener are
        // ignored.
        if (dao.equals(updateWorkFlagDAO)) {
            // The new state is taken from which icon is visible now, not from the value sent: if
            // "off" is showing it becomes "on" and workFlag 1 is saved, otherwise "on" becomes
            // "off" with workFlag 0.
            if(me_fragment_order_stauts_off.getVisibility() == View.VISIBLE){
                me_fragment_order_stauts_off.setVisibility(View.GONE);
                me_fragment_order_stauts_on.setVisibility(View.VISIBLE);
                // commit writes synchronously, so the next getCourierInfo reads the new workFlag
                // from "courierInfo".
                getActivity().getSharedPreferences("courierInfo",Context.MODE_PRIVATE).edit().putInt("workFlag",1).commit();

            } else if (me_fragment_order_stauts_on.getVisibility() == View.VISIBLE) {
                // The user confirmed switching off before the request was sent.
                me_fragment_order_stauts_on.setVisibility(View.GONE);
                me_fragment_order_stauts_off.setVisibility(View.VISIBLE);
                getActivity().getSharedPreferences("courierInfo",Context.MODE_PRIVATE).edit().putInt("workFlag",0).commit();
            }
            // Re-enabled whichever branch ran.
            me_fragment_order_stauts_off.setEnabled(true);
            me_fragment_order_stauts_on.setEnabled(true);
        }
    }

    @Override
    public void onDataFailed(BaseDAO dao) {
        if (dao.equals(updateWorkFlagDAO)) {
            // On failure the icons keep their current visibility and saved workFlag; only the
            // server's error message is shown and taps are allowed again.
            Tools.showTextToast(getActivity(), dao.getErrorMessage());
            me_fragment_order_stauts_off.setEnabled(true);
            me_fragment_order_stauts_on.setEnabled(true);
        }
    }
    /*
    * 广播接收接单状态更改
    * */
    private class myBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String messageAction = intent.getAction();
            // The action must match the one added in registerBroadCast; the receiver only turns
            // the icon to "on" and neither saves workFlag nor changes enabled state.
            if ("com.calrator.meFragment.workFlag".equals(messageAction)) {
                me_fragment_order_stauts_off.setVisibility(View.GONE);
                me_fragment_order_stauts_on.setVisibility(View.VISIBLE);
            }
        }
    }
    /*
    * 注册广播接收
    * */
    public void registerBroadCast(){
        // Registered on the hosting activity from onCreateView and unregistered in onDestroyView;
        // the two calls must stay paired, once per view.
        workBroad = new myBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.calrator.meFragment.workFlag");
        // Registered on the host activity, so the receiver stays active until the
        // unregisterReceiver call in onDestroyView.
        getActivity().registerReceiver(workBroad,intentFilter);
    }

    @Override
    public void onDestroyView() {
        // Unregisters the receiver that onCreateView registered for this view, before the view is
        // torn down.
        getActivity().unregisterReceiver(workBroad);
        super.onDestroyView();
    }
}
