package com.zentanor.proyecto2.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentanor.capital_world.R;
import com.zentanor.proyecto2.models.Country;

import java.util.List;

public class CountryAdapter extends ArrayAdapter<Country> {
    private Context context;
    private Typeface typeface;

    public CountryAdapter(Context context, List<Country> countries) {
        // Se le envia el context, el layout a utilizar y el arreglo de elementos
        super(context, R.layout.template_country, countries);
        this.context = context;
        // Se le asigna el tipo fuente
        typeface = Typeface.createFromAsset(context.getAssets(), "Bellerose.ttf");
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflated without a parent, so the row root's layout parameters from the XML are not
        // applied.
        View item = LayoutInflater.from(getContext()).inflate(R.layout.template_country, null);
        TextView countryListItem = item.findViewById(R.id.countryList);
        TextView nativeListItem = item.findViewById(R.id.nativeList);

        // Both lines of a row come from the same item at this position: the country name on top,
        // its native name below.
        countryListItem.setText(getItem(position).getName()); // Se le envia el nombre del país
        nativeListItem.setText(getItem(position).getNativeName()); // Se le envia el nombre nativo del país

        countryListItem.setTypeface(typeface);
        nativeListItem.setTypeface(typeface);

        return item;
    }
}
