/*
 * Shows a payment QR code for a URL, with a title, tip and amount chosen by pay type, and can
 * later swap the code for a success image. initView inflates the layout by name and fills the
 * texts. It then encodes the URL with ZXing into a 200 by 200 bitmap and, for type "1" or "2",
 * draws a logo over its centre. setPaySuccess may be called from any thread, because it posts its
 * view changes to the main thread. The close image is the only control wired to dismiss.
 */
package com.welvotia.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.welvotia.utils.ui.ResUtils;

import java.util.Hashtable;

public class QrcodeDialog extends Dialog implements View.OnClickListener {

	private TextView title, amount, tip, successTip;
	private ImageView qrCode, close, qrCodeSuccess;
	private View view;
	private Context mContext;

	/**
	 * An empty money or payType leaves the layout's default text. Type "1" selects Alipay texts
	 * and logo, "2" WeChat texts and logo, and any other non-empty value WeChat texts with no
	 * logo.
	 */
	public QrcodeDialog(Context context, String url, String payType, String money) {
		super(context);
		mContext = context;
		initView(context, url, payType, money);
	}

	/**
	 * Posts through runOnUiThread when the context is an Activity, otherwise through a main-looper
	 * Handler. INVISIBLE rather than GONE keeps the QR's space in the layout.
	 */
	public void setPaySuccess() {
		if (mContext instanceof Activity) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					qrCodeSuccess.setVisibility(View.VISIBLE);
					successTip.setVisibility(View.VISIBLE);
					qrCode.setVisibility(View.INVISIBLE);
				}
			});
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					qrCodeSuccess.setVisibility(View.VISIBLE);
					successTip.setVisibility(View.VISIBLE);
					qrCode.setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	/**
	 * 二维码的构造器
	 *
	 * @param content
	 *            内容
	 * @param widthPix
	 *            二维码图片宽度
	 * @param heightPix
	 *            二维码图片高度
	 */
	private Bitmap createQRcode(String content, int widthPix, int heightPix) {
		// Level H error correction lets the code still scan with about 30 percent of it covered,
		// which leaves room for the centre logo; the margin is one module.
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.MARGIN, 1); // 白边大小

		BitMatrix matrix = null;
		try {
			matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
		} catch (WriterException e) {
			e.printStackTrace();
		}

		// Row-major buffer: pixel (x, y) goes to index y * widthPix + x, so at 200 px wide the
		// point (3, 2) is index 403.
		int[] pixels = new int[widthPix * heightPix];
		for (int y = 0; y < heightPix; y++) {
			for (int x = 0; x < widthPix; x++) {
				if (matrix.get(x, y)) {
					pixels[y * widthPix + x] = Color.BLACK;
				} else {
					pixels[y * widthPix + x] = Color.WHITE;// 这是白色的RGB
				}
			}
		}

		// ARGB_8888 matches the packed int colours written into the buffer.
		Bitmap bm = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
		bm.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
		return bm;
	}

	/**
	 * 生成含有logo的二维码
	 *
	 * @param bgBitmap
	 *            二维码图
	 * @param srcBitmap
	 *            logo图
	 * @param type
	 *            支付方式
	 */
	private Bitmap createImgQRcode(Bitmap bgBitmap, Bitmap srcBitmap, String type) {
		// A null QR gives null. A null logo returns the QR unchanged, which is the path for pay
		// types other than "1" and "2".
		if (bgBitmap == null) {
			return null;
		}
		if (srcBitmap == null) {
			return bgBitmap;
		}

		int bgWidth = bgBitmap.getWidth();
		int bgHeight = bgBitmap.getHeight();

		int srcWidth = srcBitmap.getWidth();
		int srcHeight = srcBitmap.getHeight();

		if (bgWidth == 0 || bgHeight == 0)
			return null;
		if (srcWidth == 0 || srcHeight == 0)
			return null;

		Bitmap newBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
		// The logo target is a fifth of the QR width. Example: a 200 px QR and a 100 px wide logo
		// give logoSize 40 and a scale of 0.4.
		float logoSize = 1.0f * bgWidth / 5.f;
		try {
			float logoSizeScale = logoSize / srcWidth;
			Canvas canvas = new Canvas(newBitmap);
			canvas.drawBitmap(bgBitmap, 0, 0, null);
			// Scaling about the centre keeps the centre fixed, so an image drawn centred in
			// unscaled coordinates stays centred. With the example numbers, the 100 px logo drawn
			// at (50, 50) ends up covering (80, 80) to (120, 120).
			canvas.scale(logoSizeScale, logoSizeScale, bgWidth / 2, bgHeight / 2);

			Bitmap srcBg;
			// The background image depends on type alone: "1" gets the Alipay one and any other
			// value the WeChat one.
			if (type.equals("1"))
				srcBg = BitmapFactory.decodeResource(getContext().getResources(),
						ResUtils.getResId(getContext(), "drawable", "gowan_alipay_background"));
			else
				srcBg = BitmapFactory.decodeResource(getContext().getResources(),
						ResUtils.getResId(getContext(), "drawable", "gowan_wxpay_background"));
			// Drawn at the logo's offset before the logo, so the logo sits on top of it.
			canvas.drawBitmap(srcBg, (bgWidth - srcWidth) / 2, (bgHeight - srcHeight) / 2, null);
			canvas.drawBitmap(srcBitmap, (bgWidth - srcWidth) / 2, (bgHeight - srcHeight) / 2, null);

			canvas.save();
			canvas.restore();
			return newBitmap;
		} catch (Exception e) {
			return null;
		}
	}

	private void initView(Context context, String url, String type, String money) {
		// A transparent window background removes the default dialog frame colour. The no-title
		// feature is requested before setContentView, which Android requires.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = getFatherView(context, "gowan_charge_qrcode", "layout");
		setContentView(view);

		qrCode = (ImageView) ResUtils.getDifferentView(view, context, "gowan_qrcode", "id");
		title = (TextView) ResUtils.getDifferentView(view, context, "gowan_qrcode_title", "id");
		amount = (TextView) ResUtils.getDifferentView(view, context, "gowan_qrcode_amount", "id");
		tip = (TextView) ResUtils.getDifferentView(view, context, "gowan_qrcode_tip", "id");
		close = (ImageView) ResUtils.getDifferentView(view, context, "gowan_qrcode_close", "id");
		qrCodeSuccess = (ImageView) ResUtils.getDifferentView(view, context, "qrcode_success", "id");
		successTip = (TextView) ResUtils.getDifferentView(view, context, "qrcode_success_tip", "id");

		close.setOnClickListener(this);

		if (!TextUtils.isEmpty(money)) {
			amount.setText(money);
		}

		if (!TextUtils.isEmpty(type)) {
			if (type.equals("1")) {
				title.setText("支付宝扫码支付");
				tip.setText("请使用\"支付宝\"客户端扫一扫支付");
			} else {
				title.setText("微信扫码支付");
				tip.setText("请使用\"微信\"客户端扫一扫支付");
			}
		}

		// A fixed 200 by 200 px bitmap, before any scaling by the ImageView.
		Bitmap qrBitmap = createQRcode(url, 200, 200);
		Bitmap logoBitmap = null;
		if (type.equals("1")) {
			logoBitmap = BitmapFactory.decodeResource(context.getResources(),
					ResUtils.getResId(context, "drawable", "gowan_alipay"));
		} else if (type.equals("2")) {
			logoBitmap = BitmapFactory.decodeResource(context.getResources(),
					ResUtils.getResId(context, "drawable", "gowan_wxpay"));
		}
		qrBitmap = createImgQRcode(qrBitmap, logoBitmap, type);
		qrCode.setImageBitmap(qrBitmap);

	}

	/**
	 * Inflated with no parent, so the layout_ attributes of the XML root are ignored until
	 * setContentView places the view.
	 */
	public static View getFatherView(Context context, String name, String defType) {
		View view = LayoutInflater.from(context).inflate(getId(context, name, defType), null);
		return view;
	}

	/**
	 * Returns 0 when no resource of that name and type exists in the host package.
	 */
	public static int getId(Context context, String name, String defType) {
		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}

	@Override
	public void onClick(View v) {
		// 关闭弹窗
		if (v == close) {
			dismiss();
		}
	}
}
