/*
 * Shows a full-screen notice whose flow depends on the requestCode extra. With 2082 it shows an
 * age-suitability notice first; the read button swaps in the anti-addiction notice, and a second
 * tap closes the screen without sending anything. With any other code it shows the anti-addiction
 * notice directly, and the read button sends a broadcast before closing. The layout and views are
 * found by resource name through FindResHelper.
 */
package com.welvotia.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvotia.utils.ui.FindResHelper;

public class DialogTempActivity extends Activity {

    /**
     * Read once in onCreate; a missing extra yields 0, which takes the default anti-addiction
     * path.
     */
    int requestCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(FindResHelper.RLayout("qxg_dialog_secret"));
        Intent intent = getIntent();
        requestCode= intent.getIntExtra("requestCode",0);

        TextView gowan_dialog_title = findViewById(FindResHelper.RId("gowan_dialog_title"));
        TextView gowan_dialog_content_temp=findViewById(FindResHelper.RId("gowan_dialog_content_temp"));
        TextView gowan_dialog_read = findViewById(FindResHelper.RId("gowan_dialog_read"));
        // A one-element array lets the anonymous click listener change the flag, since captured
        // locals must be effectively final.
        final Boolean[] showingAgeNotice = {true};

        if(requestCode==2082){
            gowan_dialog_title.setText("适龄提示");
            gowan_dialog_content_temp.setText("适龄提示说明：\n　　（1）本游戏是一款全新修仙养成游戏，适用于年满12周岁及以上的用户，建议未成年人在家长监护下使用游戏产品。\n" +
                    "　　（2）本游戏为架空故事背景和玄幻的世界观，剧情积极向上，没有基于真实历史和现实事件的改编内容；游戏中有基于文字和表情的陌生人社交系统，社交系统的管理遵循相关法律法规。\n" +
                    "　　（3）游戏中有用户实名认证系统，认证为未成年人的用户将接受以下管理: 游戏中部分玩法和道具需要付费,同时也遵循未成年付费的相关规定。未满8周岁的用户不能付费;8周岁以上未满16周岁的未成年人用户，单次充值金额不得超过50元人民币,每月充值金额累计不得超过200元人民币;16周岁以上的未成年人用户,单次充值金额不得超过100元人民币,每月充值金额累计不得超过400元人民币。" +
                    " 未成年账号仅在周五、周六、周日和法定节假日的20:00-21:00拥有1小时游戏时间，未实名账号无法进入游戏和充值。\n" +
                    "　　（4）游戏中的对战玩法有助于锻炼玩家的思考能力和应对能力；同时在游戏剧情、角色设计、游戏界面等方面结合了众多文化传统元素，能够激起玩家对优秀文化的兴趣，增强文化认同感。");
            gowan_dialog_read.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // First tap: replace title and text, then clear the flag. Second tap: flag is
                    // false, so the screen just finishes.
                    if(showingAgeNotice[0]){
                        gowan_dialog_title.setText("防沉迷提示");
                        gowan_dialog_content_temp.setText("　　如果您是未成年人，请在家长监督下填写自己真实的身份证信息，根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》、《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，对您有以下限制:\n" +
                                "游戏登录\n" +
                                "　　（1）每周五、周六、周日和法定节假日每日20时至21时提供1小时网络游戏服务。\n" +
                                "\n" +
                                "游戏充值\n" +
                                "　　（1）未满8周岁的用户不得提供游戏充值服务。\n" +
                                "　　（2）8周岁以上未满16周岁的用户，单次充值金额不得超过50元人民币，每月充值金额累计不得超过200元人民币。\n" +
                                "　　（3）16周岁以上未满18周岁的用户，单次充值金额不得超过100元人民币，每月充值金额累计不得超过400元人民币。");
                        showingAgeNotice[0] = false;
                    }else{
                        finish();
                    }
                }
            });
            // Returning here keeps the code below from overwriting the texts and replacing the
            // two-step listener with the broadcasting one.
            return;
        }

        gowan_dialog_title.setText("防沉迷提示");
        gowan_dialog_content_temp.setText("　　如果您是未成年人，请在家长监督下填写自己真实的身份证信息，根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》、《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，对您有以下限制:\n" +
                "游戏登录\n" +
                "　　（1）每周五、周六、周日和法定节假日每日20时至21时提供1小时网络游戏服务。\n" +
                "\n" +
                "游戏充值\n" +
                "　　（1）未满8周岁的用户不得提供游戏充值服务。\n" +
                "　　（2）8周岁以上未满16周岁的用户，单次充值金额不得超过50元人民币，每月充值金额累计不得超过200元人民币。\n" +
                "　　（3）16周岁以上未满18周岁的用户，单次充值金额不得超过100元人民币，每月充值金额累计不得超过400元人民币。");
        gowan_dialog_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action is "secretAgreeCallBack" followed by the package name, so a receiver
                // must register that exact joined string to get it.
                DialogTempActivity.this.sendBroadcast(new Intent("secretAgreeCallBack" + getPackageName()));
                finish();
            }
        });
    }
}
