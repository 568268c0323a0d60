/*
 * Shows paged product results for a keyword taken from the intent. Each request posts the account,
 * the keyword, the page, the page size and a stored location to the search endpoint.
 * getDataFromServer is the only loader. A refresh (first open, onNewIntent, pull-down or error
 * retry) asks for page 1 and hands the result to refreshView, which replaces the list or creates
 * the adapter. A load-more advances currentPage and hands the result to loadRefreshView, which
 * appends. currentPage and totalPage come from each successful answer and decide whether the list
 * footer offers more; item callbacks open product detail or the share dialog.
 */
package com.galdarix.naichong.activity.search;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;
import com.galdarix.naichong.R;
import com.galdarix.naichong.activity.purchase.ProductDetailActivity;
import com.galdarix.naichong.adapter.ProductLabelListAdapter;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.bean.ProductListBean;
import com.galdarix.naichong.listener.InterfaceLogin;
import com.galdarix.naichong.listener.OnMainListenter;
import com.galdarix.naichong.utils.ButtonUtils;
import com.galdarix.naichong.utils.DensityUtils;
import com.galdarix.naichong.utils.JsonUtils;
import com.galdarix.naichong.utils.LogUtil;
import com.galdarix.naichong.utils.PrefUtil;
import com.galdarix.naichong.utils.ServerDataUtils;
import com.galdarix.naichong.view.ShareTuiGuangDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class SearchResultActivity extends BaseActivity implements OnMainListenter {
    @Bind(R.id.tv_cancle)
    TextView tvCancle;
    @Bind(R.id.tv_search)
    TextView tvSearch;
    @Bind(R.id.view_search)
    LinearLayout viewSearch;
    /**
     * Never null after initView or onNewIntent; a missing keyword becomes "".
     */
    String keyWords;
    @Bind(R.id.rl_success)
    RelativeLayout rlSuccess;
    @Bind(R.id.rl_error)
    RelativeLayout rlError;
    @Bind(R.id.ib_error)
    TextView ibError;
    @Bind(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @Bind(R.id.srv_list)
    SwipeMenuRecyclerView srvList;
    @Bind(R.id.ll_order_liset_empty)
    LinearLayout llOrderListEmpty;
    @Bind(R.id.iv_img_empty)
    ImageView ivImgEmpty;
    @Bind(R.id.tv_empty_top)
    TextView tvEmptyTop;
    @Bind(R.id.tv_empty_bottom)
    TextView tvEmptyBottom;
    /**
     * Backs the adapter. It is created together with the adapter in refreshView, on the first
     * refresh that brings rows.
     */
    private List<ProductListBean.ProductListItemBean> orderList;
    /**
     * Rows of the latest successful page, replaced by each answer and then copied into orderList.
     */
    private List<ProductListBean.ProductListItemBean> orderListBeanList;
    /**
     * 1-based. A successful answer overwrites it with the server's currentPage.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    private int totalPage;
    private boolean needRefrush = false;
    /**
     * Stays null until a refresh returns at least one row, and refreshView branches on that.
     */
    private ProductLabelListAdapter orderListAdapter;

    @Override
    public void initView() {
        // Must come first: it fills the @Bind fields through the ViewBinder, and every line below
        // uses them.
        ButterKnife.bind(this);

        keyWords = getIntent().getStringExtra("keyWords");
        if (TextUtils.isEmpty(keyWords)) {
            keyWords = "";
        }
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Reopens SearchActivity with the current keyword. Its search comes back here through
        // onNewIntent because of the flags it sets.
        viewSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchResultActivity.this, SearchActivity.class);
                intent.putExtra("keyWords", keyWords);
                startActivity(intent);
            }
        });
        // With no keyword, tvSearch keeps the text the layout gives it.
        if (!TextUtils.isEmpty(keyWords)) {
            tvSearch.setText(keyWords);
        }
        refreshLayout.setOnRefreshListener(mRefreshListener);

        // The default footer calls mLoadMoreListener when the list is scrolled to its end.
        srvList.useDefaultLoadMore();
        srvList.setLoadMoreListener(mLoadMoreListener);
        currentPage = 1;
        getDataFromServer(currentPage, true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new keyword. A missing or empty extra
        // becomes "" and the search runs anyway, as a page-1 refresh behind a loading dialog.
        setIntent(intent);
        if (intent.hasExtra("keyWords")) {
            keyWords = intent.getStringExtra("keyWords");
            if (TextUtils.isEmpty(keyWords)) {
                keyWords = "";
            }
        } else {
            keyWords = "";
        }
        tvSearch.setText(keyWords);
        currentPage = 1;
        initLoadDialog("数据加载中......");
        getDataFromServer(currentPage, true);
    }

    private OnRefreshListener mRefreshListener = new OnRefreshListener() {

        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            currentPage = 1;
            // Pull-down always restarts from page 1, and refreshView replaces what is shown.
            getDataFromServer(currentPage, true);
        }
    };
    private SwipeMenuRecyclerView.LoadMoreListener mLoadMoreListener = new SwipeMenuRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The page is advanced before the request. If the request fails on the network,
            // currentPage stays advanced until a successful response resets it; a failed answer
            // steps it back.
            currentPage++;
            //数据请求设置
            orderListBeanList.clear();
            getDataFromServer(currentPage, false);
        }
    };

    private void getDataFromServer(int pageNum, final boolean isRefresh) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("keyword", keyWords);
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        // Location values are read under these keys with a null default and passed on as they are.
        String latitude = PrefUtil.getString(this, "latitude", null);
        String longitude = PrefUtil.getString(this, "longitude", null);
        String province = PrefUtil.getString(this, "Province", null);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("province", province);

        ServerDataUtils.postData(this, "https://api.example/ec/app/petAnimal/getSearchList", params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络连接异常,请检查网络设置");
                refreshLayout.finishRefresh(false);
                cancleLoading();
                rlSuccess.setVisibility(View.GONE);
                rlError.setVisibility(View.VISIBLE);
                ibError.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getDataFromServer(1, true);
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.e("订单列表==" + response);
                // The refresh header is always ended here, whatever the answer holds.
                refreshLayout.finishRefresh(true);
                cancleLoading();
                rlSuccess.setVisibility(View.VISIBLE);
                rlError.setVisibility(View.GONE);
                try {
                    JsonObject jsonObj = JsonUtils.getJsonObj(response);
                    // toString yields JSON text, so this matches a numeric 1000. Any other code
                    // goes to loadFailed with msg, and a missing msg throws into the outer catch.
                    String code = jsonObj.get("code").toString();
                    if (code.equals("1000")) {
                        needRefrush = false;
                        try {
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            ProductListBean productListBean = gson.fromJson(response, ProductListBean.class);
                            // Taking the server's currentPage corrects any step left by a
                            // load-more that failed on the network.
                            totalPage = productListBean.totalPage;
                            currentPage = productListBean.currentPage;
                            // A page may come without its list (past the last page): it adds no rows.
                            orderListBeanList = productListBean.list != null ? productListBean.list : new ArrayList<ProductListBean.ProductListItemBean>();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            loadFailed("数据解析异常", isRefresh);
                            return;
                        }
                    } else {
                        loadFailed(jsonObj.get("msg").getAsString(), isRefresh);
                        return;
                    }
                } catch (JsonParseException | NullPointerException e) {
                    e.printStackTrace();
                    loadFailed("数据解析异常", isRefresh);
                    return;
                }
                // Only a page that loaded gets here.
                if (isRefresh) {
                    refreshView();
                } else {
                    loadRefreshView();
                }
            }
        });
    }

    /**
     * A page that did not load: the list stays as it was, and a load-more may ask for that page again.
     */
    private void loadFailed(String msg, boolean isRefresh) {
        // Example: page 2 is shown, onLoadMore asks for 3, and the answer fails; currentPage goes
        // back to 2, so the next scroll asks for 3 again, and the footer keeps offering more.
        showToast(msg);
        if (!isRefresh) {
            currentPage--;
            srvList.loadMoreFinish(false, true);
        }
    }

    /**
     * 加载刷新数据
     */
    private void loadRefreshView() {
        // Appends after the old rows. With 10 rows shown and 10 new, the inserted range starts at
        // 10 and has length 10.
        orderList.addAll(orderListBeanList);
        orderListAdapter.notifyItemRangeInserted(orderList.size() - orderListBeanList.size(), orderListBeanList.size());
        // loadMoreFinish gets true first when this page brought no rows, and true second while
        // currentPage is still below totalPage.
        if (currentPage < totalPage) {
            if (orderListBeanList.size() == 0) {
                srvList.loadMoreFinish(true, true);
            } else {
                srvList.loadMoreFinish(false, true);
            }
        } else {
            if (orderListBeanList.size() == 0) {
                srvList.loadMoreFinish(true, false);
            } else {
                srvList.loadMoreFinish(false, false);
            }
        }
    }

    /**
     * 刷新数据
     */
    private void refreshView() {
        // With an adapter in place, the rows are replaced, the view scrolls to the top, and the
        // footer is set from currentPage against totalPage.
        if (orderListAdapter != null) {
            orderList.clear();
            if (orderListBeanList != null && orderListBeanList.size() > 0) {
                orderList.addAll(orderListBeanList);
            }
            LogUtil.e("刷新==" + orderList.size());
            changeEmptyStatus();
            orderListAdapter.notifyDataSetChanged();
            srvList.scrollToPosition(0);
            if (currentPage < totalPage) {
                srvList.loadMoreFinish(false, true);
            } else {
                srvList.loadMoreFinish(false, false);
            }
        } else {
            // Only a non-empty first page creates the list, the adapter, a 2-column grid and 5dp
            // spacing, so the decoration is added once. An empty page leaves the adapter null, and
            // the next refresh comes back to this branch.
            if (orderListBeanList != null && orderListBeanList.size() > 0) {
                orderList = new ArrayList<>();
                orderList.addAll(orderListBeanList);
                changeEmptyStatus();
                orderListAdapter = new ProductLabelListAdapter(this, orderList);
                orderListAdapter.setOnMainListenter(this);
                srvList.setAdapter(orderListAdapter);
                srvList.setLayoutManager(new GridLayoutManager(this, 2));
                int dp2px = DensityUtils.dp2px(this, 5);
                srvList.addItemDecoration(new DefaultItemDecoration(Color.TRANSPARENT, dp2px, dp2px));
                if (currentPage < totalPage) {
                    srvList.loadMoreFinish(false, true);
                }
            } else {
                srvList.loadMoreFinish(true, false);
                changeEmptyStatus();
            }
        }
    }

    private void changeEmptyStatus() {
        // The empty panel shows for a null or empty list. Its image, text and hidden bottom line
        // are set each time it is shown.
        if (orderList != null && orderList.size() > 0) {
            LogUtil.e("有数据执行");
            llOrderListEmpty.setVisibility(View.GONE);
        } else {
            LogUtil.e("无数据执行");
            llOrderListEmpty.setVisibility(View.VISIBLE);
            ivImgEmpty.setImageResource(R.drawable.no_order);
            tvEmptyBottom.setVisibility(View.GONE);
            tvEmptyTop.setText("暂无数据");
        }
    }

    @Override
    public void onAttention(ProductListBean.ProductListItemBean bean, int enabel) {

    }


    /**
     * goToLogin reports back through InterfaceLogin. The dialog gets the item id, inviteCode and
     * shareMoney as strings, and it is built only when loginSucess receives false.
     */
    @Override
    public void onShareTuiGuang(final ProductListBean.ProductListItemBean bean) {
        goToLogin(new InterfaceLogin() {
            @Override
            public void loginSucess(boolean isLoginSucess) {
                if (!isLoginSucess) {
                    ShareTuiGuangDialog dialog = new ShareTuiGuangDialog(SearchResultActivity.this, bean.id + "", inviteCode, bean.shareMoney + "");
                    dialog.show();
                }
            }

            @Override
            public void loginBack() {
            }
        });
    }

    @Override
    public void onGoToBuy(ProductListBean.ProductListItemBean bean) {
        // isFastDoubleClick drops a repeated tap, so one product opens only one
        // ProductDetailActivity; the extras match onGoToProductDetail.
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(SearchResultActivity.this, ProductDetailActivity.class);
        intent.putExtra("animalId", bean.id + "");
        intent.putExtra("name", bean.name);
        intent.putExtra("distance", bean.distanceStr);
        startActivity(intent);
    }

    @Override
    public void onGoToProductDetail(ProductListBean.ProductListItemBean bean) {
        // The same guard and the same three extras as onGoToBuy, so both item actions land on the
        // same detail screen.
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(SearchResultActivity.this, ProductDetailActivity.class);
        intent.putExtra("animalId", bean.id + "");
        intent.putExtra("name", bean.name);
        intent.putExtra("distance", bean.distanceStr);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading dialog is closed before unbind nulls the bound views.
        cancleLoading();
        ButterKnife.unbind(this);
    }


    @Override
    public int getContentLayoutId() {
        // This layout must contain every id the ViewBinder requires, with matching widget types.
        return R.layout.activity_searchresult;
    }

}
