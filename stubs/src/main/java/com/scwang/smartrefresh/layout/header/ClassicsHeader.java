// Stand-in for SmartRefreshLayout 1.0.x's ClassicsHeader (not served on Maven Central): a title line
// that follows the pull state and a "last updated" line.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnStateChangedListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicsHeader extends LinearLayout implements OnStateChangedListener {

    private final TextView mTitleText;
    private final TextView mLastUpdateText;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        mTitleText = new TextView(context);
        mTitleText.setText("下拉可以刷新");
        mLastUpdateText = new TextView(context);
        addView(mTitleText);
        addView(mLastUpdateText);
        setLastUpdateTime(new Date());
    }

    public TextView getTitleText() {
        return mTitleText;
    }

    public TextView getLastUpdateText() {
        return mLastUpdateText;
    }

    private void setLastUpdateTime(Date time) {
        mLastUpdateText.setText("上次更新 " + new SimpleDateFormat("M-d HH:mm", Locale.CHINA).format(time));
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
                mTitleText.setText("下拉可以刷新");
                break;
            case ReleaseToRefresh:
                mTitleText.setText("释放立即刷新");
                break;
            case Refreshing:
                mTitleText.setText("正在刷新...");
                break;
            case None:
                if (oldState == RefreshState.Refreshing) {
                    mTitleText.setText("刷新完成");
                    setLastUpdateTime(new Date());
                }
                break;
            default:
                break;
        }
    }
}
