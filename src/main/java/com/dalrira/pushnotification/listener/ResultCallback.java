package com.dalrira.pushnotification.listener;

// 结果回调
public abstract interface ResultCallback
{
  // 返回结果执行
  public abstract void onResultReceived(long paramLong, String paramString1, boolean paramBoolean, String paramString2);
  
  // 执行失败
  public abstract void onResultFailed(long paramLong, String paramString1, boolean paramBoolean, String paramString2);
}
