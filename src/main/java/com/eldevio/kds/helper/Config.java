/*
 * Sets up process-wide services once, when the application starts: the currency symbol, a font
 * interceptor that gives inflated views a default Lato font, default Firestore settings, and
 * OneSignal push registration. super.onCreate() runs first, so the parent application's own setup
 * is complete before any of these steps.
 */
package com.eldevio.kds.helper;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.onesignal.OneSignal;
import com.shopman.kds.R;

import currency.DefaultCurrency;
import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import app.money.CurrencyHolder;
import io.github.inflationx.viewpump.ViewPump;

public class Config extends HiltBaseApplication {

  private String oneSignalAppId = "YOUR_ONESIGNAL_APP_ID";

  @Override
  public void onCreate() {
    super.onCreate();

    CurrencyHolder.INSTANCE.setSymbol(DefaultCurrency.SYMBOL);
    // Routing inflation through ViewPump lets Calligraphy apply fonts/lato_regular.ttf to any view
    // that sets no fontPath attribute.
    ViewPump.init(
        ViewPump.builder()
            .addInterceptor(
                new CalligraphyInterceptor(
                    new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/lato_regular.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()))
            .build());
    // The settings are built with no options, so Firestore keeps its library defaults.
    FirebaseFirestore.getInstance().setFirestoreSettings(new FirebaseFirestoreSettings.Builder().build());

    OneSignal.initWithContext(this);
    OneSignal.setAppId(oneSignalAppId);
    // The device stops counting as subscribed while the user has notifications turned off.
    OneSignal.unsubscribeWhenNotificationsAreDisabled(true);
    // The device's push id, once OneSignal has one, is kept for the help chat.
    OneSignal.addSubscriptionObserver(changes -> SharedPrefs.savePlayerId(this, changes.getTo().getUserId()));
  }
}
