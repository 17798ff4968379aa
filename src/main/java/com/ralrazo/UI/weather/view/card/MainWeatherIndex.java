/*
 * Shows an optional title and a grid of weather indices, each with an icon, a title and a text,
 * from a type-141 item. bindData shows or hides the title and divider depending on whether a title
 * exists. It then passes the index list to showIndices, which filters it and either hides the
 * whole card or feeds the grid through the inner adapter. createView must run first, because it
 * sets up every view these methods touch.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;

import nordaria.adapter.BaseListAdapter;
import nordaria.adapter.ViewHolder;
import nordaria.blur.ImageLoader;
import nordaria.card.WeatherCard;

import java.util.ArrayList;
import java.util.List;

public class MainWeatherIndex extends WeatherCard implements View.OnClickListener {
    public CityWeatherPageResult.Response.Result.Items_Type_141 item;
    public TextView titleView;
    public View divider;
    public GridView gridView;
    public IndicesAdapter adapter;

    @Override
    public void bindData(CityWeatherPageResult.Response.Result.Items data) {
        super.bindData(data);
        item = (CityWeatherPageResult.Response.Result.Items_Type_141) data;
        if (item == null||item.title==null) {
            titleView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            titleView.setText(item.title);
        }
        // A null item is sent on as a null list, which hides the card in showIndices.
        if (item == null) {
            showIndices(null);
        } else {

            showIndices(item.indices);
        }

    }


    @Override
    public void createView(Context context, ViewGroup parent) {
        super.createView(context, parent);
        rootView = LayoutInflater.from(context).inflate(R.layout.weather_card_index_2, parent, false);
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        divider = rootView.findViewById(R.id.vLine);
        gridView = (GridView) rootView.findViewById(R.id.gvItems);
        rootView.setOnClickListener(this);
    }


    /**
     * Builds a new list holding only entries whose text and title are both non-empty; for example,
     * three indices where one lacks a title leave two. A null list, an empty list, or a list with
     * no usable entries hides both the card's view and the grid.
     */
    public final void showIndices(List<CityWeatherPageResult.Response.Result.Items_Type_141.Indices> indices) {
        final List<CityWeatherPageResult.Response.Result.Items_Type_141.Indices> validIndices = new ArrayList<>();
        int size = indices == null ? 0 : indices.size();
        for (int i = 0; i < size; i++) {
            CityWeatherPageResult.Response.Result.Items_Type_141.Indices index = indices.get(i);
            if (!TextUtils.isEmpty(index.text) && !TextUtils.isEmpty(index.title)) {
                validIndices.add(index);
            }
        }

        if (validIndices.isEmpty()) {
           getView().setVisibility(View.GONE);
           gridView.setVisibility(View.GONE);
        } else {
            getView().setVisibility(View.VISIBLE);
            gridView.setVisibility(View.VISIBLE);
            // The first non-empty call creates the adapter, or reuses one already made, and
            // attaches it. Later calls replace the adapter's items and request a new layout
            // instead of building another adapter.
            if (gridView.getAdapter() == null) {
                if (adapter == null) {
                    adapter = new IndicesAdapter(validIndices);
                }
                gridView.setAdapter(adapter);
            } else {
                adapter.setItems(validIndices);
                gridView.requestLayout();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Binds each filtered index into a grid cell inflated from the item layout.
     */
    public class IndicesAdapter extends BaseListAdapter<CityWeatherPageResult.Response.Result.Items_Type_141.Indices> {

        public IndicesAdapter(List<CityWeatherPageResult.Response.Result.Items_Type_141.Indices> items) {
            super(items, R.layout.weather_card_index_2_item);
        }

        @Override
        public void bindView(ViewHolder holder, int position, CityWeatherPageResult.Response.Result.Items_Type_141.Indices item) {
            final ImageView icon = (ImageView) holder.findView(R.id.ivIcon);
            TextView descriptionView = (TextView) holder.findView(R.id.tvText);
            TextView titleView = (TextView) holder.findView(R.id.tvTitle);

            // Shows a transparent drawable while the icon loads and also if loading fails.
            ImageLoader imageLoader = ImageLoader.withView(icon);
            imageLoader.placeholderAndError(R.drawable.transparent);
            imageLoader.load(item.icon);
            imageLoader.into(icon);
            descriptionView.setText(item.text);
            titleView.setText(item.title);
        }
    }
}
