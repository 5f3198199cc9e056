/*
 * Checks under Robolectric that the generated resource constants match real resources. Every
 * constant of both R classes must resolve to a resource of its own type and name, the Unity themes
 * must set the expected window flags, and every layout must inflate with every id constant found
 * on some inflated view. All tests share one application Context and its Resources, and two
 * helpers reduce a theme to a flag string and a view tree to a set of ids.
 */
package com.pelvero.fx3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();

    @Test
    public void everyConstantOfBothRClassesIsAResourceOfItsTypeAndName() throws Exception {
        // Each R class holds one nested class per resource type, such as string or style, and each
        // of its public fields is an int id.
        for (Class<?> r : new Class<?>[] {R.class, com.pelvero.fx3d.resources.R.class}) {
            for (Class<?> type : r.getClasses()) {
                for (Field field : type.getFields()) {
                    int id = field.getInt(null);
                    String where = r.getName() + "." + type.getSimpleName() + "." + field.getName();
                    assertEquals(where, type.getSimpleName(), resources.getResourceTypeName(id));
                    // Resource names may contain dots, which become underscores in field names, so
                    // a style named UnityThemeSelector.Translucent matches the field
                    // UnityThemeSelector_Translucent.
                    assertEquals(where, field.getName(), resources.getResourceEntryName(id).replace('.', '_'));
                    switch (type.getSimpleName()) {
                        case "string": assertTrue(where, resources.getString(id).length() > 0); break;
                        // The unsigned shift keeps only the alpha byte, so 0xFF336699 gives 0xFF,
                        // which means the color is fully opaque.
                        case "color": assertEquals(where, 0xFF, resources.getColor(id, null) >>> 24); break;
                        case "drawable": assertNotNull(where, resources.getDrawable(id, null)); break;
                        // This only checks that the style applies without throwing.
                        case "style": resources.newTheme().applyStyle(id, true); break;
                        default: break;
                    }
                }
            }
        }
        assertEquals("fx3d", resources.getString(R.string.app_name));
    }

    @Test
    public void unityThemesAreFullScreenWithoutTitleAndTheTranslucentOneIsTranslucent() {
        // The three words follow the attribute order in windowFlags: fullscreen, no title,
        // translucent.
        assertEquals("true true false", windowFlags(R.style.UnityThemeSelector));
        assertEquals("true true true", windowFlags(R.style.UnityThemeSelector_Translucent));
    }

    private String windowFlags(int style) {
        Resources.Theme theme = resources.newTheme();
        theme.applyStyle(style, true);
        TypedArray a = theme.obtainStyledAttributes(new int[] {
                android.R.attr.windowFullscreen, android.R.attr.windowNoTitle, android.R.attr.windowIsTranslucent});
        // An attribute the theme leaves unset reads as false.
        return a.getBoolean(0, false) + " " + a.getBoolean(1, false) + " " + a.getBoolean(2, false);
    }

    @Test
    public void everyLayoutInflatesAndEveryIdIsOneOfTheirViews() throws Exception {
        Set<Integer> found = new HashSet<>();
        for (Field layout : R.layout.class.getFields()) {
            // A null root inflates each layout with no parent.
            collectIds(LayoutInflater.from(context).inflate(layout.getInt(null), null), found);
        }
        for (Field id : R.id.class.getFields()) {
            assertTrue(id.getName(), found.contains(id.getInt(null)));
        }
    }

    private static void collectIds(View view, Set<Integer> found) {
        // A view without an id still adds its id value to the set.
        found.add(view.getId());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectIds(group.getChildAt(i), found);
            }
        }
    }
}
