/*
 * Orders MyStock entries by change-rate string, smallest first. Each rate has its percent sign
 * stripped before parsing, and a null, empty or "--" rate counts as 0. So "-1.5%" sorts before a
 * missing rate, which sorts before "2.3%".
 */
package com.obleto.maji.ui.market.Self;

import com.obleto.maji.model.market.MyStock;

import java.util.Comparator;

public class SelfSortZdfAsc implements Comparator{

	@Override
	public int compare(Object lhs, Object rhs) {
		double Px_change_rate1_double=0.00,Px_change_rate2_double=0.00;
		MyStock myStock1 = (MyStock) lhs;
		MyStock myStock2 = (MyStock) rhs;
		String Px_change_rate1=myStock1.getPx_change_rate();
		if("".equals(Px_change_rate1)||Px_change_rate1==null||"--".equals(Px_change_rate1)){//没有获取到数据
			Px_change_rate1_double=0.00;
		}else{
			Px_change_rate1_double=Double.valueOf(Px_change_rate1.replace("%", ""));//转成double计算
		}
		String Px_change_rate2=myStock2.getPx_change_rate();
		if("".equals(Px_change_rate2)||Px_change_rate2==null||"--".equals(Px_change_rate2)){//没有获取到数据
			Px_change_rate2_double=0.00;
		}else{
			Px_change_rate2_double=Double.valueOf(Px_change_rate2.replace("%", ""));
		}
		return Px_change_rate1_double<Px_change_rate2_double?-1:(Px_change_rate1_double==Px_change_rate2_double?0:1);
	}

}
