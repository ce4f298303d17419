package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

public class ShopTest extends AppTestBase {

    /** The shop list as the butler menu's shop tile opens it, with the phone at the community. */
    private store_menu1_one shopList() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        // the list keeps its last filter in a static field: a fresh process starts without one
        Field filter = store_menu1_list.class.getDeclaredField("strURL2");
        filter.setAccessible(true);
        filter.set(null, "?fkey=&fcls=&fcity=");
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
        ListView list = screen.findViewById(android.R.id.list);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.iv_left)).getText().toString());
        }
        return names;
    }

    /** Taps a row of a list screen and opens the screen it starts. */
    private static <T extends Activity> T open(Activity from, ListView list, int row, Class<T> next) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    /** The shop page of a row of the shop list, with its products loaded. */
    private store_menu1_two shopPage(int row) throws Exception {
        store_menu1_one shops = shopList();
        waitForRows(shops, "巷口牛肉麵", "綠手指花藝", "晨光咖啡");
        store_menu1_two shop = open(shops, shops.findViewById(android.R.id.list), row, store_menu1_two.class);
        waitFor(() -> shop.findViewById(R.id.listView) instanceof ListView && ((ListView) shop.findViewById(R.id.listView)).getCount() > 0);
        return shop;
    }

    /** Opens a product of the shop page and puts it into the cart, quantity raised by plus taps. */
    private static store_menu1_three addToCart(store_menu1_two shop, int product, int plus) {
        store_menu1_three page = open(shop, shop.findViewById(R.id.listView), product, store_menu1_three.class);
        for (int i = 0; i < plus; i++) {
            page.findViewById(R.id.img_bt_plus).performClick();
        }
        page.findViewById(R.id.shopp_input).performClick();
        return page;
    }

    private static void waitForRows(Activity screen, String... names) throws Exception {
        waitFor(() -> rows(screen).equals(Arrays.asList(names)));
    }

    @Test
    public void shopsListFilterAndMap() throws Exception {
        store_menu1_one shops = shopList();
        waitForRows(shops, "巷口牛肉麵", "綠手指花藝", "晨光咖啡");
        ((Spinner) shops.findViewById(R.id.sp_fcity_sel)).setSelection(2);
        waitForRows(shops, "巷口牛肉麵", "綠手指花藝");
        shops.findViewById(R.id.iv_left_title).performClick();
        shops.findViewById(R.id.iv_cls3).performClick();
        waitForRows(shops, "綠手指花藝");

        shops.findViewById(R.id.iv_right_title).performClick();
        Intent toMap = shadowOf(shops).getNextStartedActivity();
        store_menu1_map map = Robolectric.buildActivity(store_menu1_map.class, toMap).setup().get();
        Field shown = store_menu1_map.class.getDeclaredField("api_result");
        shown.setAccessible(true);
        waitFor(() -> {
            try {
                return shown.get(map).toString().contains("\"vname\":\"綠手指花藝\"");
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });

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
        shop.findViewById(R.id.img_Favorites).performClick();
        waitFor(() -> favourites().contains("0911000001/F1001"));
        waitFor(() -> shownText(shop).contains(shop.getString(R.string.此特約商已加入我的最愛請至我的最愛查看)));
        store_menu2_one loved = Robolectric.buildActivity(store_menu2_one.class, new Intent()).setup().get();
        waitForRows(loved, "巷口牛肉麵");
        store_menu1_two again = open(loved, loved.findViewById(android.R.id.list), 0, store_menu1_two.class);
        again.findViewById(R.id.img_Favorites).performClick();
        waitFor(() -> !favourites().contains("0911000001/F1001"));
        assertEquals("[0922000002/F1002]", favourites().toString());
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
}
