/*
 * Quantity picker whose plus and minus icons switch to gray versions when a step is no longer
 * possible. Pressing plus at the stock limit is reported through onAddMax rather than a toast. A
 * layout attribute read before init decides whether the number can be typed, and isEnabled toggles
 * all three controls at runtime. The text watcher clamps typed values to at least MIN and at most
 * the smaller of COUNT and the stock limit. The click handler, setText and setMaxValue each
 * recompute the icons from the current number and limit.
 */
package com.galdarix.naichong.view;

import android.content.Context;
import android.content.res.TypedArray;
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
import com.galdarix.naichong.utils.LogUtil;
import com.galdarix.naichong.utils.T;

public class AddSubView2 extends FrameLayout implements View.OnClickListener {

    private ImageView ivAdd;
    private ImageView ivSub;
    private EditText edit;
    private View add;
    private View del;

    private int max = 256;
    private final int MIN = 1;
    private static final int COUNT = 99;  //默认最大99

    private boolean canEdit;

    private OnNumberChangeListener onNumberChangeListener; //数量监听接口

    public AddSubView2(Context context) {
        this(context, null);
    }

    public AddSubView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AddSubView2);
        // Index 0 is the first attribute declared in the AddSubView2 styleable, and a view without
        // it stays editable. It must be read before init, which applies it.
        canEdit = typedArray.getBoolean(0, true);
        typedArray.recycle();
        init();
    }

    /***
     * 初始化
     */
    public void init() {

        LogUtil.e("canEdit====" + canEdit);

        //导入布局
        addView(LayoutInflater.from(getContext()).inflate(R.layout.add_sub_view2, null));
        add = findViewById(R.id.rl_add);
        del = findViewById(R.id.rl_sub);
        ivAdd = (ImageView) findViewById(R.id.iv_add);
        ivSub = (ImageView) findViewById(R.id.iv_sub);
        edit = (EditText) findViewById(R.id.tv_value);
        // Without focus the field cannot be typed into, but the buttons still change its value.
        if (canEdit) {
            edit.setFocusable(true);
            edit.setFocusableInTouchMode(true);
        } else {
            edit.setFocusable(false);
            edit.setFocusableInTouchMode(false);
        }
        // Set before the watcher is attached, so this first value does not reach the listener.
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
                // Empty text counts as 1 and is left empty. Every setText below re-enters this
                // watcher once, and that pass finds the value in range.
                int count = Integer.parseInt(TextUtils.isEmpty(edit.getText().toString()) ? "1" : edit.getText().toString());
                if (count < MIN) {
                    edit.setText(String.valueOf(MIN));
                }
                if (count > COUNT) {
                    if (max < COUNT) {
                        edit.setText(String.valueOf(max));
                        T.showToast(getContext(), "已到达商品最大库存");
                    } else {
                        edit.setText(String.valueOf(COUNT));
                        T.showToast(getContext(), "最多购买99件哦");
                    }
                } else {
                    if (max < count) {
                        edit.setText(String.valueOf(max));

                        // With a limit of 1 the value cannot go lower, so minus is grayed as well.
                        if (max <= MIN) {
                            ivSub.setImageResource(R.drawable.jian_wallet_gray);
                        }
                    }
                }
                if (onNumberChangeListener != null)
                    onNumberChangeListener.onNumberChange(getText());
            }
        });
    }

    /**
     * Despite the name, this sets state rather than reporting it. Enabling makes the field
     * focusable again even if the canEdit attribute was false.
     */
    public void isEnabled(boolean ifEnable) {
        if (!ifEnable) {
            add.setEnabled(false);
            del.setEnabled(false);
            edit.setEnabled(false);

            edit.setFocusable(false);
            edit.setFocusableInTouchMode(false);
        } else {
            edit.setEnabled(true);
            edit.setFocusable(true);
            edit.setFocusableInTouchMode(true);
            add.setEnabled(true);
            del.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        int text = Integer.parseInt(TextUtils.isEmpty(edit.getText().toString()) ? "1" : edit.getText().toString());
        switch (v.getId()) {
            case R.id.rl_add:

                // A limit of 1 leaves no room to add, so every press reports onAddMax.
                if (max > MIN) {
                    int result = text + 1;
                    // Example with max 5: from 4 the value becomes 5 and plus turns gray; from 5
                    // the result 6 exceeds max, so the text stays and onAddMax fires.
                    if (result == max) {
                        edit.setText(String.valueOf(result));
                        ivSub.setImageResource(R.drawable.jian_wallet); //sub可以点击
                        ivAdd.setImageResource(R.drawable.jia_wallet_gray); //add已经不能点击了
                    } else if (result < max) {
                        edit.setText(String.valueOf(result));
                        ivSub.setImageResource(R.drawable.jian_wallet); //sub可以点击
                        ivAdd.setImageResource(R.drawable.jia_wallet); //add可以点击
                    } else {
                        if (onNumberChangeListener != null) {
                            onNumberChangeListener.onAddMax();
                        }
                    }
                } else {
                    if (onNumberChangeListener != null) {
                        onNumberChangeListener.onAddMax();
                    }
                }
                break;
            case R.id.rl_sub:
                if (max >= MIN) {
                    int result = text - 1;
                    // Example: from 2 the value becomes 1 and minus turns gray; from 1 the result
                    // 0 leaves the text unchanged and shows the toast.
                    if (result == MIN) {
                        edit.setText(String.valueOf(MIN));
                        ivSub.setImageResource(R.drawable.jian_wallet_gray); //sub已经不能点击了
                        ivAdd.setImageResource(R.drawable.jia_wallet); //add可以点击
                    } else if (result > MIN) {
                        edit.setText(String.valueOf(result));
                        ivSub.setImageResource(R.drawable.jian_wallet); //sub可以点击
                        ivAdd.setImageResource(R.drawable.jia_wallet); //add可以点击
                    } else {
                        T.showToast(getContext(), "不能再减少啦");
                    }
                } else {
                    T.showToast(getContext(), "不能再减少啦");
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
            // The string is shown exactly as given, not normalized. If it fails to parse, the
            // catch replaces it with "1" and the icons keep their previous state.
            str = TextUtils.isEmpty(str) ? "1" : str;
            edit.setText(str);
            int text = Integer.parseInt(str);
            // Example with max 10: "1" grays minus, "5" leaves both active, and "10" or more grays
            // plus. A limit of 1 grays both.
            if (MIN < max) {
                if (text <= MIN) {
                    ivSub.setImageResource(R.drawable.jian_wallet_gray);
                    ivAdd.setImageResource(R.drawable.jia_wallet);
                } else if (text > MIN && text < max) {
                    ivSub.setImageResource(R.drawable.jian_wallet);
                    ivAdd.setImageResource(R.drawable.jia_wallet);
                } else {
                    ivSub.setImageResource(R.drawable.jian_wallet); //可以点击
                    ivAdd.setImageResource(R.drawable.jia_wallet_gray);
                }
            } else {
                ivSub.setImageResource(R.drawable.jian_wallet_gray);
                ivAdd.setImageResource(R.drawable.jia_wallet_gray);
            }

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

        /**
         * Called when plus is pressed but the next value would pass the stock limit, or when the
         * limit is 1.
         */
        void onAddMax();

        void onInputMax();

        void onInputCount();
    }

    public void setOnNumberChangeListener(OnNumberChangeListener onNumberChangeListener) {
        this.onNumberChangeListener = onNumberChangeListener;
    }

    public void setMaxValue(int count) {
        if (count <= 0) {
            max = MIN;
        } else {
            max = count;
        }
        // Plus is grayed by comparing the requested count, not the adjusted max, with the current
        // text, which is not clamped here. A count of 0 with text 1 grays plus, as does a count of
        // 3 with text 5.
        int text = Integer.parseInt(TextUtils.isEmpty(edit.getText().toString()) ? "1" : edit.getText().toString());
        if (count <= text) { // 如果已加到了库存
            ivAdd.setImageResource(R.drawable.jia_wallet_gray);
        } else {
            ivAdd.setImageResource(R.drawable.jia_wallet);
        }
    }

}
