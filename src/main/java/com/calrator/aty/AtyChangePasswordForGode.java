/*
 * Drives the first step of resetting a password by phone: the user enters a mobile number,
 * requests an SMS code and submits the code for checking. Both buttons validate the number with
 * TextUtils.isEmpty and Tools.isMobileNO before any network call. A successful code request starts
 * time(), whose background thread posts one TIME_SUCCESS message per second to mHandler. The
 * handler then updates the button text and enabled state on the main thread. When
 * GetPasswordForCodeIsRight accepts the code, the number is passed on to AtyConfirmChangePassword
 * and this screen closes.
 */
package com.calrator.aty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrator.app.R;
import com.calrator.fragment.LoginMainFragment;
import com.calrator.net.GetPasswordForCodeIsRight;
import com.calrator.net.GetUpdatePasswordForCode;
import com.calrator.util.NetworkStateManager;
import com.calrator.util.Tools;

public class AtyChangePasswordForGode extends Activity implements View.OnClickListener {
    private LinearLayout lay_password_code_back;
    private EditText et_input_change_password_mobile;
    private EditText et_input_password_code;
    private Button bt_change_password_get_code;
    private Button bt_submit_change_password;
    private TextView tv_login_account;
    /**
     * These are the message codes read by mHandler; TIME_SUCCESS carries the remaining seconds as
     * msg.obj.
     */
    private static final int TIME_SUCCESS = 1;
    private static final int TIME_FAIL = 0;
    /**
     * Seconds left on the resend countdown. time() sets it to 60 on the main thread, with the
     * button disabled until the countdown reaches 0.
     */
    private int time = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_change_password_code);
        init();
        bt_change_password_get_code.setOnClickListener(this);
        bt_submit_change_password.setOnClickListener(this);
        // The prompt is nine characters long. A span from 5 to 9 with exclusive ends colours
        // characters 5 through 8, the last four, with the opaque ARGB colour 0xffd2691e.
        SpannableStringBuilder style = new SpannableStringBuilder("已有账号？立即登录");
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xffd2691e);
        style.setSpan(yellowSpan, 5, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_login_account.setText(style);

        tv_login_account.setOnClickListener(this);
        lay_password_code_back.setOnClickListener(this);

    }

    private void init() {
        et_input_change_password_mobile = (EditText) findViewById(R.id.et_input_change_password_mobile);
        et_input_password_code = (EditText) findViewById(R.id.et_input_password_code);
        bt_change_password_get_code = (Button) findViewById(R.id.bt_change_password_get_code);
        bt_submit_change_password = (Button) findViewById(R.id.bt_submit_change_password);
        tv_login_account = (TextView) findViewById(R.id.tv_login_account);
        lay_password_code_back = (LinearLayout) findViewById(R.id.lay_password_code_back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_password_code_back:
                finish();
                break;
            case R.id.bt_change_password_get_code:
                // Empty input is checked first so the user gets the more specific message and
                // isMobileNO is not called on an empty string.
                if (TextUtils.isEmpty(et_input_change_password_mobile.getText().toString())) {// 用户名信息为空
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                } else if (!Tools.isMobileNO(et_input_change_password_mobile.getText().toString())) {
                    Toast.makeText(this, "您输入的电话号码不正确", Toast.LENGTH_SHORT).show();
                } else {
                    getPasswordCode();
                }

                break;
            case R.id.tv_login_account:
                startActivity(new Intent(AtyChangePasswordForGode.this, LoginMainFragment.class));
                finish();
                break;
            case R.id.bt_submit_change_password:
                if (TextUtils.isEmpty(et_input_change_password_mobile.getText().toString())) {// 用户名信息为空
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                } else if (!Tools.isMobileNO(et_input_change_password_mobile.getText().toString())) {
                    Toast.makeText(this, "您输入的电话号码不正确", Toast.LENGTH_SHORT).show();
                } else {
                    // The code is checked only after the number passes, and only for being
                    // non-empty; whether it is correct is left to the server call in
                    // getCodeIsRight.
                    if (TextUtils.isEmpty(et_input_password_code.getText().toString())) {
                        Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        getCodeIsRight();
                    }
                }
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("deprecation")
	@SuppressLint("ShowToast")
	public void getPasswordCode() {
        // The manager is initialised with this activity before connectivity is queried. With no
        // network, no request is made and no dialog appears.
        NetworkStateManager.instance().init(this);
        boolean workConnected = NetworkStateManager.instance()
                .isNetworkConnected();
        if (!workConnected) {
            Toast.makeText(this, "网络连接失败，请检查您的网络", 2).show();
        } else {
            // The user cannot cancel the dialog, so it stays up until one of the two callbacks
            // dismisses it, which blocks repeated taps during the request.
            final ProgressDialog pd = new ProgressDialog(this, R.style.DialogStyle);
            pd.setMessage("正在提交...");
            pd.setCancelable(false);
            pd.show();
            // The request object is not kept; its callbacks are the only way results come back
            // here.
            new GetUpdatePasswordForCode(et_input_change_password_mobile
                    .getText().toString(), new GetUpdatePasswordForCode.SuccessCallback() {
                @Override
                public void onSuccess() {
                    pd.dismiss();
                    // The countdown starts only after the server confirms sending, so a failed
                    // request leaves the button enabled for an immediate retry.
                    time();
                }
            }, new GetUpdatePasswordForCode.FailCallback() {
                @Override
                public void onFail() {

                    pd.dismiss();
                    Toast.makeText(AtyChangePasswordForGode.this, "获取验证码失败", 2).show();
                }
            });

        }

    }

    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case TIME_SUCCESS:
                    int getCodeTime = (Integer) msg.obj;
                    // Reaching 0 ends the countdown: the button shows the retry text and is
                    // enabled again; time() sets 60 for the next request. Any other
                    // value shows the seconds left with the button disabled.
                    if (getCodeTime >= 60 || getCodeTime == 0) {
                        bt_change_password_get_code.setText("重新获取");
                        bt_change_password_get_code.setEnabled(true);
                    } else {
                        bt_change_password_get_code.setText(getCodeTime + "秒");
                        bt_change_password_get_code.setEnabled(false);

                    }
                    break;
                case TIME_FAIL:
                    Toast.makeText(AtyChangePasswordForGode.this, "网络连接失败", Toast.LENGTH_LONG).show();
                    bt_change_password_get_code.setEnabled(true);
                    break;

                default:
                    break;
            }
        }

        ;

    };

    /**
     * Sets the counter back to 60 and disables the button on the calling thread, then counts down
     * on a new thread. Because the button stays disabled until the count reaches 0, the button
     * cannot start a second countdown thread while one is running.
     */
    public void time() {
        time = 60;
        bt_change_password_get_code.setEnabled(false);
        new Thread() {
            public void run() {
                while (true) {
                    // Each pass decrements before sleeping. With time at 60, the first message,
                    // carrying 59, arrives after one second, and the one carrying 0 arrives after
                    // sixty; the next pass sees 0 and ends the thread. The button shows 59秒 down
                    // to 1秒, then the retry text.
                    if (time > 0) {
                        time--;
                        SystemClock.sleep(1000);
                        Message msg = new Message();
                        msg.what = TIME_SUCCESS;
                        msg.obj = time;
                        mHandler.sendMessage(msg);
                    } else  if (time <= 0){
                        break;
                    } else {
                        mHandler.sendEmptyMessage(TIME_FAIL);
                    }
                }
            }
        }.start();
    }

    /**
     * Unlike getPasswordCode, this makes no network check and shows no progress dialog. The mobile
     * and code are read from the fields at tap time, and the mobile is read again on success.
     */
    public void getCodeIsRight() {

        new GetPasswordForCodeIsRight(et_input_change_password_mobile.getText().toString(), et_input_password_code.getText().toString()
                , new GetPasswordForCodeIsRight.SuccessCallback() {

            @Override
            public void onSuccess() {
                // The verified number travels under the "mobile" extra, and finishing means back
                // does not return to this screen.
                Intent intent = new Intent(AtyChangePasswordForGode.this, AtyConfirmChangePassword.class);
                intent.putExtra("mobile", et_input_change_password_mobile.getText().toString());
                startActivity(intent);
                finish();


            }
        }, new GetPasswordForCodeIsRight.FailCallback() {
            @Override
            public void onFail() {
                // A rejected code only shows a toast; the fields and countdown are left as they
                // are so the user can correct the code.
                Tools.showTextToast(AtyChangePasswordForGode.this, "验证码错误");
            }
        });
    }
}
