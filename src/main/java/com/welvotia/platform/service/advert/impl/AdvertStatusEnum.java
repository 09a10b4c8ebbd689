/*
 * Advert events the game can report; currently only game-center clicks.
 */
package com.welvotia.platform.service.advert.impl;

public enum  AdvertStatusEnum {

    //游戏中心点击
    ON_GAMECENTER_ONCLICK

}
