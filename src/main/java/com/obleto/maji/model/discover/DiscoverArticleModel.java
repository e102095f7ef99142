/*
 * Carries one article's display data in m-prefixed fields reached through getm/setm accessors,
 * with ismArticleUpvoted for the boolean. No method derives one field from another.
 */
package com.obleto.maji.model.discover;

public class DiscoverArticleModel {
    private String mArticleContent;
    private int mArticleId;
    private String mArticleTitle;
    /**
     * A String, unlike mArticleUpvoteCount, which is an int. The read count is kept exactly as
     * supplied and cannot be used in arithmetic without parsing.
     */
    private String mArticleReadCount;
    /**
     * A long that defaults to 0. The code sets no unit or time zone, and a value of 0 cannot be
     * told apart from a time that was never set.
     */
    private long mArticleCreateTime;
    /**
     * Independent of mArticleUpvoteCount: setting this flag does not change the count. A caller
     * toggling an upvote has to update both fields itself.
     */
    private boolean mArticleUpvoted;
    private int mArticleUpvoteCount;
    private String mArticleAuthor;
    private String mArticleImgUrl;
    /**
     * mChannelSource and mChannelId are both ints that default to 0, so an unset channel reads the
     * same as channel 0.
     */
    private int mChannelSource;
    private String mArticleUrl;
    private int mChannelId;

    public String getmArticleContent() {
        return mArticleContent;
    }

    public void setmArticleContent(String mArticleContent) {
        this.mArticleContent = mArticleContent;
    }

    public int getmArticleId() {
        return mArticleId;
    }

    public void setmArticleId(int mArticleId) {
        this.mArticleId = mArticleId;
    }

    public String getmArticleTitle() {
        return mArticleTitle;
    }

    public void setmArticleTitle(String mArticleTitle) {
        this.mArticleTitle = mArticleTitle;
    }

    public String getmArticleReadCount() {
        return mArticleReadCount;
    }

    public void setmArticleReadCount(String mArticleReadCount) {
        this.mArticleReadCount = mArticleReadCount;
    }

    public long getmArticleCreateTime() {
        return mArticleCreateTime;
    }

    public void setmArticleCreateTime(long mArticleCreateTime) {
        this.mArticleCreateTime = mArticleCreateTime;
    }

    public boolean ismArticleUpvoted() {
        return mArticleUpvoted;
    }

    public void setmArticleUpvoted(boolean mArticleUpvoted) {
        this.mArticleUpvoted = mArticleUpvoted;
    }

    public int getmArticleUpvoteCount() {
        return mArticleUpvoteCount;
    }

    public void setmArticleUpvoteCount(int mArticleUpvoteCount) {
        this.mArticleUpvoteCount = mArticleUpvoteCount;
    }

    public String getmArticleAuthor() {
        return mArticleAuthor;
    }

    public void setmArticleAuthor(String mArticleAuthor) {
        this.mArticleAuthor = mArticleAuthor;
    }

    public String getmArticleImgUrl() {
        return mArticleImgUrl;
    }

    public void setmArticleImgUrl(String mArticleImgUrl) {
        this.mArticleImgUrl = mArticleImgUrl;
    }

    public int getmChannelSource() {
        return mChannelSource;
    }

    public void setmChannelSource(int mChannelSource) {
        this.mChannelSource = mChannelSource;
    }

    public String getmArticleUrl() {
        return mArticleUrl;
    }

    public void setmArticleUrl(String mArticleUrl) {
        this.mArticleUrl = mArticleUrl;
    }

    public int getmChannelId() {
        return mChannelId;
    }

    public void setmChannelId(int mChannelId) {
        this.mChannelId = mChannelId;
    }
}
