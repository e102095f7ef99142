/*
 * Stand-in for RongCloud's io.rong.imkit.model.GroupUserInfo (the RongCloud SDK can't be had
 * here): a member's nickname in one group.
 */
package io.rong.imkit.model;

/**
 * Has no getters, unlike the SDK's class.
 */
public class GroupUserInfo {

    private final String groupId;
    private final String userId;
    private final String nickname;

    public GroupUserInfo(String groupId, String userId, String nickname) {
        this.groupId = groupId;
        this.userId = userId;
        this.nickname = nickname;
    }
}
