/*
 * Shows a list of languages, marks the one in effect, and on a tap switches the app to the chosen
 * locale and restarts into the home screen. onCreate binds the views and click listeners in
 * initView, and then initData picks the row to highlight. It uses the locale stored through
 * SpUtil, or the device configuration when nothing is stored. A tap on a row goes to onClick,
 * which recolours the labels with setChecked, writes a short tag under "lang" in the "setting"
 * preferences and calls changeLanguage with a language and country code. changeLanguage passes the
 * locale to MultiLanguageUtil, starts HomeActivity in a cleared task and then ends the current
 * process, so nothing in this activity runs after it.
 */
package com.galnotra.label;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnotra.label.entity.ConstantGlobal;
import com.galnotra.label.uitls.MultiLanguageUtil;
import com.galnotra.label.uitls.SpUtil;

import java.util.Locale;

/**
 * Each language has a clickable row (rl_) and a label (tv_) whose ids share a suffix. Every row
 * and the back button report to this one click listener.
 */
public class LangActivity extends BaseActivity implements View.OnClickListener {
    private static final int DECIMAL_DIGITS = 1;

    /**
     * Opened in initView as the private "setting" file. onClick writes the chosen row's tag under
     * the key "lang" here, which is separate from the language and country that SpUtil stores
     * under the ConstantGlobal keys.
     */
    private SharedPreferences sp;

