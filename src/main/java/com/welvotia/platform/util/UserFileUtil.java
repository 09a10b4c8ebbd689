/*
 * Keeps the saved-account list in a JSON file under the app's private "user" directory and mirrors
 * the current account into shared preferences. Saving, deleting and clearing a phone each read the
 * whole file, parse it with UserJsonParserUtil, change the list and write it all back while
 * holding the lock on the file name. getUsers puts the preference account in front of the file
 * list. The file path is a static set by the constructor, so getInstance must run before any file
 * access.
 */
package com.welvotia.platform.util;

import android.content.Context;

import com.welvotia.platform.entry.User;
import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.platform.entry.UserInfoList;
import com.welvotia.utils.device.SDCardHelper;
import com.welvotia.utils.storage.FileUtil;

import java.io.File;
import java.util.ArrayList;

public class UserFileUtil extends FileUtil {

    public static final String TAG = "UserFileUtil";

    private Context mContext;
    private static UserFileUtil instance;
    /**
     * Also serves as the lock for file access; every method synchronizes on this same string once
     * the constructor has set it.
     */
    private static String fileName = "";

    private UserFileUtil(Context mContext) {
        this.mContext = mContext;
        UserFileUtil.fileName = SDCardHelper.getSDCardPrivateFilesDir(mContext, "user") +  File.separator + "JHUSER.DAT";
    }

