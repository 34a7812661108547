package com.ralvenor.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvenor.sdk.base.dialog.NetErrDialog;

import org.junit.Test;

/** Job 23: the notices. */
public class NoticeDialogTest extends SdkTestBase {

    @Test
    public void netErrDialogClosesByItsButton() {
        NetErrDialog dialog = new NetErrDialog(activity);
        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.net_err_btn).performClick();
        assertFalse(dialog.isShowing());
    }
}
