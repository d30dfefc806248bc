/*
 * Drives the start screen under Robolectric and checks what it shows and where each touch leads:
 * the recyclers' item counts and labels, the intents started by tiles, drawer items and the
 * promoted app, the back-press path through the rating dialog to the exit screen, and the
 * permission flow after a denial. Started activities are never actually launched; each test reads
 * them back from the shadow's queue of started intents, and the main looper is idled by hand
 * wherever the screen posts work.
 */
package com.welrifen.videocompressor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.welrifen.videocompressor.Mystudo.Creatons_Actvty;
import com.welrifen.videocompressor.merge.Merger_Vdeo_Lst;
import com.welrifen.videocompressor.vdeo_lst.FolderLstVdeos;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A tall phone-sized screen, so both recyclers lay out the items the tests reach;
 * findViewHolderForAdapterPosition returns null for an item not laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StartActivityTest {
    private StartActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(StartActivity.class);
        shadow = shadowOf(activity);
        // Runs work the screen posted to the main looper during setup before any test looks at its
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView.ViewHolder item(int recyclerId, int position) {
        RecyclerView recycler = activity.findViewById(recyclerId);
        return recycler.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void showsTitleAppsTilesAndAsksForStorage() {
        assertEquals("Video Compressor", ((TextView) activity.findViewById(R.id.ttle)).getText().toString());
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals("Blur Video", ((TextView) item(R.id.recyclerview, 0).itemView.findViewById(R.id.app_text)).getText().toString());
        assertEquals(9, ((RecyclerView) activity.findViewById(R.id.recyclerview_icons)).getAdapter().getItemCount());
        assertEquals("Video Converter", ((TextView) item(R.id.recyclerview_icons, 5).itemView.findViewById(R.id.app_text)).getText().toString());
        assertTrue(item(R.id.recyclerview_icons, 8).itemView.findViewById(R.id.creations_option_lay).isShown());
        // 99 is also the code onRequestPermissionsResult is called with in the denial test.
        assertEquals(99, shadow.getLastRequestedPermission().requestCode);
    }

    @Test
    public void promotedAppOpensItsStoreAddress() {
        item(R.id.recyclerview, 2).itemView.performClick();
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The promoted app's address is read from the activity's own appUrls array, so the test
        // doesn't repeat it.
        assertEquals(activity.appUrls[2], intent.getDataString());
    }

    @Test
    public void tilesOpenTheirScreens() {
        // The first seven tiles all open the folder list, told apart by a count of position + 1,
        // from 1 to 7.
        for (int position = 0; position < 7; position++) {
            item(R.id.recyclerview_icons, position).itemView.performClick();
            Intent intent = shadow.getNextStartedActivity();
            assertEquals(FolderLstVdeos.class.getName(), intent.getComponent().getClassName());
            assertEquals(position + 1, intent.getIntExtra("count", 0));
            if (position == 2) {
                // folderType is static, so it is checked on the class; the third tile sets it to
                // 1, and by the end of the loop it is 2.
                assertEquals(1, StartActivity.folderType);
            }
        }
        assertEquals(2, StartActivity.folderType);
        // Tile 7 opens the merge list and tile 8 the creations list instead of the folder list.
        item(R.id.recyclerview_icons, 7).itemView.performClick();
        assertEquals(Merger_Vdeo_Lst.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        item(R.id.recyclerview_icons, 8).itemView.performClick();
        assertEquals(Creatons_Actvty.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerOpensAndItsItemsAct() {
        activity.findViewById(R.id.navigation_icon).performClick();
        // Lets a second of posted drawer animation run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // the slide settles in the draw pass, which the host does not run by itself
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        NavigationView navigation = activity.findViewById(R.id.nav_view);

        navigation.getMenu().performIdentifierAction(R.id.menu_Creations, 0);
        // Choosing Creations also closes the drawer.
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertEquals(Creatons_Actvty.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        navigation.getMenu().performIdentifierAction(R.id.menu_rate, 0);
        assertEquals("market://details?id=com.welrifen.videocompressor", shadow.getNextStartedActivity().getDataString());
        navigation.getMenu().performIdentifierAction(R.id.menu_more, 0);
        assertTrue(shadow.getNextStartedActivity().getDataString().contains("/store/apps/developer?id="));
        navigation.getMenu().performIdentifierAction(R.id.menu_share, 0);
        // Share goes through a chooser, so the ACTION_SEND intent is its EXTRA_INTENT, carrying
        // the app's store link as text.
        Intent send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.welrifen.videocompressor"));
    }

    @Test
    public void backAsksForRatingFirstThenGoesToTheExitScreen() {
        activity.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.cancel).performClick();
        // Cancelling the rating dialog still moves on to the exit screen, started for a result.
        assertEquals(Ext_Actvty.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());

        activity.onBackPressed();
        // The second back press shows the rating dialog again; rating now stores a true "rate"
        // flag in the "pref" preferences, opens the store and finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_now).performClick();
        assertTrue(activity.getSharedPreferences("pref", 0).getBoolean("rate", false));
        assertEquals("market://details?id=com.welrifen.videocompressor", shadow.getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());

        // The flag is still stored, so a new start screen skips the dialog and goes straight to
        // the exit screen with request code 89.
        StartActivity again = Robolectric.setupActivity(StartActivity.class);
        again.onBackPressed();
        ShadowActivity.IntentForResult exit = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(89, exit.requestCode);
        assertEquals(Ext_Actvty.class.getName(), exit.intent.getComponent().getClassName());
        // Handing back RESULT_OK, as the exit screen does on yes, makes the start screen finish.
        shadowOf(again).receiveResult(exit.intent, Activity.RESULT_OK, null);
        assertTrue(again.isFinishing());
    }

    @Test
    public void exitScreenYesReturnsOkAndNoGoesBack() {
        Ext_Actvty exit = Robolectric.setupActivity(Ext_Actvty.class);
        exit.findViewById(R.id.yes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        assertTrue(exit.isFinishing());

        exit = Robolectric.setupActivity(Ext_Actvty.class);
        exit.findViewById(R.id.no).performClick();
        // No sets no result, so the caller gets the default RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
        assertTrue(exit.isFinishing());
    }

    @Test
    public void deniedPermissionToastsThenAsksAgainFromTheDialog() {
        // With a rationale to be shown, a denial is expected to toast and then offer a dialog
        // whose positive button asks again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
        // Both requested permissions are reported denied under the same code 99.
        activity.onRequestPermissionsResult(99, first.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission Denied"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest again = shadow.getLastRequestedPermission();
        // A new request object proves the permissions were asked for a second time.
        assertNotSame(first, again);
        assertEquals(99, again.requestCode);
    }
}
