/*
 * A TextView that keeps its measured width but reports a height of zero once its text layout
 * exists, so its text takes no vertical space. A private helper estimates how tall the text would
 * be if it wrapped at the screen width.
 */
package com.dalrolor.dalrolor.myactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TextViewMeasure extends TextView {

	public TextViewMeasure(Context context) {
		super(context);
	}

	public TextViewMeasure(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewMeasure(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("FloatMath")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// getLayout() is null before the text has been laid out, and in that case the normal
		// measured height stands.
		if (null != getLayout()) {
			setMeasuredDimension(getMeasuredWidth(), 0);// 隐藏文本内容,高度置为0

		}
	}

	/**
	 * 功能:获取多行文本所占用的高度
	 * 
	 * @param content
	 * @return 获取多行文本所占用的高度
	 */
	private float getMaxLineHeight(String content) {
		float maxWidth = 0;// 屏幕的宽度
		// The context must be an Activity, or this cast throws ClassCastException.
		Display display = ((Activity) getContext()).getWindowManager()
				.getDefaultDisplay();
		maxWidth = display.getWidth();

		// 计算多行文本(实际占用几行)
		float paddingLeft = 0;
		float paddingRight = 0;
		// Parent padding is subtracted only for RelativeLayout and LinearLayout parents; for any
		// other parent it counts as 0.
		if (getParent() instanceof RelativeLayout) {
			paddingLeft = ((RelativeLayout) getParent()).getPaddingLeft();
			paddingRight = ((RelativeLayout) getParent()).getPaddingRight();
		} else if (getParent() instanceof LinearLayout) {
			paddingLeft = ((LinearLayout) getParent()).getPaddingLeft();
			paddingRight = ((LinearLayout) getParent()).getPaddingRight();
		}

		maxWidth = maxWidth - paddingLeft - paddingRight - getCompoundPaddingLeft()
				- getCompoundPaddingRight();
		// Line count is the text's pixel width divided by the usable width, rounded up: 500 px of
		// text over 200 px gives ceil(2.5) = 3 lines.
		int lineByWidth = (int) Math.ceil(this.getPaint().measureText(content)
				/ maxWidth);// 求得出需要的行数
		// 单位：pixel,一个基准行高
		float paddingTop = 0;//
		float paddingBottom = 0;//
		// ascent is negative, so descent - ascent is the full font height. With ascent -30 and
		// descent 8 a line is 40 px, and 3 lines return 120.
		float lineHeight = paddingTop - paddingBottom
				+ getPaint().getFontMetrics().descent
				- getPaint().getFontMetrics().ascent + 2;// 求得出行高,另加2
		return lineByWidth * lineHeight;
	}
}
