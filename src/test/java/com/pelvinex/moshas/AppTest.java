/*
 * Robolectric tests that check the built app against its generated constants and resources. One
 * test compares the installed package's version and debuggable flag with BuildConfig. Another
 * walks every nested type of the app's R class and two library R classes, resolving each field
 * through Resources. A third launches the package's launch intent and checks that MainActivity
 * resumes with AppTheme and its primary color.
 */
package com.pelvinex.moshas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.util.TypedValue;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void installedPackageCarriesBuildConfig() throws Exception {
    PackageInfo info = context.getPackageManager().getPackageInfo(BuildConfig.APPLICATION_ID, 0);
    assertEquals(BuildConfig.VERSION_CODE, info.versionCode);
    assertEquals(BuildConfig.VERSION_NAME, info.versionName);
    // The debuggable flag in the package's application info has to agree with BuildConfig.DEBUG.
    assertEquals(BuildConfig.DEBUG, (info.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
  }

  @Test
  public void everyRFieldResolvesToItsResource() throws Exception {
    Resources res = context.getResources();
    for (Class<?> r : new Class<?>[] {R.class, com.github.penfeizhou.animation.awebp.R.class,
        com.github.penfeizhou.animation.frameanimation.R.class}) {
      for (Class<?> type : r.getDeclaredClasses()) {
        for (Field field : type.getDeclaredFields()) {
          int id = field.getInt(null);
          assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
          // Resource names with dots appear as underscores in R field names, so an entry such as
          // Theme.App matches the field Theme_App.
          assertEquals(field.getName(), res.getResourceEntryName(id).replace('.', '_'));
          // Each listed type is loaded with its own getter so a broken resource throws; any other
          // type is loaded as a drawable.
          switch (type.getSimpleName()) {
            case "string": assertNotNull(res.getString(id)); break;
            case "color": res.getColor(id, null); break;
            case "integer": res.getInteger(id); break;
            case "raw": res.openRawResource(id).close(); break;
            case "style": res.newTheme().applyStyle(id, true); break;
            default: assertNotNull(res.getDrawable(id, null));
          }
        }
      }
      // The nested string class is found by name, so each R class, library ones included, must
      // expose app_name resolving to "Moshas".
      assertEquals("Moshas", res.getString(Class.forName(r.getName() + "$string").getField("app_name").getInt(null)));
    }
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
  }

  @Test
  public void launcherStartsMainActivityInAppTheme() {
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
    assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    // setup() drives the activity through create, start and resume.
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    assertTrue(activity.isResumed());
    assertEquals(context.getString(R.string.app_name), activity.getTitle().toString());
    assertEquals(R.style.AppTheme, activity.getThemeResId());
    TypedValue primary = new TypedValue();
    // Passing true follows references, so data holds the final color value.
    activity.getTheme().resolveAttribute(android.R.attr.colorPrimary, primary, true);
    assertEquals(context.getColor(R.color.colorPrimary), primary.data);
  }
}
