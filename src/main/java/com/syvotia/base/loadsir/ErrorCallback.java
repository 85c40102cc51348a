package com.syvotia.base.loadsir;

import com.kingja.loadsir.callback.Callback;
import com.syvotia.base.R;

/**
 * LoadSir page: Loading failed. A tap asks again.
 */
public class ErrorCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.base_layout_error;
    }
}
