package com.dalrira.pushnotification.listener;

import android.content.Intent;

// 广播接收基类接口
public abstract interface IntentReceiver
{
  // 广播接收
  public abstract void onReceive(Intent intent);
}
