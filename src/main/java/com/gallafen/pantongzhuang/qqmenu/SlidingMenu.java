/*
 * Horizontal scroll view that works as a sliding drawer, with the scroll offset deciding how much
 * menu shows: 0 is fully open, mMenuWidth fully closed. onMeasure fixes the child widths once, and
 * onLayout restores the offset for the isOpen state. A finger release and toggle() both snap to
 * one end and update isOpen.
 */
package com.gallafen.pantongzhuang.qqmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * QQ式侧滑菜单：唯一的子View是横向LinearLayout，其中第一个是菜单，第二个是内容；
 * 菜单宽度为屏幕的4/5，初始时隐藏，toggle()打开或关闭
 */
public class SlidingMenu extends HorizontalScrollView {
	private int mScreenWidth;
	private int mMenuWidth;
	private boolean once;
	private boolean isOpen;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!once && getChildCount() > 0) {
			ViewGroup wrapper = (ViewGroup) getChildAt(0);
			// Widths are set only on the first measure that has a child; e.g. a 1080 px screen
			// gives an 864 px menu and a 1080 px content pane.
			mMenuWidth = mScreenWidth * 4 / 5;
			wrapper.getChildAt(0).getLayoutParams().width = mMenuWidth;
			wrapper.getChildAt(1).getLayoutParams().width = mScreenWidth;
			once = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// Re-applies the offset whenever the layout changes, so with isOpen false the drawer
			// starts closed.
			scrollTo(isOpen ? 0 : mMenuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// 松手时根据滑出的距离打开或关闭菜单
			isOpen = getScrollX() < mMenuWidth / 2;
			smoothScrollTo(isOpen ? 0 : mMenuWidth, 0);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 打开或关闭菜单
	 */
	public void toggle() {
		isOpen = !isOpen;
		smoothScrollTo(isOpen ? 0 : mMenuWidth, 0);
	}
}
