/*
 * Extends Stock with a level number and three counts kept as strings; the getters and setters only
 * store and return them, with no parsing or checks.
 */
package com.wellebex.quotewidget.item;

public class BlockItem extends Stock {
    private int mBlockLevel;
    private String riseCount;
    private String fallCount;
    private String flatCount;

    public BlockItem(){
    }

    /**
     * Passes code and type to the Stock constructor; the level and the counts keep their defaults,
     * 0 and null, until set.
     */
    public BlockItem(String code, String type){
        super(code,type);
    }

    public int getBlockLevel() {
        return mBlockLevel;
    }

    public void setBlockLevel(int blockLevel) {
        this.mBlockLevel = blockLevel;
    }

    public String getRiseCount() {
        return riseCount;
    }

    public void setRiseCount(String riseCount) {
        this.riseCount = riseCount;
    }

    public String getFallCount() {
        return fallCount;
    }

    public void setFallCount(String fallCount) {
        this.fallCount = fallCount;
    }

    public String getFlatCount() {
        return flatCount;
    }

    public void setFlatCount(String flatCount) {
        this.flatCount = flatCount;
    }

}
