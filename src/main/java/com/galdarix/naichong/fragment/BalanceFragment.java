/*
 * Shows one paged list of balance records, chosen by type, with pull-to-refresh and load-more, and
 * reports the balance to the host activity. newInstance stores the endpoint and type as arguments;
 * onCreate reads them and builds the request parameters; initView binds views, installs both
 * listeners and loads page 1. A reply with code "1000" sets the page fields, the header total and
 * orderListBeanList. refreshView then replaces the shown rows, or loadRefreshView appends them.
 * orderList is the list the adapter draws from, while orderListBeanList holds only the most
 * recently fetched page.
 */
package com.galdarix.naichong.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.galdarix.naichong.R;
import com.galdarix.naichong.adapter.BalanceAdapter;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.base.BaseFragment;
import com.galdarix.naichong.bean.BalanceBean;
import com.galdarix.naichong.config.Config;
import com.galdarix.naichong.listener.OnBalanceListenter;
import com.galdarix.naichong.utils.CurrencyUtils;
import com.galdarix.naichong.utils.JsonUtils;
import com.galdarix.naichong.utils.LogUtil;
import com.galdarix.naichong.utils.ServerDataUtils;
import com.galdarix.naichong.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 我的
 */
public class BalanceFragment extends BaseFragment {

    /**
     * Written directly by BalanceFragment$$ViewBinder, so these must stay non-private; they are
     * null after onDestroyView.
     */
    @Bind(R.id.rl_success)
    RelativeLayout rlSuccess;
    @Bind(R.id.rl_error)
    RelativeLayout rlError;
    @Bind(R.id.ib_error)
    TextView ibError;
    @Bind(R.id.refresh_balance_list)
    SmartRefreshLayout refreshOrderList;
    @Bind(R.id.srv_balance_list)
    SwipeMenuRecyclerView srvOrderList;

    @Bind(R.id.ll_order_liset_empty)
    LinearLayout llOrderListEmpty;
    @Bind(R.id.iv_img_empty)
    ImageView ivImgEmpty;
    @Bind(R.id.tv_empty_top)
    TextView tvEmptyTop;
    @Bind(R.id.tv_empty_bottom)
    TextView tvEmptyBottom;
    @Bind(R.id.tv_total)
    TextView tvTotal;


    /**
     * Created by the first refresh that returns rows, so it is null until then. Later refreshes
     * clear and refill it in place, so the adapter keeps the same reference.
     */
    private List<BalanceBean.BalanceItemBean> orderList;
    private BalanceAdapter orderListAdapter;

    private List<BalanceBean.BalanceItemBean> orderListBeanList;
    /**
     * Reused for every request: accountId is put once in onCreate, while pageNum and pageSize are
     * overwritten on each call.
     */
    private HashMap<String, String> orderListParams;
    private String msg;
    private int pageSize = 10;
    /**
     * A 1-based page number. Load-more raises it before sending, a successful reply overwrites it
     * with the server's value, and loadFailed lowers it after a failed load-more.
     */
    private int currentPage = 1;
    private int totalPage;


    private static final String TYPE = "type";
    private static final String URL = "url";
    private String mUrl;

    private OnBalanceListenter mListener;
    private int type;


    /**
     * The url starts as the expected-proceeds endpoint, so a type other than 0, 1 or 2 (say 3)
     * still loads that list. Type is stored unchanged, however, and the header switch then leaves
     * tvTotal untouched.
     */
    public static BalanceFragment newInstance(int type) {
        BalanceFragment fragment = new BalanceFragment();
        Bundle bundle = new Bundle();
        String url = Config.BASEURL+Config.getProceedPreList;
        switch (type) {
            case 0:
                url = Config.BASEURL+Config.getProceedPreList;
                break;
            case 1:
                url = Config.BASEURL+Config.getProceedList;
                break;
            case 2:
                url = Config.BASEURL+Config.getCashoutList;
                break;

        }
        bundle.putString(URL, url);
        bundle.putInt(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnBalanceListenter) {
            mListener = (OnBalanceListenter) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnMainListenter");
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUrl = getArguments().getString(URL);
            type = getArguments().getInt(TYPE);
            orderListParams = new HashMap<>();
            // accountId is read only once, at creation, so an account change afterwards is not
            // added to this fragment's requests.
            if (!TextUtils.isEmpty(BaseActivity.accountId)) {
                orderListParams.put("accountId", BaseActivity.accountId);
            }

        }
    }