    private Button bt_back;
    /**
     * Clickable rows, one per language. onClick tells their clicks apart by view id, not by these
     * fields.
     */
    private RelativeLayout rl_en, rl_cn, rl_fanti, rl_deyu, rl_fayu, rl_putaoya, rl_yuelan, rl_taiguo, rl_xibanya, rl_alabo, rl_eyu, rl_hanyu, rl_riyu;
    /**
     * Labels whose text colour marks the selection. After setChecked has run, the chosen language
     * has the highlight colour and the rest are black. Before any tap, initData colours at most
     * one of them and leaves the others as the layout sets them.
     */
    private TextView tv_en, tv_cn, tv_fanti, tv_deyu, tv_fayu, tv_putaoya, tv_yuelan, tv_taiguo, tv_xibanya, tv_alabo, tv_eyu, tv_hanyu, tv_riyu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById searches the content view
        // and finds nothing without it.
        setContentView(R.layout.activity_lang);
        // initView runs before initData because initData writes to the tv_ fields, which stay null
        // until initView binds them.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Highlights the row for the language in effect. A non-empty stored language wins, and the
     * device configuration's locale decides only when the stored value is empty or null. The tests
     * run top to bottom and the first match wins. A locale that matches none of them, such as zh
     * with country HK, leaves every label in its layout colour.
     */
    private void initData() {

        // The locale of the activity's current resource configuration, consulted only in the
        // branch where nothing is stored.
        Locale currentLocale = getResources().getConfiguration().locale;
        String currentLang = currentLocale.getLanguage();
        String currentCou = currentLocale.getCountry();

        // Language and country as stored through SpUtil under the ConstantGlobal keys. When
        // changeLanguage is called with no language, it clears both to empty strings, which sends
        // the test below to the device branch.
        String langSp = SpUtil.getString(getApplicationContext(), ConstantGlobal.LOCALE_LANGUAGE);
        String couSp = SpUtil.getString(getApplicationContext(), ConstantGlobal.LOCALE_COUNTRY);

        // Logs the stored pair and the device pair side by side at error level under the tag
        // "initData". A null stored value prints as "null".
        Log.e("initData", langSp + "--" + couSp + "--" + "currentLang:" + currentLang + "--" + currentCou);

        // TextUtils.isEmpty treats null and "" alike, so a first run and a cleared setting both
        // follow the device locale.
        if (TextUtils.isEmpty(langSp)) {
            // zh is split by country: CN picks the simplified row and TW the traditional one.
            // Example: a device set to zh_TW with nothing stored fails the first two tests and
            // highlights tv_fanti on the third.
            if (currentLang.equals("zh") && currentCou.equals("CN")) {
                tv_cn.setTextColor(Color.parseColor("#ff0099cc"));
            } else if (currentLang.equals("en")) {
                tv_en.setTextColor(Color.parseColor("#ff0099cc"));
            } else if (currentLang.equals("zh") && currentCou.equals("TW")) {
                tv_fanti.setTextColor(Color.parseColor("#ff0099cc"));
            } else if (currentLang.equals("de") && currentCou.equals("DE")) {
                tv_deyu.setTextColor(Color.parseColor("#ff0099cc"));
            } else if (currentLang.equals("fr") && currentCou.equals("FR")) {
                tv_fayu.setTextColor(Color.parseColor("#ff0099cc"));
            } else if (currentLang.equals("pt")) {
                tv_putaoya.setTextColor(Color.parseColor("#ff0099cc"));
            } else if (currentLang.equals("vi")) {
                tv_yuelan.setTextColor(Color.parseColor("#ff0099cc"));
            } else if (currentLang.equals("th")) {
                tv_taiguo.setTextColor(Color.parseColor("#ff0099cc"));
            } else if (currentLang.equals("es")) {
                tv_xibanya.setTextColor(Color.parseColor("#ff0099cc"));
            } else if (currentLang.equals("ar")) {
                tv_alabo.setTextColor(Color.parseColor("#ff0099cc"));
            } else if (currentLang.equals("ru")) {
                tv_eyu.setTextColor(Color.parseColor("#ff0099cc"));
            } else if (currentLang.equals("ko")) {
                tv_hanyu.setTextColor(Color.parseColor("#ff0099cc"));
            } else if (currentLang.equals("ja")) {
                tv_riyu.setTextColor(Color.parseColor("#ff0099cc"));
            }
        } else {
            // Same order as the device branch, but driven by the stored pair. Example: a stored
            // "pt" with "PT" passes none of the zh, en, de or fr tests and highlights tv_putaoya.
            if (langSp.equals("zh") && couSp.equals("CN")) {
                tv_cn.setTextColor(Color.parseColor("#ff0099cc"));
            } else if (langSp.equals("en")) {
                tv_en.setTextColor(Color.parseColor("#ff0099cc"));
            } else if (langSp.equals("zh") && couSp.equals("TW")) {
                tv_fanti.setTextColor(Color.parseColor("#ff0099cc"));
            } else if (langSp.equals("de")) {
                tv_deyu.setTextColor(Color.parseColor("#ff0099cc"));
            } else if (langSp.equals("fr")) {
                tv_fayu.setTextColor(Color.parseColor("#ff0099cc"));
            } else if (langSp.equals("pt")) {
                tv_putaoya.setTextColor(Color.parseColor("#ff0099cc"));
            } else if (langSp.equals("vi")) {
                tv_yuelan.setTextColor(Color.parseColor("#ff0099cc"));
            } else if (langSp.equals("th")) {
                tv_taiguo.setTextColor(Color.parseColor("#ff0099cc"));
            } else if (langSp.equals("es")) {
                tv_xibanya.setTextColor(Color.parseColor("#ff0099cc"));
            } else if (langSp.equals("ar")) {
                tv_alabo.setTextColor(Color.parseColor("#ff0099cc"));
            } else if (langSp.equals("ru")) {
                tv_eyu.setTextColor(Color.parseColor("#ff0099cc"));
            } else if (langSp.equals("ko")) {
                tv_hanyu.setTextColor(Color.parseColor("#ff0099cc"));
            } else if (langSp.equals("ja")) {
                tv_riyu.setTextColor(Color.parseColor("#ff0099cc"));
            }
        }
    }

