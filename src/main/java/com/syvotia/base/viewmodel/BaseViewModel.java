package com.syvotia.base.viewmodel;

/**
 * Base of the app's view models.
 */
public class BaseViewModel<V> implements IMvvmBaseViewModel<V> {
}
