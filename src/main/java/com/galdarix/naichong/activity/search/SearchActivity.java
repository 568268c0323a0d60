/*
 * Runs the search input screen: it shows the account's search history as tappable tags, fills the
 * box from a "keyWords" extra, and forces the keyboard open. A tapped tag or the keyboard's search
 * action goes to startSearchResultActivity, which opens SearchResultActivity and closes this
 * screen. getSearchHistory runs once at the end of initView and fills datas from the server, and
 * deleteSearchHistory empties datas once the server confirms. Both post accountId and redraw
 * through the one adapter that reads datas.
 */
package com.galdarix.naichong.activity.search;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.galdarix.naichong.R;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.bean.SearchHistoryBean;
import com.galdarix.naichong.utils.JsonUtils;
import com.galdarix.naichong.utils.LogUtil;
import com.galdarix.naichong.utils.ServerDataUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class SearchActivity extends BaseActivity {


    TagFlowLayout tagFlowLayout;
    EditText etSearch;
    TextView tvCancle;
    TextView tvDelete;
    /**
     * History strings in server order. The adapter reads this list by position, so every change to
     * it must be followed by adapter.notifyDataChanged().
     */
    List<String> datas = new ArrayList<>();
    TagAdapter adapter = new TagAdapter(datas) {

        @Override
        public View getView(FlowLayout parent, int position, Object o) {
            // Each tag is a new TextView from tv_search_item, and its text and tag are both the
            // history string at that position.
            TextView tvPropsItem = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.tv_search_item, parent, false);
            tvPropsItem.setText(datas.get(position));
            tvPropsItem.setTag(datas.get(position));
            return tvPropsItem;
        }
    };

    @Override
    public void initView() {
        tagFlowLayout = findViewById(R.id.tfl_props);

        etSearch = findViewById(R.id.et_search);
        tvCancle = findViewById(R.id.tv_cancle);
        tvDelete = findViewById(R.id.tv_delete);

        tagFlowLayout.setAdapter(adapter);

        // At most one tag can be selected, and a click never builds up a selection because it
        // leaves the screen at once.
        tagFlowLayout.setMaxSelectCount(1);
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                startSearchResultActivity(datas.get(position));
                return false;
            }
        });

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSearchHistory();
            }
        });

        etSearch.setFocusable(true);
        etSearch.setFocusableInTouchMode(true);
        etSearch.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which
        // startSearchResultActivity does before finishing.
        inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);

        String keyWords = getIntent().getStringExtra("keyWords");
        // Only a non-empty keyword is put in the box, with the cursor placed after its last
        // character so typing continues from there.
        if (null != keyWords && !keyWords.equals("")) {
            etSearch.setText(keyWords);
            etSearch.setSelection(keyWords.length());
        }

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. The trimmed text is sent even when empty,
                // and SearchResultActivity then searches with "".
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearchResultActivity(etSearch.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        // Runs after the listeners are set, so tags that arrive later are clickable at once.
        getSearchHistory();
    }

    private void startSearchResultActivity(String keyWord) {
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("keyWords", keyWord);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With CLEAR_TOP and SINGLE_TOP, a SearchResultActivity already in the task is brought to
        // the front and receives the keyword through onNewIntent rather than being created again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // This screen is closed so that Back from the results does not return to the search input.
        // The keyboard forced open in initView is hidden with it.
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        finish();
    }

    private void deleteSearchHistory() {
        HashMap<String, String> params = new HashMap<>();
        // On code 1000 the local list is emptied without a second fetch; any other code shows the
        // server's msg.
        params.put("accountId", accountId);
        ServerDataUtils.postData(SearchActivity.this, "https://api.example/ec/app/petAnimal/deleteSearchHistory", params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络连接异常,请检查网络设置");
                cancleLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.e("getLabelsData==" + response);
                cancleLoading();
                try {
                    JsonObject jsonObj = JsonUtils.getJsonObj(response);
                    // toString gives the element's JSON text, so this matches a numeric 1000; a
                    // string code would carry quotes and take the else path.
                    String code = jsonObj.get("code").toString();
                    String msg = jsonObj.get("msg").getAsString();
                    if (code.equals("1000")) {
                        datas.clear();
                        adapter.notifyDataChanged();
                    } else {
                        showToast(msg);
                    }
                } catch (JsonParseException | NullPointerException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void getSearchHistory() {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        ServerDataUtils.postData(SearchActivity.this, "https://api.example/ec/app/petAnimal/getSearchHistory", params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络连接异常,请检查网络设置");
                cancleLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.e("getLabelsData==" + response);
                cancleLoading();
                try {
                    // The response is parsed twice: once for code, then in full into
                    // SearchHistoryBean. A non-1000 code leaves the tags as they are and shows
                    // nothing.
                    JsonObject jsonObj = JsonUtils.getJsonObj(response);
                    String code = jsonObj.get("code").toString();
                    if (code.equals("1000")) {
                        try {
                            SearchHistoryBean searchHistoryBean = new Gson().fromJson(response, SearchHistoryBean.class);
                            datas.clear();
                            // A null data field throws here and ends in the outer
                            // NullPointerException catch.
                            datas.addAll(searchHistoryBean.data);
                            adapter.notifyDataChanged();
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

    @Override
    public int getContentLayoutId() {
        // The layout must hold tfl_props, et_search, tv_cancle and tv_delete for initView's
        // lookups.
        return R.layout.activity_search;
    }

}