    /**
     * 初始化数据
     */
    private void getDataFromServer(int currentPage, final boolean isRefresh) {
        // Here currentPage is the parameter, which shadows the field (hence BalanceFragment.this
        // below). A load-more for page 3 puts pageNum "3", which stays in the map until the next
        // call.
        orderListParams.put("pageNum", String.valueOf(currentPage));
        orderListParams.put("pageSize", String.valueOf(pageSize));

        LogUtil.e("params==" + orderListParams.toString() + "--url==" + mUrl);
        ServerDataUtils.postData(this, mUrl,
                orderListParams, new ServerDataUtils.Callback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        T.showToast(mContext, "网络连接异常,请检查网络设置");
                        refreshOrderList.finishRefresh(false);
                        cancleLoading();
                        rlSuccess.setVisibility(View.GONE);
                        rlError.setVisibility(View.VISIBLE);
                        // Each error replaces the previous listener, so one tap starts exactly one
                        // reload, always of page 1 as a refresh.
                        ibError.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getDataFromServer(1, true);
                            }
                        });
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.e("订单列表==" + response);
                        // The spinner is finished and the success layout shown before the body is
                        // checked, so a reply with another code still shows the list area, with a
                        // toast for the message.
                        refreshOrderList.finishRefresh(true);
                        cancleLoading();
                        rlSuccess.setVisibility(View.VISIBLE);
                        rlError.setVisibility(View.GONE);
                        try {
                            // Only code "1000" updates the page fields and the list. Any other code,
                            // or a body that cannot be read, is shown and keeps the list as it was.
                            if (JsonUtils.getJsonObj(response).get("code").toString().equals("1000")) {
                                try {
                                    BalanceBean bean = new GsonBuilder().serializeNulls().create().fromJson(response, BalanceBean.class);
                                    totalPage = bean.totalPage;
                                    BalanceFragment.this.currentPage = bean.currentPage;
                                    // A page may come without its list (past the last page): it adds no rows.
                                    orderListBeanList = bean.list != null ? bean.list : new ArrayList<BalanceBean.BalanceItemBean>();

                                    switch (type){
                                        case 0:
                                            tvTotal.setText("预计收益：¥"+ CurrencyUtils.format2(bean.totalProceeds));
                                            break;
                                        case 1:
                                            tvTotal.setText("累计收益：¥"+ CurrencyUtils.format2(bean.totalProceeds));
                                            break;
                                        case 2:
                                            tvTotal.setText("累计提现："+ CurrencyUtils.format2(bean.totalCashout)+"元" +"  |  累计实际到账："+CurrencyUtils.format2(bean.actualBalance)+"元");
                                            break;
                                    }
                                    if (mListener != null) {
                                        mListener.onBalance(bean.balance);
                                    }
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                    loadFailed("数据解析异常", isRefresh);
                                    return;
                                }

                            } else {
                                // If reading "msg" throws a NullPointerException, the outer catch
                                // turns it into the generic parse-error toast.
                                loadFailed(JsonUtils.getJsonObj(response).get("msg").getAsString(), isRefresh);
                                return;
                            }

                        } catch (JsonParseException |NullPointerException e) {
                            e.printStackTrace();
                            loadFailed("数据解析异常", isRefresh);
                            return;
                        }
                        // Only a page that loaded gets here.
                        if(isRefresh){
                            refreshView();
                        }else{
                            loadRefreshView();
                        }
                    }
                });
    }

    /**
     * A page that did not load: the list stays as it was, and a load-more may ask for that page again.
     */
    private void loadFailed(String msg, boolean isRefresh) {
        // On a refresh only the toast shows. On a load-more the page number steps back: a failed
        // request for page 3 takes currentPage from 3 to 2, so the next load-more asks for page 3
        // again.
        T.showToast(mContext, msg);
        if (!isRefresh) {
            currentPage--;
            // loadMoreFinish(false, true) tells the footer the data is not empty and more may
            // follow, so load-more can fire again.
            srvOrderList.loadMoreFinish(false, true);
        }
    }

    //加载更多，刷新页面
    private void loadRefreshView() {
        //刷新数据,将data添加到数据
        orderList.addAll(orderListBeanList);
        // 刷新数据
        orderListAdapter.notifyItemRangeInserted(orderList.size() - orderListBeanList.size(),
                orderListBeanList.size());
        // More pages remain while currentPage < totalPage: on page 2 of 3 load-more stays on, and
        // on page 3 of 3 it reports none left. The first argument marks an empty page.
        if (currentPage < totalPage) {
            if (orderListBeanList.size() == 0) {
                //结束刷新动画
                srvOrderList.loadMoreFinish(true,true);
            } else {
                //结束刷新动画
                srvOrderList.loadMoreFinish(false,true);
            }
        } else {
            if(orderListBeanList.size() == 0){
                srvOrderList.loadMoreFinish(true,false);
            }else{
                srvOrderList.loadMoreFinish(false, false);
            }
        }
    }

    //下拉刷新
    private void refreshView() {
        // The adapter exists only after a refresh that returned rows; this branch refills the same
        // list, so notifyDataSetChanged redraws it.
        if (orderListAdapter != null) {
            orderList.clear();
            // A refresh replaces the shown rows with this page.
            if (orderListBeanList != null && orderListBeanList.size() > 0) {
                orderList.addAll(orderListBeanList);
            }
            LogUtil.e("刷新==" + orderList.size());
            changeEmptyStatus();
            orderListAdapter.notifyDataSetChanged();
            // Load-more is re-armed only while pages remain; on the last page the footer is not
            // touched here.
            if (currentPage < totalPage) {
                srvOrderList.loadMoreFinish(false, true);
            }
        } else {
            // On the first load, the adapter and layout manager are created only if the page has
            // rows. An empty page shows the empty state and leaves the adapter null, so the next
            // refresh comes back to this branch.
            if (orderListBeanList != null && orderListBeanList.size() > 0) {

                orderList = new ArrayList<>();
                orderList.addAll(orderListBeanList);
                changeEmptyStatus();
                orderListAdapter = new BalanceAdapter(mContext, orderList,type);
                srvOrderList.setAdapter(orderListAdapter);
                srvOrderList.setLayoutManager(new GridLayoutManager(mContext, 1));
                if (currentPage < totalPage) {
                    srvOrderList.loadMoreFinish(false, true);
                }
            } else {
                srvOrderList.loadMoreFinish(true, false);
                changeEmptyStatus();
            }
        }
    }

    private void changeEmptyStatus() {
        if (orderList == null || orderList.size() <= 0) {
            LogUtil.e("无数据执行");
            llOrderListEmpty.setVisibility(View.VISIBLE);
            ivImgEmpty.setImageResource(R.drawable.no_order);
            tvEmptyBottom.setVisibility(View.GONE);
            tvEmptyTop.setText("暂无数据");
        } else {
            LogUtil.e("有数据执行");
            llOrderListEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_balance, null);
        ButterKnife.bind(this, view);
        refreshOrderList.setOnRefreshListener(mRefreshListener);
        //配置加载更多。
        srvOrderList.useDefaultLoadMore();
        srvOrderList.setLoadMoreListener(mLoadMoreListener);

        // Runs on each view creation; because onDestroyView drops the adapter, a recreated view
        // goes through refreshView's first-load branch again.
        currentPage = 1;
        getDataFromServer(currentPage, true);

        return view;
    }

    private OnRefreshListener mRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            currentPage = 1;
            getDataFromServer(currentPage, true);
        }
    };

    private SwipeMenuRecyclerView.LoadMoreListener mLoadMoreListener = new SwipeMenuRecyclerView.LoadMoreListener() {
        // 加载更多。
        @Override
        public void onLoadMore() {
            //请求服务器
            currentPage++;
            // currentPage was raised just above. Clearing the last page leaves the shown rows
            // intact, because orderList holds its own copies of the references.
            orderListBeanList.clear();
            getDataFromServer(currentPage, false);
        }
    };

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields through the generated binder. The adapter is dropped and the
        // rows cleared, so a later initView rebuilds the adapter from a fresh list.
        ButterKnife.unbind(this);
        cancleLoading();
        orderListAdapter = null;
        if (orderList != null && orderList.size() > 0) {
            orderList.clear();
        }
    }


}