    /**
     * Binds every view and registers this activity as the click listener for the back button and
     * all thirteen rows. It must run after setContentView and before initData.
     */
    private void initView() {
        sp = getSharedPreferences("setting", Context.MODE_PRIVATE);

        bt_back = findViewById(R.id.bt_back);
        bt_back.setOnClickListener(this);

        rl_en = findViewById(R.id.rl_en);
        rl_cn = findViewById(R.id.rl_cn);
        rl_fanti = findViewById(R.id.rl_fanti);
        rl_deyu = findViewById(R.id.rl_deyu);
        rl_fayu = findViewById(R.id.rl_fayu);
        rl_putaoya = findViewById(R.id.rl_putaoya);
        rl_yuelan = findViewById(R.id.rl_yuelan);
        // The Thai row's field is rl_taiguo, but its id is rl_taiyu. onClick and setChecked both
        // match on R.id.rl_taiyu, so the layout id and those two checks have to stay in step.
        rl_taiguo = findViewById(R.id.rl_taiyu);
        rl_xibanya = findViewById(R.id.rl_xibanya);
        rl_alabo = findViewById(R.id.rl_alabo);
        rl_eyu = findViewById(R.id.rl_eyu);
        rl_hanyu = findViewById(R.id.rl_hanyu);
        rl_riyu = findViewById(R.id.rl_riyu);

        tv_en = findViewById(R.id.tv_en);
        tv_cn = findViewById(R.id.tv_cn);
        tv_fanti = findViewById(R.id.tv_fanti);
        tv_deyu = findViewById(R.id.tv_deyu);
        tv_fayu = findViewById(R.id.tv_fayu);
        tv_putaoya = findViewById(R.id.tv_putaoya);
        tv_yuelan = findViewById(R.id.tv_yuelan);
        // Likewise, tv_taiguo is bound from the id tv_taiyu.
        tv_taiguo = findViewById(R.id.tv_taiyu);
        tv_xibanya = findViewById(R.id.tv_xibanya);
        tv_alabo = findViewById(R.id.tv_alabo);
        tv_eyu = findViewById(R.id.tv_eyu);
        tv_hanyu = findViewById(R.id.tv_hanyu);
        tv_riyu = findViewById(R.id.tv_riyu);

        rl_en.setOnClickListener(this);
        rl_cn.setOnClickListener(this);
        rl_fanti.setOnClickListener(this);
        rl_deyu.setOnClickListener(this);
        rl_fayu.setOnClickListener(this);
        rl_putaoya.setOnClickListener(this);
        rl_yuelan.setOnClickListener(this);
        rl_taiguo.setOnClickListener(this);
        rl_xibanya.setOnClickListener(this);
        rl_alabo.setOnClickListener(this);
        rl_eyu.setOnClickListener(this);
        rl_hanyu.setOnClickListener(this);
        rl_riyu.setOnClickListener(this);
    }

