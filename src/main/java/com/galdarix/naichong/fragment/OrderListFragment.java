/*
 * Shows one kind of order list, fetched page by page from a server address, with pull-to-refresh,
 * load-more paging, an empty state and an error state. newInstance stores the address and type in
 * the arguments, and onCreate turns them into a shared request-parameter map. initView wires the
 * refresh and load-more listeners to getDataFromServer. Each parsed reply fills orderListBeanList,
 * which either replaces all rows through refreshView or is appended through loadRefreshView;
 * currentPage and totalPage decide whether more pages may be requested. The confirm-receipt button
 * posts a status change and then reloads page 1.
 */
package com.galdarix.naichong.fragment;

import android.content.Intent;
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;
import com.galdarix.naichong.R;
import com.galdarix.naichong.activity.mycenter.ExchangeGoodsDetailActivity;
import com.galdarix.naichong.activity.mycenter.OrderDetailActivity;
import com.galdarix.naichong.adapter.OrderListAdapter;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.base.BaseFragment;
import com.galdarix.naichong.bean.OrderListBean;
import com.galdarix.naichong.utils.ButtonUtils;
import com.galdarix.naichong.utils.DensityUtils;
import com.galdarix.naichong.utils.JsonUtils;
import com.galdarix.naichong.utils.LogUtil;
import com.galdarix.naichong.utils.ServerDataUtils;
import com.galdarix.naichong.utils.T;
import com.galdarix.naichong.view.PopupDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 订单列表页面
 */
public class OrderListFragment extends BaseFragment {
    /**
     * The generated ViewBinder fills these fields when initView calls ButterKnife.bind, and
     * onDestroyView nulls them, so they are usable only while the view exists.
     */
    @Bind(R.id.rl_success)
    RelativeLayout rlSuccess;
    @Bind(R.id.rl_error)
    RelativeLayout rlError;
    @Bind(R.id.ib_error)
    TextView ibError;
    @Bind(R.id.refresh_order_list)
    SmartRefreshLayout refreshOrderList;
    @Bind(R.id.srv_order_list)
    SwipeMenuRecyclerView srvOrderList;
    @Bind(R.id.ll_order_liset_empty)
    LinearLayout llOrderListEmpty;
    @Bind(R.id.iv_img_empty)
    ImageView ivImgEmpty;
    @Bind(R.id.tv_empty_top)
    TextView tvEmptyTop;
    @Bind(R.id.tv_empty_bottom)
    TextView tvEmptyBottom;
    /**
     * Argument keys shared by newInstance and onCreate; if a key is missing, onCreate reads null
     * for the address and 0 for the type.
     */
    private static final String URL = "url";

    private String mUrl;
    /**
     * The rows on screen. This same list object is handed to the adapter, so once the adapter
     * exists it must be changed in place and followed by a notify call, never reassigned.
     */
    private List<OrderListBean.ListBean> orderList;
    private OrderListAdapter orderListAdapter;
    /**
     * Starts at 1 and is overwritten with the page number the server reports after each parsed
     * reply; load-more increments it before asking, and loadFailed steps it back.
     */
    private int currentPage = 1;
    /**
     * Page count from the last parsed reply; comparing currentPage with it decides whether
     * load-more stays offered.
     */
    private int totalPage;

