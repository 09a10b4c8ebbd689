/*
 * Callback contract through which the game reports advert-related events to the SDK.
 */
package com.welvotia.platform.service.advert;

import android.content.Context;

import com.welvotia.platform.service.advert.impl.AdvertStatusEnum;

/**
 * 广告对外SDK
 */
public interface AdvertSdkObserver {


    void reportAdvertEvent(Context context, AdvertStatusEnum advertStatusEnum);

}