    /**
     * Gives the label that belongs to the given row id the highlight colour and makes every other
     * label black, so afterwards exactly one label is highlighted. It takes a row id (rl_), not a
     * label id. An id with no case, such as the back button's, leaves all colours unchanged.
     */
    private void setChecked(int resId) {
        // Case labels must be compile-time constants, so this switch relies on the R.id values
        // being constant fields.
        switch (resId) {
            case R.id.rl_en:
                tv_en.setTextColor(Color.parseColor("#ff0099cc"));
                tv_cn.setTextColor(Color.BLACK);
                tv_fanti.setTextColor(Color.BLACK);
                tv_deyu.setTextColor(Color.BLACK);
                tv_fayu.setTextColor(Color.BLACK);
                tv_putaoya.setTextColor(Color.BLACK);
                tv_yuelan.setTextColor(Color.BLACK);
                tv_taiguo.setTextColor(Color.BLACK);
                tv_xibanya.setTextColor(Color.BLACK);
                tv_alabo.setTextColor(Color.BLACK);
                tv_eyu.setTextColor(Color.BLACK);
                tv_hanyu.setTextColor(Color.BLACK);
                tv_riyu.setTextColor(Color.BLACK);
                break;
            case R.id.rl_cn:
                tv_en.setTextColor(Color.BLACK);
                tv_cn.setTextColor(Color.parseColor("#ff0099cc"));
                tv_fanti.setTextColor(Color.BLACK);
                tv_deyu.setTextColor(Color.BLACK);
                tv_fayu.setTextColor(Color.BLACK);
                tv_putaoya.setTextColor(Color.BLACK);
                tv_yuelan.setTextColor(Color.BLACK);
                tv_taiguo.setTextColor(Color.BLACK);
                tv_xibanya.setTextColor(Color.BLACK);
                tv_alabo.setTextColor(Color.BLACK);
                tv_eyu.setTextColor(Color.BLACK);
                tv_hanyu.setTextColor(Color.BLACK);
                tv_riyu.setTextColor(Color.BLACK);
                break;
            case R.id.rl_fanti:
                tv_en.setTextColor(Color.BLACK);
                tv_cn.setTextColor(Color.BLACK);
                tv_fanti.setTextColor(Color.parseColor("#ff0099cc"));
                tv_deyu.setTextColor(Color.BLACK);
                tv_fayu.setTextColor(Color.BLACK);
                tv_putaoya.setTextColor(Color.BLACK);
                tv_yuelan.setTextColor(Color.BLACK);
                tv_taiguo.setTextColor(Color.BLACK);
                tv_xibanya.setTextColor(Color.BLACK);
                tv_alabo.setTextColor(Color.BLACK);
                tv_eyu.setTextColor(Color.BLACK);
                tv_hanyu.setTextColor(Color.BLACK);
                tv_riyu.setTextColor(Color.BLACK);
                break;
            case R.id.rl_deyu:
                tv_en.setTextColor(Color.BLACK);
                tv_cn.setTextColor(Color.BLACK);
                tv_fanti.setTextColor(Color.BLACK);
                tv_deyu.setTextColor(Color.parseColor("#ff0099cc"));
                tv_fayu.setTextColor(Color.BLACK);
                tv_putaoya.setTextColor(Color.BLACK);
                tv_yuelan.setTextColor(Color.BLACK);
                tv_taiguo.setTextColor(Color.BLACK);
                tv_xibanya.setTextColor(Color.BLACK);
                tv_alabo.setTextColor(Color.BLACK);
                tv_eyu.setTextColor(Color.BLACK);
                tv_hanyu.setTextColor(Color.BLACK);
                tv_riyu.setTextColor(Color.BLACK);
                break;
            case R.id.rl_fayu:
                tv_en.setTextColor(Color.BLACK);
                tv_cn.setTextColor(Color.BLACK);
                tv_fanti.setTextColor(Color.BLACK);
                tv_deyu.setTextColor(Color.BLACK);
                tv_fayu.setTextColor(Color.parseColor("#ff0099cc"));
                tv_putaoya.setTextColor(Color.BLACK);
                tv_yuelan.setTextColor(Color.BLACK);
                tv_taiguo.setTextColor(Color.BLACK);
                tv_xibanya.setTextColor(Color.BLACK);
                tv_alabo.setTextColor(Color.BLACK);
                tv_eyu.setTextColor(Color.BLACK);
                tv_hanyu.setTextColor(Color.BLACK);
                tv_riyu.setTextColor(Color.BLACK);
                break;
            case R.id.rl_putaoya:
                tv_en.setTextColor(Color.BLACK);
                tv_cn.setTextColor(Color.BLACK);
                tv_fanti.setTextColor(Color.BLACK);
                tv_deyu.setTextColor(Color.BLACK);
                tv_fayu.setTextColor(Color.BLACK);
                tv_putaoya.setTextColor(Color.parseColor("#ff0099cc"));
                tv_yuelan.setTextColor(Color.BLACK);
                tv_taiguo.setTextColor(Color.BLACK);
                tv_xibanya.setTextColor(Color.BLACK);
                tv_alabo.setTextColor(Color.BLACK);
                tv_eyu.setTextColor(Color.BLACK);
                tv_hanyu.setTextColor(Color.BLACK);
                tv_riyu.setTextColor(Color.BLACK);
                break;
            case R.id.rl_yuelan:
                tv_en.setTextColor(Color.BLACK);
                tv_cn.setTextColor(Color.BLACK);
                tv_fanti.setTextColor(Color.BLACK);
                tv_deyu.setTextColor(Color.BLACK);
                tv_fayu.setTextColor(Color.BLACK);
                tv_putaoya.setTextColor(Color.BLACK);
                tv_yuelan.setTextColor(Color.parseColor("#ff0099cc"));
                tv_taiguo.setTextColor(Color.BLACK);
                tv_xibanya.setTextColor(Color.BLACK);
                tv_alabo.setTextColor(Color.BLACK);
                tv_eyu.setTextColor(Color.BLACK);
                tv_hanyu.setTextColor(Color.BLACK);
                tv_riyu.setTextColor(Color.BLACK);
                break;
            case R.id.rl_taiyu:
                tv_en.setTextColor(Color.BLACK);
                tv_cn.setTextColor(Color.BLACK);
                tv_fanti.setTextColor(Color.BLACK);
                tv_deyu.setTextColor(Color.BLACK);
                tv_fayu.setTextColor(Color.BLACK);
                tv_putaoya.setTextColor(Color.BLACK);
                tv_yuelan.setTextColor(Color.BLACK);
                tv_taiguo.setTextColor(Color.parseColor("#ff0099cc"));
                tv_xibanya.setTextColor(Color.BLACK);
                tv_alabo.setTextColor(Color.BLACK);
                tv_eyu.setTextColor(Color.BLACK);
                tv_hanyu.setTextColor(Color.BLACK);
                tv_riyu.setTextColor(Color.BLACK);
                break;
            case R.id.rl_xibanya:
                tv_en.setTextColor(Color.BLACK);
                tv_cn.setTextColor(Color.BLACK);
                tv_fanti.setTextColor(Color.BLACK);
                tv_deyu.setTextColor(Color.BLACK);
                tv_fayu.setTextColor(Color.BLACK);
                tv_putaoya.setTextColor(Color.BLACK);
                tv_yuelan.setTextColor(Color.BLACK);
                tv_taiguo.setTextColor(Color.BLACK);
                tv_xibanya.setTextColor(Color.parseColor("#ff0099cc"));
                tv_alabo.setTextColor(Color.BLACK);
                tv_eyu.setTextColor(Color.BLACK);
                tv_hanyu.setTextColor(Color.BLACK);
                tv_riyu.setTextColor(Color.BLACK);
                break;
            case R.id.rl_alabo:
                tv_en.setTextColor(Color.BLACK);
                tv_cn.setTextColor(Color.BLACK);
                tv_fanti.setTextColor(Color.BLACK);
                tv_deyu.setTextColor(Color.BLACK);
                tv_fayu.setTextColor(Color.BLACK);
                tv_putaoya.setTextColor(Color.BLACK);
                tv_yuelan.setTextColor(Color.BLACK);
                tv_taiguo.setTextColor(Color.BLACK);
                tv_xibanya.setTextColor(Color.BLACK);
                tv_alabo.setTextColor(Color.parseColor("#ff0099cc"));
                tv_eyu.setTextColor(Color.BLACK);
                tv_hanyu.setTextColor(Color.BLACK);
                tv_riyu.setTextColor(Color.BLACK);
                break;
            case R.id.rl_eyu:
                tv_en.setTextColor(Color.BLACK);
                tv_cn.setTextColor(Color.BLACK);
                tv_fanti.setTextColor(Color.BLACK);
                tv_deyu.setTextColor(Color.BLACK);
                tv_fayu.setTextColor(Color.BLACK);
                tv_putaoya.setTextColor(Color.BLACK);
                tv_yuelan.setTextColor(Color.BLACK);
                tv_taiguo.setTextColor(Color.BLACK);
                tv_xibanya.setTextColor(Color.BLACK);
                tv_alabo.setTextColor(Color.BLACK);
                tv_eyu.setTextColor(Color.parseColor("#ff0099cc"));
                tv_hanyu.setTextColor(Color.BLACK);
                tv_riyu.setTextColor(Color.BLACK);
                break;
            case R.id.rl_hanyu:
                tv_en.setTextColor(Color.BLACK);
                tv_cn.setTextColor(Color.BLACK);
                tv_fanti.setTextColor(Color.BLACK);
                tv_deyu.setTextColor(Color.BLACK);
                tv_fayu.setTextColor(Color.BLACK);
                tv_putaoya.setTextColor(Color.BLACK);
                tv_yuelan.setTextColor(Color.BLACK);
                tv_taiguo.setTextColor(Color.BLACK);
                tv_xibanya.setTextColor(Color.BLACK);
                tv_alabo.setTextColor(Color.BLACK);
                tv_eyu.setTextColor(Color.BLACK);
                tv_hanyu.setTextColor(Color.parseColor("#ff0099cc"));
                tv_riyu.setTextColor(Color.BLACK);
                break;
            case R.id.rl_riyu:
                tv_en.setTextColor(Color.BLACK);
                tv_cn.setTextColor(Color.BLACK);
                tv_fanti.setTextColor(Color.BLACK);
                tv_deyu.setTextColor(Color.BLACK);
                tv_fayu.setTextColor(Color.BLACK);
                tv_putaoya.setTextColor(Color.BLACK);
                tv_yuelan.setTextColor(Color.BLACK);
                tv_taiguo.setTextColor(Color.BLACK);
                tv_xibanya.setTextColor(Color.BLACK);
                tv_alabo.setTextColor(Color.BLACK);
                tv_eyu.setTextColor(Color.BLACK);
                tv_hanyu.setTextColor(Color.BLACK);
                tv_riyu.setTextColor(Color.parseColor("#ff0099cc"));
                break;
        }
    }

