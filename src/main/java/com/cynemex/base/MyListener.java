/*
 * Single-method callback that hands the chosen item of type T back to whoever registered the
 * listener.
 */
package com.cynemex.base;

/**
 * 列表条目选中回调
 */
public interface MyListener<T> {

    void onSelectItem(T item);
}
