/*
 * Holds one menu entry's title, icon, id and flags, mostly in public fields. Every constructor
 * copies its keyId or title argument into both mTitle and mId, so the id doubles as a string
 * resource id. getTitle returns the literal Title when set and otherwise looks mTitle up in the
 * context's resources.
 */
package com.wellebex.quotewidget.item;

import android.content.Context;

public class CommonMenuItem {
	public int haveItem;
    public int mTitle;
    public String Title;
    public int mIcon;
    public String mIconPath;
    public String mName;
    public int mId;
    public Object tag = null;
    private String mJumpPageId;
    public boolean isShowNewIcon = false;
    
    public CommonMenuItem() {
	}
    
    public CommonMenuItem(int keyId, String title, int icon,int codeType, boolean isShowNewIcon) {
    	this.Title = title;
    	this.mIcon = icon;
    	// The int codeType is boxed into the Object tag, so getTag returns an Integer for entries
    	// built this way.
    	this.tag = codeType;
    	this.mTitle = keyId;
    	this.isShowNewIcon = isShowNewIcon;
    	this.mId = keyId;
    }

    public CommonMenuItem(int keyId, String title, String iconPath,int codeType, boolean isShowNewIcon) {
    	this.Title = title;
    	// -1 stands in place of a resource id; this entry's icon is the path that getLocalImg
    	// returns.
    	this.mIcon = -1;
    	this.mIconPath = iconPath;
    	this.tag = codeType;
    	this.mTitle = keyId;
    	this.isShowNewIcon = isShowNewIcon;
    	this.mId = keyId;
    }
    
    public CommonMenuItem(int title,int icon,String jumpPageId, boolean isShowNewIcon) {
    	this.mTitle = title;
    	this.mIcon = icon;
    	this.mId = title;
    	this.mJumpPageId = jumpPageId;
    	this.isShowNewIcon = isShowNewIcon;
	}
    
    public CommonMenuItem(int title,int icon, boolean isShowNewIcon) {
    	this.mTitle = title;
    	this.mIcon = icon;
    	this.mId = title;
    	this.isShowNewIcon = isShowNewIcon;
	}

    public String getLocalImg(){
    	return this.mIconPath;
    }
    
    
    public String getmJumpPageId() {
		return mJumpPageId;
	}

	public Object getTag() {
		return tag;
	}

	@Override
	public String toString() {
		return mTitle + " menu";
	}

	public CharSequence getTitle(Context context) {
        // With Title null and mTitle not a valid string resource id, getString throws
        // Resources.NotFoundException.
        return Title != null ? Title : context.getResources().getString(mTitle);
    }

    public boolean isShowNewIcon() {
		return isShowNewIcon;
	}

	public void setShowNewIcon(boolean isShowNewIcon) {
		this.isShowNewIcon = isShowNewIcon;
	}

	

}
