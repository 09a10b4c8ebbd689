package com.welvotia.platform.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.welvotia.TestUtil;
import com.welvotia.platform.GowanService;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.utils.device.SDCardHelper;
import com.welvotia.utils.storage.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SavedAccountsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A login reply saved the way BaseStackView does it, waiting for the background save. */
    private void login(String name, String stoken) throws Exception {
        final long uid = name.hashCode() & 0xffff;
        ApiClient.getInstance(app).saveData(1, name, "pw" + name, "{\"uid\":" + uid + ",\"user_name\":\"" + name
                + "\",\"stoken\":\"" + stoken + "\",\"phone\":\"13800138000\"}");
        TestUtil.waitFor(() -> file().contains("\"" + stoken + "\""));
    }

    private String file() {
        return FileUtil.readInFile(SDCardHelper.getSDCardPrivateFilesDir(app, "user") + "/JHUSER.DAT");
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (UserInfoInCache u : UserFileUtil.getInstance(app).getUsers()) {
            names.add(u.getUserName() + "/" + u.getStoken());
        }
        return names;
    }

    @Before
    @After
    public void reset() throws Exception {
        TestUtil.dropSingletons();
        GowanService.mSession = null;
    }

    @Test
    public void savedAccountsKeepMostUsedAndLastUser() throws Exception {
        login("alpha1", "s1");
        login("bravo2", "s2");
        login("alpha1", "s3");
        for (String n : new String[]{"charlie3", "delta4", "echo5", "fox6", "golf7"}) {
            login(n, "t" + n);
        }
        // last user first, then the most used (with its newest stoken), at most five, no repeats
        assertEquals("[golf7/tgolf7, alpha1/s3, fox6/tfox6, echo5/techo5, delta4/tdelta4]", names().toString());

        GowanService.autoLoadUser(app);
        assertEquals("golf7", GowanService.mSession.userName);
        assertEquals("pwgolf7", GowanService.mSession.password);
        assertEquals("golf7".hashCode() & 0xffff, GowanService.mSession.sessionId);
        assertEquals(1, GowanService.mSession.autoLogin);

        UserFileUtil.getInstance(app).deleteUser(UserFileUtil.getInstance(app).getUsers().get(0), app);
        assertEquals("[alpha1/s3, fox6/tfox6, echo5/techo5, delta4/tdelta4]", names().toString());

        // no last user: the first saved one is restored
        GowanService.autoLoadUser(app);
        assertEquals("alpha1", GowanService.mSession.userName);
        assertEquals("s3", GowanService.mSession.stoken);
        assertEquals(0, GowanService.mSession.autoLogin);

        UserFileUtil.getInstance(app).deleteUserPhone(app);
        assertEquals("", UserSharedPreUtil.getUserInfo(app).getPhone());
        String file = file();
        assertEquals("", UserJsonParserUtil.parserJsonForUserInfoList(file).getUserInfos().get(0).getPhone());
        assertEquals("13800138000", UserJsonParserUtil.parserJsonForUserInfoList(file).getUserInfos().get(1).getPhone());
        // a last user without a name keeps the whole saved list
        assertEquals(4, UserJsonParserUtil.readJsonForUserInfoListAndPre(new UserInfoInCache(null, null), file).getUserInfos().size());
    }
}
