/*
 * Base for support-library fragments that builds its view through the subclass's initView and then
 * runs initData once the host activity is created. It turns three separate visibility signals into
 * one pair of hooks. onResume and onPause, setUserVisibleHint (paging in a pager) and
 * onHiddenChanged (show and hide) each update the shared isVisible flag and call onVisible or
 * onHidden, whichever path caused the change. It also owns a single loading dialog, created on
 * first use and then reused. On destroy it hands itself to ServerDataUtils.cancelTag and dismisses
 * that dialog.
 */
package com.galdarix.naichong.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.naichong.R;
import com.galdarix.naichong.utils.LogUtil;
import com.galdarix.naichong.utils.ServerDataUtils;
import com.galdarix.naichong.utils.T;

public abstract class BaseFragment extends Fragment {

    /**
     * Set from getActivity() in onCreate, so it is null before onCreate runs.
     */
    protected Context mContext;
    private Dialog loadingDialog;

    /**
     * Holds the last state reported through onVisible or onHidden. onResume, onPause and
     * setUserVisibleHint read it so they do not report a state a second time.
     */
    protected boolean isVisible = false;  //标志fragment是否可见
    /**
     * Set only when initView returns a view, and cleared in onDestroyView. setUserVisibleHint
     * ignores hints while it is false.
     */
    protected boolean mIsViewCreated = false;  //标志重用Fragment是否已经创建好

    /**
     * Passes mContext, so onCreate must have run first.
     */
    public void showToast(String message) {
        T.showToast(mContext, message);
    }
    public void showImgToast(String message,int imgRES) {
        T.showImgToast(mContext, message,imgRES,true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=getActivity();
        LogUtil.e("父类的 oncreate方法执行");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       // initView must build the whole view itself, because the inflater and container passed here
       // are not handed to it. A null result leaves mIsViewCreated false, so later pager hints are
       // ignored.
       View view =initView();
       if(view!=null){
           mIsViewCreated=true;
           return  view;
       }
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs initData after the view exists and the activity is attached, so subclass code there
        // can use both.
        initData();

    }

    public abstract View initView();

    /**
     * 初始化数据
     */
    public void initData(){}

    /**
     * 用户可见时执行的操作
     */
    public void onVisible() {
        LogUtil.e("上传onVisible =="+getClass().getSimpleName());
    }

    /**
     * 用户不可见执行的操作
     */
    public void onHidden(){
        LogUtil.e("上传onHidden =="+getClass().getSimpleName());
    }

    /**
     * Creates the dialog only on the first call that finds an activity, and later calls reuse it,
     * so style only counts the first time. Example: initLoadDialog("A", s1) followed by
     * initLoadDialog("B", s2) shows a dialog styled s1 with the text B.
     */
    public void initLoadDialog(String msg, int style){
        if (loadingDialog == null&&getActivity()!=null) {
            loadingDialog = new Dialog(getActivity(), style);
            loadingDialog.setContentView(R.layout.dialog_loading);
        }

        // 未依附 Activity 时无法创建对话框
        if (loadingDialog == null)
            return;

        TextView message = (TextView) loadingDialog.findViewById(R.id.dialog_loading_message);

        // A null msg keeps whatever text the layout or an earlier call left.
        if (msg != null)
            message.setText(msg);

        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        // Installed again on every call, replacing the previous listener.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts once per back press, on key release with no repeat: it closes the dialog
                // and finishes the host activity, so back leaves the page instead of waiting for
                // the load.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                    dialog.dismiss();
                    LogUtil.e("取消按钮点击了...........加载状态下................................");
                    getActivity().finish();
                }

                // Returning false leaves the key event unconsumed. Because setCancelable(false)
                // was applied, the dialog's own back handling does not close it.
                return false;
            }
        });

        loadingDialog.show();
    }

    public void initLoadDialog() {
        initLoadDialog("数据加载中...", R.style.Translucent_NoTitle);
    }

    public void initLoadDialog(String msg) {
        initLoadDialog(msg, R.style.Translucent_NoTitle);
    }

    public void initLoadDialog(int msgId) {
        initLoadDialog(getString(msgId), R.style.Translucent_NoTitle);
    }

    /**
     * Does nothing before the first dialog is created.
     */
    public void cancleLoading() {
        if (loadingDialog == null)
            return;

        loadingDialog.dismiss();
    }


    /**
     * Clearing the flag makes setUserVisibleHint ignore hints until onCreateView builds a new
     * view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //view 销毁时状态
        mIsViewCreated = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes this fragment as the tag to ServerDataUtils.cancelTag, then dismisses the loading
        // dialog so it does not stay on screen after the fragment is gone.
        ServerDataUtils.cancelTag(this);
        cancleLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("11111111111onresume zhixing l ");
        // Reports visible only for a page that is added, not hidden, has a true user-visible hint
        // and was not already reported. An off-screen pager page has a false hint and stays
        // unreported, while a plain fragment keeps the default hint of true.
        if (isAdded() && !isHidden()) {
            if (getUserVisibleHint() && !isVisible) {
                onVisible();
                isVisible = true;
            }
        }
    }

    @Override
    public void onPause() {
        // Only a page reported visible is reported hidden, so an off-screen pager page gets no
        // onHidden.
        if (isVisible) {
            onHidden();
            isVisible = false;
        }
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // super runs first so that getUserVisibleHint() below already returns the new value.
        super.setUserVisibleHint(isVisibleToUser);
        // Hints can arrive before onCreateView. They are dropped at that point, and onResume later
        // reports the state from the stored hint instead.
        if (!mIsViewCreated) { //判断当前的view 是否依赖创建
            return;
        }
        // Without an activity the hint counts as hidden, so a page that loses its activity while
        // visible still gets onHidden.
        if (getUserVisibleHint() && isVisibleToUser && getActivity() !=null) {
            if (!isVisible) {
                isVisible = true;
                onVisible();
            }
        } else {
            if (isVisible) {
                isVisible = false;
                onHidden();
            }
        }
    }

    @Override
    public void onHiddenChanged( boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.e("111111111onHidden 执行了");
        // Calls the hook on every change without checking isVisible, then records the new state.
        if (!hidden) {
            onVisible();
            isVisible=true;
        } else {
            onHidden();
            isVisible = false;
        }
    }

}
