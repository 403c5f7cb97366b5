/*
 * Stand-in for a side-menu library that no registry serves: a small working one, with only what
 * the app calls. The content fills the view; the left menu (and in LEFT_RIGHT mode the right one)
 * opens over it and leaves the behind offset of the content in sight, where a tap closes it. The
 * shadow, fade and touch mode are kept but not drawn.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout above;
	private final FrameLayout behind;
	private final FrameLayout secondary;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int shadowDrawable;
	private int shadowWidth;
	private float fadeDegree;

	public SlidingMenu(Context context) {
		super(context);
		above = new FrameLayout(context);
		behind = new FrameLayout(context);
		secondary = new FrameLayout(context);
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		addView(secondary, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		showContent();
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setSecondaryMenu(int layoutId) {
		secondary.removeAllViews();
		secondary.addView(LayoutInflater.from(getContext()).inflate(layoutId, secondary, false));
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Stored only: no drag opens a menu here, unlike the library, where this mode sets where a
	 * drag may start.
	 */
	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = resId;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	/** The menus leave this much of the content in sight. */
	public void setBehindOffsetRes(int resId) {
		int offset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) behind.getLayoutParams()).rightMargin = offset;
		((LayoutParams) secondary.getLayoutParams()).leftMargin = offset;
		requestLayout();
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	/**
	 * Only the left menu counts here; the library also answers true while the secondary menu
	 * shows.
	 */
	public boolean isMenuShowing() {
		return behind.getVisibility() == VISIBLE;
	}

	public boolean isSecondaryMenuShowing() {
		return secondary.getVisibility() == VISIBLE;
	}

	public void showMenu() {
		secondary.setVisibility(GONE);
		behind.setVisibility(VISIBLE);
	}

	public void showSecondaryMenu() {
		if (mode == LEFT) {
			return;
		}
		behind.setVisibility(GONE);
		secondary.setVisibility(VISIBLE);
	}

	public void showContent() {
		behind.setVisibility(GONE);
		secondary.setVisibility(GONE);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** A tap on the content left in sight beside an open menu closes the menu. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View open = isMenuShowing() ? behind : isSecondaryMenuShowing() ? secondary : null;
		if (open != null && ev.getAction() == MotionEvent.ACTION_DOWN
				&& (ev.getX() < open.getLeft() || ev.getX() > open.getRight())) {
			showContent();
			return true;
		}
		return false;
	}
}
