/*
 * Terms screen that has to be accepted to leave. The two links open the terms and privacy URLs
 * from string resources in a Custom Tab, ticking the agree box shows Next and unticking hides it,
 * and Next records the agreement through SharedPrefs and finishes.
 */
package com.eldevio.kds.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.shopman.kds.R;
import com.eldevio.kds.helper.SharedPrefs;

import androidx.browser.customtabs.CustomTabsIntent;

public class PolicyTandC extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_tand_c);

        // Each tap builds a fresh Custom Tabs intent for the URL string.
        findViewById(R.id.tc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                customTabsIntent.launchUrl(PolicyTandC.this, Uri.parse(getString(R.string.config_tandc_url)));
            }
        });

        findViewById(R.id.pp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                customTabsIntent.launchUrl(PolicyTandC.this, Uri.parse(getString(R.string.config_privacy_url)));
            }
        });

        ((CheckBox) findViewById(R.id.agree)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Next shows only while the box is ticked, so recording the agreement needs an
                // explicit tick.
                if (b) {
                    findViewById(R.id.next).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.next).setVisibility(View.GONE);
                }
            }
        });

        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is saved before finish, so it is stored when the screen closes.
                SharedPrefs.saveTermsAgreed(PolicyTandC.this, true);
                finish();
            }
        });

    }

    /**
     * With this empty body, back never closes the screen, so Next is the only way out.
     */
    @Override
    public void onBackPressed() {
        //Dont do anything
    }
}
