// A small stand-in for the SlidingMenu library's SlidingMenu view, written from the app's callers.
// It holds the content view, a left (behind) menu and a right (secondary) menu; opening a menu shows it
// and moves the content aside so that behindOffset pixels of it stay visible. No dragging, shadow or fade.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private static final int SHOWING_NONE = 0, SHOWING_MENU = 1, SHOWING_SECONDARY = 2;

	private final FrameLayout mBehind;
	private final FrameLayout mSecondary;
	private final FrameLayout mAbove;
	private int mMode = LEFT;
	private int mBehindOffset;
	private int mShowing = SHOWING_NONE;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mSecondary = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mSecondary, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		apply();
	}

	public void setMode(int mode) {
		mMode = mode;
		if (mode == LEFT && mShowing == SHOWING_SECONDARY) {
			mShowing = SHOWING_NONE;
		}
		apply();
	}

	public int getMode() {
		return mMode;
	}

	public void setShadowWidth(int pixels) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setSecondaryShadowDrawable(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setBehindOffset(int pixels) {
		mBehindOffset = pixels;
		((LayoutParams) mBehind.getLayoutParams()).rightMargin = pixels;
		((LayoutParams) mSecondary.getLayoutParams()).leftMargin = pixels;
		mBehind.requestLayout();
		mSecondary.requestLayout();
		apply();
	}

	public void setMenu(View view) {
		setSlot(mBehind, view);
	}

	public void setSecondaryMenu(View view) {
		setSlot(mSecondary, view);
	}

	public void setSecondaryMenu(int res) {
		setSecondaryMenu(LayoutInflater.from(getContext()).inflate(res, mSecondary, false));
	}

	public void setContent(View view) {
		setSlot(mAbove, view);
	}

	public void showMenu() {
		mShowing = SHOWING_MENU;
		apply();
	}

	public void showSecondaryMenu() {
		if (mMode == RIGHT || mMode == LEFT_RIGHT) {
			mShowing = SHOWING_SECONDARY;
			apply();
		}
	}

	public void showContent() {
		mShowing = SHOWING_NONE;
		apply();
	}

	public void toggle() {
		if (mShowing == SHOWING_NONE) {
			showMenu();
		} else {
			showContent();
		}
	}

	public boolean isMenuShowing() {
		return mShowing != SHOWING_NONE;
	}

	public boolean isSecondaryMenuShowing() {
		return mShowing == SHOWING_SECONDARY;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		apply();
	}

	private void setSlot(FrameLayout slot, View view) {
		slot.removeAllViews();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		slot.addView(view, params != null ? params
				: new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	// Shows the open menu, hides the others, and moves the content so behindOffset pixels stay in view.
	private void apply() {
		mBehind.setVisibility(mShowing == SHOWING_MENU ? VISIBLE : INVISIBLE);
		mSecondary.setVisibility(mShowing == SHOWING_SECONDARY ? VISIBLE : INVISIBLE);
		int shift = Math.max(0, getWidth() - mBehindOffset);
		mAbove.setTranslationX(mShowing == SHOWING_MENU ? shift : mShowing == SHOWING_SECONDARY ? -shift : 0);
	}
}
