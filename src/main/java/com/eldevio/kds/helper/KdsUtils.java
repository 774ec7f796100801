/*
 * Holds kitchen-display helpers. buildTableStatus merges a table's order lines and kitchen events
 * into one status per item. It then spreads cancellations across the item's quantities and reports
 * whether the table still has actionable work. The URL helpers open links in a Custom Tab, and
 * docs links go through a translation page for non-English locales. Status-name constants, suffix
 * tables and small color and number helpers complete the class.
 */
package com.eldevio.kds.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.shopman.kds.R;
import com.eldevio.kds.model.CategoryStat;
import com.eldevio.kds.model.KdsEvent;
import com.eldevio.kds.model.OrderItemStatus;
import com.eldevio.kds.model.TableStatusState;

import androidx.browser.customtabs.CustomTabsIntent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class KdsUtils {

  public static String unconfirmedStatus = "unconfirmed";
  public static String confirmedStatus = "confirmed";
  public static String readyStatus = "ready";
  public static String cancelledStatus = "cancelled";
  public static String unavailableStatus = "unavailable";

  /**
   * Thresholds in ascending order, each mapped to the suffix that starts at it. 1,000 is k, and
   * each later key is 100 times the one before: 100,000 is L, 10,000,000 is Cr.
   */
  private static final NavigableMap<Long, String> indianUnits = new TreeMap<>();

  static {
    indianUnits.put(1_000L, "k");
    indianUnits.put(100_000L, "L");
    indianUnits.put(10_000_000L, "Cr");
    indianUnits.put(1_000_000_000L, "Ar");
    indianUnits.put(100_000_000_000L, "Kh");
    indianUnits.put(10_000_000_000_000L, "Ne");
  }

  /**
   * Same layout on the short scale, each key 1,000 times the last. The top key, 10^18 for E, still
   * fits in a long, whose maximum is about 9.22 × 10^18.
   */
  private static final NavigableMap<Long, String> shortScaleUnits = new TreeMap<>();

  static {
    shortScaleUnits.put(1_000L, "k");
    shortScaleUnits.put(1_000_000L, "M");
    shortScaleUnits.put(1_000_000_000L, "B");
    shortScaleUnits.put(1_000_000_000_000L, "T");
    shortScaleUnits.put(1_000_000_000_000_000L, "P");
    shortScaleUnits.put(1_000_000_000_000_000_000L, "E");
  }

  public static TableStatusState buildTableStatus(
      Map<String, CategoryStat> orders,
      Map<String, KdsEvent> events,
      List<String> filterCategories) {
    // A null events map or filter becomes empty. Then no events apply and an empty filter keeps
    // every category. orders has no such guard and must not be null.
    events = events == null ? new HashMap<>() : events;
    filterCategories = filterCategories == null ? new ArrayList<>() : filterCategories;

    Map<String, OrderItemStatus> itemStatusMap = new HashMap<>();
    for (Map.Entry<String, CategoryStat> ordersEntry : orders.entrySet()) {
      CategoryStat categoryStat = ordersEntry.getValue();
      // A non-empty filter skips entries whose category id is not in the list.
      if (filterCategories.size() > 0
          && !filterCategories.contains(categoryStat.getCatId())) {
        continue;
      }
      OrderItemStatus itemStatus;
      // Several order entries can share one item id. They are merged into one status stored under
      // that id.
      if (itemStatusMap.containsKey(categoryStat.getId())) {
        itemStatus = itemStatusMap.get(categoryStat.getId());
      } else {
        itemStatus = new OrderItemStatus();
        itemStatus.setId(categoryStat.getId());
        itemStatus.setTitle(categoryStat.getName());
        itemStatus.setCId(categoryStat.getCatId());
      }
      // A positive quantity is an addition. Zero or negative counts as a cancellation and is
      // stored as a positive amount, so -2000 adds 2000 to cancelled.
      if (categoryStat.getQtyMillis() > 0) {
        itemStatus.setQtyAddedMillis(
            itemStatus.getQtyAddedMillis() + categoryStat.getQtyMillis());
      } else {
        itemStatus.setQtyCancelledMillis(
            itemStatus.getQtyCancelledMillis() + (categoryStat.getQtyMillis() * -1));
      }
      itemStatusMap.put(itemStatus.getId(), itemStatus);
    }

    for (Map.Entry<String, KdsEvent> eventEntry : events.entrySet()) {
      KdsEvent event = eventEntry.getValue();
      if (filterCategories.size() > 0
          && !filterCategories.contains(event.getCatId())) {
        continue;
      }
      OrderItemStatus itemStatus;
      if (itemStatusMap.containsKey(event.getId())) {
        itemStatus = itemStatusMap.get(event.getId());
      } else {
        itemStatus = new OrderItemStatus();
        itemStatus.setId(event.getId());
        itemStatus.setTitle(event.getName());
        itemStatus.setCId(event.getCatId());
      }
      // An event of any other type still creates the item's entry but changes no quantity.
      if (event.getEventType().equals("unavailable")) {
        itemStatus.setQtyUnavailableMillis(
            itemStatus.getQtyUnavailableMillis() + event.getQty());
      } else if (event.getEventType().equals("confirmed")) {
        itemStatus.setQtyConfirmedMillis(
            itemStatus.getQtyConfirmedMillis() + event.getQty());
      } else if (event.getEventType().equals("ready")) {
        itemStatus.setQtyReadyMillis(itemStatus.getQtyReadyMillis() + event.getQty());
      } else if (event.getEventType().equals("cancelAck")) {
        itemStatus.setQtyCancelAckMillis(
            itemStatus.getQtyCancelAckMillis() + event.getQty());
      }
      itemStatusMap.put(itemStatus.getId(), itemStatus);
    }

    boolean isClickable = false;
    boolean isCancelClickable = false;

    // Each item's raw sums are turned into its final figures.
    for (Map.Entry<String, OrderItemStatus> orderItemEntry : itemStatusMap.entrySet()) {

      OrderItemStatus thisItem = orderItemEntry.getValue();
      thisItem.setQtyMillis(
          thisItem.getQtyAddedMillis() - thisItem.getQtyCancelledMillis());
      // Confirmed becomes confirmed-but-not-ready. This must run before the next step, which uses
      // the reduced value.
      thisItem.setQtyConfirmedMillis(
          thisItem.getQtyConfirmedMillis() - thisItem.getQtyReadyMillis());
      // Example: added 5000, confirmed 3000, ready 1000, unavailable 0. Confirmed drops to 2000,
      // so unconfirmed is 5000 - (2000 + 1000 + 0) = 2000.
      thisItem.setQtyUnConfirmedMillis(
          thisItem.getQtyAddedMillis()
              - (thisItem.getQtyConfirmedMillis()
                  + thisItem.getQtyReadyMillis()
                  + thisItem.getQtyUnavailableMillis()));

      // Cancelled quantity is taken out of unconfirmed, then unavailable, then
      // (up to the acknowledged amount) confirmed and ready; the rest is not yet acknowledged.
      long unaccountedCancels = thisItem.getQtyCancelledMillis();
      long amountCancelAcked = thisItem.getQtyCancelAckMillis();
      long amountTakenOutFromUnConfirmed = Math.min(thisItem.getQtyUnConfirmedMillis(),
          unaccountedCancels);
      unaccountedCancels -= amountTakenOutFromUnConfirmed;
      thisItem.setQtyUnConfirmedMillis(
          thisItem.getQtyUnConfirmedMillis() - amountTakenOutFromUnConfirmed);

      long amountTakenOutFromUnavailable = Math.min(thisItem.getQtyUnavailableMillis(),
          unaccountedCancels);
      unaccountedCancels -= amountTakenOutFromUnavailable;
      thisItem.setQtyUnavailableMillis(
          thisItem.getQtyUnavailableMillis() - amountTakenOutFromUnavailable);

      // Confirmed and ready lose only acknowledged cancels. Example: cancelled 3000, unconfirmed
      // 2000, unavailable 0, confirmed 2000, ack 500. Unconfirmed absorbs 2000, then confirmed
      // gives min(2000, 1000, 500) = 500, leaving 500 unaccounted.
      long amountTakenOutFromConfirmed = Math.min(
          Math.min(thisItem.getQtyConfirmedMillis(), unaccountedCancels), amountCancelAcked);
      unaccountedCancels -= amountTakenOutFromConfirmed;
      thisItem.setQtyConfirmedMillis(
          thisItem.getQtyConfirmedMillis() - amountTakenOutFromConfirmed);

      long amountTakenOutFromReady = Math.min(
          Math.min(thisItem.getQtyReadyMillis(), unaccountedCancels),
          amountCancelAcked - amountTakenOutFromConfirmed);
      thisItem.setQtyReadyMillis(thisItem.getQtyReadyMillis() - amountTakenOutFromReady);

      // In the example, ready gives min(1000, 500, 500 - 500) = 0, so 500 stays not acknowledged.
      thisItem.setQtyCancelNotAckMillis(unaccountedCancels - amountTakenOutFromReady);

      itemStatusMap.put(thisItem.getId(), thisItem);
      // The table is clickable while any item has unconfirmed, confirmed-not-ready or
      // unacknowledged-cancel quantity. Cancel actions need unconfirmed or unacknowledged-cancel
      // quantity.
      if (thisItem.getQtyUnConfirmedMillis() > 0 || thisItem.getQtyConfirmedMillis() > 0
          || thisItem.getQtyCancelNotAckMillis() > 0) {
        isClickable = true;
      }
      if (thisItem.getQtyUnConfirmedMillis() > 0 || thisItem.getQtyCancelNotAckMillis() > 0) {
        isCancelClickable = true;
      }
    }
    return new TableStatusState(itemStatusMap, isClickable, isCancelClickable);
  }

  /**
   * A missing locale, or a language code containing "en", returns the URL unchanged. Otherwise the
   * URL is appended to a Google Translate link with the source detected automatically and the
   * target set to the device language, such as tl=de. Any exception also returns the original URL.
   */
  public static String translateUrl(String url, Activity context) {
    try {
      if (context.getResources().getConfiguration().locale == null) {
        return url;
      }
      if (context
          .getResources()
          .getConfiguration()
          .locale
          .getLanguage()
          .contains("en")) {
        return url;
      }
      url =
          "https://translate.google.com/translate?sl=auto&tl="
              + context.getResources().getConfiguration().locale.getLanguage()
              + "&u="
              + url;
    } catch (Exception ignored) {

    }
    return url;
  }

  public static void openUrl(String url, Activity context) {
    CustomTabsIntent.Builder builder =
        new CustomTabsIntent.Builder();
    // The address bar stays visible while the page scrolls.
    builder.setUrlBarHidingEnabled(false);
    CustomTabsIntent customTabsIntent = builder.build();
    try {
      // Only URLs containing the configured docs base URL go through translateUrl; all others open
      // as given.
      if (url.contains(context.getString(R.string.config_synevik_docs_baseurl))) {
        customTabsIntent.launchUrl(context, Uri.parse(translateUrl(url, context)));
      } else {
        customTabsIntent.launchUrl(context, Uri.parse(url));
      }
    } catch (ActivityNotFoundException e) {
      Toast.makeText(context, "No browser found to handle the request", Toast.LENGTH_LONG).show();
    }
  }

  public static double toDouble(Object value) {
    // The value is read through toString(), so any object whose text is a number works. Null or
    // non-numeric text throws.
    return Double.parseDouble(value.toString());
  }

  /**
   * Sets up a kitchen display screen's help button.
   */
  public static void setUp(Activity activity) {
    // The activity must meet the layout and lifecycle requirements of SyneVikHelper.setupHelp.
    SyneVikHelper.setupHelp(activity);
  }

  public static int getColor(Context context, int id) {
    // ContextCompat resolves the color consistently across API levels.
    return ContextCompat.getColor(context, id);
  }
}
