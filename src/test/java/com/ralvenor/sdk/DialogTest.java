/*
 * Checks the exit, network-error and progress dialogs by showing each over the test activity and
 * pressing its controls or the back key. The exit dialog's listener collects results in a list, so
 * the tests can count how many callbacks each button produced.
 */
package com.ralvenor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvenor.sdk.base.dialog.ExitDialog;
import com.ralvenor.sdk.base.dialog.NetErrDialog;
import com.ralvenor.sdk.base.view.ProgressDialog;
import com.ralvenor.sdk.callback.TzCallback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Jobs 22 (exit dialog) and 23 (notices: network error and progress dialogs). */
public class DialogTest extends SdkTestBase {

    @Test
    public void exitDialogReportsExitAndCancelDismisses() {
        List<String> results = new ArrayList<>();
        ExitDialog dialog = new ExitDialog(activity);
        dialog.setListener(new TzCallback<String>() {
            @Override public void onSuccess(String data) { results.add(data); }
            @Override public void onFail(int code, String message) { results.add("fail " + code); }
        });
        dialog.show();
        idle();
        click(R.id.exit_bt);
        // The exit button reports "success" once and leaves the dialog open; cancel then closes it
        // without another callback.
        assertEquals(List.of("success"), results);
        assertTrue(dialog.isShowing());
        click(R.id.cancel_bt);
        assertFalse(dialog.isShowing());
        assertEquals(1, results.size());
    }

    @Test
    public void exitDialogIgnoresBackKey() {
        ExitDialog dialog = new ExitDialog(activity);
        dialog.show();
        idle();
        // Back is sent straight to the dialog, which must stay open.
        dialog.onBackPressed();
        idle();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void netErrDialogClosesByItsButton() {
        NetErrDialog dialog = new NetErrDialog(activity);
        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.net_err_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void progressDialogShowsLoading() {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.show();
        idle();
        // The dialog just shown must be the one latestDialog reports.
        assertSame(dialog, latestDialog());
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("加载中..."));
    }

    /**
     * Collects the text of every TextView under view, depth first, with the view itself before its
     * children. For a view that is not a ViewGroup, the loop condition fails at once, which ends
     * the recursion.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
