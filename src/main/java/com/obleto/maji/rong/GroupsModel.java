/*
 * Keeps one shared instance over a greenDAO groups table, stored in a database named after the app
 * package plus ".groups", and loads, inserts, edits and deletes group rows by group id. Only
 * init(Context) opens the database, so it must run first; getInstance() alone returns an instance
 * whose DAO is never set. Each edit fetches the row with unique(), changes one field and calls
 * update.
 */
package com.obleto.maji.rong;

import android.content.Context;
import android.util.Log;

import com.obleto.maji.db.groups.DaoMaster;
import com.obleto.maji.db.groups.DaoSession;
import com.obleto.maji.db.groups.Groups;
import com.obleto.maji.db.groups.GroupsDao;

import java.util.List;

public class GroupsModel {

    private static final String TAG = "GroupsModel";
    public Context mContext;
    private static GroupsModel mGroupsModel;
    private DaoSession daoSession;
    private DaoMaster daoMaster;
    private GroupsDao mGroupDao;
    private GroupsModel() {
    }
    public static void init(Context context) {
        mGroupsModel = new GroupsModel(context);
    }
    public static GroupsModel getInstance() {
        if (mGroupsModel == null) {
            mGroupsModel = new GroupsModel();
        }
        return mGroupsModel;
    }

    private GroupsModel(Context context) {
        mContext = context;
        mGroupsModel = this;
        // Both fields are still null here, so every run of this constructor creates a helper and a
        // new session.
        if (daoSession == null) {
            if (daoMaster == null) {
                DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, context.getPackageName()+".groups", null);
                daoMaster = new DaoMaster(helper.getWritableDatabase());
            }
            daoSession = daoMaster.newSession();
        }
        mGroupDao = daoSession.getGroupsDao();

    }

    public List<Groups> loadAllData() {
        return mGroupDao.loadAll();
    }
    public void deleteGroup(){
        mGroupDao.deleteAll();
    }
    /**
     * Writes the row back unchanged. Like the other update methods, it needs the row to exist,
     * since the unique() result is not null-checked.
     */
    public void updateGroup(String targetid) {
        Groups groups = mGroupDao.queryBuilder().where(GroupsDao.Properties.Groupid.eq(targetid)).unique();
        mGroupDao.update(groups);
    }
    public void updateGroupName(String groupId, String reName) {
        Groups groups = mGroupDao.queryBuilder().where(GroupsDao.Properties.Groupid.eq(groupId)).unique();
        groups.setGroupname(reName);
        mGroupDao.update(groups);
    }

    public void updateNickName(String groupId,String nickName) {
        Groups groups = mGroupDao.queryBuilder().where(GroupsDao.Properties.Groupid.eq(groupId)).unique();
        groups.setNickname(nickName);
        mGroupDao.update(groups);
    }

    public void updateToTop(String groupId,boolean toTop) {
        Groups groups = mGroupDao.queryBuilder().where(GroupsDao.Properties.Groupid.eq(groupId)).unique();
        groups.setTotop(toTop);
        mGroupDao.update(groups);
    }

    public void updateNoDisturbing(String groupId,boolean nodisturbing) {
        Groups groups = mGroupDao.queryBuilder().where(GroupsDao.Properties.Groupid.eq(groupId)).unique();
        groups.setNotificatified(nodisturbing);
        mGroupDao.update(groups);
    }

    public void insertOrReplaceGroup(Groups info) {
        mGroupDao.insertOrReplace(info);
    }



    /**
     * Returns null for a null id or when no row has that id.
     */
    public Groups getGroupById(String groupId) {
        if (groupId == null) {
            return null;
        } else {
            Log.i(TAG, "getGroupById: "+ groupId );
            Groups groups = mGroupDao.queryBuilder().where(GroupsDao.Properties.Groupid.eq(groupId)).unique();
            return groups;
        }
    }

    /**
     * An unknown groupId is a no-op.
     */
    public void removeGroup(String groupId) {
        Groups groups = mGroupDao.queryBuilder().where(GroupsDao.Properties.Groupid.eq(groupId)).unique();
        if (groups != null) {
            mGroupDao.delete(groups);
        }
    }

    /**
     * Prefix match on the group name only, with no sort order. For key "ab", "abc" matches but
     * "xab" does not; a null key returns null.
     */
    public List<Groups> getGroupListByKey(String key) {
        if (key == null) {
            return null;
        }
        List<Groups>groupss = mGroupDao.queryBuilder().where(
                GroupsDao.Properties.Groupname.like(key+"%")
        ).list();
        return groupss;
    }



}
