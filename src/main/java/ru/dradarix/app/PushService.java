package ru.dradarix.app;

import ru.rustore.sdk.pushclient.messaging.service.RuStoreMessagingService;

/**
 * Получает новый push-токен RuStore и передаёт его в LauncherActivity.
 */
public class PushService extends RuStoreMessagingService {

  /**
   * Runs whenever RuStore issues a new token. It passes the application context, not the service.
   */
  @Override
  public void onNewToken(String token) {
    // Передаём новый токен в LauncherActivity
    LauncherActivity.sendPushToken(getApplicationContext(), token);
  }
}
