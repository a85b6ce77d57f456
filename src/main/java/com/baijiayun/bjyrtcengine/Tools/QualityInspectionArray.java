/*
 * Keeps a fixed-size sliding window of int samples with a running sum. add() appends until the
 * window is full, then evicts the oldest sample, and getAverage() returns -1 until the window is
 * full, then the integer mean. Size must be positive.
 */
package com.baijiayun.bjyrtcengine.Tools;

import com.baijiayun.bjyrtcsdk.Util.LogUtil;

import java.util.ArrayList;

public class QualityInspectionArray {

    private  int mSize;
    private  int mSum;
    private  ArrayList<Integer> mContainer;
    private  int mCurAverage = 0;

    public  QualityInspectionArray(int size) {
        mSize = size;
        mSum = 0;
        mContainer = new ArrayList<>(size);
    }

    ///将新值添加进去并更新统计值
    public void add(int value) {
        if (mContainer.size() < mSize) {
            LogUtil.i("q", "QualityInspectionArray mContainer add: "+ mContainer.size() + " mSize: " + mSize);
            mContainer.add(value);
            mSum += value; //缓存区未添满，那么下次统计时需要使用的累积值就自然等于新值叠加上原值
        } else {
            int top = mContainer.get(0); //获取最早添加的那项元素
            mContainer.remove(0); //并移除掉这项元素
            mContainer.add(value); //将新项添加到末尾
            mSum += (value - top); //下次统计的累积值就等于原值叠加上新值，并减去刚刚被移除掉的那项元素的值
        }
        // A negative sum empties the window, so getAverage() returns -1 until mSize new samples
        // arrive.
        if( mSum < 0 ){
            LogUtil.i("q", "QualityInspectionArray mSum: "+ mSum + " statsCode: "+ value);
            mSum = 0;
            mContainer.clear();
        }
    }

    ///计算当前缓存区的平均值，容器未添满前不计算
    int getAverage() {
        if (mContainer.size()<mSize) {
            LogUtil.i("q", "QualityInspectionArray mContainer: "+ mContainer.size() + " mSize: " + mSize);
            return -1;
        } else {
            // Integer division truncates: samples 5, 6, 8 in a window of 3 give 19 / 3 = 6.
            return mSum/mContainer.size();
        }
    }

    public void clear(){
        if( mContainer != null ){
            mContainer.clear();
            mSum = 0;
        }
    }
}
