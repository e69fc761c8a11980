/*
 * Gives subclasses a portrait, title-less activity with a shared title bar and a processing
 * overlay. init sets the content and looks up the bar, its centre text and container, its left and
 * right text views, and the overlay; every other helper dereferences those fields, so init must
 * run first. Each title setter first makes the bar visible.
 */
package org.galradex.common.ui;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.galradex.R;

public abstract class UBaseActivity extends UViewRenderActivity {
    protected RelativeLayout layout;

    protected FrameLayout    titleContainer;

    protected TextView       titleTxt;

    protected TextView       leftTxt;

    protected TextView       rightTxt;

    /**
     * requestWindowFeature only works before any content view is set, so this has to run before
     * init.
     */
    @Override
    public void prev(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * A resid of 0 or less skips setContentView, for subclasses that set their own content before
     * calling init; the lookups then search whatever content is present.
     */
    protected void init(int resid) {
        if (resid > 0)
            setContentView(resid);
        mProcStatus = findViewById(R.id.layout_processing_status);
        layout = (RelativeLayout) findViewById(R.id.layout_main_title_bar);
        titleContainer = (FrameLayout) findViewById(R.id.container_title);
        titleTxt = (TextView) findViewById(R.id.label_tv_title);

        leftTxt = (TextView) findViewById(R.id.main_title_bar_left_txt);
        rightTxt = (TextView) findViewById(R.id.main_title_bar_right_txt);
    }

    /**
     * INVISIBLE keeps the bar's space in the layout, whereas showTitleBar(false) uses GONE and
     * frees it.
     */
    protected void hideTitleBar() {
        layout.setVisibility(View.INVISIBLE);
    }

    protected void showTitleBar(boolean show) {
        // isShown also checks the parents' visibility, so the first branch may set a visibility the
        // view already has.
        if (show && !layout.isShown())
            layout.setVisibility(View.VISIBLE);
        if (!show && layout.getVisibility() != View.GONE)
            layout.setVisibility(View.GONE);
    }

    /**
     * Assigned in init; showProgress throws a null pointer exception if called earlier or if the
     * layout lacks this view.
     */
    private View mProcStatus;

    /**
     * While shown, the listener consumes every touch on the overlay so views beneath it get none;
     * hiding only changes visibility and leaves the listener set.
     */
    protected void showProgress(boolean show) {
        if (show) {
            // 拦截触摸事件，处理中时屏蔽下层操作
            mProcStatus.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return true;
                }
            });
            mProcStatus.setVisibility(View.VISIBLE);
        } else {
            mProcStatus.setVisibility(View.GONE);
        }
    }

    protected void setBackgroundColor(int color) {
        layout.setBackgroundColor(color);
    }

    protected void setBackgroundResource(int resid) {
        layout.setBackgroundResource(resid);
    }

    public String getCenterTitle() {
        return titleTxt.getText().toString();
    }

    /**
     * The text and the custom view share the centre slot, so each setter hides the other.
     */
    protected void setCenterTitle(String title) {
        showTitleBar(true);
        titleContainer.setVisibility(View.GONE);
        titleTxt.setText(title);
        titleTxt.setVisibility(View.VISIBLE);
    }

    protected void setCenterTitle(int resid) {
        setCenterTitle(getResources().getString(resid));
    }

    protected void setCenterView(View view) {
        showTitleBar(true);
        titleTxt.setVisibility(View.GONE);
        // Clearing first means only the latest view is shown and any earlier one is detached.
        titleContainer.removeAllViews();
        titleContainer.addView(view);
        titleContainer.setVisibility(View.VISIBLE);
    }

    protected void showLeft(boolean show) {
        if (show && !leftTxt.isShown())
            leftTxt.setVisibility(View.VISIBLE);
        if (!show && leftTxt.getVisibility() != View.GONE)
            leftTxt.setVisibility(View.GONE);
    }

    protected void showRight(boolean show) {
        if (show && !rightTxt.isShown())
            rightTxt.setVisibility(View.VISIBLE);
        if (!show && rightTxt.getVisibility() != View.GONE)
            rightTxt.setVisibility(View.GONE);
    }

    protected void setLeftTitle(String title) {
        setLeftTitle(title, null);
    }

    /**
     * A null listener removes any earlier click handler; a drawable set by setLeftImage stays
     * beside the text.
     */
    protected void setLeftTitle(String title, OnClickListener listener) {
        showTitleBar(true);
        leftTxt.setText(title);
        leftTxt.setVisibility(View.VISIBLE);
        leftTxt.setOnClickListener(listener);
    }

    protected void setLeftImage(int resid) {
        setLeftImage(resid, null);
    }

    protected void setLeftImage(int resid, OnClickListener listener) {
        showTitleBar(true);
        Drawable leftimg = getResources().getDrawable(resid);
        // setCompoundDrawables draws using the drawable's bounds, so they are set to its minimum
        // size first.
        leftimg.setBounds(0, 0, leftimg.getMinimumWidth(), leftimg.getMinimumHeight());
        leftTxt.setCompoundDrawables(leftimg, null, null, null);
        leftTxt.setVisibility(View.VISIBLE);
        leftTxt.setOnClickListener(listener);
    }

    protected void setRightTitle(String title, OnClickListener listener) {
        showTitleBar(true);
        // Clears an image left by setRightImage, just as setRightImage clears the text, so the
        // right item shows only one of them.
        rightTxt.setCompoundDrawables(null, null, null, null);
        rightTxt.setText(title);
        rightTxt.setVisibility(View.VISIBLE);
        rightTxt.setOnClickListener(listener);
    }

    protected void setRightImage(int resid, OnClickListener listener) {
        showTitleBar(true);
        rightTxt.setText("");
        Drawable rightimg = getResources().getDrawable(resid);
        rightimg.setBounds(0, 0, rightimg.getMinimumWidth(), rightimg.getMinimumHeight());
        rightTxt.setCompoundDrawables(null, null, rightimg, null);
        rightTxt.setVisibility(View.VISIBLE);
        rightTxt.setOnClickListener(listener);
    }
}
