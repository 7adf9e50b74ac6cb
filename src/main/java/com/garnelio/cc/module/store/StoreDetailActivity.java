/*
 * Shows one store. updateStore fills the header, the web view and the like button once a
 * StoreDetailModel arrives, and getStoreId exposes the storeId read from the intent. Until that
 * model arrives storeDetailModel is null, so the navigation, tab, share and phone taps return
 * early. The like button adds or removes the store through the presenter's collection calls, and
 * showChecked and showUnChecked let the view interface set the button. Paying asks for camera
 * permission and starts a QR scan. onActivityResult turns a scan into a PayModel for
 * CommitOrderActivity and passes every other result to UMShareAPI. Navigation offers whichever of
 * two map apps are installed.
 */
package com.garnelio.cc.module.store;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.garnelio.cc.R;
import com.garnelio.cc.common.BaseActivity;
import com.garnelio.cc.module.activity.QRCodeParseActivity;
import com.garnelio.cc.module.login.LoginActivity;
import com.garnelio.cc.module.store.iView.IStoreView;
import com.garnelio.cc.module.store.model.StoreDetailModel;
import com.garnelio.cc.module.store.presenter.StorePresenter;
import com.garnelio.cc.util.IntentUtil;
import com.garnelio.cc.util.QRModel.PayModel;
import com.garnelio.cc.util.UrlUtil;
import com.garnelio.cc.util.Util;

import java.util.ArrayList;

import rx.functions.Action1;

public class StoreDetailActivity extends BaseActivity implements OnLikeListener, IStoreView {

    @BindView(R.id.webDetail)
    WebView webDetail;
    @BindView(R.id.view_1)
    View view_1;
    @BindView(R.id.view_2)
    View view_2;
    @BindView(R.id.view_3)
    View view_3;
    @BindView(R.id.tvDetailAddress)
    TextView tvDetailAddress;
    @BindView(R.id.tvDetailName)
    TextView tvDetailName;
    @BindView(R.id.ivDetailPhone)
    ImageView ivDetailPhone;
    @BindView(R.id.likeButton)
    LikeButton likeButton;
    @BindView(R.id.ivStoreTop)
    ImageView ivStoreTop;
    @BindView(R.id.iv_navigation)
    ImageView ivNavigation;
    /**
     * From the "storeId" int extra, 0 if it is absent; returned and forwarded as a string.
     */
    private int storeId;
    private ShareAction mShareAction;
    private UMImage imageurl;
    private UMShareListener mShareListener;
    private SHARE_MEDIA share_media;
    /**
     * Null until updateStore; each method that reads it either runs behind a null check or is
     * called with it already set.
     */
    private StoreDetailModel storeDetailModel;
    /**
     * Labels of the installed map apps, filled once by initMapTypeData; their number and order
     * decide what the navigation dialog offers.
     */
    private String[] items;
    private Context context;
    private StorePresenter presenter;
    /**
     * Request code of the QR scan, used to tell the scan result apart from share results in
     * onActivityResult.
     */
    private int QRCode = 1000;

    @Override
    public int getLayoutId() {
        return R.layout.activity_store_detail;
    }

    @Override
    public void initPresenter() {
        presenter = new StorePresenter(this);
        presenter.getStoreInfo();
    }

