package com.pelmevex.app174478;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.pelmevex.app174478.activity.weather.SearchCityActivity;
import com.pelmevex.app174478.activity.weather.Weather15DayActivity;
import com.pelmevex.app174478.activity.weather.WeatherDetailActivity;
import com.pelmevex.app174478.entity.weather.CityInfoEntity;
import com.pelmevex.app174478.service.DraftService;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The weather from the launcher: the located city's weather on the home page, a city searched, saved and
 * opened (today and 15 days), with the backend replacement's weather data behind them.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    /** A server that holds only its data file. */
    @Before
    public void freshServer() throws Exception {
        Backend.start(Backend.DEFAULT_PORT).stop();
        Backend.start(Backend.DEFAULT_PORT);
    }

    @Test
    public void homePageShowsTheWeatherOfTheLocatedCity() {
        locate("北京市");
        Activity main = AppDriver.launch();
        RecyclerView home = homeList(main);
        waitForRow(home, 1, "北京 晴 -3~8℃\n天气详情\n");

        Intent opened = HomeTest.tap(main, home, 1);
        assertEquals(WeatherDetailActivity.class.getName(), opened.getComponent().getClassName());
        Activity detail = AppDriver.start(opened);
        String shown = waitForScreen(detail, "6℃\n晴 -3~8℃\n北风3级  湿度28%\n");
        assertTrue(shown, shown.contains("北京市\n"));
    }

    @Test
    public void withoutLocationACitySearchedAndSavedShowsItsWeatherAndFifteenDays() {
        // The phone's location is off: it has no position.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        Activity main = AppDriver.launch();
        RecyclerView home = homeList(main);
        waitForRow(home, 1, "定位失败，请手动设置城市\n天气详情\n");

        Activity search = AppDriver.start(HomeTest.tap(main, home, 1));
        assertEquals(SearchCityActivity.class, search.getClass());
        RecyclerView found = typeCity(search, "上");
        waitForRow(found, 0, "上海\n");
        assertEquals(2, found.getAdapter().getItemCount());
        Intent opened = HomeTest.tap(search, found, 0);
        assertTrue(search.isFinishing());
        List<CityInfoEntity> saved = DraftService.loadSavedCities();
        assertEquals(1, saved.size());
        assertEquals("上海", saved.get(0).getCity_name());
        // The home page shows the chosen city's weather from now on.
        waitForRow(home, 1, "上海 多云 8~14℃\n天气详情\n");

        Activity detail = AppDriver.start(opened);
        waitForScreen(detail, "12℃\n多云 8~14℃\n");
        detail.findViewById(R.id.tv_15day).performClick();
        final Activity days = AppDriver.start(shadowOf(detail).getNextStartedActivity());
        assertEquals(Weather15DayActivity.class, days.getClass());
        final View forecast = days.findViewById(R.id.weather15DayView);
        // Fifteen columns, six to a screen width.
        HomeTest.waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return forecast.getWidth() > 2 * days.getWindow().getDecorView().getWidth();
            }
        });
        final List<String> drawn = new ArrayList<String>();
        forecast.draw(new Canvas(Bitmap.createBitmap(forecast.getWidth(), forecast.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        // Five lines a day: the day, its date, the weather, the highest and lowest temperature.
        assertEquals(75, drawn.size());
        assertEquals("今天", drawn.get(0));
        assertEquals("多云", drawn.get(2));
        assertEquals("14°", drawn.get(3));
        assertEquals("9°", drawn.get(74));

        // The saved city stays listed on the city screen.
        Activity again = AppDriver.start(new Intent(main, SearchCityActivity.class));
        waitForRow((RecyclerView) again.findViewById(R.id.rv_content), 0, "上海\n删除\n");
    }

    @Test
    public void aCityWithoutWeatherIsRefused() {
        locate("拉萨市");
        Activity main = AppDriver.launch();
        waitForRow(homeList(main), 1, "获取天气信息失败，稍后会自动重试\n天气详情\n");

        Intent intent = new Intent(main, WeatherDetailActivity.class).putExtra("city_name", "拉萨市");
        waitForScreen(AppDriver.start(intent), "暂无该城市的天气信息");

        Activity search = AppDriver.start(new Intent(main, SearchCityActivity.class));
        RecyclerView found = typeCity(search, "火星");
        waitForRow(found, 0, "没有找到该城市\n");
        assertEquals(1, found.getAdapter().getItemCount());
    }

    /** The phone's last position, which the geocoder places in this city. */
    private static void locate(String city) {
        AppDriver.locate(30.0, 110.0, city);
    }

    private static RecyclerView homeList(Activity main) {
        return (RecyclerView) HomeTest.page(main, 0).getView().findViewById(R.id.fragment_home_main_recyclerview);
    }

    /** Lets app time pass until the list's row at this position shows these texts. */
    private static void waitForRow(final RecyclerView list, final int position, final String texts) {
        HomeTest.waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return list.getAdapter().getItemCount() > position && HomeTest.rowText(list, position).equals(texts);
            }
        });
        assertEquals(texts, HomeTest.rowText(list, position));
    }

    /** Lets app time pass until the screen shows this text; returns what it shows. */
    private static String waitForScreen(final Activity screen, final String part) {
        HomeTest.waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return AppDriver.screenText(screen).contains(part);
            }
        });
        String shown = AppDriver.screenText(screen);
        assertTrue(shown, shown.contains(part));
        return shown;
    }

    /** Types into the city screen's search field; returns the suggestions. */
    private static RecyclerView typeCity(Activity search, String keyword) {
        EditText input = (EditText) search.findViewById(R.id.et_input_city);
        input.requestFocus();
        input.setText(keyword);
        RecyclerView found = (RecyclerView) search.findViewById(R.id.rv_city);
        assertTrue(found.isShown());
        return found;
    }
}
