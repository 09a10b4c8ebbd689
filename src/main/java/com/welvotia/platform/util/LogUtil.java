/*
 * Turns counters kept in shared preferences into pipe-separated report strings and zeroes them
 * again. Float-view counters form a 10 by 2 grid keyed "log_i_j", login and register counters use
 * "log2_1" to "log2_8", and menu counters are four named keys raised by setMenulog. Each generate
 * or get method has a matching reset method that zeroes the same keys.
 */
package com.welvotia.platform.util;

import android.content.Context;
import android.text.TextUtils;

import com.welvotia.platform.GowanService;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.storage.SpUtils;

public class LogUtil {
	/**
	 * Row 0 and row 9 get fixed labels. Rows 1 to 8 are named after float menu i, taken from the
	 * name cached under "menu_i" when isMenuExposure is set, otherwise from the current init
	 * result. Zero counters are left out. Example: log_2_1 = 5 with menu 2 named "Gift" gives
	 * "Gift-2-1:5".
	 */
	public static String generateFloatViewLog(Boolean isMenuExposure,Context context) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 10; i ++) {
			for (int j = 0; j < 2; j ++) {
				int value = SpUtils.getIntValue(context, "log_" + i + "_" + j);
				if (value != 0) {
					if (i == 0) {
						sb.append("浮标" + "-" + i + "-" + j + ":" + value + "|");
					} else if (i == 9) {
						sb.append("广告" + "-" + i + "-" +j  + ":" + value + "|");
						// In row 9 a nonzero column 0 ends the row, so column 1 is reported only
						// when column 0 is zero.
						break;
					} else {
						if(isMenuExposure){
							String menuName = SpUtils.getStringValue(context, "menu_" + i);
							if (!TextUtils.isEmpty(menuName)) {
								sb.append(menuName + "-" + i + "-" + j + ":" + value + "|");
								// Skips the live menu lookup once a cached name has been used.
								continue;
							}
						}
                         
						if (GowanService.initResult != null) {
							// Row i maps to menu index i-1, so the size check keeps get() in
							// range; rows past the menu count are left out of the report.
							if (GowanService.initResult.getFloatMenus() != null && i <= GowanService.initResult.getFloatMenus().size()) {
								sb.append(GowanService.initResult.getFloatMenus().get(i - 1).getName() + "-" + i + "-" + j + ":" + value + "|");
							}
						}
					}
					
				}
			}
		}
		
		// Caches the current menu names only after the report is built, so the next call with
		// isMenuExposure reads the names as they are now.
		if(isMenuExposure && GowanService.initResult != null&& GowanService.initResult.getFloatMenus() != null){
			for (int i = 1; i < GowanService.initResult.getFloatMenus().size()+1; i++) {
				SpUtils.setStringValue(context, "menu_"+i, GowanService.initResult.getFloatMenus().get(i-1).getName());
			}
		}
		
		// Drops the trailing "|"; an empty builder stays empty.
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		
		return sb.toString();
	}
	
	public static void resetFloatViewLog(Context context) {
		for (int i = 0; i < 10; i ++) {
			for (int j = 0; j < 2; j ++) {
				SpUtils.setIntValue(context, "log_" + i + "_" + j,0);
			}
		}
	}
	
	
	/**
	 * Reads keys 1 to 8 only, giving output such as "2:3|5:1".
	 */
	public static String generateLoginRegisterLog(Context context) {
		StringBuilder sb = new StringBuilder();
		
		for (int i = 1; i < 9; i ++) {
			int value = SpUtils.getIntValue(context, "log2_" + i);
			if (value != 0) {
				sb.append(i).append(":").append(value).append("|");
			}
		}
		
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}
	
	public static void resetLoginRegisterLog(Context context) {
		for (int i = 1; i < 9; i ++) {
			SpUtils.setIntValue(context, "log2_" + i, 0);
		}
	}
	
	/**
	 * The last entry has no trailing separator, so when the "my" counter is zero the string ends
	 * with "|".
	 */
	public static String getMenuLog(Context context) {
		StringBuilder sb = new StringBuilder();
		int hot = SpUtils.getIntValue(context, "log_account_hot");
		if (hot > 0) {
			sb.append("热点:").append(hot).append("|");
		}
		int gift = SpUtils.getIntValue(context, "log_account_gift");
		if (gift > 0) {
			sb.append("礼包:").append(gift).append("|");
		}
		
		int gonglue = SpUtils.getIntValue(context, "log_account_gonglue");
		if (gonglue > 0) {
			sb.append("攻略:").append(gonglue).append("|");
		}
		
		int my = SpUtils.getIntValue(context, "log_account_my");
		if (my > 0) {
			sb.append("账号:").append(my);
		}
		LoggerUtil.d("sendLog", "getMenuLog:"+sb.toString());
		return sb.toString();
	}

	public static void resetMenulog(Context context) {
		SpUtils.setIntValue(context, "log_account_hot", 0);
		SpUtils.setIntValue(context, "log_account_gift", 0);
		SpUtils.setIntValue(context, "log_account_gonglue", 0);
		SpUtils.setIntValue(context, "log_account_my", 0);
	}
	
	/**
	 * Positions 0 to 3 map to the four keys read by getMenuLog; the count is read, raised by one
	 * and written back.
	 */
	public static void setMenulog(Context context,int position){
		String key = null;
		switch (position) {
		case 0:
			key = "log_account_hot";
			break;
		case 1:
			key = "log_account_gift";
			break;
		case 2:
			key = "log_account_gonglue";
			break;
		case 3:
			key = "log_account_my";
			break;
		default:
			break;
		}
		int times = SpUtils.getIntValue(context, key) + 1;
		SpUtils.setIntValue(context, key, times);
		LoggerUtil.d("sendLog", key + ":" + times);
	}
}
