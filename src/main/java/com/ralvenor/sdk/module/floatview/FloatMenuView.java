/*
 * Builds the floating menu dialog that the float button opens: a translucent full-screen-themed
 * window showing the current account, a grid of menu entries and a switch-account row. The caller
 * constructs it with an activity, calls initView to inflate and wire the content, then shows it;
 * setLeftXY or setRightXY can place the window beside the button. createMenu fills list_menu from
 * Global switches, and that same list backs both the grid adapter and the item click handler, so
 * grid positions map directly to entries. The immersive system UI flags are applied again on
 * start, on every visibility change and whenever focus returns.
 */
package com.ralvenor.sdk.module.floatview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.replugin.RePlugin;
import com.ralvenor.sdk.R;
import com.ralvenor.sdk.TzSdk;
import com.ralvenor.sdk.base.config.LogAction;
import com.ralvenor.sdk.base.config.SDKDataConfig;
import com.ralvenor.sdk.base.http.BaseHttpUtils;
import com.ralvenor.sdk.base.http.api.TZHttpManager;
import com.ralvenor.sdk.module.Global;
import com.ralvenor.sdk.module.floatview.entity.FloatMenuBean;
import com.ralvenor.sdk.module.login.LoginManager;
import com.ralvenor.sdk.utils.AppUtils;
import com.ralvenor.sdk.utils.LogUtils;
import com.ralvenor.sdk.utils.SDKUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FloatMenuView extends Dialog {
	private Context tzContext;
	private static final String KE_FU = "kefu";
	private static final String GIFT = "gift";
	private static final String CONSULT = "consult";
	public static final int OpenUserCenterRequestCode = 10010;
	private final int uiFlag19 = 0x1706;
	private static final String USER_CENTER = "user_center";
	private List<FloatMenuBean> list_menu;
	private int width = 0;

	public FloatMenuView(Activity activity) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		setOwnerActivity(activity);

		// Layouts and drawables come from the RePlugin plugin context when one exists, falling
		// back to the activity; getContext() is still used for user data, toasts and logging.
		Context remoteContext = RePlugin.getPluginContext();
		if (remoteContext != null) {
			this.tzContext = remoteContext;
		} else {
			this.tzContext = activity;
		}
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		Window window = getWindow();
		// Window features must be requested before any content is set, so this happens in the
		// constructor, well before initView calls setContentView.
		window.requestFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onStart() {
		super.onStart();
		final Window window = getWindow();
		// 沉浸式
		window.getDecorView().setSystemUiVisibility(uiFlag19);
		// Whenever the system changes the flags, for example when a swipe brings the bars back,
		// the listener sets them again.
		window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				window.getDecorView().setSystemUiVisibility(uiFlag19);
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			getWindow().getDecorView().setSystemUiVisibility(uiFlag19);
		}
	}

	public void initView() {
		View inflate = LayoutInflater.from(tzContext).inflate(R.layout.tzsdk_float_menu_view, null);
		GridView gv = inflate.findViewById(R.id.grid_state);
		ImageView typeImg = inflate.findViewById(R.id.type_img);
		TextView accountTv = inflate.findViewById(R.id.account_tv);
		LinearLayout lySwitch = inflate.findViewById(R.id.ly_switch);
		// When phone_bind is 1 the masked phone is shown; otherwise the name is cut to 16
		// characters, so a 20-character name becomes its first 16 plus "...", 19 in all. Missing
		// user info leaves the text empty.
		JSONObject jsonObject = SDKDataConfig.getUserInfo(getContext());
		if (jsonObject != null) {
			String name = jsonObject.optString("name");
			String phone = jsonObject.optString("phone");
			int isPhoneBind = jsonObject.optInt("phone_bind");
			if (isPhoneBind == 1) {
				accountTv.setText(SDKUtils.maskNumbers(phone));
			} else {
				if (name.length() <= 16) {
					accountTv.setText(name);
				} else {
					String showText = name.substring(0,16) + "...";
					accountTv.setText(showText);
				}
			}
		} else {
			accountTv.setText("");	
		}
		width = inflate.getWidth();
		
		// createMenu also stores its list in list_menu, which the click handler indexes by grid
		// position, so the adapter must be built from this same call.
		FloatMenuAdapter adapter = new FloatMenuAdapter(tzContext, createMenu());
		gv.setAdapter(adapter);
		setContentView(inflate);
		// Registration type 2 gets the phone icon; 1 and every other value get the user icon.
		int regSdkId = Global.getInstance().getRegSdkId();
		switch (regSdkId) {
			case 1:
				typeImg.setImageDrawable(tzContext.getResources().getDrawable(R.drawable.tzsdk_user_icon_img));
				break;
			case 2:
				typeImg.setImageDrawable(tzContext.getResources().getDrawable(R.drawable.tzsdk_phone_icon_img));
				break;
			default:
				typeImg.setImageDrawable(tzContext.getResources().getDrawable(R.drawable.tzsdk_user_icon_img));
				break;
		}
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every type createMenu assigns is handled here; GIFT and CONSULT only show a
				// notice toast and log the click.
				switch (list_menu.get(position).getType()) {
					case KE_FU:
						//打开客服
						TZHttpManager.getInstance().sdkLog(getContext(), LogAction.CLICK_FLOAT_KE_FU, "");
						LoginManager.getInstance().showCustomerService(getOwnerActivity());

						break;
					case GIFT:
						//打开礼包
						Toast.makeText(getContext(), "开发中，敬请期待~", Toast.LENGTH_SHORT).show();
						TZHttpManager.getInstance().sdkLog(getContext(), LogAction.CLICK_FLOAT_GIFT, "");

						break;
					case CONSULT:
						//打开资讯
						Toast.makeText(getContext(), "开发中，敬请期待~", Toast.LENGTH_SHORT).show();
						TZHttpManager.getInstance().sdkLog(getContext(), LogAction.CLICK_FLOAT_CONSULT, "");

						break;
					case USER_CENTER:
						//打开用户中心
						LogUtils.d("点击用户中心,当前线程：" + Thread.currentThread());
						TZHttpManager.getInstance().sdkLog(getContext(), LogAction.CLICK_FLOAT_USER_CENTER, "");

						// The user-center address is built into a URL and passed as the m_url
						// extra to the plugin's WebViewActivity; an IOException while building it
						// is only logged, and nothing opens.
						try {
							Intent intent = RePlugin.createIntent("com.ralvenor.sdk", "com.ralvenor.sdk.module.floatview.WebViewActivity");
							String ucUrl = BaseHttpUtils.buildFloatUrl(getContext(), Global.getInstance().getUserCenter());
							intent.putExtra("m_url", ucUrl);
							RePlugin.startActivity(getOwnerActivity(), intent);
						} catch (IOException e) {
							LogUtils.e(e.getMessage());
						}
						break;
				}
			}
		});
		lySwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The menu closes and the SDK logs out first; a new login is started automatically
				// only when no role login is active and the app id read from the owner activity
				// equals "888".
				FloatMenuView.this.dismiss();
				TzSdk.getInstance().logout(getOwnerActivity());
				String tzAppId = AppUtils.getTzAppid(getOwnerActivity());
				LogUtils.d("switch account, tzAppId: " + tzAppId);
				if (!Global.getInstance().isRoleLogin()) {
					if (!TextUtils.isEmpty(tzAppId) && tzAppId.equals("888")) {
						TzSdk.getInstance().login(getOwnerActivity());
					}
				}
			}
		});
	}


	/**
	 * Entries are added in a fixed order, USER_CENTER, KE_FU, CONSULT, GIFT, each only when its
	 * Global switch allows it: the user center needs a non-empty address, the others a flag equal
	 * to 1. With every switch off the grid is empty. Each call replaces list_menu.
	 */
	private List<FloatMenuBean> createMenu() {
		list_menu = new ArrayList<FloatMenuBean>();
		if (!TextUtils.isEmpty(Global.getInstance().getUserCenter())) {
			FloatMenuBean fm = new FloatMenuBean();
			fm.setImgId(R.drawable.tzsdk_float_menu_uc_icon);
			fm.setType(USER_CENTER);
			fm.setTitleTxt("用户中心");
			list_menu.add(fm);
		}

		if (Global.getInstance().getXfq_kf() == 1) {
			FloatMenuBean fm = new FloatMenuBean();
			fm.setImgId(R.drawable.tzsdk_float_menu_kefu_icon);
			fm.setType(KE_FU);
			fm.setTitleTxt("客服");
			list_menu.add(fm);
		}
		if (Global.getInstance().getXfq_zx() == 1) {
			FloatMenuBean fm = new FloatMenuBean();
			fm.setImgId(R.drawable.tzsdk_float_menu_info_icon);
			fm.setType(CONSULT);
			fm.setTitleTxt("资讯");
			list_menu.add(fm);
		}
		if (Global.getInstance().getXfq_lb() == 1) {
			FloatMenuBean fm = new FloatMenuBean();
			fm.setImgId(R.drawable.tzsdk_float_menu_gift_icon);
			fm.setType(GIFT);
			fm.setTitleTxt("礼包");
			list_menu.add(fm);
		}
		return list_menu;
	}

	public void setLeftXY(int xInScreen, int yInScreen) {
		Window win = getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		// Left and top gravity make x and y offsets from the screen's left and top edges; the
		// extra 10 pixels leave a gap beside the button.
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.x = xInScreen + 10;
		lp.y = yInScreen;
		win.setAttributes(lp);
	}

	public void setRightXY(int xInScreen, int yInScreen) {
		Window win = getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		// With right gravity the window manager measures x from the right edge, so the same +10
		// moves the menu leftward, away from a button docked on the right.
		lp.gravity = Gravity.RIGHT | Gravity.TOP;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.x = xInScreen + 10;
		lp.y = yInScreen;
		win.setAttributes(lp);
	}

}
