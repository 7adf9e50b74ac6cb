/*
 * Shows one advert, either as a web page or as a questionnaire, and lets the user claim its
 * reward. The advert id arrives in the intent. Each resume asks the presenter for the advert's
 * detail and, when logged in, whether the reward was already claimed. The detail response decides
 * whether the web view or the question list is shown and unlocks the buttons. For an unclaimed web
 * advert, the read-status response starts a ten-second countdown that keeps the claim button
 * disabled until it ends. Claiming a questionnaire first validates every visible row, then submits
 * the answers as JSON.
 */
package com.garnelio.cc.module.store;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garnelio.cc.R;
import com.garnelio.cc.common.BaseActivity;
import com.garnelio.cc.module.home.model.AdvertModel;
import com.garnelio.cc.module.login.LoginActivity;
import com.garnelio.cc.module.store.adapter.AdvertQuestionAdapter;
import com.garnelio.cc.module.store.iView.IAdvertView;
import com.garnelio.cc.module.store.model.AdvertDetailModel;
import com.garnelio.cc.module.store.model.CommitAdvertModel;
import com.garnelio.cc.module.store.presenter.AdvertPresenter;
import com.garnelio.cc.util.DividerItemDecoration;
import com.garnelio.cc.util.JsonUtil;
import com.garnelio.cc.widget.ScrollWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:广告页
 */
public class AdvertDetailActivity extends BaseActivity implements IAdvertView {

    @BindView(R.id.tvAdvName)
    TextView tvAdvName;

    @BindView(R.id.btnGetBean)
    Button btnGetBean;

    @BindView(R.id.webAdv)
    ScrollWebView webAdv;

    @BindView(R.id.recyQuestion)
    RecyclerView recyQuestion;

    @BindView(R.id.btnAdvStore)
    Button btnAdvStore;

    private AdvertQuestionAdapter adapter;
    private AdvertPresenter presenter;
    /**
     * Summary passed in by the caller; only its advertisement id is used, to fetch the detail and
     * the read status.
     */
    private AdvertModel advertModel;
    /**
     * Null until updateAdvert runs; onClick and commit rely on it being set.
     */
    private AdvertDetailModel advertDetailModel;

    /**
     * Created in initView and cancelled in onDestroy.
     */
    private MyCount count;               //10s
    /**
     * Set only when the countdown finishes, so later resumes do not start it again.
     */
    private boolean is10Second;
    @Override
    public int getLayoutId() {
        return R.layout.activity_advert;
    }

    @Override
    public void initPresenter() {
        presenter = new AdvertPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen refetches the detail and the read
        // status. It relies on advertModel having been read from the intent in initView.
        presenter.getAdvertDetail("" + advertModel.getAdvertisementId());
        if (isLogin()) {
            presenter.isRead("" + advertModel.getAdvertisementId());
        }
    }

