package com.welvotia.platform.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayDialogsTest {
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    private View id(android.app.Dialog d, String name) {
        return d.findViewById(game.getResources().getIdentifier(name, "id", game.getPackageName()));
    }

    private Bitmap code(QrcodeDialog d) {
        return ((BitmapDrawable) ((ImageView) id(d, "gowan_qrcode")).getDrawable()).getBitmap();
    }

    private String scan(Bitmap bm) throws Exception {
        int w = bm.getWidth(), h = bm.getHeight();
        int[] px = new int[w * h];
        bm.getPixels(px, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
    }

    @Test
    public void qrcodeDialogShowsScannableCodeWithTitleAndLogoByType() throws Exception {
        String url = "http://127.0.0.1:18080/wap/pay?p=0a1b2c&ts=ff01";
        String[][] cases = {{"1", "支付宝扫码支付", "支付宝"}, {"2", "微信扫码支付", "微信"}, {"3", "微信扫码支付", "微信"}};
        for (String[] c : cases) {
            QrcodeDialog d = new QrcodeDialog(game, url, c[0], "6");
            d.show();
            assertEquals(c[1], ((TextView) id(d, "gowan_qrcode_title")).getText().toString());
            assertTrue(((TextView) id(d, "gowan_qrcode_tip")).getText().toString().contains(c[2]));
            Bitmap bm = code(d);
            assertEquals(url, scan(bm));
            int centre = bm.getPixel(100, 100);
            // the logo sits in the middle for types 1 and 2; type 3 shows the plain code
            assertEquals(c[0].equals("3"), centre == 0xff000000 || centre == 0xffffffff);
            d.setPaySuccess();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, id(d, "qrcode_success").getVisibility());
            assertEquals(View.VISIBLE, id(d, "qrcode_success_tip").getVisibility());
            assertEquals(View.INVISIBLE, id(d, "gowan_qrcode").getVisibility());
            d.dismiss();
        }
    }

    @Test
    public void listDialogAppendsChecksTheSelectedRowAndReportsClicks() {
        ListDialog d = new ListDialog(game);
        d.setData(new ArrayList<>(Arrays.asList("支付宝", "微信")));
        d.setData(Arrays.asList("银行卡"));
        d.notifyDataSetChanged();
        List<Integer> clicked = new ArrayList<>();
        d.setOnItemClickListener((parent, view, position, rowId) -> clicked.add(position));
        d.setSelectPosition(1);
        d.show();
        ListView list = (ListView) id(d, "listview");
        shadowOf(list).populateItems();
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(Arrays.asList("支付宝", "微信", "银行卡").get(i), ((TextView) row.findViewById(
                    game.getResources().getIdentifier("textview", "id", game.getPackageName()))).getText().toString());
            assertEquals(i == 1, ((RadioButton) row.findViewById(
                    game.getResources().getIdentifier("rb", "id", game.getPackageName()))).isChecked());
        }
        shadowOf(list).performItemClick(2);
        assertEquals(Arrays.asList(2), clicked);
    }
}
