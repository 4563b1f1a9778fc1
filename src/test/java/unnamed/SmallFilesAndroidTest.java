/*
 * Robolectric tests for PermissionChecker.hasPermission and BooleanParcelable. The permission
 * check must give VIBRATE granted and CAMERA refused both on the running SDK level and with
 * SDK_INT forced to 32. BooleanParcelable must read back equal through CREATOR for both values.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SmallFilesAndroidTest {

  private static void assertDeclaredPermissions(Context context) {
    assertTrue(PermissionChecker.hasPermission(context, "android.permission.VIBRATE"));
    assertFalse(PermissionChecker.hasPermission(context, "android.permission.CAMERA"));
  }

  @Test
  public void hasPermissionReportsManifestPermissionsOnBothSdkPaths() {
    Context context = RuntimeEnvironment.getApplication();
    assertDeclaredPermissions(context);
    int sdk = Build.VERSION.SDK_INT;
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
    try {
      assertDeclaredPermissions(context);
    } finally {
      // Restored in finally, so later tests see the real SDK level.
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }
  }

  @Test
  public void booleanParcelableReadsBackThroughCreator() {
    for (boolean enabled : new boolean[] {true, false}) {
      Parcel parcel = Parcel.obtain();
      new BooleanParcelable(enabled).writeToParcel(parcel, 0);
      // The trailing 7 shows that createFromParcel reads exactly what writeToParcel wrote, no more
      // and no less.
      parcel.writeInt(7);
      parcel.setDataPosition(0);
      assertEquals(new BooleanParcelable(enabled), BooleanParcelable.CREATOR.createFromParcel(parcel));
      assertEquals(7, parcel.readInt());
      parcel.recycle();
    }
  }
}
