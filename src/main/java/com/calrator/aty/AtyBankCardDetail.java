/*
 * Loads the courier's saved bank card from the server and shows its holder name, card number, bank
 * name and phone in the form fields. onCreate binds the views, reads the cached courier id and
 * starts a GetMyBankInfoDAO request with this activity as listener. onDataLoaded stores the card
 * and posts a message to mHandler, which fills the fields. If the request fails, the user is sent
 * to AtySumbitBankCard instead. The edit row passes the card's phone number on to
 * AtyCheckBankMobile.
 */
package com.calrator.aty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calrator.app.Config;
import com.calrator.app.R;
import com.calrator.entity.BankCard;
import com.calrator.net.base.BaseDAO;
import com.calrator.net.base.BaseDAOListener;
import com.calrator.net.dao.GetMyBankInfoDAO;
import com.calrator.util.LogUtils;
import com.calrator.util.Tools;
import com.umeng.analytics.MobclickAgent;

public class AtyBankCardDetail extends Activity implements View.OnClickListener, BaseDAOListener {
    private static String TAG = "AtyBankCardDetail";
    private LinearLayout lay_tv_detail_card_back;
    private EditText et_detail_bank_card_name;
    private EditText et_detail_bank_card_num;
    private EditText et_detail_bank_name;
    private EditText et_detail_bank_mobile;
    private String courierId;
    private GetMyBankInfoDAO bankDao;
    private BankCard bankCard;
    private LinearLayout lay_tv_detail;
    private String mobile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_sumbit_bank_detail);
        initView();
        // The courier id must be read before getBnakCard, which sends it as the request parameter;
        // initView runs first so the fields exist when results arrive.
        courierId = Config.getCachedCourierId(this);
        getBnakCard();

        lay_tv_detail_card_back.setOnClickListener(this);
        lay_tv_detail.setOnClickListener(this);
    }

    private void initView() {
        lay_tv_detail_card_back = (LinearLayout) findViewById(R.id.lay_tv_detail_card_back);
        lay_tv_detail = (LinearLayout) findViewById(R.id.lay_tv_detail);
        et_detail_bank_card_name = (EditText) findViewById(R.id.et_detail_bank_card_name);
        et_detail_bank_card_num = (EditText) findViewById(R.id.et_detail_bank_card_num);
        et_detail_bank_name = (EditText) findViewById(R.id.et_detail_bank_name);
        et_detail_bank_mobile = (EditText) findViewById(R.id.et_detail_bank_mobile);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_tv_detail_card_back:
                finish();
                break;
            case R.id.lay_tv_detail:
                // mobile is set only in onDataLoaded, so a tap before the card has loaded passes a
                // null extra. Finishing after the start means back does not return to this screen.
                Intent intent = new Intent(this, AtyCheckBankMobile.class);
                LogUtils.e(TAG, mobile);
                AtyCheckBankMobile.sendSms = "editSms";
                intent.putExtra("mobile",mobile);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * Each call builds a fresh DAO and overwrites bankDao, so the two callbacks act only on
     * results whose DAO equals the latest one.
     */
    public void getBnakCard() {
        bankDao = new GetMyBankInfoDAO();
        bankDao.setResultListener(this);
        bankDao.startRequest(courierId);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面

        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
    private static final int SUCCESS = 1;
    private static final int FAIL = 0;
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // Reads the bankCard field rather than msg.obj; both hold the same card, set
                    // just before sending.
                    et_detail_bank_card_name.setText(bankCard.getCardName());
                    et_detail_bank_card_num.setText(bankCard.getCardNum());
                    et_detail_bank_name.setText(bankCard.getCardBankName());
                    et_detail_bank_mobile.setText(bankCard.getCardMobile());
                    break;
                case FAIL:
                    Tools.showTextToast(AtyBankCardDetail.this, "获取信息失败");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDataLoaded(BaseDAO dao) {
        if(dao.equals(bankDao)) {
            bankCard = bankDao.getBankCard();
            if (bankCard != null) {
                mobile = bankCard.getCardMobile();
                Message msg = mHandler.obtainMessage();
                msg.what = SUCCESS;
                msg.obj = bankCard;
                msg.sendToTarget();
            } else {
                mHandler.sendEmptyMessage(FAIL);
            }
        }
    }

    @Override
    public void onDataFailed(BaseDAO dao) {
        // Shows the DAO's own error text, then replaces this screen with the card submission
        // screen.
        if(dao.equals(bankDao)) {
            Tools.showTextToast(this, bankDao.getErrorMessage());
            startActivity(new Intent(AtyBankCardDetail.this, AtySumbitBankCard.class));
            finish();

        }
    }
}
