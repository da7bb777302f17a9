/*
 * Runs the app under Robolectric and checks Settings: its range checks and their toasts, its line
 * format, language switching and the time and distance estimates. Settings.set takes no context,
 * so each toast checked here comes from the application that starts with the test.
 */
package com.solmerex;

import static org.junit.Assert.*;

import android.app.Application;

import com.solmerex.app.MyApp;
import com.solmerex.languagelib.CommSharedUtil;
import com.solmerex.languagelib.LanguageType;
import com.solmerex.languagelib.MultiLanguageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startSetsUpMyAppAndItsToasts() {
        // Passes only if the manifest names MyApp as the application class that Robolectric
        // starts.
        assertTrue(app instanceof MyApp);
        // Field 1 of 0 is out of range, so set returns false and shows the alert2 string.
        assertFalse(new Settings().set("1,0,1,180,false,false,0,0,1.0,1"));
        assertEquals(app.getString(R.string.alert2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedLanguageIsInForceAfterInit() {
        CommSharedUtil prefs = CommSharedUtil.getInstance(app);
        // Saves the simplified Chinese choice before init reads it; the finally block removes it
        // again so later tests run in the system language.
        prefs.putInt(MultiLanguageUtil.SAVE_LANGUAGE, LanguageType.LANGUAGE_CHINESE_SIMPLIFIED);
        try {
            MultiLanguageUtil.init(app);
            // Field 3 of 300 is refused, and the toast comes out in Chinese because init switched
            // the application's locale.
            assertFalse(new Settings().set("1,1,1,300,false,false,0,0,1.0,1"));
            assertEquals("反向间隙不合法：5-220", ShadowToast.getTextOfLatestToast());
        } finally {
            prefs.remove(MultiLanguageUtil.SAVE_LANGUAGE);
        }
    }

    @Test
    public void checkRefusesEachFieldOutOfRange() {
        // Each line breaks exactly one field and names the string resource that its toast must
        // show.
        String[][] cases = {
                {"101,1,1,180,false,false,0,0,1.0,1", "alert1"},
                {"1,11,1,180,false,false,0,0,1.0,1", "alert2"},
                {"1,1,0,180,false,false,0,0,1.0,1", "alert3"},
                {"1,1,1,4,false,false,0,0,1.0,1", "alert4"},
                {"1,1,1,180,false,false,0,0,0,1", "alert5"},
                {"1,1,1,180,false,false,0,0,1.0,2001", "alert6"},
        };
        for (String[] c : cases) {
            // Resetting first makes sure the toast compared belongs to this line and not to the
            // previous one.
            ShadowToast.reset();
            assertFalse(c[0], new Settings().set(c[0]));
            // getIdentifier looks up the resource id by the name given in the table.
            int id = app.getResources().getIdentifier(c[1], "string", app.getPackageName());
            assertEquals(app.getString(id), ShadowToast.getTextOfLatestToast());
        }
        // rail mode takes any number of steps; a short line is refused without a toast
        assertTrue(new Settings().set("1,1,1,180,false,false,1,0,1.0,5000"));
        ShadowToast.reset();
        assertFalse(new Settings().set("1,1,1,180"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsLineRoundTripsAndCopies() {
        Settings s = new Settings();
        // Spaces around fields are trimmed and "TRUE" is read case-insensitively, as toString's
        // normalised line below shows.
        assertTrue(s.set(" 0, 10 ,100,5,TRUE,false,1,1,2.5,2000"));
        assertEquals("0,10,100,5,true,false,1,1,2.5,2000", s.toString());
        Settings copy = new Settings();
        copy.set(s);
        assertEquals(s.toString(), copy.toString());
        // unparsable fields take their defaults
        Settings d = new Settings();
        // Each unparsable field falls back to its default without being refused, so set still
        // returns true.
        assertTrue(d.set("x,x,x,x,x,x,x,x,x,x"));
        assertEquals("1,1,1,180,false,false,0,1,1.0,1", d.toString());
    }

    @Test
    public void estimates() {
        Settings s = new Settings();
        s.set("1,2,3,180,false,false,0,0,0.3,10");
        assertEquals(0.3, s.getStepLength(), 1e-9);
        // 0.3 of step length gives 1920 pulses, i.e. 6400 pulses per unit of step length.
        assertEquals(1920, s.getPulses(s.getStepLength()));
        // 1.0 divided by 0.3 is 3.33, rounded up to 4 steps.
        assertEquals(4, s.getSteps(1.0));
        // With no arguments the distance is the step count times the step length: 10 × 0.3 = 3.0.
        assertEquals(3.0, s.getDistance(), 1e-9);
        assertEquals(1.5, s.getDistance(7, 5), 1e-9);
        // 1 + 2 * 3 + ceil(0.282 * 0.3) per step, then one step's shooting more
        assertEquals(8 * 10 + 7, s.getDuration(), 1e-9);
        s.step_length = 0.1;
        // With a 0.1 step the per-step time falls from 8 to 7.0282, so 10 steps plus the final 7
        // give 77.282.
        assertEquals(7.0282 * 10 + 7, s.getDuration(), 1e-9);

        s.step_unit = 1;
        s.step_length = 1;
        // With step_unit 1 the step length is no longer taken as it stands: 1 becomes 0.0009375
        // and 422 becomes 0.422.
        assertEquals(0.0009375, s.getStepLength(), 1e-12);
        s.step_length = 422;
        assertEquals(0.422, s.getStepLength(), 1e-12);
        // A 422 step adds 2 to the per-step time of 7, giving 9 × 10 + 7 = 97.
        assertEquals((7 + 2) * 10 + 7, s.getDuration(), 1e-9);
        s.step_length = 14;
        // A 14 step adds nothing, leaving 7 × 10 + 7 = 77.
        assertEquals(7 * 10 + 7, s.getDuration(), 1e-9);

        s.mode = 1;
        // In mode 1 the distance is the first argument times a constant that depends on step_unit
        // (0.211 here, 3.546 with step_unit 0) plus the second argument times the step length.
        assertEquals(2 * 0.211 + 5 * 0.014, s.getDistance(2, 5), 1e-9);
        s.step_unit = 0;
        assertEquals(2 * 3.546 + 5 * 14, s.getDistance(2, 5), 1e-9);
    }
}
