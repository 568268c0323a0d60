/*
 * Shows the account's invitations as a paged list with pull-to-refresh and load-more. initView
 * wires the listeners and requests page 1. On a success code, getDataFromServer stores the page's
 * rows in orderListBeanList, together with currentPage and totalPage. A refresh then rebuilds
 * orderList through refreshView, while a load-more appends to it through loadRefreshView. Both
 * tell srvList whether more pages remain. currentPage is raised before a load-more and lowered by
 * loadFailed, so a refused page can be asked for again.
 */
package com.galdarix.naichong.activity.mycenter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.Button;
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
import com.galdarix.naichong.R;
import com.galdarix.naichong.adapter.MyInvitationAdapter;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.bean.MyInvitationBean;
import com.galdarix.naichong.utils.JsonUtils;
import com.galdarix.naichong.utils.LogUtil;
import com.galdarix.naichong.utils.ServerDataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class MyInvitationActivity extends BaseActivity {
    /**
     * These page counters are kept in step with the server's reply. currentPage starts at 1, and
     * pageSize goes out with every request made here.
     */
    private int currentPage =1;
    private int totalPage;
    private int pageSize=10;
    @Bind(R.id.ib_back) TextView ibBack;
    @Bind(R.id.tv_page_title) TextView tvPageTitle;
    @Bind(R.id.rl_success) RelativeLayout rlSuccess;
    @Bind(R.id.rl_error) RelativeLayout rlError;
    @Bind(R.id.ib_error) TextView ibError;
    @Bind(R.id.refresh_layout) SmartRefreshLayout refreshLayout;
    @Bind(R.id.srv_list) SwipeMenuRecyclerView srvList;
    @Bind(R.id.ll_order_liset_empty) LinearLayout llOrderListEmpty;
    @Bind(R.id.iv_img_empty) ImageView ivImgEmpty;
    @Bind(R.id.tv_empty_top) TextView tvEmptyTop;
    @Bind(R.id.tv_empty_bottom) TextView tvEmptyBottom;
    @Bind(R.id.btn_submit) Button btnInvite;
    private MyInvitationAdapter orderListAdapter;
    private HashMap<String, String> orderListParams;
    /**
     * orderList is the adapter's backing list. orderListBeanList holds only the rows of the latest
     * page, and its rows are copied into orderList with addAll, so clearing it never removes rows
     * already shown.
     */
    private List<MyInvitationBean.MyInvitationItemBean> orderList;
    private List<MyInvitationBean.MyInvitationItemBean> orderListBeanList;
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_my_invitation;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        refreshLayout.setOnRefreshListener(mRefreshListener);
        srvList.useDefaultLoadMore();
        srvList.setLoadMoreListener(mLoadMoreListener);
        tvPageTitle.setText("我的邀请");
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MyInvitationActivity.this,InvitationActivity.class);
                startActivity(intent);
            }
        });
        // Starting at page 1 with isRefresh true sends the first load through refreshView, which
        // is where the adapter is created.
        currentPage=1;
        getDataFromServer(currentPage,true);
    }
    /**
     * pageNum is sent as given. isRefresh decides, on success, whether the page replaces the list
     * or is appended to it, and whether a refused reply rolls currentPage back.
     */
    private void getDataFromServer(int pageNum, final boolean isRefresh) {
        HashMap<String,String> params=new HashMap<>();
        params.put("accountId",accountId);
        params.put("pageNum",String.valueOf(pageNum));
        params.put("pageSize",String.valueOf(pageSize));
        ServerDataUtils.postData(this, "https://shop.example/ec/app/account/myInvites", params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络连接异常,请检查网络设置");
                refreshLayout.finishRefresh(false);
                cancleLoading();
                // A network error swaps the list area for the error panel, and tapping ibError
                // retries page 1 as a refresh.
                rlSuccess.setVisibility(View.GONE);
                rlError.setVisibility(View.VISIBLE);
                ibError.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDataFromServer(1,true);
                    }
                });
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtil.e("订单列表=="+response);
                // The refresh header is finished and the success panel shown before the reply is
                // checked. This hides the error panel from an earlier failure, even when the code
                // turns out not to be 1000.
                refreshLayout.finishRefresh(true);
                cancleLoading();
                rlSuccess.setVisibility(View.VISIBLE);
                rlError.setVisibility(View.GONE);
                try {
                    // Only code "1000" updates the paging fields and orderListBeanList. Any other
                    // code, or a parse failure, is told and leaves the list as it was.
                    String code=JsonUtils.getJsonObj(response).get("code").toString();
                    if(code.equals("1000")){
                        try {
                            Gson pGson=new GsonBuilder().serializeNulls().create();
                            MyInvitationBean pBean =pGson.fromJson(response, MyInvitationBean.class);
                            // The server's currentPage overwrites the local one, so later
                            // load-mores count on from what the server reports.
                            totalPage=pBean.totalPage;
                            currentPage=pBean.currentPage;
                            // A page may come without its list (past the last page): it adds no rows.
                            orderListBeanList=pBean.list!=null?pBean.list:new ArrayList<MyInvitationBean.MyInvitationItemBean>();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            loadFailed("数据解析异常",isRefresh);
                            return;
                        }
                    }else{
                        // For a refused reply, the server's msg text becomes the toast.
                        loadFailed(JsonUtils.getJsonObj(response).get("msg").getAsString(),isRefresh);
                        return;
                    }
                } catch (JsonParseException | NullPointerException e) {
                    e.printStackTrace();
                    loadFailed("数据解析异常",isRefresh);
                    return;
                }
                // This is reached only after a successful parse with code 1000.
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
        showToast(msg);
        if(!isRefresh){
            // This undoes the increment made in onLoadMore. If page 3 fails, currentPage returns
            // to 2 and the next load-more asks for 3 again. The srvList call ends the loading
            // footer while still offering more.
            currentPage--;
            srvList.loadMoreFinish(false,true);
        }
    }
    /**
     * 增加更多数据
     */
    private void loadRefreshView() {
        orderList.addAll(orderListBeanList);
        // The start index is the size after adding minus the rows added. With 10 rows shown and 10
        // new ones, the insert starts at 10 and covers 10 items.
        orderListAdapter.notifyItemRangeInserted(orderList.size()-orderListBeanList.size(),orderListBeanList.size());
        // Each call passes whether this page came back empty and whether currentPage is still
        // below totalPage. For example, page 2 of 3 with rows gives (false, true), and page 3 of 3
        // with rows gives (false, false).
        if(currentPage<totalPage){
            if(orderListBeanList.size()==0){
                srvList.loadMoreFinish(true,true);
            }else{
                srvList.loadMoreFinish(false,true);
            }
        }else{
            if(orderListBeanList.size()==0){
                srvList.loadMoreFinish(true,false);
            }else{
                srvList.loadMoreFinish(false,false);
            }
        }
    }
    private void refreshView() {
        // With an adapter already set, its list is emptied and refilled in place, so the adapter
        // keeps the same list object, and then it is redrawn whole.
        if(orderListAdapter!=null){
            orderList.clear();
            if(orderListBeanList!=null&&orderListBeanList.size()>0){
                orderList.addAll(orderListBeanList);
            }
            LogUtil.e("刷新=="+orderList.size());
            changeEmptyStatus();
            orderListAdapter.notifyDataSetChanged();
            if(currentPage<totalPage){
                srvList.loadMoreFinish(false,true);
            }else{
                srvList.loadMoreFinish(false,false);
            }
        }else{
            // No adapter exists yet, and one is created only when the first page has rows. An
            // empty first load leaves srvList without an adapter, so the next refresh comes back
            // to this branch.
            if(orderListBeanList!=null&&orderListBeanList.size()>0){
                orderList=new ArrayList<>();
                orderList.addAll(orderListBeanList);
                changeEmptyStatus();
                orderListAdapter=new MyInvitationAdapter(this,orderList);
                srvList.setAdapter(orderListAdapter);
                // A one-column grid lays the items out as a single vertical list.
                srvList.setLayoutManager(new GridLayoutManager(this,1));
                if(currentPage<totalPage){
                    srvList.loadMoreFinish(false,true);
                }
            }else{
                // On an empty first page, the footer is told the page was empty with no more to
                // come. orderList is still null here, which changeEmptyStatus treats as empty.
                srvList.loadMoreFinish(true,false);
                changeEmptyStatus();
            }
        }
    }
    /**
     * 改变提示数据
     */
    private void changeEmptyStatus() {
        // Null and empty are handled alike. Each time, the placeholder gets its image and top text
        // set and its bottom text hidden.
        if(orderList==null||orderList.size()<=0){
            LogUtil.e("无数据执行");
            llOrderListEmpty.setVisibility(View.VISIBLE);
            ivImgEmpty.setImageResource(R.drawable.no_order);
            tvEmptyBottom.setVisibility(View.GONE);
            tvEmptyTop.setText("暂无数据");
        }else{
            LogUtil.e("有数据执行");
            llOrderListEmpty.setVisibility(View.GONE);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views are unbound after cancleLoading, so the bound fields are null from here on.
        cancleLoading();
        ButterKnife.unbind(this);
    }
    private OnRefreshListener mRefreshListener =new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // Pull-to-refresh always starts again from page 1.
            currentPage=1;
            getDataFromServer(currentPage,true);
        }
    };
    private SwipeMenuRecyclerView.LoadMoreListener mLoadMoreListener=new SwipeMenuRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The page number is raised before the request is sent, and loadFailed lowers it again
            // if the reply is refused or cannot be parsed.
            currentPage++;
            orderListBeanList.clear();
            getDataFromServer(currentPage,false);
        }
    };
}
