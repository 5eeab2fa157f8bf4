/*
 * Shows a voucher code with the store logo, copies the code to the clipboard as soon as the screen
 * opens, and counts down five seconds on the button before redirecting to the store. All data
 * comes from the extras bundle that DealDetailActivity forwards, including the UrlKey and
 * orignalUrlKey it adds. onCreate finds the views, reads the extras, then starts the timer. Both
 * back paths cancel the timer, so no redirect happens after the user leaves.
 */
package com.velderen.right_menu.deals.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.DealRedirect;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ImageLoader;

public class DealDiscountVoucher extends AppCompatActivity {

    /**
     * storeUserLink decides whether the countdown ends in a redirect; code is what gets shown and
     * copied.
     */
    private String code,imageUrl,storeUserLink;
    private Button button;
    private Toolbar toolbar;
    private ImageView logoImage;
    private TextView codeText;
    private Bundle extras;
    
    private CountDownTimer timer;
    private int storeId;

    private String urlKey;
    private String originalUrlKey;
    private int voucherId;
    private String name;
    private String cashbackType;
    private float cashback;

    /**
     * Bundle getters return defaults for missing keys: 0 for ints, 0f for the float and null for
     * strings. A missing Code or StoreUserLink therefore gives an empty code view and no redirect.
     */
    private void readExtras()
    {
        extras= getIntent().getExtras();
        extras.getInt("product_id");
        storeId=extras.getInt("StoreId");

        urlKey=extras.getString("UrlKey");
        originalUrlKey=extras.getString("orignalUrlKey");
        voucherId=extras.getInt("VoucherId");
        name=extras.getString("Name");
        cashbackType=extras.getString("CashbackType");
        cashback=extras.getFloat("Cashback");

    }
    
    private String getScreenTitle(){
        return GeneralUtils.getStringWithAppName(this, R.string.discountvouchertitle);
    }

    private void findViews() {
        TextView clipboard = (TextView) findViewById(R.id.discountvoucher_clipboard);
        codeText = (TextView) findViewById(R.id.discountvoucher_code);
        TextView usageText = (TextView) findViewById(R.id.discountvoucher_text);
        logoImage = (ImageView) findViewById(R.id.img_discountvoucherlogo);
        button=(Button)findViewById(R.id.deal_discount_voucher_button);
        toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);

        // Called here, once the toolbar is found, so the action bar is ready before onCreate
        // continues.
        setupToolbar();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getScreenTitle());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Without this, the running timer would still reach onFinish and redirect after the screen
        // is gone.
        timer.cancel();
        this.finish();
        overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_discount_voucher);

        findViews();
        readExtras();
        
        if(extras!=null) {
            imageUrl=extras.getString("ImageUrl");
            storeUserLink=extras.getString("StoreUserLink");
            code=extras.getString("Code");
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The code is put on the primary clip as plain text with the label "label", replacing
            // whatever was there.
            ClipData clip = ClipData.newPlainText("label", code);
            clipboard.setPrimaryClip(clip);
        }

        ImageLoader loader = new ImageLoader();
        loader.loadImageWithPlaceholder(R.drawable.empty_frame,imageUrl, logoImage, DealDiscountVoucher.this);
        codeText.setText(code);

        // Runs 5000 ms with a tick every 1000 ms. Integer division truncates, so a tick at 3999 ms
        // shows 3 before the button text.
        timer = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
                button.setText(millisUntilFinished/1000+" "+getResources().getString(R.string.deal_discount_voucher_button_text));
            }

            public void onFinish() {
                // when the countdown ends, redirect to the store link if it is valid
                if (storeUserLink != null && (URLUtil.isValidUrl(storeUserLink))) {
                    // Always uses the "voucher" type and urlKey, which is DealDetailActivity's
                    // voucherUrl. It calls onCreated with the extras bundle rather than begin.
                    DealRedirect redirect = new DealRedirect(DealDiscountVoucher.this, imageUrl, AppState.userId, "voucher", voucherId, storeId, GeneralUtils.getPublicIp(), "android", urlKey,name, ""+cashback,cashbackType,originalUrlKey);
                    redirect.onCreated(extras, DealDiscountVoucher.this);
                }
            }
        }.start();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow takes the back path, which also cancels the timer.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
