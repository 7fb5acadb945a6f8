/*
 * A centered TextView that draws one QuestionBean: its name, an optional font, and colors chosen
 * by the selected flag.
 */
package com.tencent.tga.liveplugin.live.title.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.tencent.tga.liveplugin.live.title.bean.QuestionBean;

/** A reason label; the selected reason is drawn highlighted. */
public class QuestionItem extends TextView {
    public QuestionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * The bean must be non-null. Call again after setIsSelect so the selected state, text color
     * and background are redrawn together.
     */
    public void setData(QuestionBean bean, Typeface font) {
        setText(bean.getName());
        if (font != null) {
            setTypeface(font);
        }
        setSelected(bean.isSelect());
        setTextColor(bean.isSelect() ? Color.parseColor("#0D131C") : Color.parseColor("#ADC8DB"));
        setBackgroundColor(bean.isSelect() ? Color.parseColor("#FFCB5D") : Color.parseColor("#26313F"));
    }
}
