/*
 * Keeps one shared instance that wraps a greenDAO friends table, stored in a database named after
 * the app package plus ".friend", alongside in-memory group and group-member maps, a private
 * SharedPreferences file and a saved Rong location callback. Only init(Context) opens the database
 * and sets mFriendsDao, so it has to run before any table method; getInstance() alone yields an
 * instance whose DAO and preferences stay null. Lookups find rows by user id with unique() and
 * return them as Friends lists or as Rong UserInfo objects. The update methods load a row, change
 * fields and write it back, and friendship state is a string status column compared against the
 * three status constants.
 */
package com.obleto.maji.rong;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obleto.maji.db.friends.DaoMaster;
import com.obleto.maji.db.friends.DaoSession;
import com.obleto.maji.db.friends.Friends;
import com.obleto.maji.db.friends.FriendsDao;
import com.obleto.maji.widget.contacts.pinyin.CharacterParser;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rong IMKit 数据 Provider。
 */
public class FriendsModel {

    private static final String TAG = "FriendsModel";
    public Context mContext;
    /**
     * Shared instance: each init call replaces it, and getInstance creates an empty one when init
     * has not run.
     */
    private static FriendsModel mFriendsModel;
    private DaoSession daoSession;
    private DaoMaster daoMaster;
    private FriendsDao mFriendsDao;
    /**
     * Only setGroupMap fills this; while it is null, getGroupNameById returns null for every id.
     */
    private HashMap<String, Group> groupMap;
    private HashMap<String, GroupUserInfo> groupUserInfoMap;
    private SharedPreferences mPreferences;
    private RongIM.LocationProvider.LocationCallback mLastLocationCallback;
    /**
     * Name of the private SharedPreferences file opened by the context constructor.
     */
    public static final String spName = "com.obleto.maji.friends";
    private FriendsModel() {
    }
    /**
     * Builds a fresh instance each time, so a second call opens a new helper and session on the
     * same database name.
     */
    public static void init(Context context) {
        mFriendsModel = new FriendsModel(context);
    }
    public static FriendsModel getInstance() {
        if (mFriendsModel == null) {
            mFriendsModel = new FriendsModel();
        }
        return mFriendsModel;
    }

    /**
     * Values held in the status column and compared as strings; for example, loadAllFriends,
     * isFriend and getFriendListId keep only rows whose status equals "1", and getFriendsAdd keeps
     * rows with "2".
     */
    public static final String Friend_Status = "1";
    public static final String Request_Status = "2";
    public static final String Reject_Status = "3";
    
