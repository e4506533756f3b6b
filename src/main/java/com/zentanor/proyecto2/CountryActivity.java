/*
 * Shows one country's details, all read from the extras of the Intent that started it, in text
 * views set in a font from the app's assets. The toolbar title carries the country name. Tapping
 * the language line shows a toast with the language's native name. Fade-in enter and explode exit
 * transitions of one second are set on the window.
 */
package com.zentanor.proyecto2;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.transition.Explode;
import android.transition.Fade;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.zentanor.capital_world.R;

public class CountryActivity extends AppCompatActivity {
    private TextView capitalView;
    private TextView nativeView;
    private TextView continentView;
    private TextView languageView;
    private TextView phoneView;
    private Typeface typeface;

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation takes the same path as the back button, so the activity leaves the same
        // way in both cases.
        onBackPressed();
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        Toolbar toolbar = findViewById(R.id.toolbarCountry);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Same asset font the main list screen loads, so both screens share one look.
        typeface = Typeface.createFromAsset(getAssets(), "Bellerose.ttf");

        nativeView = findViewById(R.id.countryNative);
        capitalView = findViewById(R.id.countryCapital);
        continentView = findViewById(R.id.countryContinent);
        languageView = findViewById(R.id.countryLanguage);
        phoneView = findViewById(R.id.countryExtention);

        //agregar la fuente
        nativeView.setTypeface(typeface);
        capitalView.setTypeface(typeface);
        continentView.setTypeface(typeface);
        languageView.setTypeface(typeface);
        phoneView.setTypeface(typeface);

        // Without extras the views keep their layout text, and the language view gets no click
        // listener.
        if(getIntent().getExtras() != null){
            // Declared final so the click listener below can still read language_native from it
            // when tapped.
            final Bundle extras = getIntent().getExtras();

            getSupportActionBar().setTitle(extras.getString("nameCountry"));
            nativeView.setText(extras.getString("nameNativeCountry"));
            capitalView.setText(extras.getString("capitalCountry"));
            continentView.setText(extras.getString("continent"));
            languageView.setText(extras.getString("language"));
            // The phone extra is stored without its plus sign, so it is prefixed here; a missing
            // extra would show as "+null" through string concatenation.
            phoneView.setText("+" + extras.getString("phone"));

            languageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //muestra el mesaje del lenguaje nativo
                    Toast msg = Toast.makeText(getApplicationContext(), getResources().getString(R.string.countryLanguageNative) + " " + extras.getString("language_native"), Toast.LENGTH_SHORT);
                    msg.setGravity(Gravity.CENTER, 0, 0);
                    msg.show();
                }
            });
        }

        // Overlap lets this activity's enter transition start before the previous screen's exit
        // has finished.
        getWindow().setAllowEnterTransitionOverlap(true);
        getWindow().setAllowReturnTransitionOverlap(true);
        // set an Fade animation to perform a transition
        getWindow().setEnterTransition(new Fade(Fade.IN)
                .setInterpolator(new DecelerateInterpolator()).setDuration(1000));
        getWindow().setExitTransition(new Explode()
                .setInterpolator(new DecelerateInterpolator()).setDuration(1000));
    }

}
