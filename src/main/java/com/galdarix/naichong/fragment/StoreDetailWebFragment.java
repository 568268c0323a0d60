/*
 * Shows one HTML string, passed as an argument, in a WebView. initView reads the argument and
 * finds the views, initData loads the string into the WebView, and onDestroy destroys the WebView.
 */
package com.galdarix.naichong.fragment;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.galdarix.naichong.R;
import com.galdarix.naichong.base.BaseFragment;

public class StoreDetailWebFragment extends BaseFragment {
    private static final String HTMLCONTENT = "htmlContent";
    private String htmlContent;
    private WebView webDetail;
    private NestedScrollView nestedScrollView;
    /**
     * The HTML travels in the argument Bundle so that it survives recreation; initView reads it
     * back.
     */
    public static StoreDetailWebFragment newInstance(String htmlContent) {
        StoreDetailWebFragment fragment = new StoreDetailWebFragment();
        Bundle args = new Bundle();
        args.putString(HTMLCONTENT,htmlContent);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View initView() {
        if (getArguments() != null) {
            htmlContent = getArguments().getString(HTMLCONTENT);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_store_detail_web,null);
        webDetail =  (WebView)view.findViewById(R.id.web_detail);
        nestedScrollView=(NestedScrollView)view.findViewById(R.id.nestedScrollView);

        return view;
    }

    @Override
    public void onVisible() {
        super.onVisible();

    }

    @Override
    public void initData() {
        // Requires webDetail from initView; with a null base URL the page has no base address for
        // resolving relative links. If no argument was given, htmlContent is null.
        webDetail.loadDataWithBaseURL(null,htmlContent,"text/html","utf-8",null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check covers a fragment whose view was never created, where webDetail is still null.
        if(webDetail!=null){
            webDetail.destroy();
        }

    }
}
