/*
 * Stands in for the old support library's Fragment, which ARouter 1.5.2 still checks a fragment
 * route's instance against (on a device Jetifier rewrites that check to androidx). The app's
 * fragments are androidx ones, so nothing extends this.
 */
package android.support.v4.app;

public class Fragment {

    public void setArguments(android.os.Bundle args) {
    }
}
