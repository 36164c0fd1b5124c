package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.nq.mdm.R;
import com.nq.mdm.util.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen's location entry opens the screen of the map_view_type_key setting. */
@RunWith(RobolectricTestRunner.class)
public class HomeLocationEntryTest {

    @Test
    public void locationEntryOpensTheScreenOfTheMapSetting() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // unset: the vendor map screen
        assertEquals(LocationActivity.class.getName(), clickLocation(home));
        SharedPreferenceUtil.getInstance().putInt("map_view_type_key", 2);
        assertEquals(LocationGoogleActivity.class.getName(), clickLocation(home));
    }

    private static String clickLocation(HomeActivity home) {
        home.findViewById(R.id.fl_player_location).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }
}