    private FriendsModel(Context context) {
        mContext = context;
        mFriendsModel = this;
        mPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        Log.i(TAG, "FriendsModel: "+mPreferences);
        // Both fields are still null in a newly built object, so this block always creates a
        // helper and a new session.
        if (daoSession == null) {
            if (daoMaster == null) {
                DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, context.getPackageName()+".friend", null);
                daoMaster = new DaoMaster(helper.getWritableDatabase());
            }
            daoSession = daoMaster.newSession();
        }
        mFriendsDao = daoSession.getFriendsDao();

    }

    public List<Friends> loadAllData(){
        return mFriendsDao.loadAll();
    }
    public List<Friends> loadAllFriends() {
        List<Friends>friendss = mFriendsDao.queryBuilder().where(FriendsDao.Properties.Status.eq(Friend_Status)).list();
        return friendss;
    }
    public List<Friends> loadAllFriendsOrderPinyin() {
        return mFriendsDao.loadAllOrderPinyin();
    }
    public void deleteFriends(){
        mFriendsDao.deleteAll();
    }
    /**
     * A row for targetid must exist, because the result of unique() is used without a null check.
     * The name, portrait and id setters write back the values the row already holds, so only the
     * status actually changes.
     */
    public void updateFriends(String targetid, String status) {
        Friends friends = mFriendsDao.queryBuilder().where(FriendsDao.Properties.Userid.eq(targetid)).unique();
        friends.setStatus(status);
        friends.setUsername(friends.getUsername());
        friends.setPortrait(friends.getPortrait());
        friends.setUserid(friends.getUserid());
        mFriendsDao.update(friends);
    }

    /**
     * Recomputes the pinyin and first letters from the new remark name, so that key searches and
     * pinyin ordering follow the remark. An unknown userId is ignored.
     */
    public void updateFriReName(String userId, String reName) {
        Friends friends = mFriendsDao.queryBuilder().where(FriendsDao.Properties.Userid.eq(userId)).unique();
        if(friends != null) {
            friends.setRename(reName);
            CharacterParser parser = new CharacterParser();
            String pinyin = parser.getSelling(reName);
            String letters = parser.getFirstLetter(reName);
            friends.setPinyin(pinyin);
            friends.setLetters(letters);
            mFriendsDao.update(friends);
        }
    }


    public void updateFriToTop(String userId, boolean toTop) {
        Friends friends = mFriendsDao.queryBuilder().where(FriendsDao.Properties.Userid.eq(userId)).unique();
        if(friends != null) {
            friends.setIsToTop(toTop);
            mFriendsDao.update(friends);
        }
    }

    public void updateFriNoDisturbing(String userId, boolean nodisturbing) {
        Friends friends = mFriendsDao.queryBuilder().where(FriendsDao.Properties.Userid.eq(userId)).unique();
        if(friends != null) {
            friends.setIsNoDisturbing(nodisturbing);
            mFriendsDao.update(friends);
        }
    }

    public void updateFriSubscribe(String userId, boolean subscribe) {
        Friends friends = mFriendsDao.queryBuilder().where(FriendsDao.Properties.Userid.eq(userId)).unique();
        if(friends != null) {
            friends.setIsSubscribe(subscribe);
            mFriendsDao.update(friends);
        }
    }

    public void insertOrReplaceFriends(Friends info) {
        mFriendsDao.insertOrReplace(info);
    }

    /**
     * Sets only status, name, portrait and user id, so a row it replaces loses fields such as
     * remark and pinyin. String.valueOf turns a null portrait Uri into the text "null".
     */
    public void insertOrReplaceUserInfo(UserInfo info, String status) {
        Friends friends = new Friends();
        friends.setStatus(status);
        friends.setUsername(info.getName());
        friends.setPortrait(String.valueOf(info.getPortraitUri()));
        friends.setUserid(info.getUserId());
        mFriendsDao.insertOrReplace(friends);
    }

    /**
     * Returns true only when the id is non-null and a row exists with status "1". A null id or a
     * missing row gives false.
     */
    public boolean isFriend(String id) {
        boolean result = false;
        if (id != null) {
            Friends friends = mFriendsDao.queryBuilder().where(FriendsDao.Properties.Userid.eq(id)).unique();
            if(friends != null) {
                if (friends.getStatus().equals(Friend_Status)) {
                    result = true;
                }
            }
        }
        return result;
    }
    public Friends getFriendsById(String userId) {
        if (userId == null) {
            return null;
        } else {
            Log.i(TAG, "getFriendsById: "+userId);
            Friends friends = mFriendsDao.queryBuilder().where(FriendsDao.Properties.Userid.eq(userId)).unique();
            if (friends == null) {
                return null;
            }else {
                return friends;
            }
        }
    }

    /**
     * Prefix match on either the full pinyin or the first letters, sorted by pinyin. For key "zs",
     * a row whose letters start with "zs" matches even if its pinyin starts with "zhang". The key
     * goes into LIKE as given, so % and _ in it act as wildcards.
     */
    public List<Friends> getFriendsListByKey(String key) {
        if (key == null) {
            return null;
        }
        List<Friends>friendss = mFriendsDao.queryBuilder().whereOr(
                FriendsDao.Properties.Pinyin.like(key+"%"),
                FriendsDao.Properties.Letters.like(key+"%")
        ).orderAsc(FriendsDao.Properties.Pinyin).list();
        return friendss;
    }

    /**
     * Substring match on the remark name only, ordered by pinyin. Rows with a null remark never
     * match, because LIKE on NULL is not true.
     */
    public List<Friends> getFriendsListByName(String key) {
        if (key == null) {
            return null;
        }
        List<Friends>friendss = mFriendsDao.queryBuilder().where(FriendsDao.Properties.Rename.like("%"+key+"%")).orderAsc(FriendsDao.Properties.Pinyin).list();
        return friendss;
    }

    public List<Friends> getFriendsAdd() {
        List<Friends>friendss = mFriendsDao.queryBuilder().where(FriendsDao.Properties.Status.eq(Request_Status)).list();
        return friendss;
    }
    /**
     * An id with no row is a no-op.
     */
    public void removeFriend(String userId) {
        Friends friends = mFriendsDao.queryBuilder().where(FriendsDao.Properties.Userid.eq(userId)).unique();
        if (friends != null) {
            mFriendsDao.delete(friends);
        }
    }

    /**
     * Builds a Rong UserInfo from the stored row and parses the portrait string as a Uri. A null
     * id returns null.
     */
    public UserInfo getUserInfoById(String userId) {
        UserInfo userInfo = null;
        if (userId != null) {
            Friends friends = mFriendsDao.queryBuilder().where(FriendsDao.Properties.Userid.eq(userId)).unique();
            if (friends != null||getInstance() == null) {
                userInfo = new UserInfo(friends.getUserid(), friends.getUsername(), Uri.parse(friends.getPortrait()));
            }
        }
        return userInfo;
    }

    /**
     * A null id counts as present and returns true; only a non-null id with no row returns false.
     */
    public boolean hasUserId(String userId) {
        if (userId != null) {
            Friends friends = mFriendsDao.queryBuilder().where(FriendsDao.Properties.Userid.eq(userId)).unique();
            if(friends == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collects the user ids of status "1" rows in query order. The raw List return type holds
     * Strings.
     */
    public List getFriendListId() {
        List<String> userIdList =new ArrayList<String>();
        List<Friends>friendss = mFriendsDao.queryBuilder().where(FriendsDao.Properties.Status.eq(Friend_Status)).list();
        if (friendss == null) {
            userIdList  = null;
        }else{
            for (int i = 0; i < friendss.size(); i++) {
                userIdList.add(friendss.get(i).getUserid());
            }
        }
        return userIdList;
    }

    /**
     * Turns each status "1" row into a UserInfo. The cast succeeds because the list is created as
     * an ArrayList.
     */
    public ArrayList<UserInfo> getFriendList() {
        List<UserInfo> userInfoList =new ArrayList<UserInfo>();
        List<Friends>friendss = mFriendsDao.queryBuilder().where(FriendsDao.Properties.Status.eq(Friend_Status)).list();
        if (friendss == null) {
            userInfoList  = null;
        }else{
            for (int i = 0; i < friendss.size(); i++) {
                    UserInfo userInfo = new UserInfo(friendss.get(i).getUserid(),
                        friendss.get(i).getUsername(),
                            Uri.parse(friendss.get(i).getPortrait()));
                    userInfoList.add(userInfo);
            }
        }
        return (ArrayList<UserInfo>) userInfoList;
    }

    /**
     * Queries each id in turn and keeps only rows for which getKey returns a key, so the result
     * keeps the order of userIds but may be shorter. FriendsList gains exactly one entry per id,
     * which keeps FriendsList.get(i) aligned with userIds[i].
     */
    public ArrayList<UserInfo> getUserInfoList(String[] userIds) {
        List<UserInfo> userInfoList =new ArrayList<UserInfo>();
        List<Friends> FriendsList =new ArrayList<Friends>();
        for (int i = 0; i < userIds.length; i++) {
            Friends friends = mFriendsDao.queryBuilder().where(FriendsDao.Properties.Userid.eq(userIds[i])).unique();
            FriendsList.add(friends);
            if(mFriendsDao.getKey(FriendsList.get(i)) != null) {
                UserInfo userInfo = new UserInfo(FriendsList.get(i).getUserid(),
                        FriendsList.get(i).getUsername(),
                        Uri.parse(FriendsList.get(i).getPortrait()));
                userInfoList.add(userInfo);
            }
        }
        if (FriendsList == null) {
            userInfoList  = null;
        }
        return (ArrayList<UserInfo>) userInfoList;
    }

    /**
     * Same lookup as the array overload, with ids taken from a raw List whose elements go straight
     * into the query.
     */
    public ArrayList<UserInfo> getUserInfoList(List userIds) {
        List<UserInfo> userInfoList =new ArrayList<UserInfo>();
        List<Friends> FriendsList =new ArrayList<Friends>();
        for (int i = 0; i < userIds.size(); i++) {
            Friends friends = mFriendsDao.queryBuilder().where(FriendsDao.Properties.Userid.eq(userIds.get(i))).unique();
            FriendsList.add(friends);
            if(mFriendsDao.getKey(FriendsList.get(i)) != null) {
                UserInfo userInfo = new UserInfo(FriendsList.get(i).getUserid(),
                        FriendsList.get(i).getUsername(),
                        Uri.parse(FriendsList.get(i).getPortrait()));
                userInfoList.add(userInfo);
            }
        }
        if (FriendsList == null) {
            userInfoList  = null;
        }
        return (ArrayList<UserInfo>) userInfoList;
    }



    /**
     * Returns null for an empty or null id, and also for an id missing from a set groupMap. When
     * groupMap was never set, groupReturn stays null, so any id also returns null.
     */
    public String getGroupNameById(String groupid) {
        Group groupReturn = null;
        if (!TextUtils.isEmpty(groupid)) {
            if (groupMap != null) {
                if (groupMap.containsKey(groupid)) {
                    groupReturn = groupMap.get(groupid);
                } else {
                    return null;
                }
            }

            return groupReturn != null ? groupReturn.getName() : null;
        } else {
            return null;
        }
    }



    /**
     * Reads the user id from the shared instance's "DEMO_USERID" preference, falling back to
     * "default". Preferences exist only on an instance built by init.
     */
    public GroupUserInfo setGroupUserinfoByGroupId (String GroupId,String nickName) {
        GroupUserInfo groupUserInfo;
        String userId = getInstance().getSharedPreferences().getString("DEMO_USERID", "default");
        groupUserInfo = new GroupUserInfo(GroupId,userId,nickName);
        return groupUserInfo;
    }

    public GroupUserInfo setGroupUserinfoByGroupId (String GroupId,String userid,String nickName) {
        GroupUserInfo groupUserInfo;
        groupUserInfo = new GroupUserInfo(GroupId,userid,nickName);
        return groupUserInfo;
    }

    public SharedPreferences getSharedPreferences() {
        return mPreferences;
    }

    public HashMap<String, GroupUserInfo> getGroupUserInfoMap() {
        return this.groupUserInfoMap;
    }

    public void setGroupUserInfoMap(HashMap<String, GroupUserInfo> groupUserInfoMap) {
        this.groupUserInfoMap = groupUserInfoMap;
    }

    public void setGroupMap(HashMap<String, Group> groupMap) {
        this.groupMap = groupMap;
    }

    public HashMap<String, Group> getGroupMap() {
        return groupMap;
    }

    /**
     * Holds a single pending location callback; each set replaces the previous one.
     */
    public RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
        return mLastLocationCallback;
    }

    public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback lastLocationCallback) {
        this.mLastLocationCallback = lastLocationCallback;
    }
}
