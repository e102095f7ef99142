/*
 * Carries one cell's display and drag data in public fields and lets it cross Parcel boundaries.
 * The two full constructors differ only in taking an icon resource id or an image path. The
 * one-argument constructor fills only the name and is what the parcel creator builds on. Only
 * name, desc, icon and dragDropable are written and read back, so every other field comes back
 * with its declared default.
 */
package com.wellebex.quotewidget.item;

import android.os.Parcel;
import android.os.Parcelable;

public class CellInfo implements Parcelable{
	public static enum CellType{
		TYPE_APP,TYPE_ADD,TYPE_TRASH, TYPE_COLLECT
	}
	public String name = "1";
	public String desc ;
	public String tag ;
	
	public int icon;
	public CellType type ;
	public int position;
	public boolean canRemove = true;
	public boolean dragDropable ;
	
	public String author;
	public String id;
	public boolean added = false;
	
	public boolean isNew = false;
	public boolean isCollect = false;
	public boolean isNewAdd = false;
	public String isDefaultSelect = "no";
	public String mIconPath;
	
	public CellInfo(String id , String name, int resId,String desc,CellType type,boolean dragDropeable, String tag, int position ){
		this.id = id ;
		this.tag = tag;
		this.name=name ;
		this.icon=resId ;
		this.desc=desc ;
		this.type = type ;
		this.dragDropable = dragDropeable ;
		this.position = position;
	}
	
	public CellInfo(String id , String name, String imagePath ,String desc,CellType type,boolean dragDropeable, String tag, int position ){
		this.id = id ;
		this.tag = tag;
		this.name=name ;
		this.mIconPath=imagePath ;
		this.desc=desc ;
		this.type = type ;
		this.dragDropable = dragDropeable ;
		this.position = position;
	}
	
	public CellInfo(String infoName){
		this.name = infoName ;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<CellInfo> CREATOR = new Parcelable.Creator<CellInfo>(){
		@Override
		public CellInfo createFromParcel(Parcel source) {
			 // Reads must follow writeToParcel's order exactly: name string, desc string, icon
			 // int, then a boolean array.
			 CellInfo parInfo = new CellInfo(source.readString()) ;
			 parInfo.desc = source.readString() ;
			 parInfo.icon = source.readInt();
			 // The array passed to readBooleanArray must have the written length of one.
			 boolean[] dragDropArray = new boolean[1];
			 source.readBooleanArray(dragDropArray) ;
			 parInfo.dragDropable = dragDropArray[0] ;
			return parInfo;
		}

		@Override
		public CellInfo[] newArray(int size) {
			return new CellInfo[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(desc);
		dest.writeInt(icon);
		dest.writeBooleanArray(new boolean[]{dragDropable});
	}
}
