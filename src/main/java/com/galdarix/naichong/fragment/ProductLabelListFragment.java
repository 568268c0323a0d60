/*
 * Shows a paged two-column grid of products for one label and order type, optionally topped by a
 * header with the label's name, text and image, loaded by POST from a server. initView binds the
 * views and fetches page 1. Pull-to-refresh, reloadData and a pending refresh event seen in
 * onVisible also fetch page 1, while the list's load-more asks for the next page. Each reply is
 * parsed into orderListBeanList. refreshView then replaces orderList, creating the adapter on the
 * first non-empty page, or loadRefreshView appends to it. onAttach throws unless the host context
 * implements OnMainListenter.
 */
package com.galdarix.naichong.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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
import com.galdarix.naichong.adapter.ProductLabelListAdapter;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.base.BaseFragment;
import com.galdarix.naichong.bean.EventBusBean;
import com.galdarix.naichong.bean.ProductListBean;
import com.galdarix.naichong.listener.OnMainListenter;
import com.galdarix.naichong.utils.DensityUtils;
import com.galdarix.naichong.utils.JsonUtils;
import com.galdarix.naichong.utils.LogUtil;
import com.galdarix.naichong.utils.PrefUtil;
import com.galdarix.naichong.utils.ServerDataUtils;
import com.galdarix.naichong.view.MyExpandableTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductLabelListFragment extends BaseFragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate; the two places must use the
     * same keys.
     */
    private static final String ARG_ORDERTYPE = "orderType";
    private static final String ARG_LABELID = "labelId";
    private static final String ARG_SHOW_INTRO = "showIntro";


    @Bind(R.id.rl_brand_info)
    LinearLayout rlBrandInfo;
    @Bind(R.id.riv_brand_info_img)
    ImageView rivBrandInfoImg;
    @Bind(R.id.tv_brand_info_title)
    TextView tvBrandInfoTitle;
    @Bind(R.id.tv_brand_info_desc)
    MyExpandableTextView tvBrandInfoDesc;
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
     * labelId and orderType are sent with every request; reloadData can replace them after
     * creation.
     */
    private String labelId;
    private String orderType;
    private boolean showIntro;
    /**
     * currentPage starts at 1, is raised before each load-more, and is overwritten by the server's
     * value on every parsed reply; totalPage comes only from replies.
     */
    private int currentPage = 1, totalPage;
    private int pageSize = 10;
    /**
     * Rows of the most recent reply; orderList is a separate list that backs the adapter, so
     * clearing this one leaves the shown rows in place.
     */
    private List<ProductListBean.ProductListItemBean> orderListBeanList;
    private List<ProductListBean.ProductListItemBean> orderList;
    private ProductLabelListAdapter orderListAdapter;
    private OnMainListenter mListener;
    /**
     * Set by a refresh event, and cleared only when a reply with code 1000 arrives.
     */
    private boolean needRefrush = false;


    /**
     * Stores the three values as arguments so that they survive the fragment being recreated;
     * onCreate reads them back.
     */
    public static ProductLabelListFragment newInstance(String orderType, String labelId, boolean showIntro) {
        ProductLabelListFragment fragment = new ProductLabelListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ORDERTYPE, orderType);
        args.putString(ARG_LABELID, labelId);
        args.putBoolean(ARG_SHOW_INTRO, showIntro);

        fragment.setArguments(args);
        return fragment;
    }

    public ProductLabelListFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is passed on to the adapter when the adapter is created, so the cast must
        // succeed here.
        if (context instanceof OnMainListenter) {
            mListener = (OnMainListenter) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnMainListenter");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            labelId = getArguments().getString(ARG_LABELID);
            orderType = getArguments().getString(ARG_ORDERTYPE);
            showIntro=getArguments().getBoolean(ARG_SHOW_INTRO);
        }
    }

    /**
     * Switches the filter and reloads page 1 as a refresh; the old rows stay on screen until the
     * reply replaces them.
     */
    public void reloadData(String orderType, String labelId) {
        this.orderType = orderType;
        this.labelId = labelId;
        currentPage = 1;
        getDataFromServer(currentPage, true);
    }

    @Override
    public View initView() {
        // Inflated without a parent, so layout parameters on the root of the layout are not
        // applied from a container here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_product_label_list, null);
        ButterKnife.bind(this, view);
        refreshLayout.setOnRefreshListener(mRefreshListener);
        // 使用默认的加载更多的View。
        srvList.useDefaultLoadMore();
        // 监听加载更多。
        srvList.setLoadMoreListener(mLoadMoreListener);
        // The listeners are attached before the first request, so the reply always finds them set.
        currentPage = 1;
        getDataFromServer(currentPage, true);

        return view;
    }


    /**
     * pages is the page number sent to the server; isRefresh decides whether a good reply replaces
     * the list (true) or appends to it (false).
     */
    private void getDataFromServer(int pages, final boolean isRefresh) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("accountId", BaseActivity.accountId);
        maps.put("pageNum", String.valueOf(pages));
        maps.put("pageSize", String.valueOf(pageSize));
        maps.put("labelId", labelId);
        maps.put("orderType", orderType);
        // Location and province come from stored preferences, with null passed as the default when
        // nothing has been stored.
        maps.put("latitude", PrefUtil.getString(mContext, "latitude", null));
        maps.put("longitude", PrefUtil.getString(mContext, "longitude", null));
        maps.put("province", PrefUtil.getString(mContext, "Province", null));
        ServerDataUtils.postData(ProductLabelListFragment.this,
                "https://api.example/ec/app/petAnimal/getPetListByLabel", maps, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure hides the content and shows the error panel; its button
                // retries page 1 as a refresh, whatever page was asked for.
                showToast("网络连接异常,请检查网络设置");
                refreshLayout.finishRefresh(false);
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
                // The refresh animation is ended as a success and the content panel is shown
                // before parsing, so a reply that cannot be parsed still leaves the content panel
                // visible.
                refreshLayout.finishRefresh(true);
                cancleLoading();
                rlSuccess.setVisibility(View.VISIBLE);
                rlError.setVisibility(View.GONE);
                try {
                    String code = JsonUtils.getJsonObj(response).get("code").toString();
                    // Any other code, or a body that cannot be read, is shown and keeps the list as
                    // it was.
                    if (code.equals("1000")) {
                        needRefrush = false;
                        try {
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            ProductListBean orderListBean = gson.fromJson(response, ProductListBean.class);
                            // currentPage takes the server's number; for example, a load-more for
                            // page 3 that comes back with currentPage 3 and totalPage 3 leaves no
                            // more pages.
                            totalPage = orderListBean.totalPage;
                            currentPage = orderListBean.currentPage;
                            // A page may come without its list (past the last page): it adds no rows.
                            orderListBeanList = orderListBean.list != null ? orderListBean.list : new ArrayList<ProductListBean.ProductListItemBean>();
                            // The header is filled from every good reply while showIntro is set;
                            // the placeholder image also stands in when the image fails to load.
                            if(showIntro) {
                                rlBrandInfo.setVisibility(View.VISIBLE);
                                tvBrandInfoTitle.setText(orderListBean.labelName);
                                tvBrandInfoDesc.setContent(orderListBean.labelDesc);
                                RequestOptions options = new RequestOptions();
                                options.placeholder(R.drawable.default_header);
                                options.error(R.drawable.default_header);
                                Glide.with(mContext).load(orderListBean.labelImg).apply(options).into(rivBrandInfoImg);
                            }else{
                                rlBrandInfo.setVisibility(View.GONE);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            loadFailed("数据解析异常", isRefresh);
                            return;
                        }

                    } else {
                        // The server's msg field is shown as the toast text.
                        loadFailed(JsonUtils.getJsonObj(response).get("msg").getAsString(), isRefresh);
                        return;
                    }

                } catch (JsonParseException | NullPointerException e) {
                    e.printStackTrace();
                    loadFailed("数据解析异常", isRefresh);
                    return;
                }
                // Only a page that loaded gets here.
                if(isRefresh) {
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
        showToast(msg);
        if (!isRefresh) {
            currentPage--;
            srvList.loadMoreFinish(false, true);
        }
    }

    /**
     * 加载刷新
     */
    private void loadRefreshView() {
        // Appends this page's rows and reports only the new range; for example, with 20 rows shown
        // and 10 arriving, positions 20 to 29 are inserted. This needs orderList and the adapter,
        // which refreshView creates on the first non-empty page.
        orderList.addAll(orderListBeanList);
        orderListAdapter.notifyItemRangeInserted(orderList.size() - orderListBeanList.size(), orderListBeanList.size());
        // The load-more footer receives two flags: first whether this page was empty, then whether
        // currentPage is still below totalPage.
        if (currentPage < totalPage) {
            if (orderListBeanList.size() == 0)
                srvList.loadMoreFinish(true, true);
            else
                srvList.loadMoreFinish(false, true);
        } else {
            if (orderListBeanList.size() == 0)
                srvList.loadMoreFinish(true, false);
            else
                srvList.loadMoreFinish(false, false);
        }

    }

    /**
     * 刷新处理
     */
    private void refreshView() {
        // The adapter already exists, so its list is emptied and refilled in place, keeping the
        // same list object the adapter holds.
        if (orderListAdapter != null) {
            orderList.clear();
            if (orderListBeanList != null && orderListBeanList.size() > 0) {
                orderList.addAll(orderListBeanList);
            }
            LogUtil.e("刷新==" + orderList.size());
            changeEmptyStatus();
            orderListAdapter.notifyDataSetChanged();
            // A refresh always returns to the top of the list.
            srvList.scrollToPosition(0);
            if (currentPage < totalPage) {
                srvList.loadMoreFinish(false, true);
            } else {
                if (orderListBeanList.size() == 0)
                    srvList.loadMoreFinish(true, false);
                else
                    srvList.loadMoreFinish(false, false);
            }
        } else {
            // The adapter, layout manager and decoration are created only when a page first has
            // rows; an empty first reply leaves orderList null and comes back here on the next
            // refresh.
            if (orderListBeanList != null && orderListBeanList.size() > 0) {
                orderList = new ArrayList<>();
                orderList.addAll(orderListBeanList);
                changeEmptyStatus();
                orderListAdapter = new ProductLabelListAdapter(mContext, orderList);
                orderListAdapter.setOnMainListenter(mListener);
                srvList.setAdapter(orderListAdapter);
                // Two columns with 5dp gaps converted to pixels; the decoration is added once,
                // because this branch is not reached again after the adapter exists.
                srvList.setLayoutManager(new GridLayoutManager(mContext, 2));
                int px = DensityUtils.dp2px(mContext, 5);
                srvList.addItemDecoration(new DefaultItemDecoration(0, px, px));
                if (currentPage < totalPage) {
                    srvList.loadMoreFinish(false, true);
                } else {
                    if (orderListBeanList.size() == 0)
                        srvList.loadMoreFinish(true, false);
                    else
                        srvList.loadMoreFinish(false, false);
                }
            } else {
                // No rows and no adapter: the footer is told the data is empty with no more pages,
                // and the empty placeholder is shown.
                srvList.loadMoreFinish(true, false);
                changeEmptyStatus();
            }
        }
    }

    /**
     * The placeholder is shown when orderList is null or has no rows, and hidden otherwise.
     */
    private void changeEmptyStatus() {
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
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The registered check makes registration happen once even when the view is created again;
        // onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Unregistering comes before unbind, so no event arrives after the view fields are
        // cleared.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
        ButterKnife.unbind(this);
        cancleLoading();
    }

    /**
     * Runs on the main thread and only sets the flag; the reload waits until the fragment becomes
     * visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusBean messageEvent) {
        if (messageEvent != null) {
            if ("ACTION_REFRESH_BOXDATA".equals(messageEvent.getActionType())) {
                needRefrush = true;
            }
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Because only a code 1000 reply clears the flag, a reload that fails is tried again each
        // time the fragment becomes visible.
        if (needRefrush) {
            currentPage = 1;
            getDataFromServer(currentPage, true);
        }
    }

    /**
     * Pull-to-refresh always restarts from page 1 and replaces the list when the reply arrives.
     */
    private OnRefreshListener mRefreshListener = new OnRefreshListener() {

        @Override
        public void onRefresh(@NonNull RefreshLayout refreshlayout) {
            currentPage = 1;
            getDataFromServer(currentPage, true);
        }
    };

    /**
     * 加载更多。
     */
    private SwipeMenuRecyclerView.LoadMoreListener mLoadMoreListener = new SwipeMenuRecyclerView.LoadMoreListener() {

        @Override
        public void onLoadMore() {
            currentPage = currentPage + 1;
            orderListBeanList.clear();
            getDataFromServer(currentPage, false);
        }
    };
}
