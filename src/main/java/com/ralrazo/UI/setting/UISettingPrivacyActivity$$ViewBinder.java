/*
 * Binds UISettingPrivacyActivity in the Butter Knife pattern. bind creates a PrivacyViewBinding,
 * which looks up each required view by id, assigns the activity's annotated fields and attaches
 * debounced click listeners. The listeners forward to onClick, toAdRecommendSetting or clickBack.
 * Each view that gets a listener is kept, so unbind can detach the listeners and null the
 * activity's fields. After one unbind the binding is cleared, and a second call throws.
 */
package com.ralrazo.UI.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralrazo.UI.R;

public class UISettingPrivacyActivity$$ViewBinder<T extends UISettingPrivacyActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The returned Unbinder is the only way to clear the bindings later.
        return new PrivacyViewBinding<>(target, finder, source);
    }

    public static class PrivacyViewBinding<T extends UISettingPrivacyActivity> implements Unbinder {

        /**
         * Cleared in unbind, where it also serves as the guard against unbinding twice.
         */
        public T target;

        /**
         * These views hold click listeners and are kept only so that unbind can detach them.
         */
        public View readPhoneClickView;
        public View adSettingClickView;
        public View locationClickView;
        public View storageClickView;
        public View recordAudioClickView;
        public View cameraClickView;
        public View backClickView;

        public PrivacyViewBinding(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // The description string names the field and method for Butter Knife's error when the
            // required view is missing from the layout.
            view = finder.findRequiredView(source, R.id.layoutReadPhone, "field 'layoutReadPhone' and method 'onClick'");
            target.layoutReadPhone = view;
            readPhoneClickView = view;
            // The debounced listener drops a click that arrives while an earlier one is still
            // being handled, so rapid taps reach onClick once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            // These text views are bound as fields only, with no listeners, and are checked to be
            // TextViews.
            target.tvReadPhoneState = finder.findRequiredViewAsType(source, R.id.tvReadPhoneState, "field 'tvReadPhoneState'", TextView.class);
            target.tvLocationState = finder.findRequiredViewAsType(source, R.id.tvLocationState, "field 'tvLocationState'", TextView.class);
            target.tvStorageState = finder.findRequiredViewAsType(source, R.id.tvStorageState, "field 'tvStorageState'", TextView.class);
            target.tvRecordAudio = finder.findRequiredViewAsType(source, R.id.tvRecordAudio, "field 'tvRecordAudio'", TextView.class);
            target.tvCamera = finder.findRequiredViewAsType(source, R.id.tvCamera, "field 'tvCamera'", TextView.class);
            view = finder.findRequiredView(source, R.id.layoutAdSetting, "field 'layoutAdSetting' and method 'toAdRecommendSetting'");
            target.layoutAdSetting = view;
            adSettingClickView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.toAdRecommendSetting(v);
                }
            });
            // The location, storage, audio and camera rows get listeners only; the activity has no
            // fields for them.
            view = finder.findRequiredView(source, R.id.layoutLocation , "method 'onClick'");
            locationClickView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            view = finder.findRequiredView(source, R.id.layoutStorage , "method 'onClick'");
            storageClickView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            view = finder.findRequiredView(source, R.id.layoutRecordAudio , "method 'onClick'");
            recordAudioClickView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            view = finder.findRequiredView(source, R.id.layoutCamera , "method 'onClick'");
            cameraClickView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            // Back is also click-only and calls clickBack, which takes no view argument.
            backClickView = finder.findRequiredView(source , R.id.btn_back, "method 'clickBack'");
            backClickView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.clickBack();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind throws, because target is nulled at the end of the first.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            // Nulls every field set in the constructor, so the activity stops referring to its
            // views.
            target.layoutReadPhone = null;
            target.tvReadPhoneState = null;
            target.tvLocationState = null;
            target.tvStorageState = null;
            target.tvRecordAudio = null;
            target.tvCamera = null;
            target.layoutAdSetting = null;
            // Each listener is removed before its reference is dropped, so the views no longer
            // keep the activity reachable through the anonymous listeners.
            readPhoneClickView.setOnClickListener(null);
            readPhoneClickView = null;
            adSettingClickView.setOnClickListener(null);
            adSettingClickView = null;
            locationClickView.setOnClickListener(null);
            locationClickView = null;
            storageClickView.setOnClickListener(null);
            storageClickView = null;
            recordAudioClickView.setOnClickListener(null);
            recordAudioClickView = null;
            cameraClickView.setOnClickListener(null);
            cameraClickView = null;
            backClickView.setOnClickListener(null);
            backClickView = null;
            this.target = null;
        }
    }
}
