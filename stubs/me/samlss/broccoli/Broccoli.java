// Stand-in for me.samlss.broccoli.Broccoli of the Broccoli placeholder library (not served by Maven
// Central): puts each added placeholder's drawable on its view's background while shown, and gives
// the views their own backgrounds back when the placeholders are removed.
package me.samlss.broccoli;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public class Broccoli {
    private final Map<PlaceholderParameter, Drawable> original = new LinkedHashMap<>();

    public Broccoli addPlaceholder(PlaceholderParameter parameter) {
        if (parameter != null && parameter.getView() != null && !original.containsKey(parameter)) {
            original.put(parameter, parameter.getView().getBackground());
        }
        return this;
    }

    public void show() {
        for (PlaceholderParameter parameter : original.keySet()) {
            parameter.getView().setBackground(parameter.getDrawable());
            if (parameter.getDrawable() instanceof Animatable) {
                ((Animatable) parameter.getDrawable()).start();
            }
        }
    }

    public void removeAllPlaceholders() {
        for (Map.Entry<PlaceholderParameter, Drawable> entry : original.entrySet()) {
            View view = entry.getKey().getView();
            if (entry.getKey().getDrawable() instanceof Animatable) {
                ((Animatable) entry.getKey().getDrawable()).stop();
            }
            view.setBackground(entry.getValue());
        }
        original.clear();
    }
}
