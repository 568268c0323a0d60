/*
 * Quantity picker: an editable number between two tap targets that raise or lower it by one. Every
 * change, typed or clicked, passes through one text watcher. The watcher clamps the value to at
 * least MIN and at most the smaller of COUNT and the stock limit, then notifies the listener.
 * setMaxValue sets the stock limit, and setText and getText fall back to 1 when the text is empty
 * or not a number.
 */
package com.galdarix.naichong.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galdarix.naichong.R;
import com.galdarix.naichong.utils.T;

/**
 * 自定义加减器
 */

public class AddSubView extends FrameLayout implements View.OnClickListener {

    private ImageView ivAdd;
    private ImageView ivDel;
    private EditText edit;
    private View add;
    private View del;

    /**
     * Stock limit; setMaxValue turns 0 or a negative stock into MIN.
     */
    private int max = 256;
    private final int MIN = 1;
    private static final int COUNT = 99;  //默认最大99

    private OnNumberChangeListener onNumberChangeListener; //数量监听接口

    public AddSubView(Context context) {
        super(context);
        init();
    }

    public AddSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 设置 加 减 图标
     * @param rsratrId  加图标
     * @param dratrId   减图标
     */
    public void setImageResources(int rsratrId, int dratrId) {
        ivAdd.setImageResource(rsratrId);
        ivDel.setImageResource(dratrId);
    }

    /***
     * 初始化
     */
    public void init() {
        //导入布局
        addView(LayoutInflater.from(getContext()).inflate(R.layout.add_sub_view, null));
        add = findViewById(R.id.rl_add);
        del = findViewById(R.id.rl_sub);
        ivAdd = (ImageView) findViewById(R.id.iv_add);
        ivDel = (ImageView) findViewById(R.id.iv_del);
        edit = (EditText) findViewById(R.id.tv_value);
        // Set before the watcher is attached, so this first value never reaches the listener.
        edit.setText("1");
        add.setOnClickListener(this);
        del.setOnClickListener(this);

        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is read as 1, so clearing the field does not throw. The field itself
                // stays empty because 1 needs no correction, and the listener then gets MIN from
                // getText.
                int count = Integer.parseInt(TextUtils.isEmpty(edit.getText().toString()) ? "1" : edit.getText().toString());
                // Each setText in this method re-enters the watcher. The second pass sees an
                // in-range value and changes nothing.
                if(count < MIN) {
                    edit.setText(String.valueOf(MIN));
                }
                // Example: with max 50, typing 120 gives 50 with the stock toast; with max 256,
                // typing 120 gives 99 with the 99-item toast.
                if(count > COUNT){
                    if(max < COUNT) {
                        edit.setText(String.valueOf(max));
                        T.showToast(getContext(), "已到达商品最大库存");
                    }else{
                        edit.setText(String.valueOf(COUNT));
                        T.showToast(getContext(), "最多购买99件哦");
                    }
                }else {
                    // Within 99 but above stock, for example 60 typed with max 50, the value drops
                    // to 50 without a toast.
                    if (max < count) {
                        edit.setText(String.valueOf(max));
                    }
                }
                if (onNumberChangeListener != null)
                    onNumberChangeListener.onNumberChange(getText());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int text = Integer.parseInt(TextUtils.isEmpty(edit.getText().toString()) ? "1" : edit.getText().toString());
        switch (v.getId()) {
            case R.id.rl_add:
                // With max 3 and text 3 the value stays at 3 and only the stock toast shows.
                if(text < max) {
                    edit.setText(String.valueOf(text + 1));
                }else{
                    T.showToast(getContext(), "库存就这些了哦");
                }
                break;
            case R.id.rl_sub:
                int result = text - 1;
                if (text > MIN) {
                    edit.setText(String.valueOf(result));
                }
                // At 1 the result is 0, so the text above was left unchanged and only this toast
                // shows.
                if(result < MIN){
                    T.showToast(getContext(),"不能再减少啦");
                }
                break;
        }

        // Moves the cursor after the last digit once the text has been replaced.
        edit.setSelection(edit.getText().length());
    }

    //获取value
    public int getText() {
        try {
            return Integer.parseInt(edit.getText().toString());
        } catch (Exception e) {
            // Empty or non-numeric text reads as MIN.
            return MIN;
        }
    }

    /**
     * 设置默认值
     *
     * @param str
     */
    public void setText(String str) {
        try {
            // Parsing and reprinting turns input such as "007" into "7", and anything unparsable
            // becomes "1". The watcher then clamps the value.
            edit.setText(TextUtils.isEmpty(str) ? "1" : String.valueOf(Integer.parseInt(str)));
        } catch (Exception e) {
            edit.setText("1");
        }
    }

    /**
     * 数量监听器
     */
    public interface OnNumberChangeListener {
        /**
         * 监听数量变化
         *
         * @param count
         */
        void onNumberChange(int count);
    }

    public void setOnNumberChangeListener(OnNumberChangeListener onNumberChangeListener) {
        this.onNumberChangeListener = onNumberChangeListener;
    }

    public void setMaxValue(int count){
        // The current text is not re-checked here. The new limit applies from the next edit or
        // click.
        if(count <= 0){
            max = MIN;
        }else{
            max = count;
        }
    }

}
