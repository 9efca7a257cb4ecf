// Stand-in for the RuStore push SDK's messaging service, which no registry here serves: only the
// members that the app uses. The SDK runs it and calls onNewToken with each new push token.
package ru.rustore.sdk.pushclient.messaging.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class RuStoreMessagingService extends Service {
  public void onNewToken(String token) {}

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
