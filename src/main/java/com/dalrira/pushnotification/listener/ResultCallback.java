package com.dalrira.pushnotification.listener;

// 结果回调
public abstract interface ResultCallback
{
  // 返回结果执行
  public abstract void onResultReceived(long id, String actionId, boolean isActive, String bizCode);
  
  // 执行失败
  public abstract void onResultFailed(long id, String actionId, boolean isActive, String bizCode);
}
