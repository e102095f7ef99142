/*
 * Orders MyStock entries by latest price, lowest first, for the saved-stock list's price header.
 */
package com.obleto.maji.ui.market.Self;

import com.obleto.maji.model.market.MyStock;

import java.util.Comparator;

public class SelfSortNewPriceAsc implements Comparator{

	@Override
	public int compare(Object lhs, Object rhs) {
		MyStock myStock1 = (MyStock) lhs;
		MyStock myStock2 = (MyStock) rhs;
		return myStock1.getNewPrice()<myStock2.getNewPrice()?-1:(myStock1.getNewPrice()==myStock2.getNewPrice()?0:1);
	}

}
