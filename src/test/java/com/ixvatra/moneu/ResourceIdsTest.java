/*
 * Under Robolectric the test compares one AppResources constant of each checked kind with the
 * matching R field. It then checks through the runtime Resources that those numbers resolve to the
 * expected entry and type names, and that they load. Last, it inflates a view binding under the
 * app theme and checks that the binding's field is the very view findViewById returns for the R
 * id.
 */
package com.ixvatra.moneu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.test.core.app.ApplicationProvider;

import com.ixvatra.moneu.databinding.ActivitySettingBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ids that aapt gives the resources are the numbers AppResources.java (the bindings' table) names. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void generatedRAgreesWithAppResourcesAndBindingsFindTheirViews() {
        Context context = ApplicationProvider.getApplicationContext();
        assertEquals(AppResources.layout.activity_setting, R.layout.activity_setting);
        assertEquals(AppResources.string.app_name, R.string.app_name);
        assertEquals(AppResources.id.backBtn, R.id.backBtn);
        assertEquals(AppResources.style.Theme_Moneu, R.style.Theme_Moneu);
        assertEquals(AppResources.anim.slide_up, R.anim.slide_up);
        // Checking the entry and type names shows that the number points at the right resource,
        // not just that two constants are equal.
        assertEquals("activity_setting", context.getResources().getResourceEntryName(AppResources.layout.activity_setting));
        assertEquals("anim", context.getResources().getResourceTypeName(AppResources.anim.slide_up));
        assertEquals("style", context.getResources().getResourceTypeName(AppResources.style.Theme_Moneu));
        assertNotNull(AnimationUtils.loadAnimation(context, AppResources.anim.slide_up));
        assertEquals(context.getString(AppResources.string.app_name), context.getString(R.string.app_name));

        // The theme is set before inflating, so theme attributes in the layout resolve.
        context.setTheme(R.style.Theme_Moneu);
        ActivitySettingBinding binding = ActivitySettingBinding.inflate(LayoutInflater.from(context));
        View back = binding.getRoot().findViewById(R.id.backBtn);
        // assertSame checks that both are the same object, not just equal views.
        assertSame(back, binding.backBtn);
    }
}