    @Override
    public void initView() {
        context = this;
        storeId = getIntent().getIntExtra("storeId", 0);
        likeButton.setOnLikeListener(this);
        webDetail.getSettings().setJavaScriptEnabled(true);
        // Runs once as the view is built, so a map app installed while this screen is open is not
        // offered.
        initMapTypeData();
        ivNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to navigate to until the store's details arrive.
                if (storeDetailModel == null) {
                    return;
                }
                Log.e(StoreDetailActivity.class.getSimpleName(), "initView: storeDetailModel=" + storeDetailModel.getLatitude());
                Log.e(StoreDetailActivity.class.getSimpleName(), "initView: storeDetailModel=" + storeDetailModel.getLongitude());
                // Checks run in order: no map app installed, then an unset coordinate, then the
                // chooser. The coordinate test is a string comparison, so it catches exactly
                // "0.0".
                if (items.length == 0  ) {
                    Toast.makeText(context, "您尚未安装百度或高德地图", Toast.LENGTH_SHORT).show();
                } else if (storeDetailModel.getLatitude().equals("0.0")|| storeDetailModel.getLongitude().equals("0.0")){
                    Toast.makeText(context, "门店经纬度坐标有误", Toast.LENGTH_SHORT).show();
                }else {
                    openNavigationOfMap(storeDetailModel.getLatitude(), storeDetailModel.getLongitude());
                }
            }
        });

    }

    /**
     * Fills items with the first package's label before the second's, so with both installed the
     * array has two entries and with neither it is empty.
     */
    private void initMapTypeData() {
        items = new String[2];
        ArrayList<String> mapType = new ArrayList<>();
        if (Util.isInstalled(context, "com.autonavi.minimap")) {
            mapType.add("高德地图");
        }
        if (Util.isInstalled(context, "com.baidu.BaiduMap")) {
            mapType.add("百度地图");
        }
        items = new String[mapType.size()];
        for (int i = 0; i < mapType.size(); i++) {
            items[i] = mapType.get(i);
        }
    }

    @OnClick({R.id.lay_1, R.id.lay_2, R.id.iv_navigation, R.id.ivDetailPhone, R.id.lay_back, R.id.ivShare, R.id.btnPay, R.id.btnAppoint})
    void onClick(View view) {
        // Until the store's details arrive, the taps that read them do nothing.
        if (storeDetailModel == null && (view.getId() == R.id.lay_1 || view.getId() == R.id.lay_2
                || view.getId() == R.id.ivShare || view.getId() == R.id.ivDetailPhone)) {
            return;
        }
        switch (view.getId()) {
            case R.id.lay_back:
                finish();
                break;
            case R.id.btnPay:
                // reset hides all three indicator views before one is shown, so exactly one marks
                // the current choice.
                reset();
                view_3.setVisibility(View.VISIBLE);
                // The scan starts only if the camera permission is granted; a refusal just shows a
                // snackbar, and the scan result comes back under the QRCode request code.
                RxPermissions.getInstance(this)
                        .request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (!aBoolean) {
                            showSnackbar("请选择允许使用相机");
                        } else {
                            Intent intent = new Intent(mActivity, QRCodeParseActivity.class);
                            startActivityForResult(intent, QRCode);
                        }
                    }
                });
                break;
            case R.id.lay_1:
                reset();
                view_1.setVisibility(View.VISIBLE);
                // Both tabs reuse the same web view and just swap its URL.
                webDetail.loadUrl(storeDetailModel.getIntroPic());
                break;
            case R.id.lay_2:
                reset();
                view_2.setVisibility(View.VISIBLE);
                webDetail.loadUrl(storeDetailModel.getActPic());
                break;
            case R.id.ivShare:
                initShare();
                break;
            case R.id.btnAppoint:
                Intent i = new Intent(this, SendAppointmentActivity.class);
                // Sent as a String extra, unlike the int extra this screen received.
                i.putExtra("storeId", storeId + "");
                startActivity(i);
                break;
            case R.id.ivDetailPhone:
                IntentUtil.dial(mActivity, storeDetailModel.getTel());
                break;
        }
    }


    public void reset() {
        view_1.setVisibility(View.GONE);
        view_2.setVisibility(View.GONE);
        view_3.setVisibility(View.GONE);
    }

    @Override
    public void liked(LikeButton likeButton) {
        // The button's own toggle drives these two presenter calls; showChecked and showUnChecked
        // set its state without a tap.
        presenter.addCollection();
    }

    @Override
    public void unLiked(LikeButton likeButton) {
        presenter.deleteCollection();
    }

    @Override
    public void showChecked() {
        likeButton.setLiked(true);
    }

    @Override
    public void showUnChecked() {
        likeButton.setLiked(false);
    }

    @Override
    public String getStoreId() {
        return storeId + "";
    }


    @Override
    public void updateStore(StoreDetailModel storeDetailModel) {
        // Kept for later clicks, which wait for it.
        this.storeDetailModel = storeDetailModel;
        setValue(storeDetailModel);
    }

    @Override
    public void toLogin() {
        startActivity(LoginActivity.class);
    }

    public void initShare() {
        // The share carries the store picture with a bundled thumbnail, the store name as text and
        // title, and the intro URL as the link, offered on five platforms.
        imageurl = new UMImage(this, storeDetailModel.getStorePic());
        imageurl.setThumb(new UMImage(this, R.mipmap.niu));
        // A new listener and a new action are built on each tap of the share icon.
        mShareListener = new CustomShareListener();
        mShareAction = new ShareAction(this).setDisplayList(
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
        )
                .withText(storeDetailModel.getStoreName())
                .withMedia(imageurl)
                .withTargetUrl(storeDetailModel.getIntroPic())
                .withTitle(storeDetailModel.getStoreName())
                .setPlatform(share_media)
                .setCallback(mShareListener);
        mShareAction.open();
    }

    public void setValue(StoreDetailModel storeDetailModel) {
        // If the picture fails to load, the bundled image that also serves as the share thumbnail
        // is shown.
        Glide.with(mActivity).load(storeDetailModel.getStorePic()).error(R.mipmap.niu).into(ivStoreTop);
        tvDetailName.setText(storeDetailModel.getStoreName());
        tvDetailAddress.setText(storeDetailModel.getStoreAddress());
        // Loads the same page as the lay_1 tab.
        webDetail.loadUrl(storeDetailModel.getIntroPic());
        likeButton.setLiked(storeDetailModel.isIsCollect());
    }



    /**
     * Shows a toast for the share outcome. Success and error messages are skipped for the thirteen
     * platforms listed in the conditions, while a cancel always shows a toast.
     */
    class CustomShareListener implements UMShareListener {

        @Override
        public void onResult(SHARE_MEDIA platform) {

            // Matched by enum name; a favourite gets its own message and bypasses the platform
            // list check.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST
                        && platform != SHARE_MEDIA.LINKEDIN
                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    Toast.makeText(mActivity, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST
                    && platform != SHARE_MEDIA.LINKEDIN
                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mActivity, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                // The throwable may be null, so its message is logged only when one is present.
                if (t != null) {
                    com.umeng.socialize.utils.Log.d("throw", "throw:" + t.getMessage());
                }
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mActivity, platform + " 分享取消了", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scan's request code is handled here; every other result goes to UMShareAPI so
        // the share SDK receives its callbacks.
        if (requestCode == QRCode) {
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // A result_type of 1 carries the scanned text in result_string, which UrlUtil
                // turns into the PayModel passed on under the "payModel" key.
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    PayModel payModel = UrlUtil.getPayModel(result);
                    Intent i = new Intent(mActivity, CommitOrderActivity.class);
                    i.putExtra("payModel", payModel);
                    startActivity(i);
                } else if (bundle.getInt("result_type") == 2) {

                }
            }
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showLoading() {
        showDialog();
    }

    @Override
    public void hideLoading() {
        disMiss();
    }

    @Override
    public void showMessage(String msg) {
        showTextToast(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

   /**
    * Entries are matched by label text rather than index, so the dialog works for any subset of
    * installed apps. For example, with only the second package installed, items holds one label,
    * which is 0 and the second branch runs.
    */
   private void openNavigationOfMap(final String lat, final String lng) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择地图").setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (items[which].contains("高德")) {
                    Intent intent = new Intent()  ;
                    intent.setAction( Intent.ACTION_VIEW );
                    intent.addCategory( Intent.CATEGORY_DEFAULT );
                    // Both map URIs take the latitude and longitude strings unchanged, latitude
                    // first.
                    Uri uri = Uri.parse( "amapuri://route/plan/?dev=1&t=0&dlat=" +
                            lat + "&dlon=" + lng);
                    intent.setData(uri);
                    startActivity(intent);

                } else if (items[which].contains("百度")) {
                    Intent intent = new Intent();
                    Uri uri = Uri.parse("baidumap://map/direction?region=wuxi&destination=latlng:" + lat + "," + lng + "|name:&mode=driving");
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        });
        builder.create().show();

    }



}
