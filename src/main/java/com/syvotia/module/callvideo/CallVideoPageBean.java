/*
 * Process-wide holder, created lazily through a static holder class, for the video column that is
 * currently selected. It stores a clone of the bean it is given.
 */
package com.syvotia.module.callvideo;

import com.syvotia.module.callvideo.bean.MenuColumnBean;

public class CallVideoPageBean {

    private CallVideoPageBean(){

    }

    public static CallVideoPageBean getInstance() {
        return SingleHolder.instance;
    }

    public MenuColumnBean.DataBean mColumnBean;

    /**
     * Clone failures and a null argument are both swallowed, so in those cases mColumnBean keeps
     * its previous value.
     */
    public void setCurrentColumnBean(MenuColumnBean.DataBean b) {
        try {
            mColumnBean = b.clone();
        } catch (Exception e) {
        }
    }


    private static class SingleHolder {
        static private CallVideoPageBean instance = new CallVideoPageBean();
    }

}
