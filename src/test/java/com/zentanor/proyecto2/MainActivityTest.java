/*
 * Robolectric tests drive MainActivity through its launch intent, drawer items, floating buttons,
 * search box, list taps and dialogs, and check what the list shows against counts queried straight
 * from the database the activity copies in. Every test begins with the databases folder removed,
 * so the first start in each test must copy paises.db again, and count can only be called after a
 * start. Interactions that post work are followed by idle, which drains the main looper before
 * anything is asserted. assertCountriesShown and assertContinentsShown bundle the checks on
 * adapter type, row count and backgrounds that tell the two list modes apart.
 */
package com.zentanor.proyecto2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.zentanor.capital_world.R;
import com.zentanor.proyecto2.adapters.ContinentAdapter;
import com.zentanor.proyecto2.adapters.CountryAdapter;
import com.zentanor.proyecto2.models.Continent;
import com.zentanor.proyecto2.models.Country;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Folder where a started activity is expected to leave paises.db; count and
     * laterStartsKeepTheCopiedDatabase open the file there directly.
     */
    static final String DATABASES = "/data/data/com.zentanor.capital_world/databases";
    /**
     * The inner joins drop any country whose continent or languages code has no matching row, so
     * this count is the number of rows the full country list is expected to show.
     */
    static final String JOINED = "SELECT count(*) FROM countries p JOIN continents c ON p.continent = c.code"
            + " JOIN languages l ON p.languages = l.code";

    /**
     * Deletes the files first because File.delete fails on a non-empty directory; listFiles
     * returns null when the folder is absent, so a fresh run skips the loop.
     */
    @Before
    public void removeCopiedDatabase() {
        File folder = new File(DATABASES);
        File[] files = folder.listFiles();
        if (files != null) for (File file : files) file.delete();
        folder.delete();
    }

    /**
     * setup drives the activity through create, start, resume and visible, so its views are shown
     * and laid out when it is returned.
     */
    static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Uses the launcher intent a real launch would send, so it carries no extras, and the language
     * dialog therefore opens.
     */
    static MainActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /**
     * Reads column 0 of the first row, so the query must return a single count; try-with-resources
     * closes the cursor before the finally block closes the database.
     */
    static int count(String sql, String... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DATABASES + "/paises.db", null, SQLiteDatabase.OPEN_READWRITE);
        try (Cursor cursor = db.rawQuery(sql, args)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            db.close();
        }
    }

    /**
     * Runs every task queued on the main looper, so work posted by clicks and menu actions has
     * finished before the caller asserts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListView list(Activity activity) {
        return activity.findViewById(R.id.lista);
    }

    /**
     * performIdentifierAction runs the menu's selection listener as a drawer tap would, even while
     * the drawer is closed.
     */
    static void choose(Activity activity, int drawerItem) {
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(drawerItem, 0);
        idle();
    }

    /**
     * Builds the row from the adapter and passes the position as both position and id, so the
     * list's OnItemClickListener receives the same arguments a real tap gives it.
     */
    static void tapRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        idle();
    }

    /**
     * Any item that is not a Country is cast to Continent, so another item type throws
     * ClassCastException; the AssertionError when the name is absent lets callers use this as an
     * assertion that a name is listed.
     */
    static int position(ListAdapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            String itemName = item instanceof Country ? ((Country) item).getName() : ((Continent) item).getName();
            if (itemName.equals(name)) return i;
        }
        throw new AssertionError(name + " is not listed");
    }

    /**
     * Gives the resource id the background drawable was inflated from, so it can be compared with
     * R.drawable ids.
     */
    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    static void assertCountriesShown(MainActivity activity, int expected) {
        Toolbar toolbar = activity.findViewById(R.id.toolbarCountry);
        assertTrue(list(activity).getAdapter() instanceof CountryAdapter);
        assertEquals(expected, list(activity).getAdapter().getCount());
        assertEquals(R.drawable.barra_pais, background(toolbar));
        assertEquals(R.drawable.fondo_pais, background(list(activity)));
    }

    /**
     * The expected count comes from the whole continents table, with no join.
     */
    static void assertContinentsShown(MainActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbarCountry);
        assertTrue(list(activity).getAdapter() instanceof ContinentAdapter);
        assertEquals(count("SELECT count(*) FROM continents"), list(activity).getAdapter().getCount());
        assertEquals("Continents", toolbar.getTitle());
        assertEquals(R.drawable.cabezera_continente, background(toolbar));
        assertEquals(R.drawable.fondo_continente, background(list(activity)));
    }

    /**
     * The launcher intent lacks a showDialog extra of false, which is why the language dialog is
     * open on this first start.
     */
    @Test
    public void startCopiesTheDatabaseListsEveryCountryAndAsksForALanguage() {
        MainActivity activity = start();
        assertCountriesShown(activity, count(JOINED));
        assertEquals("Countries", activity.getTitle());
        View row = list(activity).getAdapter().getView(0, null, list(activity));
        assertEquals("Ascension Island", ((TextView) row.findViewById(R.id.countryList)).getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Choose your language", ((TextView) dialog.findViewById(R.id.titleSelectedLanguage)).getText().toString());
    }

    /**
     * Removing Mexico after the first start and then expecting one row fewer shows that the second
     * start reuses the existing file instead of copying over it.
     */
    @Test
    public void laterStartsKeepTheCopiedDatabase() {
        start();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DATABASES + "/paises.db", null, SQLiteDatabase.OPEN_READWRITE);
        db.delete("countries", "code = ?", new String[]{"MX"});
        db.close();
        // Counted after the delete, so the expected value already excludes the removed row.
        int left = count(JOINED);
        assertCountriesShown(start(), left);
    }

    @Test
    public void aStartAfterAFailedCopyCopiesAgain() {
        // A first copy that failed after creating the folder leaves it without the database.
        new File(DATABASES).mkdirs();
        assertCountriesShown(start(), count(JOINED));
    }

    /**
     * The continents button is pressed first, so the drawer item and the countries button each
     * have to switch the mode back.
     */
    @Test
    public void drawerItemAndButtonShowEveryCountry() {
        MainActivity activity = start();
        activity.findViewById(R.id.fabContinentes).performClick();
        choose(activity, R.id.countries);
        assertCountriesShown(activity, count(JOINED));
        assertEquals("Showing every country", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.fabContinentes).performClick();
        activity.findViewById(R.id.fabCountries).performClick();
        assertCountriesShown(activity, count(JOINED));
        assertEquals("Countries", ((Toolbar) activity.findViewById(R.id.toolbarCountry)).getTitle());
    }

    @Test
    public void drawerItemAndButtonShowTheContinents() {
        MainActivity activity = start();
        choose(activity, R.id.continents);
        assertContinentsShown(activity);
        assertEquals("Showing the continents", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.fabCountries).performClick();
        activity.findViewById(R.id.fabContinentes).performClick();
        assertContinentsShown(activity);
    }

    /**
     * The filter uses the continent code EU, while Country.getContinent returns the continent
     * name, which the loop compares with Europe.
     */
    @Test
    public void tappingAContinentListsOnlyItsCountries() {
        MainActivity activity = start();
        activity.findViewById(R.id.fabContinentes).performClick();
        tapRow(list(activity), position(list(activity).getAdapter(), "Europe"));
        assertCountriesShown(activity, count(JOINED + " WHERE p.continent = ?", "EU"));
        for (int i = 0; i < list(activity).getAdapter().getCount(); i++) {
            assertEquals("Europe", ((Country) list(activity).getAdapter().getItem(i)).getContinent());
        }
        assertEquals("Europe", ((Toolbar) activity.findViewById(R.id.toolbarCountry)).getTitle());
        TextView snackbar = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Countries of Europe", snackbar.getText().toString());
    }

    /**
     * setQuery with submit false only fires the text-change listener; for example, Mex becomes the
     * pattern Mex% and is matched against both the name and the native name, and position then
     * asserts the named country is among the rows.
     */
    static void assertSearchFinds(MainActivity activity, SearchView search, String text, String country) {
        search.setQuery(text, false);
        String prefix = text + "%";
        assertEquals(count(JOINED + " WHERE p.name LIKE ? OR p.native LIKE ?", prefix, prefix),
                list(activity).getAdapter().getCount());
        position(list(activity).getAdapter(), country);
    }

    @Test
    public void searchListsCountriesByNameOrNativeNameUntilClosed() {
        MainActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.toolbarCountry);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        search.setIconified(false);
        // The buttons hide while the search box, not the list, has the focus.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fabCountries).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fabContinentes).getVisibility());
        assertSearchFinds(activity, search, "Mex", "Mexico");
        // Germany does not start with Deutsch, so this match can only come from the native name
        // column.
        assertSearchFinds(activity, search, "Deutsch", "Germany");
        // No match leaves the last rows in place.
        search.setQuery("Zzz", false);
        position(list(activity).getAdapter(), "Germany");

        // The close button is looked up by the framework's id name, since SearchView keeps that id
        // internal; closing is expected to bring back every country.
        search.findViewById(activity.getResources().getIdentifier("search_close_btn", "id", "android")).performClick();
        assertCountriesShown(activity, count(JOINED));
        // Moving focus back to the list is what makes the floating buttons visible again.
        list(activity).requestFocus();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabCountries).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabContinentes).getVisibility());
    }

    @Test
    public void tappingACountryShowsItsDetailsUntilUp() {
        MainActivity main = start();
        tapRow(list(main), position(list(main).getAdapter(), "Mexico"));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CountryActivity.class.getName(), intent.getComponent().getClassName());

        CountryActivity country = Robolectric.buildActivity(CountryActivity.class, intent).setup().get();
        assertEquals("Mexico", ((Toolbar) country.findViewById(R.id.toolbarCountry)).getTitle());
        assertEquals("México", ((TextView) country.findViewById(R.id.countryNative)).getText().toString());
        assertEquals("Mexico City", ((TextView) country.findViewById(R.id.countryCapital)).getText().toString());
        assertEquals("North America", ((TextView) country.findViewById(R.id.countryContinent)).getText().toString());
        assertEquals("Spanish", ((TextView) country.findViewById(R.id.countryLanguage)).getText().toString());
        assertEquals("+52", ((TextView) country.findViewById(R.id.countryExtention)).getText().toString());

        // Tapping the language field shows the stored native-language name in a toast.
        country.findViewById(R.id.countryLanguage).performClick();
        assertEquals("In its own language: Español", ShadowToast.getTextOfLatestToast());

        // The up button finishes CountryActivity, and the main list behind it still shows every
        // country.
        navigationButton(country.findViewById(R.id.toolbarCountry)).performClick();
        assertTrue(country.isFinishing());
        assertCountriesShown(main, count(JOINED));
    }

    /** DrawerLayout moves its drawer only while it is drawn: frames are drawn as time goes by. */
    static void animate(Activity activity) {
        // 60 frames of 16 ms advance the looper clock by 960 ms, with a draw after each step;
        // createBitmap rejects a zero width or height, so the decor must already have a size.
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    /**
     * Returns the first ImageButton child, which is the drawer toggle in MainActivity and the up
     * button in CountryActivity.
     */
    static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
        }
        throw new AssertionError("no navigation button");
    }

    /**
     * getBooleanExtra defaults to true, so the assertion also fails when the restart intent has no
     * showDialog extra; starting that intent stands in for the relaunch.
     */
    static MainActivity tapLanguage(MainActivity activity, int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertFalse(restart.getBooleanExtra("showDialog", true));
        return start(restart);
    }

    @Test
    public void languageDialogRestartsTheAppInTheChosenLanguage() {
        MainActivity spanish = tapLanguage(start(), R.id.btnSpanish);
        assertEquals("Idioma cambiado a español", ShadowToast.getTextOfLatestToast());
        assertEquals("Países", ((Toolbar) spanish.findViewById(R.id.toolbarCountry)).getTitle());
        // No fragment tagged lenguajes after the relaunch means the language dialog was not shown
        // again.
        assertNull(spanish.getSupportFragmentManager().findFragmentByTag("lenguajes"));

        // The changelanguage drawer item reopens the language dialog, which tapLanguage then uses.
        choose(spanish, R.id.changelanguage);
        MainActivity english = tapLanguage(spanish, R.id.btnEnglish);
        assertEquals("Language changed to English", ShadowToast.getTextOfLatestToast());
        assertEquals("Countries", ((Toolbar) english.findViewById(R.id.toolbarCountry)).getTitle());
        assertNull(english.getSupportFragmentManager().findFragmentByTag("lenguajes"));
    }

    /**
     * The icon is checked by the resource id it was created from, and the positive button is
     * expected to dismiss the dialog.
     */
    @Test
    public void developersDialogShowsFromTheDrawerUntilOk() {
        MainActivity activity = start();
        choose(activity, R.id.info_app);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("About the developers", title.getText().toString());
        ImageView icon = dialog.findViewById(android.R.id.icon);
        assertEquals(R.drawable.android, shadowOf(icon.getDrawable()).getCreatedFromResId());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toggleOpensTheDrawerAndBackClosesItBeforeLeaving() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        View toggle = navigationButton(activity.findViewById(R.id.toolbarCountry));
        toggle.performClick();
        animate(activity);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // Choosing a drawer item also closes the open drawer, which the following frames let
        // finish.
        choose(activity, R.id.continents);
        animate(activity);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        toggle.performClick();
        animate(activity);
        // The first back press only closes the open drawer and leaves the activity running; the
        // second press finishes it.
        activity.onBackPressed();
        animate(activity);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
