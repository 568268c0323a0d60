/*
 * Shows one feed of short videos as a vertical pager, with one page per item and playback of only
 * the selected page. getIndexBoxData fetches pages of items from one of several endpoints chosen
 * by the type argument, and adds them to the datas list that the adapter and every playback helper
 * share. Page changes go through startPlay, which looks up the attached page view by its
 * ViewHolder position, plays the video and records mPlayingPosition. startPause and startStop find
 * views the same way. Follow changes, made from the list or returned from the detail screen,
 * update datas in place. On the type 0 feed, an unfollowed item is removed and the next item is
 * played.
 */
package com.galdarix.naichong.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.L;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.galdarix.naichong.R;
import com.galdarix.naichong.activity.home.MainActivity;
import com.galdarix.naichong.activity.home.ProductLabelListActivity;
import com.galdarix.naichong.adapter.HomeVideoAdapter;
import com.galdarix.naichong.app.MyApplication;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.base.BaseFragment;
import com.galdarix.naichong.bean.CollectionBean;
import com.galdarix.naichong.bean.EventBusBean;
import com.galdarix.naichong.bean.ProductListBean;
import com.galdarix.naichong.listener.OnMainListenter;
import com.galdarix.naichong.utils.ButtonUtils;
import com.galdarix.naichong.utils.JsonUtils;
import com.galdarix.naichong.utils.LogUtil;
import com.galdarix.naichong.utils.PrefUtil;
import com.galdarix.naichong.utils.ServerDataUtils;
import com.galdarix.naichong.utils.cache.PreloadManager;
import com.galdarix.naichong.view.VerticalViewPager;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页视频列表
 */
