package com.welvotia.platform.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.welvotia.platform.GowanService;
import com.welvotia.platform.entry.InitResult;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.storage.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClickCountersTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void countersReadBackAndReset() {
        LogUtil.setMenulog(ctx, 0);
        LogUtil.setMenulog(ctx, 0);
        LogUtil.setMenulog(ctx, 1);
        LogUtil.setMenulog(ctx, 2);
        LogUtil.setMenulog(ctx, 3);
        assertEquals("热点:2|礼包:1|攻略:1|账号:1", LogUtil.getMenuLog(ctx));
        LogUtil.resetMenulog(ctx);
        assertEquals("", LogUtil.getMenuLog(ctx));

        // nothing in the code counts these two; their keys are set as a counter would
        SpUtils.setIntValue(ctx, "log2_1", 2);
        SpUtils.setIntValue(ctx, "log2_8", 1);
        assertEquals("1:2|8:1", LogUtil.generateLoginRegisterLog(ctx));
        LogUtil.resetLoginRegisterLog(ctx);
        assertEquals("", LogUtil.generateLoginRegisterLog(ctx));

        ResultInfo init = new ResultInfo();
        init.data = "{\"float_menus\":[{\"name\":\"礼包\"},{\"name\":\"客服\"}]}";
        GowanService.initResult = InitResult.parseJson(init);
        SpUtils.setIntValue(ctx, "log_0_1", 3);
        SpUtils.setIntValue(ctx, "log_2_0", 1);
        SpUtils.setIntValue(ctx, "log_9_0", 2);
        String log = "浮标-0-1:3|客服-2-0:1|广告-9-0:2";
        assertEquals(log, LogUtil.generateFloatViewLog(true, ctx));
        // menu names kept by the exposure log name the counters when the init data has no menus
        GowanService.initResult = InitResult.parseJson(new ResultInfo());
        assertEquals(log, LogUtil.generateFloatViewLog(true, ctx));
        LogUtil.resetFloatViewLog(ctx);
        assertEquals("", LogUtil.generateFloatViewLog(false, ctx));
        GowanService.initResult = null;
    }
}
