/*
 * Two user roles, each carrying the fixed index (1 or 2) that getIndex returns.
 */
package com.cynemex.base;

/**
 * 当前用户身份, SPUtil中以index保存
 */
public enum FRG {
    Driver(1), Passenger(2);

    private int index;

    FRG(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
