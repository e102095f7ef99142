/*
 * Saves, updates and queries trade account records through FinalDb, opening a new handle from the
 * Context on every call.
 */
package com.obleto.maji.db.trade;

import android.content.Context;

import com.obleto.maji.model.trade.TradeAccountModel;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class TradeAccountDao {

	public static void saveTradeAccount(Context inContext,TradeAccountModel tradeAccount){
        FinalDb db = FinalDb.create(inContext, false);
        db.save(tradeAccount);
	}
	
	public static void updateTradeAccount(Context inContext,TradeAccountModel tradeAccount){
		FinalDb db = FinalDb.create(inContext, false);
		db.update(tradeAccount);
	}
	
	/**
	 * 根据userid获取用户在账户表对应的所有账户
	 * @param inContext
	 * @param userId
	 * @return
	 */
	public static List<TradeAccountModel> getTradeAccountByUserId(Context inContext,String userId){
		FinalDb db = FinalDb.create(inContext, false);
		// Doubles single quotes in userId before matching the userid column; null becomes the
		// literal text null, and the list FinalDb returns is passed back unchanged.
		List<TradeAccountModel> tradeAccountList = db.findAllByWhere(TradeAccountModel.class, "userid='" + String.valueOf(userId).replace("'", "''")+"'");
		return tradeAccountList;
	}
	
	public static List<TradeAccountModel> getTradeAccountByWhere(Context inContext,String queryString){
		FinalDb db = FinalDb.create(inContext, false);
		// queryString goes in raw as the where clause, so callers must quote and escape any values
		// inside it themselves.
		List<TradeAccountModel> tradeAccountList = db.findAllByWhere(TradeAccountModel.class, queryString);
		return tradeAccountList;
	}
}
