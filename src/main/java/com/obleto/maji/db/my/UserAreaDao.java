/*
 * Stores and looks up administrative area records in a local SQLite database through FinalDb,
 * keyed by name, code and parent name. makeSureHasData seeds the table once from the LocList.xml
 * asset when no row with code '1' exists, parsing it with LocListHelper.LocHandler and handing the
 * parsed list to saveAreaList. Every method builds its own FinalDb or SQLiteDatabase handle from
 * the given Context, so no state is kept between calls.
 */
package com.obleto.maji.db.my;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obleto.maji.model.my.UserAreaModel;
import com.obleto.maji.tools.LocListHelper;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.tsz.afinal.FinalDb;

public class UserAreaDao {
	public static void saveArea(Context inContext,UserAreaModel userArea){
        FinalDb db = FinalDb.create(inContext, false);
        db.save(userArea);
	}
	public static void saveAreaList(Context inContext, List<UserAreaModel> userAreaList ){
		// Opens afinal.db directly instead of going through FinalDb, so the UserAreaModel table
		// must already exist or every insert fails.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(inContext.getDatabasePath("afinal.db"), null);
		// One transaction wraps all inserts, so a throw on any row skips setTransactionSuccessful
		// and endTransaction rolls back the whole batch.
		db.beginTransaction();
		try {
			for (UserAreaModel userArea : userAreaList) {
				Object[] args;
				args = new Object[] {userArea.getName(), userArea.getCode(),userArea.getParent() };
				String sql = "INSERT INTO UserAreaModel (name,code,parent) VALUES(?,?,?)";
				db.execSQL(sql,args);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
	        db.endTransaction();
		}
        db.close();
	}
    public static void makeSureHasData(Context inContext){
    	// 确保数据库初始已有数据
        FinalDb db = FinalDb.create(inContext);
        // A row with code '1' stands in for a filled table; if that row is missing, the whole XML
        // is loaded again.
        List<UserAreaModel> uList = db.findAllByWhere(UserAreaModel.class, "code='1'");
        if (uList==null || uList.isEmpty()|| uList.size()==0){
	    	try {
				//读取assets中区域信息的XML文件
				InputStream stream = inContext.getAssets().open("LocList.xml");
				//获得解析SAX解析器的工厂实例
		    	SAXParserFactory  factory = SAXParserFactory.newInstance() ;
		    	//从工厂中获取SAX解析器
		        SAXParser parser = factory.newSAXParser();
		        LocListHelper.LocHandler handler = new LocListHelper.LocHandler() ;
		        // The handler builds its model list while parsing, so getModelList can only be
		        // read after parse returns.
		        parser.parse(stream, handler);
		        stream.close();
		        long time = System.currentTimeMillis();
		        Log.i("sql", "Before bulk insert Time is:" + time);
		        //保存到本地数据库
		        saveAreaList(inContext,handler.getModelList());
		        long time2 = System.currentTimeMillis();
		        Log.i("sql", "After bulk insert Time is:" + time2);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
	}
	/**
	 * 获取所有
	 * @param inContext
	 * @return
	 */
	public static List<UserAreaModel> getAll(Context inContext){
        FinalDb db = FinalDb.create(inContext, false);
        return db.findAll(UserAreaModel.class);
	}
	/**
	 * 获取下级
	 * @param inContext
	 * @param inParentName 父行政划分的名称
	 * @return
	 */
	public static List<UserAreaModel> queryByParent(Context inContext,final String inParentName){
        FinalDb db = FinalDb.create(inContext, false);
		// Single quotes are doubled before quoting, so a parent of O'Hare becomes 'O''Hare'; a
		// null name becomes the literal text null.
		return db.findAllByWhere(UserAreaModel.class, "parent='" + String.valueOf(inParentName).replace("'", "''") + "'");
	}
	/**
	 * 清空
	 * @param inContext
	 */
	public static void clear(Context inContext){
        FinalDb db = FinalDb.create(inContext);
        db.deleteAll(UserAreaModel.class);
	}
	
	public static String queryParentName(Context inContext,final String inName){
        FinalDb db = FinalDb.create(inContext);
        // Names are not unique, so only the first row found decides the result; null is returned
        // when none matches.
        List<UserAreaModel> modelList = db.findAllByWhere(UserAreaModel.class, "name='" + String.valueOf(inName).replace("'", "''") + "'");
        if(modelList==null || modelList.isEmpty() || modelList.size()==0){
        	return null;
        }
		return modelList.get(0).getParent();
	}
}
