/*
 * Shows the account's delivery addresses loaded from the server and lets the user add, edit or
 * delete them, or, when opened in picking mode, pick one for the caller. initView reads the
 * picking flags from the intent, binds the views and posts the list request, and the reply flows
 * through processData, which fills addressBeanList and builds the adapter. That one list is shared
 * by the adapter, deleteAddress (which removes entries by position) and the back handlers (which
 * check whether it is empty). In picking mode a tapped item is returned with RESULT_OK, while
 * result code 2 is set when the list is empty on leaving or the caller's own address was deleted.
 */
package com.galdarix.naichong.activity.mycenter;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.galdarix.naichong.R;
import com.galdarix.naichong.adapter.AddressAdapter;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.bean.AddressListBean;
import com.galdarix.naichong.utils.JsonUtils;
import com.galdarix.naichong.utils.LogUtil;
import com.galdarix.naichong.utils.ServerDataUtils;
import com.galdarix.naichong.view.PopupDialog2;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class AddressActivity extends BaseActivity implements View.OnClickListener {

    private TextView ibBack;
    private TextView tvPageTitle;
    private TextView ibError;

    private SwipeMenuRecyclerView srvAddress;
    private AddressAdapter addressAdapter;

    //地址列表
    private List<AddressListBean.AddressBean> addressBeanList;
    private Button btnAddress;
    /**
     * Built once in initView with only the inherited accountId, then reused for the first load,
     * for each reload in onRestart and for the retry button.
     */
    private HashMap<String, String> addressListParams;


    private LinearLayout llSuccess;
    private RelativeLayout rlError;
    private RelativeLayout rlEmptyAddress;

    /**
     * Picking mode: item taps return the address to the caller, and leaving with an empty list
     * sets result code 2.
     */
    private boolean getAddress;//判断是不是点击地址过来的


    /**
     * The id, as text, of the address the caller currently holds, read only in picking mode and
     * compared with a deleted id so the caller can learn its address is gone.
     */
    private String addressInfoId;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    public void initView() {

        getAddress = getIntent().getBooleanExtra("getAddress",false);
        LogUtil.e("getaddress=="+getAddress);
        if(getAddress) {
            addressInfoId = getIntent().getStringExtra("addressInfoId");
        }

        ibBack = (TextView) findViewById(R.id.ib_back);
        tvPageTitle = (TextView) findViewById(R.id.tv_page_title);
        llSuccess = (LinearLayout) findViewById(R.id.ll_success);
        rlError = (RelativeLayout) findViewById(R.id.rl_error);
        ibError = (TextView) findViewById(R.id.ib_error);
        srvAddress = (SwipeMenuRecyclerView) findViewById(R.id.srv_address);
        btnAddress = (Button) findViewById(R.id.btn_new_address);
        rlEmptyAddress = (RelativeLayout) findViewById(R.id.rl_empty_address);

        //设置标题等
        tvPageTitle.setVisibility(View.VISIBLE);
        tvPageTitle.setText("收货地址");
        addressListParams = new HashMap<>();
        addressListParams.put("accountId", accountId);

        ibBack.setOnClickListener(this);

        btnAddress.setOnClickListener(this);

        //显示加载数据的动画
        initLoadDialog("数据加载中......");

        //加载数据
        getDataFromServer(addressListParams);

    }


    /**
     * Reloads whenever this screen comes back to the foreground, so an address added or edited in
     * NewAddressActivity appears without any result being passed back.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        getDataFromServer(addressListParams);
    }

    /**
     * Runs after each successful load with a non-empty list, so each reload creates a fresh
     * adapter and listener and sets them on the same recycler view.
     */
    private void initAdapater() {

        addressAdapter = new AddressAdapter(getApplicationContext(), addressBeanList);
        srvAddress.setAdapter(addressAdapter);
        srvAddress.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        addressAdapter.setOnStatusChangedListener(new AddressAdapter.OnStatusChangedListener() {
            @Override
            public void onItemClick(int position, AddressListBean.AddressBean addressBean) {
                // Outside picking mode a tap does nothing; editing only goes through the edit
                // button.
                if (getAddress) {
                    //把选中的地址返回给调用方
                    Intent intent = new Intent();
                    intent.putExtra("addressBean", addressBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onEditorClickListener(AddressListBean.AddressBean addressBean) {
                //进行编辑地址操作
                Intent intent = new Intent(AddressActivity.this, NewAddressActivity.class);
                intent.putExtra("addressBean", addressBean);
                intent.putExtra("isEdit", true);
                startActivity(intent);
            }

        });
    }

    /**
     * Asks before deleting; only the delete button does anything, and it passes the server id plus
     * the list position so the local copy can drop the same entry.
     */
    private void showPopupDialog(final int addressBeanId, final int position) {
        PopupDialog2.create(
                AddressActivity.this,
                "是否删除该地址?", "",
                "删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteAddress(addressBeanId,position);
                    }
                },
                "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }
                , true, true, false)
                .show();
    }

    private void deleteAddress(final int addressBeanId, final int position) {
        String url = "https://api.shop.example/api/fkxg/v1/address/deleteAddress";
        HashMap<String, String> deleteParams = new HashMap<>();
        deleteParams.put("accountId", accountId);
        deleteParams.put("accountAddressId", String.valueOf(addressBeanId));

        ServerDataUtils.postData(AddressActivity.this, url, deleteParams, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("联网失败,请检查网络");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JsonObject jsonObj = JsonUtils.getJsonObj(response);
                    String stateCode = jsonObj.get("code").getAsString();
                    String msg = jsonObj.get("msg").getAsString();
                    // On success the entry is removed locally by position instead of reloading,
                    // which assumes the position still matches the list the adapter was built
                    // from.
                    if (stateCode.equals("1000")) {
                        addressBeanList.remove(position);
                        addressAdapter.notifyDataSetChanged();
                        if (addressBeanList != null && addressBeanList.size() == 0) {
                            llSuccess.setVisibility(View.GONE);
                            rlEmptyAddress.setVisibility(View.VISIBLE);
                        }

                        //删除的是调用方传入的那个地址
                        if(!TextUtils.isEmpty(addressInfoId) && !addressInfoId.equals("")) {
                            if (Integer.parseInt(addressInfoId) == addressBeanId) {
                                setResult(2);
                            }
                        }
                    }

                    // The server message is shown whether or not the delete succeeded, so a
                    // rejection still gets feedback.
                    showToast(msg);
                } catch (JsonParseException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 获取地址列表
     *
     * @param params
     */
    private void getDataFromServer(final HashMap<String, String> params) {
        LogUtil.e("获取地址列表=="+params.toString()+"--url==https://api.shop.example/api/fkxg/v1/address/listAddress");
        ServerDataUtils.postData(AddressActivity.this, "https://api.shop.example/api/fkxg/v1/address/listAddress", params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("联网失败,请检查网络");
                cancleLoading();
                llSuccess.setVisibility(View.GONE);
                rlError.setVisibility(View.VISIBLE);
                // The retry button reuses the shared params and goes through this same method
                // again, so a failed retry shows this error view once more.
                ibError.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDataFromServer(addressListParams);
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                cancleLoading();
                rlError.setVisibility(View.GONE);
                LogUtil.e("获取地址列表==="+response);

                // Parsing only happens once the loading dialog is closed, which the cancleLoading
                // call just above is expected to do.
                if (!loadingDialog.isShowing()) {
                    try {
                        JsonObject jsonObj = JsonUtils.getJsonObj(response);
                        // toString gives the element's JSON text, so this check passes when the
                        // server sends the code as the number 1000; other codes leave the current
                        // screen as it was.
                        String stateCode = jsonObj.get("code").toString();
                        if (stateCode.equals("1000")) {
                            processData(response);
                        }
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                }


            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void processData(String response) {
        try {
            // The whole response is parsed again as AddressListBean, so the list is taken from the
            // same reply whose code was just checked.
            AddressListBean mAddressBean = new Gson().fromJson(response, AddressListBean.class);
            addressBeanList = mAddressBean.getList();
            // A null or empty list shows the empty-address view, and no adapter is built.
            if (addressBeanList != null && addressBeanList.size() > 0) {
                llSuccess.setVisibility(View.VISIBLE);
                rlEmptyAddress.setVisibility(View.GONE);
                initAdapater();
            } else {
                llSuccess.setVisibility(View.GONE);
                rlEmptyAddress.setVisibility(View.VISIBLE);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                if (getAddress) {
                    // Result code 2 is set only when a load has finished and found no addresses;
                    // if the list was never loaded it is null and no result is set.
                    if (addressBeanList != null && addressBeanList.size() == 0) {
                        LogUtil.e("集合大小====返回===" + addressBeanList.size());
                        setResult(2);
                    }
                }
                finish();
                break;
            case R.id.btn_new_address:
                startActivity(new Intent(AddressActivity.this, NewAddressActivity.class));
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Repeats the back-button rule so the system back key and the title-bar back button give
        // the caller the same result.
        if (getAddress && addressBeanList != null && addressBeanList.size() == 0) {
            LogUtil.e("集合大小====back===" + addressBeanList.size());
            setResult(2);
        }
        finish();
    }

}