public class HomeVideoFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the feed type that onCreate reads back.
     */
    private static final String ARG_TYPE = "type";

    /**
     * Main-thread handler that defers startPlay until the pager has laid out children for the
     * updated data.
     */
    private Handler mHandler = new Handler();

    private PreloadManager mPreloadManager;
    private HomeVideoAdapter mHomeVideoAdapter;
    private VerticalViewPager mViewPager;
    /**
     * Page most recently reported by onPageSelected; onActivityResult uses it to find the item the
     * detail screen was opened for.
     */
    private int mCurrentPosition;
    /**
     * Adapter position that the playback helpers last acted on. It starts at 0, so selecting page
     * 0 again does not restart playback.
     */
    private int mPlayingPosition;
    LinearLayout llOrderListEmpty;
    ImageView ivImgEmpty;
    TextView tvEmptyTop;
    TextView tvEmptyBottom;
    /**
     * Chooses the request endpoint and petKind in getIndexBoxData, the empty-state text, and
     * whether unfollowed items are removed.
     */
    private int type;// 0-我关注的 1-推荐 2-萌猫 3 -爱犬
    private SmartRefreshLayout mRefrushLayout;
    /**
     * True when the last scroll moved toward a lower position. It is passed to the preload manager
     * as the direction.
     */
    private boolean mIsReverseScroll;
    /**
     * The server's response overwrites currentPage. totalPage is stored but not read here.
     * pageSize is sent as the page length.
     */
    private int currentPage = 1, totalPage, pageSize = 10;
    private ArrayList<ProductListBean.ProductListItemBean> datas = new ArrayList<>();
    /**
     * Both flags make onVisible trigger a refresh. A successful response clears both, and an
     * ACTION_REFRESH_BOXDATA event sets needRefrush.
     */
    private boolean isFirstLoad = true;
    private boolean needRefrush = false;
    private int prePosition;

    /**
     * Factory that passes the feed type through the argument bundle, so the value is restored with
     * the fragment's arguments.
     */
    public static HomeVideoFragment newInstance(int type) {
        HomeVideoFragment fragment = new HomeVideoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement OnMainListenter, which receives share, detail and
        // follow actions. Any other host fails at attach time.
        if (context instanceof OnMainListenter) {
            mListener = (OnMainListenter) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnMainListenter");
        }
    }

    private OnMainListenter mListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE);
        }
        // PreloadManager is obtained through getInstance, so this fragment uses the same instance
        // that other callers of getInstance get.
        mPreloadManager = PreloadManager.getInstance(getContext());
    }

    /**
     * Builds the layout and configures pull-to-refresh and load-more. It wires the pager's scroll
     * callbacks to playback and preloading, and the adapter's item callbacks to the host listener.
     */
    @Override
    public View initView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_video, null);
        llOrderListEmpty = inflate.findViewById(R.id.ll_order_liset_empty);
        ivImgEmpty = inflate.findViewById(R.id.iv_img_empty);
        tvEmptyTop = inflate.findViewById(R.id.tv_empty_top);
        tvEmptyBottom = inflate.findViewById(R.id.tv_empty_bottom);
        mRefrushLayout = inflate.findViewById(R.id.refresh_layout);

        MaterialHeader mMaterialHeader = new MaterialHeader(mContext);
        mMaterialHeader.setColorSchemeColors(Color.parseColor("#EF1700"));
        mRefrushLayout.setRefreshHeader(mMaterialHeader);

        // 设置 Footer 为 球脉冲 样式
        BallPulseFooter mBallPulseFooter = new BallPulseFooter(mContext);
        mBallPulseFooter.setSpinnerStyle(SpinnerStyle.Scale);
        mRefrushLayout.setRefreshFooter(mBallPulseFooter);
        // Load-more starts disabled. onPageSelected enables it only on the last page, so the
        // footer appears only once the user reaches the end of the list.
        mRefrushLayout.setEnableLoadMore(false);
        mRefrushLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getIndexBoxData(false);
                // Load-more is turned off as soon as it fires, so repeated pulls cannot request
                // more pages while this one is in flight. The response or the next selection of
                // the last page turns it back on.
                mRefrushLayout.setEnableLoadMore(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getIndexBoxData(true);
            }
        });
        mViewPager = inflate.findViewById(R.id.vvp);
        // Keeps up to four pages on each side attached, so up to nine children may need scanning
        // in the lookup loops below.
        mViewPager.setOffscreenPageLimit(4);
        mHomeVideoAdapter = new HomeVideoAdapter(datas);
        mViewPager.setAdapter(mHomeVideoAdapter);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // 反向滑动判断:根据当前item的position和正在播放的item的position比较
                if (position > mPlayingPosition) {
                    // 下一个video
                    mIsReverseScroll = false;
                } else if (position < mPlayingPosition) {
                    // 上一个video
                    mIsReverseScroll = true;
                }
            }

            // On a new page, plays it and updates the pull gestures: refresh is enabled only on
            // page 0 and load-more only on the last page. For example, with 10 items, selecting
            // position 9 enables load-more.
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mCurrentPosition = position;
                // This also skips the refresh and load-more updates below whenever the selected
                // page is already the playing one.
                if (position == mPlayingPosition)
                    return;
                startPlay(position);
                mRefrushLayout.setEnableRefresh(position == 0);
                mRefrushLayout.setEnableLoadMore(position == datas.size() - 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // When the selected page is already the playing one, the preload state is left
                // unchanged.
                if (mCurrentPosition == mPlayingPosition) return;
                // Preloading resumes once scrolling stops and pauses while dragging or settling.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // 停止了新的video
                    mPreloadManager.resumePreload(mCurrentPosition, mIsReverseScroll);
                } else {
                    mPreloadManager.pausePreload(mCurrentPosition, mIsReverseScroll);
                }
            }
        });

        mHomeVideoAdapter.setOnHomeVideoListenter(new HomeVideoAdapter.OnHomeVideoListenter() {
            @Override
            public void onShareTuiGuang(ProductListBean.ProductListItemBean item) {
                if (mListener != null) {
                    mListener.onShareTuiGuang(item);
                }
            }

            // Releases the playing video before handing the item to the host to open its detail
            // screen.
            @Override
            public void onGoToProductDetail(ProductListBean.ProductListItemBean item) {
                startStop(mPlayingPosition);
                if (mListener != null) {
                    mListener.onGoToProductDetail(item);
                }
            }

            @Override
            public void onLabelClick(ProductListBean.LabelListItemBean labelListItemBean) {
                // ButtonUtils.isFastDoubleClick drops rapid repeat taps, so one label tap opens
                // one list screen.
                if (ButtonUtils.isFastDoubleClick()) return;
                Intent intent = new Intent(mContext, ProductLabelListActivity.class);
                intent.putExtra("isAll", false);
                intent.putExtra("labelId", labelListItemBean.labelId);
                intent.putExtra("labelName", labelListItemBean.name);
                startActivity(intent);
            }

            @Override
            public void onAttention(ProductListBean.ProductListItemBean item, int position) {
                if (mListener != null) {
                    mListener.onAttention(item, position);
                }
            }

            @Override
            public void onGiftReminder() {
                showGiftReminderDialog();
            }
        });
        return inflate;
    }

    /**
     * Builds a dialog with a copy action and a close button. The copy action puts a fixed string
     * on the clipboard and confirms it with a toast.
     */
    private void showGiftReminderDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_gift_reminder, null);
        View tv_copy = root.findViewById(R.id.tv_copy);
        Button btn_finish = root.findViewById(R.id.btn_finish);
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from the clipboard is printed. The dialog is dismissed in every
                // case.
                try {
                    ClipboardManager clipboard = (ClipboardManager) mContext
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText("demo_service01");
                    showToast("已复制");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setView(root);
        dialog.show();

        // Window background, animation, full width and centring are applied after show() on the
        // window the dialog has created.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setWindowAnimations(R.style.dialogstyle); //设置窗口弹出动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //设置宽度
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
    }

    /**
     * Child index does not match adapter position in a pager, so the attached children are scanned
     * for the ViewHolder whose mPosition equals the target. The first match gets the URL, starts,
     * applies the global mute flag and becomes mPlayingPosition. If no attached child matches,
     * nothing happens and mPlayingPosition keeps its old value.
     */
    private void startPlay(int position) {
        try {
            int count = mViewPager.getChildCount();
            for (int i = 0; i < count; i++) {
                View itemView = mViewPager.getChildAt(i);
                HomeVideoAdapter.ViewHolder viewHolder = (HomeVideoAdapter.ViewHolder) itemView.getTag();
                if (viewHolder.mPosition == position) {
                    VideoView videoView = itemView.findViewById(R.id.video_view);
                    ImageView ivMute = itemView.findViewById(R.id.iv_mute);
                    ProductListBean.ProductListItemBean item = datas.get(position);
                    // The preload manager maps the item's source URL to the address to play. An
                    // empty result skips playback, but the position is still recorded as playing.
                    String playUrl = mPreloadManager.getPlayUrl(item.url);
                    L.i("startPlay: " + "position: " + position + "  url: " + playUrl);
                    if (!TextUtils.isEmpty(playUrl)) {
                        videoView.setUrl(playUrl);
                        videoView.start();
                        if (MyApplication.isMute) {
                            videoView.setMute(true);
                            viewHolder.ivMute.setImageResource(R.drawable.icon_mute);
                        } else {
                            videoView.setMute(false);
                            viewHolder.ivMute.setImageResource(R.drawable.icon_voice);
                        }
                    }
                    mPlayingPosition = position;
                    return;
                }
            }
        } catch (Exception e) {
            // Both Exception and Error are caught and printed, so a failing lookup or player call
            // never propagates out of a page change.
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

    }

    /**
     * Same lookup as startPlay, but it pauses the found video, which keeps its player for a later
     * resume, and records the position.
     */
    private void startPause(int position) {
        try {
            int count = mViewPager.getChildCount();
            for (int i = 0; i < count; i++) {
                View itemView = mViewPager.getChildAt(i);
                HomeVideoAdapter.ViewHolder viewHolder = (HomeVideoAdapter.ViewHolder) itemView.getTag();
                if (viewHolder.mPosition == position) {
                    VideoView videoView = itemView.findViewById(R.id.video_view);
                    videoView.pause();
                    mPlayingPosition = position;
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup as startPlay, but it releases the found video's player. The position is still
     * recorded, so a later startPlay on it sets the URL again.
     */
    private void startStop(int position) {
        try {
            int count = mViewPager.getChildCount();
            for (int i = 0; i < count; i++) {
                View itemView = mViewPager.getChildAt(i);
                HomeVideoAdapter.ViewHolder viewHolder = (HomeVideoAdapter.ViewHolder) itemView.getTag();
                if (viewHolder.mPosition == position) {
                    VideoView videoView = itemView.findViewById(R.id.video_view);
                    videoView.release();
                    mPlayingPosition = position;
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads one page of the feed. isRefresh replaces datas and starts from page 1, and otherwise
     * the next page is appended. The refresh footer or header is finished with the outcome in both
     * callbacks.
     */
    private void getIndexBoxData(final boolean isRefresh) {
        // A refresh always restarts at page 1; load-more advances the page before the request, and
        // onError steps it back so the next pull asks for the same page again.
        if (isRefresh) {
            currentPage = 1;
        } else {
            currentPage++;
        }
        String url = "https://api.service.example/ec/app/petAnimal/getPetListByKind";
        HashMap<String, String> params = new HashMap<>();
        // Type 0 and type 1 each use their own endpoint. Types 2 and 3 share one endpoint and
        // differ only in the petKind value. Any other type keeps the default endpoint with no
        // petKind.
        switch (type) {
            case 0:
                url = "https://api.service.example/ec/app/account/getPetWishList";
                break;
            case 1:
                url = "https://api.service.example/ec/app/petAnimal/recommend";
                break;
            case 2:
                url = "https://api.service.example/ec/app/petAnimal/getPetListByKind";
                params.put("petKind", "1");//宠物种类 1猫
                break;
            case 3:
                url = "https://api.service.example/ec/app/petAnimal/getPetListByKind";
                params.put("petKind", "2");//宠物种类 2狗
                break;
            default:
                break;
        }
        // Location and province come from stored preferences and may be null when nothing has been
        // saved.
        params.put("latitude", PrefUtil.getString(mContext, "latitude", null));
        params.put("longitude", PrefUtil.getString(mContext, "longitude", null));
        params.put("province", PrefUtil.getString(mContext, "Province", null));

        params.put("accountId", BaseActivity.accountId);
        params.put("pageNum", String.valueOf(currentPage));//页码
        params.put("pageSize", String.valueOf(pageSize));//每页数据
        ServerDataUtils.postData(this, url, params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络连接异常,请检查网络设置");
                if (isRefresh) {
                    mRefrushLayout.finishRefresh(false);
                } else {
                    // Load-more is re-enabled after a failure so the user can pull again for the
                    // page that was just stepped back.
                    currentPage--;
                    mRefrushLayout.finishLoadMore(false);
                    mRefrushLayout.setEnableLoadMore(true);
                }
                cancleLoading();
            }

            @Override
            public void onResponse(String result, int id) {
                if (isRefresh) {
                    mRefrushLayout.finishRefresh(true);
                } else {
                    mRefrushLayout.finishLoadMore(true);
                }
                cancleLoading();
                try {
                    // Only code 1000 updates the data. For other codes the spinners are already
                    // finished and the list is left as it was.
                    if (JsonUtils.getJsonObj(result).get("code").toString().equals("1000")) {
                        isFirstLoad = false;
                        needRefrush = false;
                        try {
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            final ProductListBean productListBean = gson.fromJson(result, ProductListBean.class);
                            totalPage = productListBean.totalPage;
                            // The server's page number replaces the locally incremented one, so
                            // later load-more steps follow the server's count.
                            currentPage = productListBean.currentPage;

                            if (isRefresh) {
                                datas.clear();
                                datas.addAll(productListBean.list);
                                mHomeVideoAdapter.notifyDataSetChanged();

                                if (datas.size() > 0) {
                                    // Returns to the first page after the list has been replaced.
                                    // Playback of page 0 is posted, so the pager has rebuilt its
                                    // children before startPlay searches them.
                                    mViewPager.setCurrentItem(0);
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Playback is also held back while the cat/dog dialog
                                            // flag is set or the fragment is not visible.
                                            if (datas.size() > 0 && !MyApplication.isShowCatDogDialgo && isVisible) {
                                                // 防止第一次刷新，页面在其它页面且弹框未关闭，播放视频
                                                startPlay(0);

                                            }

                                        }
                                    });
                                }
                                // With zero or one item, no later page selection reaches
                                // onPageSelected's last-page check, so load-more is enabled here
                                // directly.
                                if (datas.size() <= 1) {
                                    mRefrushLayout.setEnableLoadMore(true);
                                } else {
                                    mRefrushLayout.setEnableLoadMore(false);
                                }
                                changeEmptyStatus();
                            } else {
                                datas.addAll(productListBean.list);
                                mHomeVideoAdapter.notifyDataSetChanged();

                                // Restarts the video at the recorded position after the adapter
                                // rebuilds pages, but only when that index still exists, is not -1
                                // and the fragment is visible.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (datas.size() > mPlayingPosition && mPlayingPosition != -1 && isVisible)
                                            startPlay(mPlayingPosition);
                                    }
                                });
                                // An empty page leaves load-more on so the user can pull again. A
                                // non-empty page keeps it off until the user selects the new last
                                // page.
                                if (productListBean.list.size() == 0)
                                    mRefrushLayout.setEnableLoadMore(true);
                                else
                                    mRefrushLayout.setEnableLoadMore(false);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JsonParseException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the empty panel when datas is empty, with follow-specific text for type 0. The lower
     * line is always hidden.
     */
    private void changeEmptyStatus() {
        if (datas != null && datas.size() > 0) {
            LogUtil.e("有数据执行");
            llOrderListEmpty.setVisibility(View.GONE);
        } else {
            LogUtil.e("无数据执行");
            llOrderListEmpty.setVisibility(View.VISIBLE);
            ivImgEmpty.setImageResource(R.drawable.no_data);
            if (type == 0) {
                tvEmptyTop.setText("暂无关注~");
            } else {
                tvEmptyTop.setText("暂无数据~");
            }
            tvEmptyBottom.setVisibility(View.GONE);
        }
    }


    /**
     * Toggles the follow state of one item. A non-zero collectionId is sent to identify the
     * existing follow, and zero omits it. The response's collectionId decides the new state:
     * non-zero means followed, zero means not followed.
     */
    public void collectionProduct(String productId, final int collectionId, final int position) {
        try {
            initLoadDialog();
            HashMap<String, String> params = new HashMap<>();
            params.put("accountId", BaseActivity.accountId);
            params.put("animalId", productId);
            if (collectionId != 0) {
                params.put("collectionId", String.valueOf(collectionId));
            }
            ServerDataUtils.postData(HomeVideoFragment.this, "https://api.service.example/ec/app/account/wishOrCanel", params, new ServerDataUtils.Callback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    showToast("网络连接异常,请检查网络设置");
                    cancleLoading();
                }

                @Override
                public void onResponse(String result, int id) {
                    cancleLoading();
                    try {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        final CollectionBean collectionBean = gson.fromJson(result, CollectionBean.class);
                        if (collectionBean.code == 1000) {
                            // The position is checked against datas because the list may have
                            // shrunk or been replaced while the request was pending.
                            if (datas.size() > position) {
                                if (collectionBean.collectionId != 0) {
                                    datas.get(position).isCollection = 1;
                                    datas.get(position).collectionId = collectionBean.collectionId;
                                } else {
                                    datas.get(position).isCollection = 0;
                                    datas.get(position).collectionId = 0;
                                }
                                // 关注页取消关注收藏
                                if (type == 0 && datas.get(position).isCollection == 0) {
                                    // 释放
                                    startStop(position);
                                    // 刷新页面
                                    datas.remove(position);
                                    // After the unfollowed item is released and removed, the
                                    // following item moves into the same index, so playback is
                                    // posted for that index once the adapter has rebuilt. It is
                                    // skipped when the removed item was last. For example,
                                    // removing index 2 of 5 plays the former index 3.
                                    mHomeVideoAdapter.notifyDataSetChanged();

                                    // 重新播放
                                    if (datas.size() > position) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                startPlay(position);
                                            }
                                        });
                                    }
                                    changeEmptyStatus();
                                } else {
                                    // 子 View 的下标不等于页面位置，按 ViewHolder 的位置查找
                                    HomeVideoAdapter.ViewHolder viewHolder = null;
                                    // Only the follow icon of the visible page is updated. If the
                                    // page is not attached, datas alone holds the new state.
                                    for (int i = 0; i < mViewPager.getChildCount(); i++) {
                                        HomeVideoAdapter.ViewHolder holder = (HomeVideoAdapter.ViewHolder) mViewPager.getChildAt(i).getTag();
                                        if (holder != null && holder.mPosition == position) {
                                            viewHolder = holder;
                                            break;
                                        }
                                    }
                                    if (viewHolder != null) {
                                        if (datas.get(position).isCollection == 1) {
                                            viewHolder.ivAttention.setImageResource(R.drawable.icon_attentioned);
                                        } else {
                                            viewHolder.ivAttention.setImageResource(R.drawable.icon_un_attention);
                                        }
                                    }
                                }
                            }
                        } else {
                            showToast(collectionBean.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * When the fragment becomes visible, it resumes the recorded position. It refreshes on the
     * first show, after an ACTION_REFRESH_BOXDATA event, and on every show of the type 0 feed.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        Log.e("lgs", "type" + type);
        startPlay(mPlayingPosition);
        if (isFirstLoad || needRefrush) {
            getIndexBoxData(true);
        } else if (type == 0) {
            // 我关注的每次刷新
            getIndexBoxData(true);
        }
    }

    /**
     * Pauses rather than releases, so returning to the fragment can resume the same player.
     */
    @Override
    public void onHidden() {
        super.onHidden();
        Log.e("lgs", "type" + type);
        startPause(mPlayingPosition);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration is guarded because onCreateView can run again for the same instance when
        // its view is recreated. onDestroyView unregisters to match.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread because it may start playback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusBean eventBusBean) {
        if (eventBusBean != null && "ACTION_PLAY_VIDEO".equals(eventBusBean.getActionType())) {
            // The event parameter must be an Integer holding a feed type. Only the fragment with
            // that type, while visible and with data, restarts page 0, so feeds on other tabs stay
            // silent.
            int pageType = (int) eventBusBean.getParam();
            if (type == pageType && isVisible && datas.size() > 0) {// 防止切换tab，上个页面还在播放
                try {
                    startPlay(0);
                } catch (Exception e) {
                }
            }
        } else if (eventBusBean != null && "ACTION_REFRESH_BOXDATA".equals(eventBusBean.getActionType())) {
            // Only a flag is set here. The refresh itself runs on the next onVisible.
            needRefrush = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the detail page carries the follow state changed there.
        if (requestCode == MainActivity.FLAG_START_PRODUCT_DETAIL && resultCode == Activity.RESULT_OK) {
            // The result is applied only when the page that is current now still holds the same
            // item id, so a list that has changed meanwhile is not modified by mistake.
            int isCollect = data.getIntExtra("isCollection", 0);
            int collectId = data.getIntExtra("collectionId", 0);
            String productId = data.getStringExtra("animalId");
            int tempType = type;
            if (mCurrentPosition < datas.size() && datas.get(mCurrentPosition).id.equals(productId)) {
                datas.get(mCurrentPosition).isCollection = isCollect;
                datas.get(mCurrentPosition).collectionId = collectId;
                // 关注页内取消关注
                if (type == 0 && datas.get(mCurrentPosition).isCollection == 0) {
                    // 关注页取消关注则删除item
                    // 关注页直接释放刷新
                    startStop(mCurrentPosition);
                    // 刷新页面
                    datas.remove(mCurrentPosition);
                    mHomeVideoAdapter.notifyDataSetChanged();

                    // 重新播放
                    if (datas.size() > mCurrentPosition) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                startPlay(mCurrentPosition);
                            }
                        });
                    }
                    changeEmptyStatus();
                } else {
                    // 子 View 的下标不等于页面位置，按 ViewHolder 的位置查找
                    HomeVideoAdapter.ViewHolder viewHolder = null;
                    // Child order does not follow page order, so the holder is matched by its
                    // recorded position before the follow icon is updated.
                    for (int i = 0; i < mViewPager.getChildCount(); i++) {
                        HomeVideoAdapter.ViewHolder holder = (HomeVideoAdapter.ViewHolder) mViewPager.getChildAt(i).getTag();
                        if (holder != null && holder.mPosition == mCurrentPosition) {
                            viewHolder = holder;
                            break;
                        }
                    }
                    if (viewHolder != null) {
                        if (datas.get(mCurrentPosition).isCollection == 1) {
                            viewHolder.ivAttention.setImageResource(R.drawable.icon_attentioned);
                        } else {
                            viewHolder.ivAttention.setImageResource(R.drawable.icon_un_attention);
                        }
                    }
                }
            }
        }
    }
}
