// Stand-in for the styled dialog library, which is not served here: its Builder hands on to
// material-dialogs' MaterialDialog, which shows the title, icon, text and button.
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;

public class MaterialStyledDialog {
    public static class Builder {
        private final MaterialDialog.Builder dialog;

        public Builder(Context context) {
            dialog = new MaterialDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            dialog.title(title);
            return this;
        }

        /** MaterialDialog always shows the icon beside the title, its one header style. */
        public Builder setStyle(Style style) {
            return this;
        }

        public Builder setIcon(Integer iconRes) {
            dialog.iconRes(iconRes);
            return this;
        }

        public Builder setDescription(String description) {
            dialog.content(description);
            return this;
        }

        public Builder setPositiveText(String text) {
            dialog.positiveText(text);
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            dialog.onPositive(callback);
            return this;
        }

        public MaterialDialog show() {
            return dialog.show();
        }
    }
}
