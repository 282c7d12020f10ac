/*
 * Screen where the user enters a phone number and sends it to the server; only success closes it
 * from here. The type extra decides whether the user can leave: with "no_back" the back icon is
 * hidden and the back key does nothing. The pending request is kept so onDestroy can dispose it.
 */
package com.solvovia.ibuxing.ui.main.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solvovia.ibuxing.R;
import com.solvovia.ibuxing.app.api.client.TaskApiClient;
import com.solvovia.ibuxing.base.BaseEntity;
import com.solvovia.ibuxing.base.SimpleActivity;
import com.solvovia.ibuxing.common.request.TaskRequestBuilder;
import com.solvovia.ibuxing.utils.net.Common4Subscriber;
import com.solvovia.ibuxing.utils.net.RxUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机号：首次登录没有手机号时打开。type 为 "no_back" 时返回键不关闭页面。
 */
public class BindPhoneActivity extends SimpleActivity {

    private EditText etPhone;
    /**
     * Read once in initView from the intent; it drives both the back icon and onBackPressed.
     */
    private boolean noBack;
    /**
     * Holds the latest request, so onDestroy can dispose it and no callback reaches a destroyed
     * screen.
     */
    private Common4Subscriber<BaseEntity> subscriber;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initView() {
        // Comparing against the literal treats a missing extra (null) as false.
        noBack = "no_back".equals(getIntent().getStringExtra("type"));
        etPhone = findViewById(R.id.et_phone);
        View back = findViewById(R.id.img_back);
        back.setVisibility(noBack ? View.GONE : View.VISIBLE);
        back.setOnClickListener(v -> finish());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> bindPhone());
    }

    private void bindPhone() {
        final String phone = etPhone.getText().toString().trim();
        // matches needs the whole string to be a 1 followed by ten digits, 11 in all. A "+86"
        // prefix or inner spaces fail, while trim has already removed outer spaces.
        if (!phone.matches("1\\d{10}")) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        subscriber = new TaskApiClient(this).getApi().bindPhone(TaskRequestBuilder.build(map))
                .compose(RxUtil.<BaseEntity>rxSchedulerHelper())
                .subscribeWith(new Common4Subscriber<BaseEntity>() {
                    @Override
                    public void getData(BaseEntity entity) {
                        Toast.makeText(BindPhoneActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                        // With noBack set, this is the only exit the screen itself offers.
                        finish();
                    }

                    @Override
                    public void showExtraOp(String code, String msg) {
                        // Server error with a code: the message is shown and the screen stays open
                        // for another try.
                        Toast.makeText(BindPhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void showExtraOp(String msg) {
                        // Error without a code is handled the same way as the overload with a
                        // code.
                        Toast.makeText(BindPhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Ignoring the key keeps the user here until binding succeeds.
        if (!noBack) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Null when no valid number was ever submitted.
        if (subscriber != null) {
            subscriber.dispose();
        }
        super.onDestroy();
    }
}
