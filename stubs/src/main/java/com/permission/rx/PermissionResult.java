// Stand-in for the renamed RxPermissions library's result type (com.permission.rx, not served on
// Maven Central): one permission's name and whether it is granted.
package com.permission.rx;

public class PermissionResult {
    public final String name;
    public final boolean allow;

    public PermissionResult(String name, boolean allow) {
        this.name = name;
        this.allow = allow;
    }
}
