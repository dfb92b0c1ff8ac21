/*
 * Robolectric checks of the application's first-run lists, gestures and display settings, and of
 * whether an edited list and gesture come back after loadDataList(). codes turns an ActionItem
 * list into its action codes so that whole lists can be compared as arrays.
 */
package com.renrolin.easytouch;

import static org.junit.Assert.*;

import com.renrolin.constant.ACTION;
import com.renrolin.datamodel.ActionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EasyTouchApplicationTest {
    private final EasyTouchApplication mApp = (EasyTouchApplication) RuntimeEnvironment.getApplication();

    private static int[] codes(ArrayList<ActionItem> list) {
        int[] codes = new int[list.size()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = list.get(i).getAction();
        }
        return codes;
    }

    @Test
    public void firstRunDefaults() {
        assertArrayEquals(new int[]{1003, 1001, 1002, 1000, 1018, 1029, 1017, 1021, 1022}, codes(mApp.getActionListMain()));
        assertArrayEquals(new int[]{1005, 1007, 1004, 1006, 1008, 1010, 1012, 1015, 1016}, codes(mApp.getActionListSetting()));
        assertArrayEquals(new int[]{1013, 1013, 1013, 1013, 1013, 1013, 1013, 1013, 1013}, codes(mApp.getActionListFavor()));
        // The expected codes are in the order single tap, double tap, long click.
        assertArrayEquals(new int[]{1023, 1000, 1002}, new int[]{mApp.mSingleTap, mApp.mDoubleTap, mApp.mLongClick});
        assertEquals(-1, mApp.getDisplayTheme());
        assertEquals(-1, mApp.getDisplayBackground());
        assertTrue(EasyTouchApplication.getDisplayOnLockScreen(mApp));
    }

    @Test
    public void editedListsAndGesturesSurviveAReload() {
        ArrayList<ActionItem> main = mApp.getActionListMain();
        // Removing one item and adding one at the same index keeps nine items while replacing the
        // one at index 2.
        main.remove(2);
        main.add(2, ACTION.getActionList().get(28));
        mApp.saveList("list_main", main);
        // Gesture index 1 is read back below as mDoubleTap.
        mApp.setGestures(1, 1010);
        mApp.loadDataList();
        // The reload must build a new list object rather than keep the edited one, while its
        // contents match what was saved.
        assertNotSame(main, mApp.getActionListMain());
        assertEquals(1030, mApp.getActionListMain().get(2).getAction());
        assertEquals(9, mApp.getActionListMain().size());
        assertEquals(1010, mApp.mDoubleTap);
    }
}
