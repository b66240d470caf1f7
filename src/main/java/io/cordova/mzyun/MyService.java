/*
 * Subclass of JCommonService with nothing added, so every behaviour is inherited.
 */
package io.cordova.mzyun;

import cn.jpush.android.service.JCommonService;

public class MyService extends JCommonService {
}
