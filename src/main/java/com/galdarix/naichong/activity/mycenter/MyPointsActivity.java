/*
 * Shows the user's points balance and a paged list of point records, loaded from the server ten
 * rows at a time. Pull-to-refresh and the first load in initView ask for page 1 as a refresh,
 * while the list's load-more listener asks for the next page. Both go through getDataFromServer,
 * whose callback either shows the network-error panel or parses the reply and passes it to
 * refreshView or loadRefreshView. These share the last reply's rows, the adapter's backing list
 * and the page counters, which each successful reply overwrites.
 */
package com.galdarix.naichong.activity.mycenter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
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
import com.galdarix.naichong.activity.MyWebViewActivity;
import com.galdarix.naichong.adapter.MyPointsAdapter;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.bean.MyPointsBean;
import com.galdarix.naichong.utils.JsonUtils;
import com.galdarix.naichong.utils.LogUtil;
import com.galdarix.naichong.utils.ServerDataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * @类名: 我的积分
 */

public class MyPointsActivity extends BaseActivity {

    @Bind(R.id.tv_all_points)
    TextView tvAllPoints;               //剩余积分值

    @Bind(R.id.tv_points_info)
    TextView tvPointsInfo;             //积分规则说明

    @Bind(R.id.ib_back)
    TextView ibBack;             //返回

    @Bind(R.id.tv_page_title)
    TextView tvPageTitle;             //标题

    @Bind(R.id.rl_success)
    RelativeLayout rlSuccess;             //网络正常

    @Bind(R.id.rl_error)
    RelativeLayout rlError;             //网络异常

    @Bind(R.id.ib_error)
    TextView ibError;             //网络异常按钮

