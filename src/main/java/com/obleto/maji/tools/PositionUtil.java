/*
 * Finds the index of the largest-market-value holding, -1 for a null or empty list.
 */
package com.obleto.maji.tools;

import com.obleto.maji.model.trade.MyPositionList;

import java.util.List;

public class PositionUtil {
	
	/***
	 * @param dataList 当前账号持有股票列表
	 * @return 最重仓股票列表下标
	 */
	public static int  getHeavilyStock(List<MyPositionList> dataList){
		
		if(dataList == null || dataList.size() == 0){
			return -1;
		}
		
		int index = 0;
		// Starting at 0 means ties keep the first, and a list with no positive value returns 0.
		double max_value = 0;
		for(int i = 0; i < dataList.size(); ++i){
			MyPositionList data = dataList.get(i);
			if(data.getMarket_value() > max_value){
				index = i;
				max_value = data.getMarket_value();
			}
		}
		
		
		return index;
	}

	public static String getNewStock(){
		
		return "";
	}

}
