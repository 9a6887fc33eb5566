// Stand-in for me.samlss.broccoli.PlaceholderParameter of the Broccoli placeholder library (not
// served by Maven Central): a view and the drawable that stands in for its content.
package me.samlss.broccoli;

import android.graphics.drawable.Drawable;
import android.view.View;

public class PlaceholderParameter {
    private View view;
    private Drawable drawable;

    public View getView() {
        return view;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public static class Builder {
        private final PlaceholderParameter parameter = new PlaceholderParameter();

        public Builder setView(View view) {
            parameter.view = view;
            return this;
        }

        public Builder setDrawable(Drawable drawable) {
            parameter.drawable = drawable;
            return this;
        }

        public PlaceholderParameter build() {
            return parameter;
        }
    }
}