    /**
     * Once created, the instance keeps the first Context it was given; contexts passed later are
     * ignored.
     */
    public static UserFileUtil getInstance(Context mContext) {
        try {
            if (instance == null) {
                synchronized (UserFileUtil.class) {
                    instance = new UserFileUtil(mContext);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * Writes the user to preferences first, then rebuilds the file list so it holds at most five
     * accounts: the one with the highest login count, the saved user when that is a different
     * account, then other file entries in file order.
     */
    public synchronized void saveUser(UserInfoInCache user, Context context) {
        if (user == null) {
            return;
        }
        try {
            User u = new User();
            u.setName(user.getUserName());
            u.setPassword(user.getUserPassword());
            UserSharedPreUtil.setUser(context, u);
            UserSharedPreUtil.setUserInfo(context, user);
            synchronized (fileName) {
                String userJson = readUserFile(context);
                UserInfoList userInfoList = UserJsonParserUtil.parserJsonForUserInfoList(userJson);
                // 没有数据
                ArrayList<UserInfoInCache> temp = new ArrayList<>();
                if (userInfoList == null || userInfoList.getUserInfos().size() == 0) {
                    userInfoList = new UserInfoList();
                    // A first saved account starts with a login count of 1.
                    user.setLoginTimes(1);
                    temp.add(user);
                } else {
                    // 如果有数据，则判断最近登录的多少次 得到最大值
                    long maxTimes = userInfoList.getUserInfos().get(0).getLoginTimes();
                    UserInfoInCache maxTimesUser = userInfoList.getUserInfos().get(0);
                    for (int i = 1; i < userInfoList.getUserInfos().size(); i++) {
                        long times = userInfoList.getUserInfos().get(i).getLoginTimes();
                        if (times > maxTimes) {
                            maxTimes = times;
                            maxTimesUser = userInfoList.getUserInfos().get(i);
                        }
                    }
                    // When no entry has a count yet, the saved user takes the leading slot, so the
                    // name check below matches and its own count goes up by one.
                    if (maxTimes == 0) {
                        maxTimesUser = user;
                    }
                    int flag = 1;
                    // When the saved user is already the top account, it replaces that entry with
                    // the count raised by one (7 becomes 8), and flag 0 keeps it from being added
                    // a second time.
                    if (maxTimesUser.getUserName().equals(user.getUserName())) {
                        user.setLoginTimes(maxTimesUser.getLoginTimes() + 1);
                        maxTimesUser = user;
                        flag = 0;
                    }
                    temp.add(maxTimesUser);
                    if (flag == 1) {
                        temp.add(user);
                    }
                    // size counts entries added after the first slots and starts at 1 when the
                    // user took a slot of its own. Example: flag 1 gives the leader, the user,
                    // then three others, so five in all either way.
                    int size = 0;
                    if (flag == 1) {
                        size = 1;
                    }
                    for (int i = 0; i < userInfoList.getUserInfos().size(); i++) {
                        if (size <= 3) {
                            String userName = userInfoList.getUserInfos().get(i).getUserName();
                            if (maxTimesUser.getUserName().equals(userName)) {
                                continue;
                            } else {
                                UserInfoInCache uictemp = userInfoList.getUserInfos().get(i);
                                if (user.getUserName().equals(userName)) {
                                    // The saved user's older entry is not copied; only its count,
                                    // plus one, carries over to the new entry.
                                    user.setLoginTimes(uictemp.getLoginTimes() + 1);
                                } else {
                                    temp.add(uictemp);
                                    size++;
                                }
                            }
                        } else {
                            break;
                        }
                    }

                }

                // The newly built list replaces the parsed one before the whole file is written
                // back.
                userInfoList.setUserInfos(temp);
                // 存储buffer
                FileUtil.writeInFile(fileName, userInfoList.toJson());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Clears the preference account when it has the same name, then removes matching entries from
     * the file, writing the file again after each removal.
     */
    public synchronized void deleteUser(UserInfoInCache user, Context context) {
        if (user == null) {
            return;
        }
        try {
            UserInfoInCache ui =  UserSharedPreUtil.getUserInfo(context);
            if (ui.getUserName().equals(user.getUserName())) {
                UserSharedPreUtil.deleteUserInfo(context);
            }
            synchronized (fileName) {
                String userJson = readUserFile(context);
                UserInfoList userInfoList = UserJsonParserUtil.parserJsonForUserInfoList(userJson);
                // 没有数据
                if (userInfoList == null || userInfoList.getUserInfos().size() == 0) {
                    return;
                } else {
                    for (int i = 0; i < userInfoList.getUserInfos().size(); i++) {
                        if (user.getUserName().equals(userInfoList.getUserInfos().get(i).getUserName())) {
                            userInfoList.getUserInfos().remove(i);
                            // 存储buffer
                            FileUtil.writeInFile(fileName, userInfoList.toJson());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void deleteUserPhone(Context context) {

        try {
            UserSharedPreUtil.deleteUserPhone(context);
            synchronized (fileName) {
                String userJson = readUserFile(context);
                UserInfoList userInfoList = UserJsonParserUtil.parserJsonForUserInfoList(userJson);
                // 没有数据
                if (userInfoList == null || userInfoList.getUserInfos().size() == 0) {
                    return;
                } else {
                    // Clears the phone on the file entry whose name matches the account in
                    // preferences; the phone in preferences was cleared just before.
                    UserInfoInCache ui =  UserSharedPreUtil.getUserInfo(context);
                    for (int i = 0; i < userInfoList.getUserInfos().size(); i++) {
                        if (ui.getUserName().equals(userInfoList.getUserInfos().get(i).getUserName())) {
                            userInfoList.getUserInfos().get(i).setPhone("");
                            // 存储buffer
                            FileUtil.writeInFile(fileName, userInfoList.toJson());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the preference account first, then file entries with other names; returns null when
     * the file is empty or the parse fails before a list is made.
     */
    public ArrayList<UserInfoInCache> getUsers() {
        try {
            synchronized (fileName) {
                UserInfoList userInfoList = UserJsonParserUtil.readJsonForUserInfoListAndPre(UserSharedPreUtil.getUserInfo(mContext), readUserFile(mContext));
                if (userInfoList != null) {
                    return userInfoList.getUserInfos();
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Reads through FileUtil's readInFile using the static path.
     */
    private String readUserFile(Context context) {
        return readInFile(fileName);
    }
}
