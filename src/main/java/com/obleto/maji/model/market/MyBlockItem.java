/*
 * Pairs a MyStock with a separate Realtime object; since MyStock itself extends Realtime, each
 * item can carry two Realtime instances, and the no-argument constructor leaves both null.
 */
package com.obleto.maji.model.market;

import com.wellebex.quotewidget.item.Realtime;

public class MyBlockItem {

    protected MyStock myStock;
    protected Realtime lzgRealtime;

    public MyBlockItem(MyStock myStock, Realtime lzgRealtime) {
        this.myStock = myStock;
        this.lzgRealtime = lzgRealtime;
    }

    public MyBlockItem() {
    }

    public MyStock getMyStock() {
        return myStock;
    }

    public void setMyStock(MyStock myStock) {
        this.myStock = myStock;
    }

    public Realtime getLzgRealtime() {
        return lzgRealtime;
    }

    public void setLzgRealtime(Realtime lzgRealtime) {
        this.lzgRealtime = lzgRealtime;
    }
}