    @Override
    public void initView() {
        // 10000 ms in total with a 1000 ms tick, so the claim button counts down once per second.
        count = new MyCount(10000, 1000);
        advertModel = (AdvertModel) getIntent().getSerializableExtra("advertModel");
        WebSettings webSettings = webAdv.getSettings();
        //设置是否支持缩放
        webAdv.getSettings().setSupportZoom(true);
        //设置是否使用内置的缩放机制，
        webSettings.setBuiltInZoomControls(true);
        // A wide viewport with overview mode lays the page out at its own width and zooms out to
        // fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        //支持js。
        webSettings.setJavaScriptEnabled(true);


        recyQuestion.setLayoutManager(new LinearLayoutManager(this));
        recyQuestion.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,
                getResources().getDrawable(R.drawable.recycle_advertdetail)));
        recyQuestion.setAdapter(adapter = new AdvertQuestionAdapter(new ArrayList<>()));
        // Links are loaded into this same WebView; returning true marks the URL as handled here.
        webAdv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    @OnClick({R.id.lay_back,R.id.btnGetBean,R.id.btnAdvStore})
    void onClick(View view){
        // Until the advert's detail arrives only back works.
        if (advertDetailModel == null && view.getId() != R.id.lay_back) {
            return;
        }
        switch (view.getId()){
            case R.id.lay_back:
                finish();
                break;
            case R.id.btnAdvStore:
                // Opens the advert's store using the storeId from the fetched detail.
                Intent intent = new Intent(mActivity,StoreDetailActivity.class);
                intent.putExtra("storeId",advertDetailModel.getStoreId());
                startActivity(intent);
                break;
            case R.id.btnGetBean:
                    commit();
                break;
        }
    }
    @Override
    public void updateAdvert(AdvertDetailModel advertDetailModel) {
        this.advertDetailModel = advertDetailModel;
        setValue(advertDetailModel);
    }

    public void setValue(AdvertDetailModel advertDetailModel) {
        tvAdvName.setText(advertDetailModel.getStoreName());
        // Only the exact type string "questionnaire" selects the question list; any other type,
        // null included, is treated as a web page.
        if("questionnaire".equals(advertDetailModel.getAdType())){
            webAdv.setVisibility(View.GONE);
            recyQuestion.setVisibility(View.VISIBLE);
            adapter.setNewData(advertDetailModel.getQuestions());
        }else {
            webAdv.loadUrl(advertDetailModel.getH5Url());
            webAdv.setVisibility(View.VISIBLE);
            recyQuestion.setVisibility(View.GONE);
        }
    }
    public void commit(){
        // Questionnaires submit their answers, and only once every question is answered; other
        // adverts claim directly.
        if("questionnaire".equals(advertDetailModel.getAdType())){
            if(check()){
                // Answers are serialized from the visible rows and sent with this detail's id.
                presenter.commitQuestion(getValue(),""+advertDetailModel.getId());
            }
        }else {
            presenter.getAdvertBean(""+advertDetailModel.getId());
        }
    }

    /**
     * Compares each row's id with the root id of a freshly inflated layout to tell the question
     * type apart. The list sits in a scroll view, so every question has an attached row.
     */
    public boolean check(){
        View viewText = LayoutInflater.from(mActivity).inflate(R.layout.item_advert_quest, null);
        View viewCheck = LayoutInflater.from(mActivity).inflate(R.layout.item_advert_checkbox, null);
        View viewChoice = LayoutInflater.from(mActivity).inflate(R.layout.item_advert_choice, null);

        // Walks only the rows currently attached to the RecyclerView; a row whose id matches none
        // of the three layouts is not checked.
        for (int i = 0; i < recyQuestion.getChildCount(); i++) {
            View v = recyQuestion.getChildAt(i);
            if(v.getId() == viewText.getId()) {
                //填空
                EditText editText = (EditText) v.findViewById(R.id.editAnswer);
                // Whitespace-only answers count as empty.
                if(TextUtils.isEmpty(editText.getText().toString().trim())){
                    // Returns at the first unanswered question, so only one toast is shown.
                    showTextToast("请填写答案");
                    return false ;
                }
            }else if(v.getId() == viewChoice.getId()) {
                //单选
                RadioGroup rg = (RadioGroup) v.findViewById(R.id.rgQuest);
                boolean isExist = false;
                for (int j = 0; j < rg.getChildCount(); j++) {
                    RadioButton rb = (RadioButton) rg.getChildAt(j);
                    if (rb.isChecked()) {
                        isExist = true;
                        break;
                    }
                }
                if(!isExist){
                    showTextToast("请至少选择一个选项");
                    return false ;
                }
            }else if(v.getId() == viewCheck.getId()) {
                //多选
                LinearLayout ll = (LinearLayout) v.findViewById(R.id.llCheck);
                boolean isExist = false;
                for (int k = 0; k < ll.getChildCount(); k++) {
                    CheckBox cb = (CheckBox) ll.getChildAt(k);
                    if (cb.isChecked()) {
                        isExist = true;
                        break;
                    }
                }
                if(!isExist){
                    showTextToast("请至少选择一个选项");
                    return false ;
                }
            }
        }
        return true ;
    }
    /**
     * Builds a JSON list pairing each question's answer with the numeric id shown in its
     * tvId view; tvId must hold an integer or Integer.valueOf throws.
     */
    public String getValue(){
        List<CommitAdvertModel> commitAdvertModels = new ArrayList<>();
        View viewText = LayoutInflater.from(mActivity).inflate(R.layout.item_advert_quest, null);
        View viewCheck = LayoutInflater.from(mActivity).inflate(R.layout.item_advert_checkbox, null);
        View viewChoice = LayoutInflater.from(mActivity).inflate(R.layout.item_advert_choice, null);
        for (int i = 0; i < recyQuestion.getChildCount(); i++) {
            View v = recyQuestion.getChildAt(i);

            if(v.getId() == viewText.getId()) {
                //填空
                EditText editText = (EditText) v.findViewById(R.id.editAnswer);
                TextView tv = (TextView) v.findViewById(R.id.tvId);
                CommitAdvertModel commitAdvertModel = new CommitAdvertModel(editText.getText().toString().trim(), Integer.valueOf(tv.getText().toString().trim()));
                commitAdvertModels.add(commitAdvertModel);
            }else if(v.getId() == viewChoice.getId()) {
                //单选
                RadioGroup rg = (RadioGroup) v.findViewById(R.id.rgQuest);
                TextView tv = (TextView) v.findViewById(R.id.tvId);
                String selected = "";
                for (int j = 0; j < rg.getChildCount(); j++) {
                    RadioButton rb = (RadioButton) rg.getChildAt(j);
                    if (rb.isChecked()) {
                        // Checked option texts are joined with ";" and the trailing separator is
                        // cut off: checking "A" and "C" builds "A;C;" and submits "A;C".
                        selected = selected + rb.getText().toString().trim() + ";";
                    }
                }
                // commit runs check() first, so at least one option is checked here and the
                // substring has a separator to remove.
                CommitAdvertModel commitAdvertModel = new CommitAdvertModel(selected.substring(0, selected.length() - 1), Integer.valueOf(tv.getText().toString().trim()));
                commitAdvertModels.add(commitAdvertModel);
            }else if(v.getId() == viewCheck.getId()) {
                //多选
                LinearLayout ll = (LinearLayout) v.findViewById(R.id.llCheck);
                TextView tv = (TextView) v.findViewById(R.id.tvId);
                String selected = "";
                for (int k = 0; k < ll.getChildCount(); k++) {
                    CheckBox cb = (CheckBox) ll.getChildAt(k);
                    if (cb.isChecked()) {
                        selected = selected + cb.getText().toString().trim() + ";";
                    }
                }
                CommitAdvertModel commitAdvertModel = new CommitAdvertModel(selected.substring(0, selected.length() - 1), Integer.valueOf(tv.getText().toString().trim()));
                commitAdvertModels.add(commitAdvertModel);
            }
        }
        // The whole list is returned as one JSON string for commitQuestion.
        return JsonUtil.objectToJson(commitAdvertModels);
    }

    @Override
    public void isRead(boolean read) {
        // A claimed advert gets a grey, disabled "已领取" button whatever its type.
        if(read){
            btnGetBean.setBackgroundResource(R.color.text_gray);
            btnGetBean.setText("已领取");
            btnGetBean.setEnabled(false);
        }
        // setValue sets the web view's visibility, so the countdown starts only when the shown
        // advert is a web page, the countdown has not finished before, and the reward is
        // unclaimed.
        if(webAdv.getVisibility() == View.VISIBLE && !is10Second){
           if(!read){
               count.start();
           }
        }
    }

    @Override
    public void toLogin() {
        startActivity(LoginActivity.class);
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
    /**
     * Drives btnGetBean: every tick disables it and shows the seconds left, and finishing
     * re-enables it and sets is10Second.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }
        @Override
        public void onTick(long millisUntilFinished) {
            btnGetBean.setEnabled(false);
            btnGetBean.setBackgroundResource(R.color.text_gray);
            // Shows whole seconds left, rounded down: with 7400 ms left the button reads "(7)领取".
            btnGetBean.setText("(" +millisUntilFinished/1000 + ")领取");
        }

        @Override
        public void onFinish() {
            btnGetBean.setEnabled(true);
            btnGetBean.setBackgroundResource(R.color.grown);
            btnGetBean.setText("领取");
            is10Second = true ;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        // The countdown would otherwise go on updating this screen's unbound claim button.
        count.cancel();
    }
}
