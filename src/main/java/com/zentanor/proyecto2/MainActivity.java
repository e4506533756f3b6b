/*
 * Main screen: one ListView that shows all countries, the countries of one continent, search
 * results or the list of continents. The user switches between them from a side drawer, two
 * floating buttons and a toolbar search field. filterMode records what the list holds and decides
 * what a row tap does: a country opens CountryActivity with its details, and a continent reloads
 * the list with that continent's countries. Both repositories fill the same list view. On creation
 * the bundled database is copied in if it is missing, and a language dialog can restart the
 * activity under a new locale.
 */
package com.zentanor.proyecto2;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.transition.Fade;
import android.transition.Slide;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentanor.capital_world.R;
import com.zentanor.proyecto2.models.Continent;
import com.zentanor.proyecto2.models.Country;

import java.io.IOException;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    //declaracion de variables
    private Toolbar toolbar;
    private ListView listView;
    private CountryRepository countryRepository;
    private ContinentRepository continentRepository;

    /**
     * Both dialog fragments are created once with the activity and reused each time their drawer
     * item is picked.
     */
    private DialogFragment languageDialog = new LanguageDialog();
    private DialogFragment developersDialog = new DevelopersDialog();
    /**
     * Static so the static nested LanguageDialog can set the same font on its views; onCreate
     * assigns it before that dialog is shown from there.
     */
    private static Typeface typeface;
    /**
     * Static so the focus listener reaches them through the class; each onCreate assigns them
     * again from the newly inflated layout.
     */
    private static FloatingActionButton continentsFab, countriesFab;
    /**
     * 1 means the list holds Country rows and 2 means Continent rows. Every path that reloads the
     * list sets it to match, because the row click handler casts items by this value.
     */
    private int filterMode = 1;


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The ids are checked with separate ifs rather than else-if. Each item has one id, so at
        // most one branch runs, and the drawer closes in every case.
        int id = item.getItemId();
        //verificar desde el menu lateral que opcion fue seleccionado
        if (id == R.id.countries) {
            // Null args selects the query without a filter, so every country is listed.
            countryRepository.filterCountries("", null);
            filterMode = 1;
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.toastCountries), Toast.LENGTH_LONG).show();
            applyCountryTheme();
        }
        if (id == R.id.continents) {
            continentRepository.loadContinents();
            // The mode switches to 2 together with the continent list, so the next row tap is read
            // as a Continent.
            filterMode = 2;
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.toastContinents), Toast.LENGTH_SHORT).show();
            applyContinentTheme();
        }
        if (id == R.id.changelanguage) {
            languageDialog.show(getSupportFragmentManager(), "lenguajes");
        }
        if (id == R.id.info_app) {
            developersDialog.show(getSupportFragmentManager(), "developers");
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        //cerrar drawerLayout
        drawer.closeDrawer(Gravity.START);
        // Returning true marks the tapped item as selected in the navigation view.
        return true;
    }

    /**
     * Changes only the look (background drawables and title); the caller loads the list content.
     */
    public void applyCountryTheme() {
        toolbar.setBackground(getDrawable(R.drawable.barra_pais));
        listView.setBackground(getDrawable(R.drawable.fondo_pais));
        toolbar.setTitle(getResources().getString(R.string.titleCountry));
    }

    public void applyContinentTheme() {
        toolbar.setBackground(getDrawable(R.drawable.cabezera_continente));
        listView.setBackground(getDrawable(R.drawable.fondo_continente));
        toolbar.setTitle(getResources().getString(R.string.titleContinents));
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and leaves the activity only when the drawer is already
        // shut.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Copies paises.db from assets into the app's databases directory before any repository
        // opens it. A failed copy is only logged, and onCreate carries on.
        DatabaseCopier copier = new DatabaseCopier("paises.db");
        try {
            copier.deployDatabase(getApplicationContext());
        } catch (IOException ex) {
            Log.i("ErrorDB", "onCreate: " + ex.getMessage());
        }

        setTitle(getResources().getString(R.string.titleCountry));

        //agregar la fuente
        typeface = Typeface.createFromAsset(getAssets(), "Bellerose.ttf");

        //condicionar el cambio de lenguaje por primera vez
        if (getIntent().getExtras() != null) {
            //cuando cambiamos el lenguaje
            Bundle extras = getIntent().getExtras();
            // Extras arrive when LanguageDialog restarts this activity, and the else branch below
            // is then skipped, so the dialog does not appear again. Without extras it shows only
            // on a fresh start, not when saved state is being restored.
            boolean mostrarlenguaje = extras.getBoolean("showDialog");
        } else if (savedInstanceState == null) {
            //Moestrar el dialog cuando inicia la app
            languageDialog.show(getSupportFragmentManager(), "lenguajes");
        }

        ////////////
        //Navegacion
        //////////
        toolbar = findViewById(R.id.toolbarCountry);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        listView = findViewById(R.id.lista);
        countriesFab = findViewById(R.id.fabCountries);
        continentsFab = findViewById(R.id.fabContinentes);

        // The toggle ties the drawer to the toolbar's navigation icon; syncState below sets the
        // icon to match the drawer's current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);

        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The floating buttons repeat the drawer's countries and continents actions, without the
        // toast.
        countriesFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //mostrar los paises
                countryRepository.filterCountries("", null);
                filterMode = 1;
                applyCountryTheme();
            }
        });

        continentsFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //mostrar los continentes
                continentRepository.loadContinents();
                filterMode = 2;
                applyContinentTheme();
            }
        });


        ////////////
        //LISTVIEW
        //////////

        //mandar a llamar el click en la lista
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Casts the tapped item according to filterMode, so filterMode must match the adapter
            // currently set; with the wrong mode the cast throws ClassCastException.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Modo para mostrar todos los paises
                if (filterMode == 1) {
                    //Obtenemos el pais
                    Country country = (Country) parent.getItemAtPosition(position);

                    //enviando informacion entre activitys con el metodo bundle
                    Bundle informacion = new Bundle();
                    // These keys must match the ones CountryActivity reads, because it looks up
                    // each string by name.
                    informacion.putString("nameCountry", country.getName());
                    informacion.putString("nameNativeCountry", country.getNativeName());
                    informacion.putString("capitalCountry", country.getCapital());
                    informacion.putString("phone", country.getPhone());
                    informacion.putString("continent", country.getContinent());
                    informacion.putString("language", country.getLanguage());
                    informacion.putString("language_native", country.getLanguageNative());

                    //Cargar la segunda activitys country
                    final Intent intent = new Intent(MainActivity.this.getApplicationContext(), CountryActivity.class);
                    //enviar la informacion entre activitys
                    intent.putExtras(informacion);
                    //animacion para entre activitys
                    final View cntName = view.findViewById(R.id.countryList);
                    // The two row views are passed with transition names from string resources, so
                    // they take part in the scene transition as shared elements.
                    final View nativeName = view.findViewById(R.id.nativeList);

                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(MainActivity.this, Pair.create(cntName, getResources().getString(R.string.objTransition1)), Pair.create(nativeName, getResources().getString(R.string.objTransition2)));

                    // Replaces the fade exit set in onCreate, so from the first country opened
                    // onward, leaving this screen slides to the right.
                    MainActivity.this.getWindow().setExitTransition(new Slide(Gravity.RIGHT)
                            .setInterpolator(new DecelerateInterpolator()).setDuration(1200));

                    //Cargamos intent
                    startActivity(intent, options.toBundle());
                } else if (filterMode == 2) {
                    //filtrando por continente
                    Continent continent = (Continent) parent.getItemAtPosition(position);
                    //Filtro para el query
                    String args[] = {continent.getCode()};
                    //Filtrar por continente seleccionado
                    countryRepository.filterCountries("continent = ?", args);
                    // After filtering, the rows are countries again, so the mode returns to 1 and
                    // a tap opens details. The title is set after applyCountryTheme because that
                    // method writes the general countries title.
                    filterMode = 1;
                    applyCountryTheme();
                    toolbar.setTitle(continent.getName());
                    Snackbar.make(
                            listView,
                            getResources().getString(R.string.filterContinent) + " " + continent.getName(),
                            Snackbar.LENGTH_SHORT
                    ).show();
                }
            }
        });

        //Detectar cuando tengo el foco en la lista
        listView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The floating buttons are visible only while the list view has focus; otherwise
                // they are invisible but still take up their space.
                if (hasFocus) {
                    //Mostrar los botones
                    MainActivity.continentsFab.setVisibility(View.VISIBLE);
                    MainActivity.countriesFab.setVisibility(View.VISIBLE);
                } else {
                    //Ocultar los botones
                    MainActivity.continentsFab.setVisibility(View.INVISIBLE);
                    MainActivity.countriesFab.setVisibility(View.INVISIBLE);
                }
            }
        });

        //transiciones
        getWindow().setAllowEnterTransitionOverlap(true);
        getWindow().setAllowReturnTransitionOverlap(true);

        getWindow().setExitTransition(new Fade(Fade.OUT)
                .setInterpolator(new DecelerateInterpolator()).setDuration(1000));

        getWindow().setEnterTransition(new Fade(Fade.IN)
                .setInterpolator(new DecelerateInterpolator()).setDuration(1500));


        // The repositories are built after the list view they fill has been found. The first load
        // of all countries is wrapped so that a database error is logged and the activity still
        // opens.
        try {
            countryRepository = new CountryRepository(getApplicationContext(), listView);
            continentRepository = new ContinentRepository(getApplicationContext(), listView);
            countryRepository.filterCountries("", null);
        } catch (Exception ex) {
            Log.e("Excepcion db ", "onCreate: " + ex.getMessage());
        }
    }

    //search view
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflar el menu para personalizarlo
        getMenuInflater().inflate(R.menu.main, menu);

        //Obteniendo el menu item del search
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String txt) {
                // Each keystroke runs the prefix search again. When it finds nothing,
                // searchCountries returns false and the list keeps showing the previous results.
                countryRepository.searchCountries(txt);
                filterMode = 1;
                applyCountryTheme();
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the SearchView's default handling.
                return false;
            }

        });
        //Personalizacion
        searchView.setQueryHint(getResources().getString(R.string.searchCountry));
        // Closing the search restores the full country list. Returning false lets the SearchView
        // clear and collapse itself as usual.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                //el usuario presiono la X
                //obtener todos los countries
                countryRepository.filterCountries("", null);
                filterMode = 1;
                applyCountryTheme();
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The search item is handled by its action view, so a tap here is consumed with no further
        // action.
        if (id == R.id.search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Language picker: each button sets the locale of the app's resources and restarts
     * MainActivity with a showDialog extra, so the picker is not shown again. It then finishes the
     * current instance and dismisses itself.
     */
    public static class LanguageDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder contenedor = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View vista = inflater.inflate(R.layout.dialog_lenguage, null);
            TextView btnEs = vista.findViewById(R.id.btnSpanish);
            TextView btnEn = vista.findViewById(R.id.btnEnglish);
            TextView title = vista.findViewById(R.id.titleSelectedLanguage);
            //fuente
            btnEs.setTypeface(typeface);
            btnEn.setTypeface(typeface);
            title.setTypeface(typeface);

            btnEs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Resources resources = getContext().getResources();
                    DisplayMetrics dm = resources.getDisplayMetrics();
                    Configuration config = resources.getConfiguration();
                    // Changes the locale of the shared Resources configuration in place; the
                    // restart makes the new activity load its strings in that language.
                    config.setLocale(new Locale("es"));
                    resources.updateConfiguration(config, dm);
                    Toast msg = Toast.makeText(getContext(), R.string.btn_spanish, Toast.LENGTH_SHORT);
                    msg.setGravity(Gravity.TOP, 0, 80);
                    msg.show();

                    //reiniciar la actividad
                    Intent espanol = new Intent(getContext(), MainActivity.class)
                            .putExtra("showDialog", false);
                    ActivityOptionsCompat transicion = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity());
                    //pasando el intent de la activity;
                    startActivity(espanol, transicion.toBundle());
                    // Finishing the old instance leaves only the restarted MainActivity in place
                    // of it.
                    getActivity().finish();
                    getDialog().dismiss(); //cerrar el dialog
                }
            });

            btnEn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Resources resources = getContext().getResources();
                    DisplayMetrics dm = resources.getDisplayMetrics();
                    Configuration config = resources.getConfiguration();
                    // The same steps as the Spanish button, with Locale.ENGLISH.
                    config.setLocale(Locale.ENGLISH);
                    resources.updateConfiguration(config, dm);
                    Toast msg = Toast.makeText(getContext(), R.string.btn_english, Toast.LENGTH_SHORT);
                    msg.setGravity(Gravity.TOP, 0, 80);
                    msg.show();
                    //reiniciar la actividad
                    Intent ingles = new Intent(getContext(), MainActivity.class)
                            .putExtra("showDialog", false);
                    ActivityOptionsCompat transicion = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity());
                    //pasando el intent de la activity;
                    startActivity(ingles, transicion.toBundle());
                    getActivity().finish();
                    getDialog().dismiss(); //cerrar el dialog
                }
            });
            //establecemos la vista
            contenedor.setView(vista);
            return contenedor.create();
        }

    }

    /**
     * About dialog built from the developers layout, with an icon, a title and an OK button whose
     * handler does nothing, so tapping OK just closes the dialog.
     */
    public static class DevelopersDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder contenedor = new AlertDialog.Builder(getActivity());

            LayoutInflater inflater = getActivity().getLayoutInflater();
            View vista = inflater.inflate(R.layout.dialog_developers, null);
            contenedor
                    .setView(vista)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .setIcon(getResources().getDrawable(R.drawable.android))
                    .setTitle(getResources().getString(R.string.developers));
            return contenedor.create();

        }
    }
}