    private int mType;
    private static final String TYPE = "type";
    private int pageSize = 10;
    /**
     * Rows of the most recent page only; each successful reply sets it, and refreshView or
     * loadRefreshView consumes it.
     */
    private List<OrderListBean.ListBean> orderListBeanList;
    /**
     * 下拉刷新监听
     */
    private OnRefreshListener mRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // Resetting to 1 first makes the refresh replace every row with the first page, not
            // with the page last reached.
            currentPage = 1;
            getDataFromServer(currentPage, true);
        }
    };
    /**
     * Built once in onCreate and reused by every list request, so pageNum and pageSize are
     * overwritten in place each time; it stays null if the fragment was created without arguments.
     */
    private HashMap<String, String> orderListParams;

    /**
     * 上拉加载更多监听
     */
    private SwipeMenuRecyclerView.LoadMoreListener mLoadMoreListener = new SwipeMenuRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Example: with pages 1 and 2 shown, this asks for page 3; if that page fails,
            // loadFailed sets it back to 2, so the next pull asks for 3 again.
            currentPage++;
            // Empties the previous batch before the request; a successful reply replaces the list,
            // and after a failed one it stays empty.
            orderListBeanList.clear();
            getDataFromServer(currentPage, false);
        }
    };

    public OrderListFragment() {
        // Required empty public constructor
    }

    /**
     * Create the fragment through this factory, because onCreate builds the parameter map only
     * when arguments are present.
     */
    public static OrderListFragment newInstance(String url, int type) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        args.putInt(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUrl = getArguments().getString(URL);
            mType = getArguments().getInt(TYPE);
            orderListParams = new HashMap<>();
            // accountId is read once here, so the map keeps the value from when the fragment was
            // created; with no account the key is left out.
            if (!TextUtils.isEmpty(BaseActivity.accountId)) {
                orderListParams.put("accountId", BaseActivity.accountId);
            }
            orderListParams.put("type", String.valueOf(mType));
        }
    }

    /**
     * The parameter currentPage shadows the field, so the reply handler writes the field through
     * OrderListFragment.this. isRefresh travels into the callback, where it chooses between
     * replacing and appending rows and tells loadFailed whether to roll the page back.
     */
    private void getDataFromServer(final int currentPage, final boolean isRefresh) {
        orderListParams.put("pageNum", String.valueOf(currentPage));
        orderListParams.put("pageSize", String.valueOf(pageSize));
        LogUtil.e("params==" + orderListParams.toString() + "--url==" + mUrl);
        ServerDataUtils.loadData(this, mUrl, orderListParams, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Any network failure, including one during load-more, hides the list panel and
                // shows the error panel; the retry button always restarts from page 1 as a
                // refresh.
                T.showToast(mContext, "网络连接异常,请检查网络设置");
                refreshOrderList.finishRefresh(false);
                cancleLoading();
                rlSuccess.setVisibility(View.GONE);
                rlError.setVisibility(View.VISIBLE);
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
                // The header is finished and the list panel shown before the body is checked, so a
                // reply with a bad code keeps the list visible and only adds a toast.
                refreshOrderList.finishRefresh(true);
                cancleLoading();
                rlSuccess.setVisibility(View.VISIBLE);
                rlError.setVisibility(View.GONE);

                try {
                    // toString gives the member's JSON text, so only a numeric 1000 matches; a
                    // quoted "1000" keeps its quotes and falls to the else branch. A missing code
                    // member makes get return null, and the resulting NullPointerException is
                    // caught below.
                    String code = JsonUtils.getJsonObj(response).get("code").toString();
                    if (code.equals("1000")) {
                        try {
                            Gson gson = new GsonBuilder()
                                    //序列化  null
                                    .serializeNulls()
                                    .create();
                            OrderListBean bean = gson.fromJson(response, OrderListBean.class);
                            // The server's page numbers replace the local ones, so paging follows
                            // what the server reports rather than what was requested.
                            OrderListFragment.this.currentPage = bean.currentPage;
                            totalPage = bean.totalPage;
                            // A page may come without its list (past the last page): it adds no rows.
                            orderListBeanList = bean.orderList != null ? bean.orderList : new ArrayList<OrderListBean.ListBean>();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            loadFailed("数据解析异常", isRefresh);
                            return;
                        }
                    } else {
                        // When the code is not 1000 the list is left as it was.
                        loadFailed(JsonUtils.getJsonObj(response).get("msg").getAsString(), isRefresh);
                        return;
                    }
                } catch (JsonParseException | NullPointerException e) {
                    e.printStackTrace();
                    loadFailed("数据解析异常", isRefresh);
                    return;
                }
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
        T.showToast(mContext, msg);
        // A refresh needs no rollback because it always requests page 1. A failed load-more ends
        // the footer with more pages still offered, so the user can pull again.
        if (!isRefresh) {
            currentPage--;
            srvOrderList.loadMoreFinish(false, true);
        }
    }

    /**
     * 上拉加载更多
     */
    private void loadRefreshView() {
        // This needs an adapter and list already built by refreshView.
        orderList.addAll(orderListBeanList);
        // Insertion starts where the old rows ended: with 20 rows before and 10 added, orderList
        // holds 30 and the call inserts positions 20 to 29.
        orderListAdapter.notifyItemRangeInserted(orderList.size() - orderListBeanList.size(), orderListBeanList.size());
        // 注意模块：加载更多完成，菊花停止执行
        if (currentPage < totalPage) {
            if (orderListBeanList.size()==0){
                srvOrderList.loadMoreFinish(true, true);
            }else {
                srvOrderList.loadMoreFinish(false, true);
            }
        } else {
            if (orderListBeanList.size()==0){
                srvOrderList.loadMoreFinish(true, false);
            }else {
                srvOrderList.loadMoreFinish(false, false);
            }
        }
    }

    /**
     * 下拉刷新
     */
    private void refreshView() {
        // With an adapter attached, the rows are replaced in place so the adapter keeps its list.
        // The else branch runs on first load and after onDestroyView drops the adapter.
        if (orderListAdapter != null) {
            orderList.clear();
            if (orderListBeanList != null && orderListBeanList.size() > 0) {
                orderList.addAll(orderListBeanList);
            }
            LogUtil.e("刷新==" + orderList.size());
            changeEmptyStatus();
            orderListAdapter.notifyDataSetChanged();
            if (currentPage < totalPage) {
                srvOrderList.loadMoreFinish(false, true);
            } else {
                srvOrderList.loadMoreFinish(false, false);
            }
        } else {
            // The adapter and row callbacks are created only once a page with rows arrives. An
            // empty first page leaves the adapter null and shows the empty state, so a later
            // refresh with rows comes here again.
            if (orderListBeanList != null && orderListBeanList.size() > 0) {
                orderList = new ArrayList<>();
                orderList.addAll(orderListBeanList);
                changeEmptyStatus();
                orderListAdapter = new OrderListAdapter(mContext, orderList);
                srvOrderList.setAdapter(orderListAdapter);
                srvOrderList.setLayoutManager(new GridLayoutManager(mContext, 1));

                orderListAdapter.setOnClickCallBack(new OrderListAdapter.OnClickCallBack() {
                    @Override
                    public void btnForGoodsCallBack(int orderId, int position) {
                        if (ButtonUtils.isFastDoubleClick()) return;
                        showConfirmReceiptDialog(orderId, position);
                    }

                    @Override
                    public void btnDetailCallBack(int orderId) {
                        if (ButtonUtils.isFastDoubleClick()) return;
                        Intent intent = new Intent(mContext, OrderDetailActivity.class);
                        intent.putExtra("orderId", String.valueOf(orderId));
                        startActivity(intent);
                    }

                    @Override
                    public void btnAfterSaleDetailCallBack(int orderId) {
                        if (ButtonUtils.isFastDoubleClick()) return;
                        Intent intent = new Intent(mContext, ExchangeGoodsDetailActivity.class);
                        intent.putExtra("orderId", String.valueOf(orderId));
                        startActivity(intent);

                    }
                });
                // If this first page is also the last, this path leaves the footer untouched.
                if (currentPage < totalPage) {
                    srvOrderList.loadMoreFinish(false, true);
                }
            } else {
                // First load with no rows: the footer ends as empty with no more pages.
                srvOrderList.loadMoreFinish(true, false);
                changeEmptyStatus();
            }
        }
    }

    /**
     * 删除订单确认框
     *
     * @param orderId
     * @param position
     */
    private void showDeletePopupDialog(int orderId, int position) {
        PopupDialog.create(mContext, "", "确定删除该订单吗?", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteOrder(orderId, position);
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, false, true, false).show();
    }


    private void changeEmptyStatus() {
        // Hides the empty layout whenever rows exist. When orderList is null or empty, it shows
        // the no_order picture and hides the lower text line.
        if (orderList != null && orderList.size() > 0) {
            LogUtil.e("有数据执行");
            llOrderListEmpty.setVisibility(View.GONE);
        } else {
            LogUtil.e("无数据执行");
            llOrderListEmpty.setVisibility(View.VISIBLE);
            ivImgEmpty.setImageResource(R.drawable.no_order);
            tvEmptyBottom.setVisibility(View.GONE);
        }
    }

    /**
     * 删除订单
     *
     * @param orderId
     * @param position
     */
    private void deleteOrder(int orderId, final int position) {
        // Sends only accountId and orderId to a fixed address; any code other than 1000 produces
        // no message.
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(BaseActivity.accountId)) {
            params.put("accountId", BaseActivity.accountId);
        }
        params.put("orderId", String.valueOf(orderId));
        LogUtil.e("params==" + params.toString() + "--url==https://shop.example/ec/app/order/order/removeOrder");
        ServerDataUtils.loadData(this, "https://shop.example/ec/app/order/order/removeOrder", params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                T.showToast(mContext, "联网失败,请检查网络设置");
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.e("删除订单==" + response);
                try {
                    // getAsInt reads both a numeric and a quoted number, unlike the text
                    // comparison in the list reply.
                    int code = JsonUtils.getJsonObj(response).get("code").getAsInt();
                    if (code == 1000) {
                        // Removes by the row index captured when the dialog opened, so it relies
                        // on orderList being unchanged since then; notifyDataSetChanged then
                        // redraws every row.
                        orderList.remove(position);
                        changeEmptyStatus();
                        orderListAdapter.notifyDataSetChanged();
                        T.showToast(mContext, "删除订单成功");
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 修改订单状态（取消订单 / 确认收货）
     *
     * @param msg
     * @param orderId
     * @param type
     * @param position
     */
    private void OrderChangeStatusMethod(String msg, int orderId, final int type, final int position) {
        // showConfirmReceiptDialog calls this with type 2; type 1 selects the cancel-success toast
        // instead. accountId is read afresh here rather than taken from orderListParams.
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(BaseActivity.accountId)) {
            params.put("accountId", BaseActivity.accountId);
        }
        params.put("msg", msg);
        params.put("orderId", String.valueOf(orderId));
        params.put("type", String.valueOf(type));

        ServerDataUtils.loadData(this, "https://shop.example/ec/pet/app/order/order/changeStatus", params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                T.showToast(mContext, "联网失败,请检查网络");
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.e("changeOrderStatus==" + response);
                try {
                    String code = JsonUtils.getJsonObj(response).get("code").toString();
                    if (code.equals("1000")) {
                        // Instead of patching the changed row, a successful change reloads page 1
                        // with the loading dialog, so the row's new status comes from the server.
                        currentPage = 1;
                        initLoadDialog("数据加载中......");
                        getDataFromServer(currentPage, true);
                        if (type == 1) {
                            T.showToast(mContext, "取消订单成功");
                        } else {
                            T.showToast(mContext, "确认收货成功");
                        }

                    }

                } catch (JsonParseException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_order_list, null);
        // Binding must come straight after inflation, because every line below uses the bound
        // views.
        ButterKnife.bind(this, view);
        int dp2px = DensityUtils.dp2px(mContext, 12);
        // Color 0 is fully transparent in ARGB, so the decoration leaves a plain gap between rows.
        DefaultItemDecoration mRecyclerViewDivider = new DefaultItemDecoration(0, 0, dp2px);
        srvOrderList.addItemDecoration(mRecyclerViewDivider);
        //下拉刷新监听
        refreshOrderList.setOnRefreshListener(mRefreshListener);
        // 使用默认的加载更多布局
        srvOrderList.useDefaultLoadMore();
        srvOrderList.setLoadMoreListener(mLoadMoreListener);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Each time the page becomes visible it goes back to page 1 and reloads with the loading
        // dialog, so returning to it always starts from fresh first-page data.
        currentPage = 1;
        initLoadDialog("数据加载中......");
        getDataFromServer(currentPage, true);
    }

    @Override
    public void onHidden() {
        super.onHidden();
        // Dismisses any loading dialog a pending request would otherwise leave on screen after the
        // page is hidden.
        cancleLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        cancleLoading();
        // Dropping the adapter makes the next refreshView build a new one for the new
        // RecyclerView, and clearing the rows keeps nothing from the old view.
        orderListAdapter = null;
        if (orderList != null && orderList.size() > 0) {
            orderList.clear();
        }
    }

    /**
     * Confirming sends a status change of type 2 with an empty msg; cancelling only closes the
     * dialog.
     */
    public void showConfirmReceiptDialog(final int orderId, final int position) {
        PopupDialog.create(getActivity(), "温馨提示", "确认收到爱宠了吗？", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderChangeStatusMethod("", orderId, 2, position);
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, true, true, false).show();
    }
}
