/*
 * Error panel inflated from one layout, with a refresh image button, a hint text, and a network
 * hint with a network button. A tap on the refresh button, on the network button, or on any part
 * of the panel that no child consumes ends in RefreshButtonListener.refreshButton. With no
 * listener set, these taps do nothing. The setters only change the visibility, text, image or
 * clickability of the inflated children, so the owner decides which parts show.
 */
package com.syvotia.module.callshowbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.SLog;

/**
 * 加载错误界面父控件，包括：检查是否有网络，重新加载按钮，刷新按钮listener, 重新加载按钮listener
 */

public class RefreshView extends FrameLayout {
    private static final String TAG = "RefreshView";

    private RefreshButtonListener mRefreshButtonListener;
    private TextView mAccessNetworkButton;
    private TextView mAccessNetworkHint;
    private Context mContext;
    private int mModuleType = -1;
    private TextView mRefreshHint;
    private ImageView mRefreshButton;


    public RefreshView(Context context) {
        this(context, null);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RefreshView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initView();
    }

    private void initView() {
        // With attachToRoot true, inflate returns this view. The listener below is therefore set
        // on the RefreshView itself and catches taps that no clickable child takes.
        View root = LayoutInflater.from(mContext).inflate(R.layout.callshowbase_refresh_layout, this, true);
        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果点击了RefreshView中除了RefreshButton以外的，直接响应RefreshButton的Click事件
                mRefreshButton.performClick();
                SLog.d(TAG, "Click area beyond RefreshButton on which perform click");
            }
        });
        // Assigned after the root listener is set, which works because that listener only reads
        // the field when a click arrives later.
        mRefreshButton = (ImageView) findViewById(R.id.refreshButton);
        mRefreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mRefreshButtonListener) {
                    mRefreshButtonListener.refreshButton();
                }
            }
        });
        mRefreshHint = (TextView) findViewById(R.id.refresh_hint);
        mAccessNetworkHint = (TextView) findViewById(R.id.access_network_hint);
        mAccessNetworkButton = (TextView) findViewById(R.id.access_network_button);
        // Reuses the same callback as the refresh button, so the listener cannot tell which of the
        // two was tapped.
        mAccessNetworkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mRefreshButtonListener) {
                    mRefreshButtonListener.refreshButton();
                }
            }
        });
    }

    /**
     * Applies the visibility to the network button itself.
     */
    public void setAccessNetworkButtonHintVisibility(int visibility) {
        mAccessNetworkButton.setVisibility(visibility);
    }

    public void setAccessNetworkHintVisibility(int visibility) {
        mAccessNetworkHint.setVisibility(visibility);
    }

    public void setRefreshButtonClickable(boolean clickable) {
        mRefreshButton.setClickable(clickable);
    }

    public void setRefreshButtonImageResource(int resId) {
        mRefreshButton.setImageResource(resId);
    }

    public void setRefreshButtonListener(RefreshButtonListener listener) {
        mRefreshButtonListener = listener;
    }

    public void setRefreshButtonVisibility(int visibility) {
        mRefreshButton.setVisibility(visibility);
    }

    public void setRefreshHintText(int resId) {
        mRefreshHint.setText(resId);
    }

    public void setRefreshHintText(String hint) {
        mRefreshHint.setText(hint);
    }

    public void setRefreshHintVisibility(int visibility) {
        mRefreshHint.setVisibility(visibility);
    }

    /**
     * Shows the panel, the refresh button with the given image and the hint text. It gives the
     * network hint and the network button the same visibility.
     */
    @Deprecated
    public void setupContent(int resId, String hint, int visibility) {
        setVisibility(View.VISIBLE);
        setRefreshButtonVisibility(View.VISIBLE);
        setRefreshButtonImageResource(resId);
        setRefreshHintVisibility(View.VISIBLE);
        setRefreshHintText(hint);
        setAccessNetworkHintVisibility(visibility);
        setAccessNetworkButtonHintVisibility(visibility);
    }

    public interface RefreshButtonListener {
        void refreshButton();
    }
}
