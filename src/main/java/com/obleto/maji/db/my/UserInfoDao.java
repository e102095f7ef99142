/*
 * Saves, clears and looks up user info records through FinalDb, creating a new handle from the
 * Context on each call.
 */
package com.obleto.maji.db.my;

import android.content.Context;

import com.obleto.maji.model.my.UserInfoModel;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class UserInfoDao {
	public static void saveUserInfo(Context inContext,UserInfoModel userInfo){
        FinalDb db = FinalDb.create(inContext, false);
        db.save(userInfo);
	}
	
	public static void deleteUserInfo(Context inContext){
		FinalDb db = FinalDb.create(inContext, false);
		db.deleteAll(UserInfoModel.class);
	}
	
	public static UserInfoModel getUserInfoByUserId(Context inContext,String userId){
		UserInfoModel userInfo = null;
		
		FinalDb db = FinalDb.create(inContext, false);
		// Quotes in userId are doubled before matching user_id; the first match is returned, or
		// null when the list is null or empty.
		List<UserInfoModel> userInfoList = db.findAllByWhere(UserInfoModel.class, "user_id='" + String.valueOf(userId).replace("'", "''")+"'");
		if(userInfoList!=null && userInfoList.size() != 0){
			userInfo = userInfoList.get(0);
		}
		
		return userInfo;
	}
}
