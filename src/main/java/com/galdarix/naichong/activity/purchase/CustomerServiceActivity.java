/*
 * Shows the customer service WeChat account from Config.WeiXinKeFuAccount and copies that same
 * value to the clipboard when btn_copy is tapped.
 */
package com.galdarix.naichong.activity.purchase;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.galdarix.naichong.R;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.config.Config;

/**
 * 客服: shows the customer service WeChat account with a button that copies it.
 */
public class CustomerServiceActivity extends BaseActivity {

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_customer_service;
    }

    @Override
    public void initView() {
        TextView tvPageTitle = (TextView) findViewById(R.id.tv_page_title);
        tvPageTitle.setVisibility(View.VISIBLE);
        tvPageTitle.setText("客服");
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_kefu_account)).setText(Config.WeiXinKeFuAccount);
        findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Uses the older android.text.ClipboardManager, whose setText puts plain text
                    // on the clipboard. The cast holds because android.content.ClipboardManager
                    // extends this class.
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(Config.WeiXinKeFuAccount);
                    showToast("已复制");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
