/*
 * Exercises the shop screens against StandInServer: the shop list with its filters and map, shop
 * and product pages, favourites, and the cart with red-envelope discounts and delivery. It also
 * covers checkout with address picking, the order list by status, and the delivery address book.
 * Helpers sign in, reset by reflection the static fields the screens keep between tests, tap list
 * rows and build the activity each tap starts. Server tables (favourites, orders, notifications,
 * addresses) are read under a lock on the state object. Most steps poll with waitFor until the
 * screen or the server state matches.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.StandInServer;
import standin.State;

public class ShopTest extends AppTestBase {

    /** The shop list as the butler menu's shop tile opens it, with the phone at the community. */
    private store_menu1_one shopList() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        // the list keeps its last filter in a static field: a fresh process starts without one
        Field filter = store_menu1_list.class.getDeclaredField("strURL2");
        filter.setAccessible(true);
        // The reset value is a query with empty fkey, fcls and fcity.
        filter.set(null, "?fkey=&fcls=&fcity=");
        // Only create() runs first, so the last known network location can be set on the
        // activity's LocationManager before start, resume and visible run.
        ActivityController<store_menu1_one> screen = Robolectric.buildActivity(store_menu1_one.class, new Intent()).create();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(25.0330);
        here.setLongitude(121.5654);
        shadowOf((LocationManager) screen.get().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        return screen.start().resume().visible().get();
    }

    /** The shop names in the list the screen shows now. */
    private static List<String> rows(Activity screen) {
        List<String> names = new ArrayList<>();
        // Returns an empty list while the ListView or its adapter is missing, so waitForRows keeps
        // polling. Each row is built straight from the adapter and named by its iv_left text, so
        // rows off screen count too.
        ListView list = screen.findViewById(android.R.id.list);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.iv_left)).getText().toString());
        }
        return names;
    }

    /** Taps a row of a list screen and opens the screen it starts. */
    private static <T extends Activity> T open(Activity from, ListView list, int row, Class<T> next) {
        // performItemClick runs the list's item listener with the row view, position and id. The
        // started Intent must name the expected class before that activity is built from it.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    /** The shop page of a row of the shop list, with its products loaded. */
    private store_menu1_two shopPage(int row) throws Exception {
        store_menu1_one shops = shopList();
        // Row indexes used by callers follow this order; for example, row 0 is 巷口牛肉麵 and row 2 is
        // 晨光咖啡.
        waitForRows(shops, "巷口牛肉麵", "綠手指花藝", "晨光咖啡");
        store_menu1_two shop = open(shops, shops.findViewById(android.R.id.list), row, store_menu1_two.class);
        // Waits until R.id.listView is a ListView holding at least one product.
        waitFor(() -> shop.findViewById(R.id.listView) instanceof ListView && ((ListView) shop.findViewById(R.id.listView)).getCount() > 0);
        return shop;
    }

    /** Opens a product of the shop page and puts it into the cart, quantity raised by plus taps. */
    private static store_menu1_three addToCart(store_menu1_two shop, int product, int plus) {
        // Each plus tap raises the quantity by one, so plus = 1 puts 2 into the cart, as
        // shopProductIntoCart sees: quantity 2 at $120 gives 240.
        store_menu1_three page = open(shop, shop.findViewById(R.id.listView), product, store_menu1_three.class);
        for (int i = 0; i < plus; i++) {
            page.findViewById(R.id.img_bt_plus).performClick();
        }
        // A successful add finishes the product page; cartKeepsOneShopAndRedEnvelopeRule shows a
        // refused add leaves it open.
        page.findViewById(R.id.shopp_input).performClick();
        return page;
    }

    private static void waitForRows(Activity screen, String... names) throws Exception {
        // Matches the whole list in order, so an extra or reordered row keeps it waiting.
        waitFor(() -> rows(screen).equals(Arrays.asList(names)));
    }

    @Test
    public void shopsListFilterAndMap() throws Exception {
        store_menu1_one shops = shopList();
        // After the full list loads, selecting city index 2 leaves two shops. The class picker
        // opened from the left title then narrows them to one.
        waitForRows(shops, "巷口牛肉麵", "綠手指花藝", "晨光咖啡");
        ((Spinner) shops.findViewById(R.id.sp_fcity_sel)).setSelection(2);
        waitForRows(shops, "巷口牛肉麵", "綠手指花藝");
        shops.findViewById(R.id.iv_left_title).performClick();
        shops.findViewById(R.id.iv_cls3).performClick();
        waitForRows(shops, "綠手指花藝");

        // The right title button opens the map with the current filter. Its private api_result is
        // read by reflection to see that it holds the filtered shop.
        shops.findViewById(R.id.iv_right_title).performClick();
        Intent toMap = shadowOf(shops).getNextStartedActivity();
        store_menu1_map map = Robolectric.buildActivity(store_menu1_map.class, toMap).setup().get();
        waitFor(() -> field(map, store_menu1_map.class, "api_result").toString().contains("\"vname\":\"綠手指花藝\""));

        // Choosing mainPage in the class picker brings back all three shops even though city index
        // 2 is still selected. The keyword search then runs with city index 0.
        shops.findViewById(R.id.iv_left_title).performClick();
        shops.findViewById(R.id.mainPage).performClick();
        waitForRows(shops, "巷口牛肉麵", "綠手指花藝", "晨光咖啡");
        ((Spinner) shops.findViewById(R.id.sp_fcity_sel)).setSelection(0);
        ((TextView) shops.findViewById(R.id.et_fkey_sel)).setText("咖啡");
        shops.findViewById(R.id.iv_fkey_sel).performClick();
        waitForRows(shops, "晨光咖啡");
    }

    @Test
    public void shopProductIntoCart() throws Exception {
        store_menu1_two shop = shopPage(0);
        // The shop page shows the shop's phone number.
        assertTrue(shownText(shop).contains("02-27200001"));
        store_menu1_three page = addToCart(shop, 0, 1);
        assertTrue(shownText(page).contains("紅燒牛肉麵\n$120"));
        assertTrue(page.isFinishing());
        store_menu3_one cart = Robolectric.buildActivity(store_menu3_one.class, new Intent()).setup().get();
        assertEquals("巷口牛肉麵", ((TextView) cart.findViewById(R.id.list_contect_title2)).getText().toString());
        assertEquals("2", ((TextView) cart.findViewById(R.id.tvTotalQuantity)).getText().toString());
        assertEquals("240", ((TextView) cart.findViewById(R.id.tv_dcost)).getText().toString());
    }

    @Test
    public void favouriteShopAddedListedRemoved() throws Exception {
        store_menu1_two shop = shopPage(0);
        // Right after the page loads, the latest alert is the processing message.
        assertEquals(shop.getString(R.string.處理中), dialog());
        shop.findViewById(R.id.img_Favorites).performClick();
        // Favourites are compared in custid/vid form; here customer 0911000001 has added shop
        // F1001.
        waitFor(() -> favourites().contains("0911000001/F1001"));
        waitFor(() -> shop.getString(R.string.此特約商已加入我的最愛請至我的最愛查看).equals(dialog()));
        store_menu2_one loved = Robolectric.buildActivity(store_menu2_one.class, new Intent()).setup().get();
        waitForRows(loved, "巷口牛肉麵");
        // Opening the shop again from the favourites list and tapping the heart removes it,
        // leaving the one other favourite.
        store_menu1_two again = open(loved, loved.findViewById(android.R.id.list), 0, store_menu1_two.class);
        again.findViewById(R.id.img_Favorites).performClick();
        waitFor(() -> !favourites().contains("0911000001/F1001"));
        assertEquals("[0922000002/F1002]", favourites().toString());
    }

    /** A field the screen keeps to itself. */
    private static Object field(Object of, Class<?> type, String name) {
        // A null object reads a static field. Reflection failures become AssertionError, so a
        // renamed field fails the test at once.
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(of);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Presses the positive button of the dialog shown last. */
    private static void confirm() throws InterruptedException {
        // waitFor runs with a condition that already holds, so its pass between checks happens
        // once after the click before the test goes on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    /** The message of the dialog shown last. */
    private static String dialog() {
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // Unlike RepairsTest's helper, this returns null when no alert exists and does not check
        // whether the alert is still showing.
        return shown == null ? null : String.valueOf(shadowOf(shown).getMessage());
    }

    private static List<String> favourites() {
        synchronized (StandInServer.state()) {
            List<String> rows = new ArrayList<>();
            for (Map<String, Object> row : StandInServer.state().list("shop_favourites")) {
                rows.add(row.get("custid") + "/" + row.get("vid"));
            }
            return rows;
        }
    }

    @Test
    public void cartDiscountAddressCheckout() throws Exception {
        addToCart(shopPage(0), 0, 1);
        // Clearing the static _aid lets the wait below see it set again, showing that this cart
        // loaded the default address itself.
        Field address = store_menu3_one.class.getDeclaredField("_aid");
        address.setAccessible(true);
        address.set(null, null);
        store_menu3_one cart = Robolectric.buildActivity(store_menu3_one.class, new Intent()).setup().get();
        Spinner discount = cart.findViewById(R.id.store_menu3_sp1), delivery = cart.findViewById(R.id.store_menu3_sp2);
        // Each spinner holds two entries: index 1 of the discount spinner is the 滿$100折抵$30
        // envelope.
        waitFor(() -> discount.getCount() == 2 && delivery.getCount() == 2 && field(null, store_menu3_one.class, "_aid") != null);
        assertEquals("滿$100折抵$30", discount.getAdapter().getItem(1));
        // Edit mode exposes the line's plus button, raising the quantity from 2 to 3.
        cart.findViewById(R.id.edit_data).performClick();
        ListView lines = cart.findViewById(R.id.listView);
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.img_bt_plus).performClick();
        discount.setSelection(1);
        delivery.setSelection(1);
        // 3 x 120 = 360 before the discount, and the $30 envelope gives 330. The selected delivery
        // adds no fee to this total.
        waitFor(() -> "330".equals(((TextView) cart.findViewById(R.id.tvTotalPrice)).getText().toString()));
        assertEquals("360", ((TextView) cart.findViewById(R.id.tv_dcost)).getText().toString());
        cart.findViewById(R.id.define_order).performClick();
        Intent toCheckout = shadowOf(cart).getNextStartedActivity();
        store_menu3_two checkout = Robolectric.buildActivity(store_menu3_two.class, toCheckout).setup().get();
        // Checkout starts with the default address.
        assertTrue(shownText(checkout).contains("新北市板橋區文化路一段100號"));

        checkout.findViewById(R.id.add_address).performClick();
        Intent toPicker = shadowOf(checkout).getNextStartedActivity();
        // Robolectric does not hand a result back by itself, so the picker's result Intent is
        // passed to checkout by hand.
        store_menu3_two2 picker = Robolectric.buildActivity(store_menu3_two2.class, toPicker).setup().get();
        waitFor(() -> ((ListView) picker.findViewById(R.id.listView)).getCount() == 2);
        ListView addresses = picker.findViewById(R.id.listView);
        addresses.performItemClick(addresses.getAdapter().getView(0, null, addresses), 0, 0);
        shadowOf(checkout).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(shownText(checkout).contains("台北市信義區松仁路100號5樓"));

        checkout.findViewById(R.id.define_order).performClick();
        waitFor(() -> checkout.getString(R.string.store_order_finish).equals(dialog()));
        Map<String, Object> order = lastOrder();
        // The stored order holds pick mode 1, the chosen address, fre 0, address id 2003 and
        // o_price 30, which is the discount. The single line is 3 x 120 = 360.
        assertEquals("0911000001 F1001 1 台北市信義區松仁路100號5樓 0 2003 30 [{pid=P101, pname=紅燒牛肉麵, count=3, cost=120, psum=360, pnote=, dis_type=0, kind2=}]",
                order.get("custid") + " " + order.get("vid") + " " + order.get("o_pickmod") + " " + order.get("u_address") + " "
                        + order.get("fre") + " " + order.get("a_id") + " " + order.get("o_price") + " " + order.get("items"));
        confirm();
        store_menu4_two1 orders = Robolectric.buildActivity(store_menu4_two1.class, shadowOf(checkout).getNextStartedActivity()).setup().get();
        // The order list now holds 5 orders: the 4 that ordersByStatusConfirmCancelQr sees plus
        // this new one.
        waitFor(() -> ((ListView) orders.findViewById(R.id.listView)).getCount() == 5);
        // The list shows the shop name above the date part of the order's exp_datetime.
        assertTrue(shownText(orders).startsWith("我的訂單") && shownText(orders).contains("巷口牛肉麵\n" + order.get("exp_datetime").toString().substring(0, 10)));
    }

    private static Map<String, Object> lastOrder() {
        synchronized (StandInServer.state()) {
            List<Map<String, Object>> orders = StandInServer.state().list("shop_orders");
            // Orders are appended, so the last row is the one just placed.
            return orders.get(orders.size() - 1);
        }
    }

    /** Claims 巷口牛肉麵's 滿$200折抵$50 from the red envelopes on offer, as the butler menu's tile opens them. */
    private static void claimEnvelope() throws Exception {
        // Waits for both the list and its private mlist to hold three offers before tapping the
        // first.
        Preferential_main offers = Robolectric.buildActivity(Preferential_main.class, new Intent().putExtra("goback", "1")).setup().get();
        ListView list = offers.findViewById(R.id.preferential_main_listview);
        waitFor(() -> list.getCount() == 3 && ((List<?>) field(offers, Preferential_main.class, "mlist")).size() == 3);
        Preferential_main_two envelope = open(offers, list, 0, Preferential_main_two.class);
        // The envelope page shows its spending threshold of 200.
        waitFor(() -> shownText(envelope).contains("消費滿\n200"));
        envelope.findViewById(R.id.preferential_putin).performClick();
        waitFor(() -> envelope.getString(R.string.already_give).equals(dialog()));
    }

    /** The cart of what was put into it, once the red envelopes, the delivery choice and the address have arrived. */
    private static store_menu3_one cart(int envelopes) throws Exception {
        // _aid is cleared as in cartDiscountAddressCheckout. envelopes is the discount spinner's
        // expected entry count.
        Field address = store_menu3_one.class.getDeclaredField("_aid");
        address.setAccessible(true);
        address.set(null, null);
        store_menu3_one cart = Robolectric.buildActivity(store_menu3_one.class, new Intent()).setup().get();
        waitFor(() -> ((Spinner) cart.findViewById(R.id.store_menu3_sp1)).getCount() == envelopes
                && ((Spinner) cart.findViewById(R.id.store_menu3_sp2)).getCount() == 2 && field(null, store_menu3_one.class, "_aid") != null);
        return cart;
    }

    /** Orders the cart at checkout, which shows its total; the stand-in keeps that total and the order's detail shows it. */
    private static void orderWithTotal(store_menu3_one cart, long total) throws Exception {
        // Checkout must show the same total as the cart.
        cart.findViewById(R.id.define_order).performClick();
        store_menu3_two checkout = Robolectric.buildActivity(store_menu3_two.class, shadowOf(cart).getNextStartedActivity()).setup().get();
        assertEquals("$" + total, ((TextView) checkout.findViewById(R.id.tvTotalPrice)).getText().toString());
        checkout.findViewById(R.id.define_order).performClick();
        waitFor(() -> checkout.getString(R.string.store_order_finish).equals(dialog()));
        Map<String, Object> order = lastOrder();
        // Rebuilds the total from the stored order as fre - o_price + the sum of psum. For a
        // pickup with the $50 envelope that is 0 - 50 + 240 = 190.
        long stored = Long.parseLong(order.get("fre").toString()) - Long.parseLong(order.get("o_price").toString());
        for (Object item : (List<?>) order.get("items")) {
            stored += Long.parseLong(((Map<?, ?>) item).get("psum").toString());
        }
        assertEquals(total, stored);
        confirm();
        store_menu4_two1 orders = Robolectric.buildActivity(store_menu4_two1.class, shadowOf(checkout).getNextStartedActivity()).setup().get();
        // The new order is the first of the 5 rows, so row 0 opens its detail.
        waitFor(() -> ((ListView) orders.findViewById(R.id.listView)).getCount() == 5);
        store_menu4_three1 detail = open(orders, orders.findViewById(R.id.listView), 0, store_menu4_three1.class);
        waitFor(() -> ("$" + total).equals(((TextView) detail.findViewById(R.id.tv_totalcost)).getText().toString()));
    }

    @Test
    public void pickupOrderWithRedEnvelope() throws Exception {
        // Two bowls at $120 make 240. The claimed envelope brings the discount spinner to three
        // entries.
        addToCart(shopPage(0), 0, 1);
        claimEnvelope();
        store_menu3_one cart = cart(3);
        Spinner discount = cart.findViewById(R.id.store_menu3_sp1);
        // as a tap does: Robolectric's setSelection(int) tells the listener once more than a device does
        discount.setSelection(2, false);
        assertEquals("滿$200折抵$50", discount.getSelectedItem());
        // 240 - 50 = 190.
        waitFor(() -> "190".equals(((TextView) cart.findViewById(R.id.tvTotalPrice)).getText().toString()));
        orderWithTotal(cart, 190);
    }

    @Test
    public void secondRedEnvelopeAcceptedAfterFirst() throws Exception {
        // Product 1 at quantity 3 gives 3 x 70 = 210, and the $30 envelope gives 180.
        addToCart(shopPage(0), 1, 2);
        claimEnvelope();
        store_menu3_one cart = cart(3);
        Spinner discount = cart.findViewById(R.id.store_menu3_sp1);
        TextView total = cart.findViewById(R.id.tvTotalPrice);
        discount.setSelection(1, false);
        waitFor(() -> "180".equals(total.getText().toString()));
        // Choosing the second envelope replaces the first rather than adding to it: 210 - 50 =
        // 160, not 130.
        discount.setSelection(2, false);
        waitFor(() -> !"180".equals(total.getText().toString()));
        assertEquals("滿$200折抵$50", discount.getSelectedItem());
        assertEquals("160", total.getText().toString());
        orderWithTotal(cart, 160);
    }

    @Test
    public void deliveryShownFreeWithRedEnvelopeOrderedFree() throws Exception {
        store_menu1_two shop = shopPage(0);
        // Products 0 and 1 at quantity 1 cost 120 + 70 = 190. Delivery index 1 adds 60, giving
        // 250.
        addToCart(shop, 0, 0);
        addToCart(shop, 1, 0);
        store_menu3_one cart = cart(2);
        Spinner delivery = cart.findViewById(R.id.store_menu3_sp2);
        delivery.setSelection(1);
        waitFor(() -> "250".equals(((TextView) cart.findViewById(R.id.tvTotalPrice)).getText().toString()));
        ((Spinner) cart.findViewById(R.id.store_menu3_sp1)).setSelection(1, false);
        // With the $30 envelope the total becomes 190 - 30 = 160, so the delivery fee is dropped.
        waitFor(() -> "160".equals(((TextView) cart.findViewById(R.id.tvTotalPrice)).getText().toString()));
        // The delivery label becomes the delivery text joined with the free-delivery text.
        assertEquals(cart.getString(R.string.store_menu4_three3_6) + cart.getString(R.string.免運), delivery.getSelectedItem());
        orderWithTotal(cart, 160);
    }

    @Test
    public void ordersByStatusConfirmCancelQr() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        store_menu4_one hub = Robolectric.buildActivity(store_menu4_one.class, new Intent()).setup().get();
        // The hub's order_me button opens the four orders of this household.
        hub.findViewById(R.id.order_me).performClick();
        store_menu4_two1 orders = Robolectric.buildActivity(store_menu4_two1.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        ListView list = orders.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 4);
        // Filter button bt3 leaves one order, from 巷口牛肉麵 dated 2024-05-03.
        orders.findViewById(R.id.store_menu4_bt3).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1 && shownText(orders).contains("巷口牛肉麵\n2024-05-03"));
        store_menu4_three1 delivered = open(orders, list, 0, store_menu4_three1.class);
        waitFor(() -> shownText(delivered).contains("滷味拼盤"));
        assertTrue(shownText(delivered).contains("$310") && shownText(delivered).contains("貨到付款"));

        // The QR dialog's image becomes a 200-pixel-wide bitmap.
        delivered.findViewById(R.id.store_menu4_threeiv4).performClick();
        ImageView qr = ShadowDialog.getLatestDialog().findViewById(R.id.ivdialog_imageview);
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == 200);
        ShadowDialog.getLatestDialog().dismiss();

        // On this order, bt_Clear, once confirmed, sends ord_confirm to shop F1001 and sets the
        // order's ostatus to 100. The detail screen then starts the order list again.
        delivered.findViewById(R.id.bt_Clear).performClick();
        confirm();
        waitFor(() -> notices().contains("F1001 ord_confirm 240503002"));
        assertEquals("100", status("240503002"));
        assertEquals(store_menu4_two1.class.getName(), shadowOf(delivered).getNextStartedActivity().getComponent().getClassName());

        // Filter bt1 shows the 晨光咖啡 order. Cancelling it sends ord_cancal to F1002, and status
        // then finds nothing for that oid.
        orders.findViewById(R.id.store_menu4_bt1).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1 && shownText(orders).contains("晨光咖啡"));
        store_menu4_three1 fresh = open(orders, list, 0, store_menu4_three1.class);
        waitFor(() -> shownText(fresh).contains("拿鐵"));
        fresh.findViewById(R.id.bt_Clear).performClick();
        confirm();
        waitFor(() -> notices().contains("F1002 ord_cancal 240505004"));
        assertEquals(null, status("240505004"));
    }

    private static String status(String oid) {
        synchronized (StandInServer.state()) {
            // Returns null when no order has that oid.
            Map<String, Object> order = State.find(StandInServer.state().list("shop_orders"), "oid", oid);
            return order == null ? null : State.str(order, "ostatus");
        }
    }

    private static List<String> notices() {
        synchronized (StandInServer.state()) {
            List<String> rows = new ArrayList<>();
            for (Map<String, Object> row : StandInServer.state().list("shop_notifications")) {
                // Each notice is written as "vid msgtype theid" to match the strings the tests
                // wait for.
                rows.add(row.get("vid") + " " + row.get("msgtype") + " " + row.get("theid"));
            }
            return rows;
        }
    }

    private store_menu4_two2 addressList(int count) throws Exception {
        // The hub's order_address button opens the list, which is awaited until it shows count
        // rows.
        store_menu4_one hub = Robolectric.buildActivity(store_menu4_one.class, new Intent()).setup().get();
        hub.findViewById(R.id.order_address).performClick();
        store_menu4_two2 addresses = Robolectric.buildActivity(store_menu4_two2.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        waitFor(() -> addresses.findViewById(R.id.listView) instanceof ListView && ((ListView) addresses.findViewById(R.id.listView)).getCount() == count);
        return addresses;
    }

    private static void fill(store_menu4_three2 form, String city, String roads, String name, String phone) {
        ((TextView) form.findViewById(R.id.etCity)).setText(city);
        ((TextView) form.findViewById(R.id.etRoads)).setText(roads);
        ((TextView) form.findViewById(R.id.etIname)).setText(name);
        ((TextView) form.findViewById(R.id.etItel)).setText(phone);
        // Saving validates the four fields before anything is sent, as
        // addressWithShortFieldNotSent shows.
        form.findViewById(R.id.bt_Save).performClick();
    }

    @Test
    public void addressesAddEditDelete() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        store_menu4_two2 addresses = addressList(2);
        // The default address is marked at the top.
        assertTrue(shownText(addresses).contains("(預設資料)\n新北市板橋區文化路一段100號"));
        addresses.findViewById(R.id.add_address).performClick();
        store_menu4_three2 form = Robolectric.buildActivity(store_menu4_three2.class, shadowOf(addresses).getNextStartedActivity()).setup().get();
        fill(form, "新北市", "中和區中山路二段3號", "陳小明", "0933000003");
        // The new address is stored with aid 4.
        waitFor(() -> "新北市/中和區中山路二段3號/陳小明/0933000003".equals(address("4")));
        waitFor(() -> form.getString(R.string.edit_finish_thx).equals(dialog()));

        store_menu4_two2 reloaded = addressList(3);
        ListView list = reloaded.findViewById(R.id.listView);
        // Row 0 is the address with aid 1, whose road is shown in the edit form.
        store_menu4_three2 edit = open(reloaded, list, 0, store_menu4_three2.class);
        assertEquals("信義區松仁路100號5樓", ((TextView) edit.findViewById(R.id.etRoads)).getText().toString());
        fill(edit, "台北市", "信義區松仁路100號6樓", "陳美玲", "0911000001");
        waitFor(() -> "台北市/信義區松仁路100號6樓/陳美玲/0911000001".equals(address("1")));

        // The long-click listener is called directly for row 1, the address with aid 2; confirming
        // deletes it and shows a notice.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
        confirm();
        waitFor(() -> address("2") == null);
        waitFor(() -> reloaded.getString(R.string.親愛的住戶您好你建立的一筆送貨地址已刪除).equals(dialog()));
        // Confirming the notice starts the address list again.
        confirm();
        assertEquals(store_menu4_two2.class.getName(), shadowOf(reloaded).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addressWithShortFieldNotSent() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        store_menu4_two2 addresses = addressList(2);
        addresses.findViewById(R.id.add_address).performClick();
        store_menu4_three2 form = Robolectric.buildActivity(store_menu4_three2.class, shadowOf(addresses).getNextStartedActivity()).setup().get();
        fill(form, "", "中和區中山路二段3號", "陳小明", "0933000003");
        // An empty city gives the city prompt.
        assertEquals(form.getString(R.string.請輸入縣市名稱), dialog());
        fill(form, "新北市", "中和區中山路二段3號", "陳", "0933000003");
        // A one-character name gives that same prompt string.
        assertEquals(form.getString(R.string.請輸入縣市名稱), dialog());
        // The pause and the wait pass give any send time to reach the server. The table holds 3
        // rows, one more than the household's list shows, and stays at 3.
        Thread.sleep(500);
        waitFor(() -> true);
        assertEquals(3, addressCount());
    }

    private static String address(String aid) {
        synchronized (StandInServer.state()) {
            Map<String, Object> row = State.find(StandInServer.state().list("shop_addresses"), "aid", aid);
            // Joins city, road, name and phone with slashes, or gives null when no row has that
            // aid.
            return row == null ? null : row.get("city") + "/" + row.get("roads") + "/" + row.get("iname") + "/" + row.get("itel");
        }
    }

    private static int addressCount() {
        synchronized (StandInServer.state()) {
            return StandInServer.state().list("shop_addresses").size();
        }
    }

    @Test
    public void cartKeepsOneShopAndRedEnvelopeRule() throws Exception {
        addToCart(shopPage(0), 1, 0);
        // Adding from a second shop is refused while the cart holds another shop's item, and that
        // product page stays open.
        store_menu1_three other = addToCart(shopPage(2), 0, 0);
        assertEquals(other.getString(R.string.not_yet_clean), dialog());
        assertTrue(!other.isFinishing());
        store_menu3_one cart = Robolectric.buildActivity(store_menu3_one.class, new Intent()).setup().get();
        Spinner discount = cart.findViewById(R.id.store_menu3_sp1);
        waitFor(() -> discount.getCount() == 2);
        // The cart holds only product 1 of the first shop, at 70.
        assertEquals("70", ((TextView) cart.findViewById(R.id.tvTotalPrice)).getText().toString());
        discount.setSelection(1);
        // On a 70 total the 滿$100 envelope is refused, and the selection goes back to index 0.
        assertEquals(cart.getString(R.string.紅包不可使用), dialog());
        assertEquals(0, discount.getSelectedItemPosition());
    }
}
