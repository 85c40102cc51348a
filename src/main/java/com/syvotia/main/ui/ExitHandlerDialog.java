/*
 * Full-screen exit prompt: the window is sized to match its parent at construction, and the layout
 * is inflated in onCreate on first show. The ExitConsoleView inside reports the user's choice
 * through a Boolean callback. True dismisses the dialog and navigates through ModuleNavigation;
 * false dismisses it and finishes the hosting activity. Each show, exit and next-step choice is
 * reported through BReport.
 */
package com.syvotia.main.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;
import com.syvotia.base.navigation.ModuleNavigation;
import com.syvotia.main.R;
import com.syvotia.main.views.ExitConsoleView;
import com.syvotia.report.BReport;

public class ExitHandlerDialog extends Dialog {
    private static final String TAG = "BackHandlerDialog";
    private Activity mActivity;

    public ExitHandlerDialog(@NonNull Context context) {
        this(context, 0);
    }

    public ExitHandlerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // The context must be an Activity: the cast throws otherwise, and the exit path calls
        // finish on it.
        mActivity = (Activity) context;
        init();
    }

    private void init() {
        getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
    }

    private void initView() {
        // Only valid after setContentView in onCreate has inflated the layout.
        ExitConsoleView view = (ExitConsoleView) findViewById(R.id.parent);
        view.setCallback(new Utils.Consumer<Boolean>() {
            @Override
            public void accept(Boolean willNextBtn) {

                if (willNextBtn) {
                    ExitHandlerDialog.this.dismiss();
                    ModuleNavigation.get().navigate(3);

                        BReport.get().onEvent(getContext(), 0,
                                "main_exit_dlg_next"
                        );

                } else {
                    BReport.get().onEvent(getContext(), 0,
                            "main_exit_dlg_clk"
                    );

                    ExitHandlerDialog.this.dismiss();
                    mActivity.finish();
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_exit_console_layout);
        initView();
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();

            // Reported after super.show() returns, so a show call that throws is not counted.
            BReport.get().onEvent(getContext(), 0,
                    "main_exit_dlg_show"
            );

    }
}
