/*
 * Mutable holder for a transfer's total size, downloaded size and lost-data count, with toString
 * printing all three on one tab-separated line. All fields start at zero, and the setters store
 * any value without checking it.
 */
package com.mirora.map;

public final class TransferStats {
    private int totalSize;

    private int downloadedSize;

    private int lostDataNum;

    public int getLostDataNum() {
        return lostDataNum;
    }

    public void setLostDataNum(int lostDataNum) {
        this.lostDataNum = lostDataNum;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(int downloadedSize) {
        this.downloadedSize = downloadedSize;
    }
    
    @Override
    public String toString() {
    	return "mTotalSize: " + totalSize + "\tmDownloadedSize: " + downloadedSize + "\t mLostDataNum: " + lostDataNum;
    }
}
