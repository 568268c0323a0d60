package com.galdarix.naichong.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Description text that starts collapsed to a few lines; a tap expands it and the next tap
 * collapses it again.
 */
public class MyExpandableTextView extends TextView {

    private static final int COLLAPSED_LINES = 3;
    /**
     * True while every line is shown; setExpanded keeps it in step with maxLines.
     */
    private boolean expanded;

    public MyExpandableTextView(Context context) {
        this(context, null);
    }

    public MyExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts in the same collapsed state that setExpanded(false) sets.
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!expanded);
            }
        });
    }

    /**
     * The label description may be null; it shows as empty. A new text starts collapsed.
     */
    public void setContent(String content) {
        setText(content == null ? "" : content);
        setExpanded(false);
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Expanded means no line cap and no ellipsis. Collapsed cuts the text after
        // COLLAPSED_LINES lines with an ellipsis at the end.
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        setEllipsize(expanded ? null : TextUtils.TruncateAt.END);
    }
}
