/*
 * Forwards lifecycle events to MyApp, and only ON_START does anything: it calls
 * onMoveToForeground. Events passed with onAny set, and every other event, are ignored.
 */
package com.zenletia.fruitmatch;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/** 监听应用切回前台 */
public class MyApp_LifecycleAdapter implements GeneratedAdapter {
  final MyApp mReceiver;

  MyApp_LifecycleAdapter(MyApp receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // The receiver only reacts to ON_START, so the onAny pass returns without calling anything.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      // With no logger the call always runs; with one, it runs only when approveCall accepts this
      // method name.
      if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
        mReceiver.onMoveToForeground();
      }
      return;
    }
  }
}