    @Bind(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;   // 刷新控件

    @Bind(R.id.srv_list)
    SwipeMenuRecyclerView srvList;             //积分列表数据

    @Bind(R.id.ll_order_liset_empty)
    LinearLayout llOrderListEmpty;             //积分列表无数据提示

    @Bind(R.id.iv_img_empty)
    ImageView ivImgEmpty;                     //图片

    @Bind(R.id.tv_empty_top)
    TextView tvEmptyTop;                     //提示文字上

    @Bind(R.id.tv_empty_bottom)
    TextView tvEmptyBottom;                     //提示文字下


    /**
     * currentPage starts at 1 and is overwritten by the page the server reports. totalPage comes
     * from the last successful reply and decides whether load-more stays open.
     */
    private int currentPage = 1;
    private int totalPage;
    private int pageSize = 10;
    private HashMap<String, String> orderListParams;


    /**
     * orderList is the adapter's backing list and accumulates every loaded row; orderListBeanList
     * holds only the rows of the most recent reply.
     */
    private List<MyPointsBean.MyPointsBeanItemBean> orderList;
    private List<MyPointsBean.MyPointsBeanItemBean> orderListBeanList;

    private MyPointsAdapter orderListAdapter;


    /**
     * 使用默认的下拉刷新
     */
    private OnRefreshListener mRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // A refresh always restarts at page 1, so the list is rebuilt from the first page.
            currentPage = 1;
            getDataFromServer(currentPage, true);
        }
    };


    /**
     * 使用默认的加载更多
     */
    private SwipeMenuRecyclerView.LoadMoreListener mLoadMoreListener = new SwipeMenuRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Advances the page before the request. If the reply is a failure, loadFailed steps it
            // back: page 2 becomes 3 and returns to 2, so the next load-more asks for 3 again.
            currentPage++;
            orderListBeanList.clear();
            getDataFromServer(currentPage, false);
        }
    };


    @Override
    public void initView() {
        // Binding must come first, since every line below uses the bound views.
        ButterKnife.bind(this);

        refreshLayout.setOnRefreshListener(mRefreshListener);
        srvList.useDefaultLoadMore();
        srvList.setLoadMoreListener(mLoadMoreListener);

        tvPageTitle.setText("我的积分");
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvPointsInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到积分规则页
                Intent intent = new Intent(MyPointsActivity.this, MyWebViewActivity.class);
                intent.putExtra("url", "https://h5.app.example/mine/rule?appTag=app");
                intent.putExtra("title", "积分规则");
                startActivity(intent);

            }
        });

        // The first load is a refresh of page 1, so its reply goes through refreshView, which is
        // where the adapter gets created.
        currentPage = 1;
        //初始化数据
        getDataFromServer(currentPage, true);
    }


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_my_points;
    }


    /**
     * The parameter currentPage shadows the field of the same name. The request uses the page
     * passed in, while the field is updated through MyPointsActivity.this.
     */
    private void getDataFromServer(final int currentPage, final boolean isRefresh) {
        HashMap<String, String> map = new HashMap<>();
        map.put("accountId", accountId);
        map.put("pageNum", String.valueOf(currentPage));
        map.put("pageSize", String.valueOf(pageSize));

        ServerDataUtils.postData(MyPointsActivity.this, "https://api.app.example/ec/app/account/myPoints", map, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络连接异常,请检查网络设置");
                refreshLayout.finishRefresh(false);//传入false表示刷新失败
                cancleLoading();

                //显示网络错误界面
                rlSuccess.setVisibility(View.GONE);
                rlError.setVisibility(View.VISIBLE);
                ibError.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retrying from the error panel reloads page 1 as a refresh.
                        getDataFromServer(1, true);
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.e("订单列表==" + response);
                // Any reply that arrives counts as a finished refresh and brings back the normal
                // panel, even when its code or content later turn out to be a failure.
                refreshLayout.finishRefresh(true);
                cancleLoading();

                //显示正常界面
                rlSuccess.setVisibility(View.VISIBLE);
                rlError.setVisibility(View.GONE);

                // Only code 1000 counts as success; any other code shows the server's msg through
                // loadFailed. A NullPointerException or JsonParseException raised while reading
                // code, msg or the bean is reported as a parse failure instead.
                try {
                    //说明正确请求到接口数据
                    if (JsonUtils.getJsonObj(response).get("code").toString().equals("1000")) {
                        try {

                            MyPointsBean orderListBean = new GsonBuilder().serializeNulls().create().fromJson(response, MyPointsBean.class);

                            totalPage = orderListBean.totalPage;   //总页数
                            // The server's page number replaces the local counter, so the next
                            // load-more continues from the page the server reports.
                            MyPointsActivity.this.currentPage = orderListBean.currentPage;     //当前页
                            // A page may come without its list (past the last page): it adds no rows.
                            orderListBeanList = orderListBean.list != null ? orderListBean.list : new ArrayList<MyPointsBean.MyPointsBeanItemBean>();

                            tvAllPoints.setText(orderListBean.totalPoints + "");

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            loadFailed("数据解析异常", isRefresh);
                            return;
                        }
                    } else {
                        loadFailed(JsonUtils.getJsonObj(response).get("msg").getAsString(), isRefresh);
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
        showToast(msg);
        if (!isRefresh) {
            // Only load-more moves the page counter forward, so only it is stepped back.
            // loadMoreFinish(false, true) keeps load-more open so the same page can be requested
            // again.
            currentPage--;
            srvList.loadMoreFinish(false, true);
        }
    }

    private void loadRefreshView() {
        // Appends the new rows and notifies just their range. With 10 rows shown and 10 new ones,
        // the size becomes 20, so the insert starts at 20 - 10 = 10 with a count of 10.
        orderList.addAll(orderListBeanList);
        orderListAdapter.notifyItemRangeInserted(orderList.size() - orderListBeanList.size(), orderListBeanList.size());

        // loadMoreFinish takes (dataEmpty, hasMore). While pages remain, load-more stays open;
        // once currentPage reaches totalPage it is closed. In both cases the empty flag is set
        // when this reply brought no rows.
        if (currentPage < totalPage) {
            if (orderListBeanList.size() == 0) {
                //    加载更多不够一页
                srvList.loadMoreFinish(true, true);
            } else {
                //   当前页数小于总页数时
                srvList.loadMoreFinish(false, true);
            }
        } else {
            if (orderListBeanList.size() == 0) {
                //当前页数等于总页数时
                srvList.loadMoreFinish(true, false);
            } else {
                srvList.loadMoreFinish(false, false);
            }
        }

    }


    /**
     * If an adapter already exists, the shown rows are replaced in full and the empty view is
     * updated. If not, the adapter and a one-column grid are created only when the page has rows;
     * otherwise only the empty view is shown and load-more is closed.
     */
    private void refreshView() {
        if (orderListAdapter != null) {
            orderList.clear();
            if (orderListBeanList != null && orderListBeanList.size() > 0) {
                orderList.addAll(orderListBeanList);
            }
            LogUtil.e("刷新==" + orderList.size());
            changeEmptyStatus();
            orderListAdapter.notifyDataSetChanged();

            if (currentPage < totalPage) {
                srvList.loadMoreFinish(false, true);
            } else {
                srvList.loadMoreFinish(false, false);
            }

        } else {
            if (orderListBeanList != null && orderListBeanList.size() > 0) {
                orderList = new ArrayList<>();
                orderList.addAll(orderListBeanList);
                changeEmptyStatus();

                orderListAdapter = new MyPointsAdapter(MyPointsActivity.this, orderList);
                srvList.setAdapter(orderListAdapter);
                srvList.setLayoutManager(new GridLayoutManager(MyPointsActivity.this, 1));
                // Load-more is opened only when more pages remain, for example on page 1 of 3.
                if (currentPage < totalPage) {
                    srvList.loadMoreFinish(false, true);
                }
            } else {
                srvList.loadMoreFinish(true, false);
                changeEmptyStatus();
            }

        }
    }


    //改变空视图状态
    private void changeEmptyStatus() {
        // The empty panel follows orderList, so this must run after orderList has been refilled.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any loading indicator still showing, then clears the bound view fields through
        // the generated unbind.
        cancleLoading();
        ButterKnife.unbind(this);
    }



}
