/*
 * Mutable holder pairing a View with four edge coordinates, as given to the constructor or
 * setters. The values are stored without any check that left is below right or top below bottom,
 * and nothing here derives them from the view.
 */
package com.fenlero.immo;

import android.view.View;

public class ViewPosition {
    private View view;
    private int left;
    private int top;
    private int right;
    private int bottom;

    public ViewPosition(View view, int left, int top, int right, int bottom) {
        this.view = view;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public View getView() {
        return view;
    }
}
