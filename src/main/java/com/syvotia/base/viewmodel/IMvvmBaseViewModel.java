package com.syvotia.base.viewmodel;

/**
 * View model of an MVVM page, bound to the page's layout under getBindingVariable().
 */
public interface IMvvmBaseViewModel<V> {
}