    /**
     * 设置语言类型
     */
    private void setLanguage(Locale locale) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, dm);
    }

    /**
     * Switches the app to the given language and country and restarts into HomeActivity. With both
     * arguments empty, it instead writes empty strings under the SpUtil language and country keys,
     * which initData reads as "follow the device". Each call in onClick passes a non-empty pair
     * such as "zh","TW", so those calls take the Locale branch. Nothing after killProcess runs, so
     * callers must finish their own work, such as saving preferences, before calling this.
     */
    private void changeLanguage(String language, String cou) {
        // Both values must be empty to clear the setting. One empty value with the other set still
        // goes to the Locale branch; for example, ("en", "") builds a Locale with no country.
        if (TextUtils.isEmpty(language) && TextUtils.isEmpty(cou)) {
            SpUtil.saveString(ConstantGlobal.LOCALE_LANGUAGE, "");
            SpUtil.saveString(ConstantGlobal.LOCALE_COUNTRY, "");
        } else {
            // The Locale is built from exactly the two codes given, so ("pt", "PT") and ("pt",
            // "BR") would stay distinct.
            Locale locale = new Locale(language, cou);
            //修改App中的语言设置
            MultiLanguageUtil.changeAppLanguage(this, locale, true);

            //修改App中的语言设置
            MultiLanguageUtil.changeAppLanguage(this, locale, true);
        }

        // Started before the process is ended, so the launch request is already with the system
        // when this process goes away.
        Intent intent = new Intent(LangActivity.this, HomeActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity of the existing task, this
        // screen included. Back from the home screen then does not return here or to any screen
        // created before the switch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        // Ends this process at once, so no lifecycle callback and no later statement in this
        // activity runs after it.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 重启应用
     */
    private void restartApplication() {
        final Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }

    /**
     * Dispatches by view id. Back finishes the screen. Each language row highlights itself, stores
     * its tag under "lang" and calls changeLanguage with that language's codes. A view id with no
     * branch does nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_back) {
            // Only closes this screen; no language or preference is changed.
            finish();
        } else if (view.getId() == R.id.rl_en) {
            // The row is highlighted before changeLanguage is called, so the choice is visible as
            // the restart begins. The tag is stored first too, as changeLanguage ends the process.
            setChecked(R.id.rl_en);
            // commit writes synchronously and returns only once the value is stored. This matters
            // because changeLanguage ends the process right after, whereas apply queues the write
            // in the background, where the process kill could cut it short.
            sp.edit().putString("lang", "en").commit();
            changeLanguage("en", "US");
        } else if (view.getId() == R.id.rl_cn) {
            setChecked(R.id.rl_cn);
            // The stored tags are short words such as "cn" or "fanti", not locale codes, and they
            // are kept apart from the language and country passed to changeLanguage.
            sp.edit().putString("lang", "cn").commit();
            changeLanguage("zh", "CN");
        } else if (view.getId() == R.id.rl_fanti) {
            setChecked(R.id.rl_fanti);
            sp.edit().putString("lang", "fanti").commit();
            changeLanguage("zh", "TW");
        } else if (view.getId() == R.id.rl_deyu) {
            setChecked(R.id.rl_deyu);
            sp.edit().putString("lang", "deyu").commit();
            changeLanguage("de", "DE");
        } else if (view.getId() == R.id.rl_fayu) {
            setChecked(R.id.rl_fayu);
            sp.edit().putString("lang", "fayu").commit();
            changeLanguage("fr", "FR");
        } else if (view.getId() == R.id.rl_putaoya) {
            setChecked(R.id.rl_putaoya);
            sp.edit().putString("lang", "putaoya").commit();
            changeLanguage("pt", "PT");
        } else if (view.getId() == R.id.rl_yuelan) {
            setChecked(R.id.rl_yuelan);
            sp.edit().putString("lang", "yuelan").commit();
            changeLanguage("vi", "VN");
        } else if (view.getId() == R.id.rl_taiyu) {
            setChecked(R.id.rl_taiyu);
            sp.edit().putString("lang", "taiyu").commit();
            changeLanguage("th", "TH");
        } else if (view.getId() == R.id.rl_xibanya) {
            setChecked(R.id.rl_xibanya);
            sp.edit().putString("lang", "xibanya").commit();
            changeLanguage("es", "ES");
        } else if (view.getId() == R.id.rl_alabo) {
            setChecked(R.id.rl_alabo);
            sp.edit().putString("lang", "alabo").commit();
            changeLanguage("ar", "AR");
        } else if (view.getId() == R.id.rl_eyu) {
            setChecked(R.id.rl_eyu);
            sp.edit().putString("lang", "eyu").commit();
            changeLanguage("ru", "RU");
        } else if (view.getId() == R.id.rl_hanyu) {
            setChecked(R.id.rl_hanyu);
            sp.edit().putString("lang", "hanyu").commit();
            changeLanguage("ko", "KR");
        } else if (view.getId() == R.id.rl_riyu) {
            setChecked(R.id.rl_riyu);
            sp.edit().putString("lang", "riyu").commit();
            changeLanguage("ja", "JP");
        }
    }
}
