/*
 * Binds the city dialog's views for Butter Knife. bind creates an unbinder whose constructor looks
 * up each required view in the source, stores it on the target's fields, and attaches debounced
 * click listeners that forward back-icon and search-box clicks to onViewClicked. The unbinder
 * keeps its own references to the two clickable views so that unbind can detach their listeners
 * after clearing the target's fields.
 */
package com.ralrazo.UI;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class UICitySelectDialog$$ViewBinder<T extends UICitySelectDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The target, finder and source go straight to the unbinder, which does every lookup in its
    // constructor.
    return new UICitySelectDialog$$ViewBinder.CityDialogUnbinder<>(target, finder, source);
  }

  public static class CityDialogUnbinder<T extends UICitySelectDialog> implements Unbinder {
    public T target;

    public View backView;

    public View searchEditView;

    /**
     * Each required lookup fails with its description string if the id is missing from the source,
     * so the layout must contain all five ids.
     */
    public CityDialogUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
      target.back = finder.castView(view, R.id.back, "field 'back'");
      backView = view;
      // The debouncing listener drops rapid repeat clicks before they reach onViewClicked.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.titleBar = finder.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", FrameLayout.class);
      target.listView = finder.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ExpandableListView.class);
      view = finder.findRequiredView(source, R.id.search_edit, "field 'searchEdit' and method 'onViewClicked'");
      target.searchEdit = finder.castView(view, R.id.search_edit, "field 'searchEdit'");
      searchEditView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.citySearchList = finder.findRequiredViewAsType(source, R.id.city_search_list, "field 'citySearchList'", ListView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws, so each unbinder can be unbound only
      // once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.back = null;
      target.titleBar = null;
      target.listView = null;
      target.searchEdit = null;
      target.citySearchList = null;

      backView.setOnClickListener(null);
      backView = null;
      searchEditView.setOnClickListener(null);
      searchEditView = null;

      this.target = null;
    }
  }
}
